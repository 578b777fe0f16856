/*
 * Shows a centred dialog that previews a captured image as one scaled thumbnail in a vertical list
 * and sends the full image to WeChat, either to a chat session or to the timeline. A caller gives
 * a file path to setShotFileName, which decodes the file into setBitmap. setBitmap scales the
 * image to the list width and hands that copy to the inner adapter. The share buttons read the
 * same bitmap field. cancel deletes the file and recycles both the source bitmap and the adapter's
 * copies, so a new image must be set before the next share.
 */
package com.evrenor.mistudy.view.widget.ar;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.evrenor.mistudy.view.base.BaseAppRecyclerAdapter;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.ByteArrayOutputStream;

public class ARShotShareDialog extends Dialog {

    private static final String LOG_TAG = "ARShotShareDialog";

    @BindView(R.id.rv_thumbnail)
    RecyclerView rvThumbnail;

    private Context mContext;

    Bitmap bitmap = null;
    String filename;

    ThumbnailAdapter adapter;

    /**
     * Pixel width every thumbnail is scaled to, fixed in init as the dialog width less a 16dp
     * dimension.
     */
    int rvWidth;

    public ARShotShareDialog(@NonNull Context context) {
        super(context, R.style.custom_progress_dialog);
        mContext  = context;
        init(mContext);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_ar_shot, null);
        setContentView(view);
        // Binding has to happen before the adapter setup below, because it is what fills
        // rvThumbnail.
        ButterKnife.bind(this, view);

        adapter = new ThumbnailAdapter(context);
        rvThumbnail.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvThumbnail.setAdapter(adapter);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // With a 1080 px screen, a 96 px dip32 and a 48 px dip16, the dialog is 984 px wide and
        // rvWidth becomes 936 px.
        params.width = DisplayUtils.getScreenSize(context)[0] - context.getResources().getDimensionPixelSize(R.dimen.dip32);
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        rvWidth = params.width - context.getResources().getDimensionPixelSize(R.dimen.dip16);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(android.R.style.Animation_Dialog);

        // Touches outside the dialog do not dismiss it, so cleanup runs through the close button
        // or other cancel paths.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void cancel() {
        super.cancel();
        // Deletes the file last passed to setShotFileName, then frees the full bitmap and nulls it
        // so share() does nothing until a new image arrives.
        FileUtils.deleteFile(filename);
        if(bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        rvThumbnail.getLayoutManager().scrollToPosition(0);
        // Recycles the thumbnail copies; they stay in the adapter's list until the next setBitmap
        // calls clearItems.
        adapter.release();
    }

    @OnClick(R.id.dialog_shot_close_iv)
    public void onBtnCancelClicked(View view) {
        OnDoubleClickUtil.confiltClick(view);
        cancel();
    }

    @OnClick(R.id.share_to_wechat_friends_tv)
    public void onBtnWeixinClicked(View view) {
        OnDoubleClickUtil.confiltClick(view);
        share(true);
    }

    @OnClick(R.id.share_to_circle_friends_tv)
    public void onBtnFriendCircleClicked(View view) {
        OnDoubleClickUtil.confiltClick(view);
        share(false);
    }

    public void setShotFileName(String fileName) {
        LogCat.i(LOG_TAG, "Image file name: %s", fileName);
        this.filename = fileName;
        // BitmapFactory.decodeFile returns null for a file it cannot decode, and setBitmap treats
        // that as having no image.
        setBitmap(BitmapFactory.decodeFile(fileName));
    }

    /**
     * A null bitmap, for example from a failed decode, clears the old thumbnails and makes
     * share() do nothing.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        adapter.clearItems();

        if(this.bitmap == null) {
            adapter.notifyDataSetChanged();
            return;
        }

        // Keeps the aspect ratio at rvWidth, multiplying before the integer division; a 1080x1920
        // bitmap with rvWidth 936 gives 1920*936/1080 = 1664.
        int height = bitmap.getHeight() * rvWidth / bitmap.getWidth();
        Bitmap scaledBitmap = null;
        Bitmap cropedBitmap = null;
        try {
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, rvWidth, height, false);
            // The crop covers the whole scaled bitmap, so only this copy is handed to the adapter
            // and the scaled one, unless it is the source itself, is recycled in finally.
            cropedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, rvWidth, scaledBitmap.getHeight());
            adapter.addItem(cropedBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Notifying in finally refreshes the list even when scaling threw, so the cleared
            // items still show as gone.
            adapter.notifyDataSetChanged();
            if (scaledBitmap != null && scaledBitmap != bitmap) {
                scaledBitmap.recycle();
            }
        }
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    /**
     * isFriend true sends to a WeChat chat session, false sends to the timeline. Requires a
     * bitmap and does nothing without one.
     */
    private void share(boolean isFriend) {
        if(bitmap == null || !MiStudyApplication.checkWeChat()) {
            return;
        }

        // The full-size bitmap is the shared image; a copy at a tenth of each side becomes the
        // preview thumbnail.
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 10, bitmap.getHeight() / 10, true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        byte[] thumbBytes = null;
        int quality = 100;
        // Encodes the thumbnail as JPEG at quality 100, 90 and so on down to 0, stopping at the
        // first result of 32 KB or less. Each pass resets the stream, so only the latest encoding
        // is kept, and after the quality 0 pass the loop ends whatever the size.
        do {
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
            thumbBytes = baos.toByteArray();
            baos.reset();
        } while (thumbBytes != null && thumbBytes.length > 32 * 1024 && quality >= 0);
        msg.thumbData = thumbBytes;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = isFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        // Logs the boolean that sendReq returns for the request.
        LogCat.i(LOG_TAG, "Share to wei xin result %s", MiStudyApplication.getWxApi().sendReq(req));
    }

    /**
     * Holds the scaled thumbnail copies made by setBitmap, one per item, and shows each in an
     * image view row.
     */
    public class ThumbnailAdapter extends BaseAppRecyclerAdapter<Bitmap, ThumbnailAdapter.ViewHolder> {
        public ThumbnailAdapter(Context context) {
            super(context);
        }

        /**
         * Recycles each held bitmap, skipping nulls and ones already recycled; the items
         * themselves are not removed here.
         */
        public void release() {
            for (int i = 0; i < getItemCount(); i ++) {
                Bitmap thumbBitmap = getItem(i);
                if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
                    thumbBitmap.recycle();
                }
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(context).inflate(R.layout.item_ar_shot_thumbnail, null);
            return new ViewHolder(root);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Bitmap bitmap = getItem(position);
            holder.ivThumbnail.setImageBitmap(bitmap);
        }

        public class ViewHolder extends RecyclerView.ViewHolder{

            @BindView(R.id.iv_thumbnail)
            ImageView ivThumbnail;

            ViewHolder(View view) {
                super (view);
                ButterKnife.bind(this, view);
            }
        }
    }
}
