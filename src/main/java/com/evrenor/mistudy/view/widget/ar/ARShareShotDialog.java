/*
 * Shows a captured image in a dialog as a vertical list of horizontal strips, with buttons to save
 * it or send it to a WeChat chat or the timeline. setShotFileName decodes the file and passes the
 * result to setBitmap. setBitmap scales the image to the list width and cuts it into strips of
 * page height for the adapter. The dialog keeps the full bitmap and the file name for the save and
 * share buttons, and show re-enables the save button that saveSuccess greys out. cancel discards
 * the shot by deleting the file and recycling the full bitmap and every strip.
 */
package com.evrenor.mistudy.view.widget.ar;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renvelia.androidbase.utils.DisplayUtils;
import com.renvelia.androidbase.utils.FileUtils;
import com.renvelia.androidbase.utils.LogCat;
import com.renvelia.androidbase.utils.OnDoubleClickUtil;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.application.MiStudyApplication;
import com.evrenor.mistudy.controller.utils.ToastUtils;
import com.evrenor.mistudy.view.base.BaseAppRecyclerAdapter;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.ByteArrayOutputStream;

public class ARShareShotDialog extends Dialog {

    private static final String LOG_TAG = "ARShareShotDialog";

    @BindView(R.id.rv_thumbnail)
    RecyclerView rvThumbnail;

    @BindView(R.id.btn_save)
    Button btnSave;

    ThumbnailAdapter adapter;

    Bitmap bitmap = null;

    String filename;

    ARShareListener shareListener;

    /**
     * Width the strips are scaled to, set once in init from the dialog width less a dip16 margin;
     * setBitmap relies on it already being set.
     */
    int rvWidth;

    public ARShareShotDialog(@NonNull Context context, ARShareListener shareListener) {
        super(context, R.style.custom_progress_dialog);

        init(context);

        this.shareListener = shareListener;
    }

    private void init(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ar_shot_share, null);

        setContentView(view);

        ButterKnife.bind(this, view);

        adapter = new ThumbnailAdapter(context);
        rvThumbnail.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvThumbnail.setAdapter(adapter);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog is a dip32 margin narrower than the first value from getScreenSize, and the
        // list is a further dip16 narrower.
        lp.width = DisplayUtils.getScreenSize(context)[0] - context.getResources().getDimensionPixelSize(R.dimen.dip32);
        rvWidth = lp.width - context.getResources().getDimensionPixelSize(R.dimen.dip16);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.black_50_transparent)));
        window.setWindowAnimations(android.R.style.Animation_Dialog);

        setCanceledOnTouchOutside(false);
    }

    public void saveSuccess(){
        ToastUtils.showMessage("已保存");

        // Greying out and disabling the button marks the shot as saved until show restores it for
        // the next shot.
        btnSave.setClickable(false);
        btnSave.setAlpha(0.3f);
    }

    @Override
    public void show() {
        super.show();

        btnSave.setClickable(true);
        btnSave.setAlpha(1f);
    }

    @Override
    public void cancel() {
        super.cancel();

        // The shot file is deleted on cancel, so cancelling removes the shot from disk as well as
        // from the screen.
        FileUtils.deleteFile(filename);

        if(bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        bitmap = null;

        // Scrolls back to the first strip so the next shot opens at its top.
        rvThumbnail.getLayoutManager().scrollToPosition(0);

        // Recycles the strip bitmaps but leaves them in the adapter; the next setBitmap clears
        // them before it adds new strips.
        adapter.release();
    }

    @OnClick(R.id.btn_cancel)
    public void onBtnCancelClicked(View v) {
        OnDoubleClickUtil.confiltClick(v);
        cancel();
    }

    @OnClick(R.id.btn_save)
    public void onBtnSaveClicked(View v) {
        OnDoubleClickUtil.confiltClick(v);
        // Saving is left to the listener, which gets only the file name; with no listener the
        // click does nothing.
        if(null != shareListener) {
            shareListener.onSave(filename);
        }
    }

    @OnClick(R.id.btn_weixin)
    public void onBtnWeixinClicked(View v) {
        OnDoubleClickUtil.confiltClick(v);
        share(true);
    }

    @OnClick(R.id.btn_friend_circle)
    public void onBtnFriendCircleClicked(View v) {
        OnDoubleClickUtil.confiltClick(v);
        share(false);
    }

    public void setShotFileName(String filename) {
        LogCat.i(LOG_TAG, "Image file name: %s", filename);
        this.filename = filename;
        // A file that cannot be decoded gives null, which setBitmap stores after clearing the old
        // strips.
        setBitmap(BitmapFactory.decodeFile(filename));
    }

    public void setBitmap(Bitmap bitmap) {

        this.bitmap = bitmap;

        // Old strips are dropped first, so a null bitmap leaves the list empty.
        adapter.clearItems();

        if(bitmap == null) {
            adapter.notifyDataSetChanged();
            return;
        }

        // Each strip is at most 384 dp tall; the last strip takes whatever height remains.
        int pageHeight = DisplayUtils.dip2px(getContext(), 384);

        //Width of thumbnail depends on its parent
        int targetHeight = rvWidth * bitmap.getHeight() / bitmap.getWidth();

        Bitmap bitmapTemp = null;

        try {
            // The scaled height keeps the aspect ratio: a 500x1500 image with rvWidth 1000 gives
            // 1000*1500/500 = 3000, and multiplying before dividing keeps the integer rounding
            // small.
            bitmapTemp = Bitmap.createScaledBitmap(bitmap, rvWidth, targetHeight, false);

            int startY = 0;
            while (startY < targetHeight) {

                // With a 1152 px page and a targetHeight of 3000, strips start at 0, 1152 and
                // 2304, and the last is 3000 - 2304 = 696 px, so no strip reaches past the image.
                int height = (startY + pageHeight) > targetHeight ? (targetHeight - startY) : pageHeight;

                Bitmap itemBitmap = Bitmap.createBitmap(bitmapTemp, 0, startY, rvWidth, height);

                adapter.addItem(itemBitmap);

                startY += height;
            }
        } catch (Exception e) {
            // A failure partway keeps the strips added so far, and the finally block still
            // refreshes the list.
            e.printStackTrace();
        } finally {
            adapter.notifyDataSetChanged();

            // createScaledBitmap can return its source when the size already matches, so this
            // check keeps the stored bitmap from being recycled.
            if(bitmapTemp != null && bitmapTemp != bitmap) {
                bitmapTemp.recycle();
            }
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    private void share(boolean toWeixin) {
        if(bitmap == null) {
            return;
        }

        WXImageObject imgObj = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;


        // The WeChat thumbnail is a tenth of the image on each side, so 1000x3000 becomes 100x300.
        Bitmap bmp = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 10, bitmap.getHeight() / 10, true);
        int quality = 100;

        byte[] thumbData;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Re-encodes as JPEG at falling quality until the result fits in 32 KB. Quality steps
        // through 100, 90 and so on down to 0, so there are at most eleven passes, and the last
        // result is kept even if it is still larger.
        do{
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;

            thumbData = baos.toByteArray();
            // The reset makes the next pass measure only its own encoding.
            baos.reset();
        }while (thumbData != null && thumbData.length > 32 * 1024 && quality >= 0);


        msg.thumbData = thumbData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // true sends to a chat session, false to the timeline.
        req.scene = toWeixin ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        LogCat.i(LOG_TAG, "Share to wei xin result %s", MiStudyApplication.getWxApi().sendReq(req));
    }

    public class ThumbnailAdapter extends BaseAppRecyclerAdapter<Bitmap, ThumbnailAdapter.ViewHolder> {

        public ThumbnailAdapter(Context context) {
            super(context);
        }

        /**
         * Recycles each strip bitmap without removing it from the list, so the adapter must be
         * refilled before it binds rows again.
         */
        public void release(){
            for(int i = 0; i < getItemCount(); ++i){
                Bitmap bitmap = getItem(i);
                if(bitmap != null && !bitmap.isRecycled()){
                    bitmap.recycle();
                }
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_ar_shot_thumbnail, null);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Bitmap bitmap = getItem(position);
            holder.ivThumbnail.setImageBitmap(bitmap);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.iv_thumbnail)
            ImageView ivThumbnail;

            ViewHolder(View itemView) {
                super(itemView);

                ButterKnife.bind(this, itemView);
            }
        }
    }
}
