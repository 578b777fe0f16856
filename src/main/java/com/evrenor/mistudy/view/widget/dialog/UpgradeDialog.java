/*
 * Shows an upgrade prompt with a version line, scrollable content text and up to two buttons, and
 * reports the user's choice to an OnDialogClickListener. The constructor builds and sizes the
 * window once. Callers then fill the text through setVersion and setContent before calling show,
 * which hides any button whose text is empty. Either button dismisses the dialog and then reports.
 * A back press cancels the dialog, and the cancel listener reports that as onNegative.
 */
package com.evrenor.mistudy.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.renvelia.androidbase.utils.DisplayUtils;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.view.widget.pulltorefresh.PullToRefreshBase;
import com.evrenor.mistudy.view.widget.pulltorefresh.PullToRefreshScrollView;

public class UpgradeDialog extends Dialog implements View.OnClickListener {

    public interface OnDialogClickListener {
        void onPositive();
        void onNegative();
    }

    private OnDialogClickListener mListener;
    private Context mContext;

    private PullToRefreshScrollView mContentSv;
    private TextView mUpgradeVersion;
    private TextView mUpgradeContent;
    private Button mNegativeBtn;
    private Button mPositiveBtn;
    private View divideLine;

    public UpgradeDialog(Context context, OnDialogClickListener listener) {
        super(context, R.style.custom_progress_dialog);
        mContext = context;
        mListener = listener;
        init(context);
    }

    private void init(Context context) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.dialog_upgrade, null);

        mContentSv = (PullToRefreshScrollView) itemView.findViewById(R.id.upgrade_content_sv);
        mUpgradeVersion = (TextView) itemView.findViewById(R.id.upgrade_version);
        mUpgradeContent = (TextView) itemView.findViewById(R.id.upgrade_content);
        mNegativeBtn = (Button) itemView.findViewById(R.id.btn_negative);
        mPositiveBtn = (Button) itemView.findViewById(R.id.btn_positive);

        // Pulling is disabled so the content area only scrolls.
        mContentSv.setMode(PullToRefreshBase.Mode.DISABLED);
        mNegativeBtn.setOnClickListener(this);
        mPositiveBtn.setOnClickListener(this);
        divideLine = itemView.findViewById(R.id.divide_line);

        setContentView(itemView);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int padding = context.getResources().getDimensionPixelSize(R.dimen.dip48);
        // Same sizing as a screen-width-minus-margin rule, here the dip48 dimension; for example,
        // a 1080-pixel screen and a 144-pixel dimension give 936 pixels.
        params.width = DisplayUtils.getScreenSize(context)[0] - padding;

        params.height = DisplayUtils.dip2px(context, 320);

        params.y = context.getResources().getDimensionPixelSize(R.dimen.dip8);
        window.setGravity(Gravity.CENTER);
        // A semi-transparent black window background, with alpha 0x55, is drawn behind the layout.
        window.setBackgroundDrawable(new ColorDrawable(0x55000000));
        window.setAttributes(params);
        window.setWindowAnimations(android.R.style.Animation_Dialog);

        // Back-key cancellation is treated the same as the negative button, so the listener still
        // hears a decision when the user backs out.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onNegative();
                }
            }
        });
        // Outside touches are ignored, but the back key still cancels because the dialog stays
        // cancelable.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    @Override
    public void show() {
        // This class sets no button text, so an empty label collapses that button and the divider
        // between them. Visibility is only ever set to GONE here, so a button hidden on one show
        // stays hidden on later shows.
        if (TextUtils.isEmpty(mPositiveBtn.getText())) {
            mPositiveBtn.setVisibility(View.GONE);
            divideLine.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(mNegativeBtn.getText())) {
            mNegativeBtn.setVisibility(View.GONE);
            divideLine.setVisibility(View.GONE);
        }
        super.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_negative) {
            // dismiss() does not trigger the cancel listener, so onNegative is reported once.
            dismiss();
            if (mListener != null) {
                mListener.onNegative();
            }
        } else if (id == R.id.btn_positive) {
            // The dialog is already dismissed when onPositive runs.
            dismiss();
            if (mListener != null) {
                mListener.onPositive();
            }
        }
    }

    /**
     * Takes a string resource id, unlike the String overload; the null check only guards a view
     * the layout did not provide.
     */
    public void setVersion(int resId) {
        if (mUpgradeVersion != null) {
            mUpgradeVersion.setText(resId);
        }
    }

    public void setVersion(String version) {
        if (mUpgradeVersion != null) {
            mUpgradeVersion.setText(version);
        }
    }

    /**
     * Content is shown inside the scroll view, so long release notes scroll within the fixed
     * 320-unit height.
     */
    public void setContent(int resId) {
        if (mUpgradeContent != null) {
            mUpgradeContent.setText(resId);
        }
    }

    public void setContent(String content) {
        if (mUpgradeContent != null) {
            mUpgradeContent.setText(content);
        }
    }

}
