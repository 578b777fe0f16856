/*
 * Shows a centred, cancelable notice about a dissolved binding with one acknowledge button.
 * Tapping the button first calls the listener passed to the constructor, then dismisses the
 * dialog. Closing by back press or an outside touch dismisses without calling the listener.
 */
package com.evrenor.mistudy.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renvelia.androidbase.utils.DisplayUtils;
import com.evrenor.mistudy.R;

/**
 * 该对话框用于解除绑定提示
 */

public class BabyDissolvedDialog extends Dialog {

    private Context mContext;
    private TextView mKnowBtn;
    private IOnClickListener mListener;
    /**
     * The listener is invoked without a null check, so it must be non-null by the time the button
     * is tapped.
     */
    public BabyDissolvedDialog(@NonNull Context context, IOnClickListener listener) {
        super(context, R.style.custom_progress_dialog);
        this.mContext = context;
        this.mListener = listener;
        init(context);
    }

    private void init(final Context context) {
        View root = LayoutInflater.from(context).inflate(
                R.layout.dialog_baby_dissolved, null);
        mKnowBtn = (TextView) root.findViewById(R.id.baby_dissolved_btn);
        mKnowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClick();
                BabyDissolvedDialog.this.dismiss();
            }
        });

        setContentView(root);


        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is the screen width minus the dip75 margin; y moves the centred window by dip8,
        // and 0x55000000 gives a semi-transparent black backdrop.
        params.width = DisplayUtils.getScreenSize(context)[0] -
                context.getResources().getDimensionPixelSize(R.dimen.dip75);
        params.y = context.getResources().getDimensionPixelSize(R.dimen.dip8);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(0x55000000));
        window.setAttributes(params);
        window.setWindowAnimations(android.R.style.Animation_Dialog);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    /**
     * Called only from the acknowledge button, never on cancel.
     */
    public interface IOnClickListener{
        void onClick();
    }
}
