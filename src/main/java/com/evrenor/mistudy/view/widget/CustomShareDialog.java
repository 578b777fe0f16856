/*
 * A bottom-anchored dialog that shares either a web link or a bitmap to WeChat, as a chat message
 * or a timeline post. Callers first store the content with setUrl or setBitmap and then show the
 * dialog. The two share buttons choose the target scene, and their click handlers send a link when
 * a URL is set, otherwise an image when a bitmap is set. Each request goes through the WeChat API
 * object held by MiStudyApplication. The buttons are wired by ButterKnife.bind in init.
 */
package com.evrenor.mistudy.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renvelia.androidbase.utils.DisplayUtils;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.application.MiStudyApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;

public class CustomShareDialog extends Dialog {

    /**
     * Link to share. When it is non-empty it takes precedence over the bitmap.
     */
    String url = null;

    /**
     * Used as both the title and the description of a shared link.
     */
    String urlContent = null;

    Bitmap bitmap = null;

    /**
     * Edge length in pixels of the square thumbnail attached to every shared message, computed
     * from 20 through DisplayUtils.dip2px.
     */
    int thumbSize;

    public CustomShareDialog(@NonNull Context context) {
        super(context, R.style.custom_progress_dialog);
        init(context);
    }

    private void init(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom_share, null);
        setContentView(view);
        ButterKnife.bind(this, view);

        thumbSize = DisplayUtils.dip2px(context, 20);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The dialog is as wide as the screen minus the dip16 dimension and sits above the bottom
        // edge by the dip8 dimension, since gravity is BOTTOM.
        layoutParams.width = DisplayUtils.getScreenSize(context)[0] - context.getResources().getDimensionPixelSize(R.dimen.dip16);
        layoutParams.y = context.getResources().getDimensionPixelSize(R.dimen.dip8);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(0x55000000));
        window.setAttributes(layoutParams);
        window.setWindowAnimations(android.R.style.Animation_Dialog);
        // The dialog can still be closed with back, but not by touching outside it.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    @OnClick(R.id.tv_chat)
    public void onTvChatClicked() {
        // Link first, then bitmap. If neither is set, the button only dismisses the dialog.
        if (!TextUtils.isEmpty(url)) {
            shareUrl(true);
        } else if (bitmap != null) {
            shareBitmap(true);
        }
        // Dismisses after the request is sent, whether or not anything was shared.
        dismiss();
    }

    @OnClick(R.id.tv_pengyouquan)
    public void onTvPengyouquanClicked() {
        if (!TextUtils.isEmpty(url)) {
            shareUrl(false);
        } else if (bitmap != null) {
            shareBitmap(false);
        }
        dismiss();
    }

    @OnClick(R.id.btn_cancel)
    public void onBtnCancelClicked() {
        // cancel, rather than dismiss, also triggers any cancel listener a caller has attached.
        cancel();
    }

    /**
     *
     * @param url           超链接
     * @param urlContent    标题
     */
    public void setUrl(String url, String urlContent) {
        this.url = url;
        this.urlContent = urlContent;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    private void shareUrl(boolean isChat) {
        // Nothing is sent, and no message is built, when MiStudyApplication.checkWeChat() returns
        // false.
        if (!MiStudyApplication.checkWeChat()) {
            return;
        }

        //webpage
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = this.urlContent;
        msg.description = this.urlContent;
        // Link shares always use the default_head drawable as their thumbnail, scaled to thumbSize
        // square and PNG-encoded into thumbData.
        Bitmap thumb = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.default_head);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, thumbSize, thumbSize, true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        thumbBmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        msg.thumbData = baos.toByteArray();
        thumb.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // true targets a single chat (WXSceneSession), false the timeline (WXSceneTimeline).
        req.scene = isChat ? SendMessageToWX.Req.WXSceneSession: SendMessageToWX.Req.WXSceneTimeline;
        MiStudyApplication.getWxApi().sendReq(req);
    }

    private void shareBitmap(boolean isChat) {
        //image
        WXImageObject image = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = image;
        // The thumbnail is the shared bitmap itself, squashed to thumbSize by thumbSize regardless
        // of its aspect ratio.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, thumbSize, thumbSize, true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        thumbBmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        msg.thumbData = baos.toByteArray();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = isChat ? SendMessageToWX.Req.WXSceneSession: SendMessageToWX.Req.WXSceneTimeline;
        MiStudyApplication.getWxApi().sendReq(req);
    }
}
