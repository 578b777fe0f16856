/*
 * A centered waiting dialog whose text ends in a growing run of dots (0 to 3) next to a frame
 * animation. show starts the cycle by posting a delayed message to a Handler. Each message redraws
 * the text with arg1 dots and posts the next count, until the dialog stops showing. Cancel and
 * dismiss both call release, which stops the animation and removes any pending message, so the
 * loop never outlives the dialog.
 */
package com.evrenor.mistudy.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvelia.androidbase.utils.DisplayUtils;
import com.evrenor.mistudy.R;

public class CustomWaitingDialog extends Dialog {

    private TextView tvWaiting;

    private ImageView ivWaiting;

    private String waitingMessage;

    /**
     * Milliseconds between dot updates.
     */
    private final int TIMER_PERIOD = 300;

    /**
     * A Handler built with no looper argument is tied to the looper of the thread that constructs
     * the dialog, so that thread must have one.
     */
    private final Handler waitingHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The cycle ends on its own once the dialog is no longer showing, because no further
            // message is posted.
            if (tvWaiting != null && isShowing()) {
                int flagCount = msg.arg1;
                String waitingText = waitingMessage;
                // The text is rebuilt from waitingMessage each time rather than appended to the
                // current text, so the dots never pile up.
                for (int i = 0; i < flagCount; i++) {
                    waitingText += ".";
                }
                tvWaiting.setText(waitingText);
                int f = flagCount + 1;
                // The count runs 0, 1, 2, 3, 0, …, e.g. after 3 dots comes (3 + 1) % 4 = 0.
                int index = f % 4;
                waiting(index);
            }
        }
    };

    public CustomWaitingDialog(Context context) {
        super(context, R.style.custom_progress_dialog);
        init(context);
    }

    private void init(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_waiting, null);
        tvWaiting = (TextView)view.findViewById(R.id.tv_waiting);
        ivWaiting = (ImageView)view.findViewById(R.id.iv_waiting);

        setContentView(view);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = DisplayUtils.getScreenSize(context)[0] - context.getResources().getDimensionPixelSize(R.dimen.dip32);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.black_50_transparent)));
        window.setAttributes(layoutParams);
        window.setWindowAnimations(android.R.style.Animation_Dialog);

        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                release();
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                release();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The first dot update arrives TIMER_PERIOD after the dialog is shown.
        waiting(0);
        if (ivWaiting != null) {
            // The iv_waiting image must be an AnimationDrawable for this cast, and for the one in
            // release, to succeed.
            AnimationDrawable animationDrawable = (AnimationDrawable)ivWaiting.getDrawable();
            animationDrawable.start();
        }
    }

    public void setMessage(int resId) {
        tvWaiting.setText(resId);
        // Id 0 leaves waitingMessage as it was, so the dot cycle keeps using the previous text.
        if (resId != 0) {
            waitingMessage = getContext().getString(resId);
        }
    }

    public void setMessage(String message) {
        waitingMessage = message;
        tvWaiting.setText(message);
    }

    private void waiting(int flagCount) {
        Message message = waitingHandler.obtainMessage();
        // what 0 is the code release removes, so every queued update can be cancelled.
        message.what = 0;
        message.arg1 = flagCount;
        waitingHandler.sendMessageDelayed(message, TIMER_PERIOD);
    }

    /**
     * 消除异步消息
     */
    private void release() {
        AnimationDrawable animationDrawable = (AnimationDrawable)ivWaiting.getDrawable();
        animationDrawable.stop();
        waitingHandler.removeMessages(0);
    }
}
