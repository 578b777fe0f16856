/*
 * Confirmation dialog built once in the constructor: init inflates the layout, wires both buttons
 * to this class's onClick and sizes the window. Callers then set the texts and call show, which
 * decides button visibility from those texts at that moment. The listener is fixed at construction
 * and may be null, in which case the buttons only close the dialog.
 */
package com.evrenor.mistudy.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renvelia.androidbase.utils.DisplayUtils;
import com.evrenor.mistudy.R;

/**
 * Centered dialog with an optional title, a message and a negative and a positive button; a button
 * left without text is hidden. Either button closes the dialog, then calls the listener.
 */
public class CustomMessageDialog extends Dialog implements View.OnClickListener {

    public interface OnDialogClickListener {
        void onPositive();
        void onNegative();
    }

    private TextView tvTitle;
    private TextView tvMessage;
    private TextView btnNegative;
    private TextView btnPositive;

    private OnDialogClickListener listener;

    public CustomMessageDialog(Context context, OnDialogClickListener listener) {
        super(context, R.style.custom_progress_dialog);
        this.listener = listener;
        init(context);
    }

    private void init(Context context) {
        // Inflated without a parent, so setContentView supplies the window as its container.
        View theView = LayoutInflater.from(context).inflate(R.layout.dialog_custom_message, null);

        tvTitle = (TextView) theView.findViewById(R.id.tv_title);
        tvMessage = (TextView) theView.findViewById(R.id.tv_message);
        btnNegative = (TextView) theView.findViewById(R.id.btn_negative);
        btnPositive = (TextView) theView.findViewById(R.id.btn_positive);
        btnNegative.setOnClickListener(this);
        btnPositive.setOnClickListener(this);

        setContentView(theView);

        Window theWindow = getWindow();
        WindowManager.LayoutParams theParams = theWindow.getAttributes();
        // The dialog is as wide as the screen minus the dip68 dimension. For example, a 1080-pixel
        // screen with a 204-pixel dimension gives 876 pixels, and centering leaves equal margins
        // on both sides.
        theParams.width = DisplayUtils.getScreenSize(context)[0] - context.getResources().getDimensionPixelSize(R.dimen.dip68);
        theWindow.setGravity(Gravity.CENTER);
        // 0x55000000 is black with alpha 0x55, a translucent background behind the content.
        theWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
        theWindow.setAttributes(theParams);
        theWindow.setWindowAnimations(android.R.style.Animation_Dialog);

        // A touch outside does not close it. The back key does, as a cancel that calls neither
        // listener method.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    @Override
    public void show() {
        // Checked at each show, so texts set after construction decide it. A button whose text was
        // never set, or is empty, is hidden.
        btnNegative.setVisibility(TextUtils.isEmpty(btnNegative.getText()) ? View.GONE : View.VISIBLE);
        btnPositive.setVisibility(TextUtils.isEmpty(btnPositive.getText()) ? View.GONE : View.VISIBLE);
        super.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_negative) {
            // The negative button uses cancel, which also runs any OnCancelListener; the positive
            // button only dismisses. Both close the dialog before the listener runs.
            cancel();
            if (listener != null) {
                listener.onNegative();
            }
        } else if (id == R.id.btn_positive) {
            dismiss();
            if (listener != null) {
                listener.onPositive();
            }
        }
    }

    public void setTitle(String title) {
        // A null or empty title is ignored rather than hiding a title already shown.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Only positive resource ids are used; 0 leaves the title as it was.
        if (titleId > 0) {
            tvTitle.setText(titleId);
            tvTitle.setVisibility(View.VISIBLE);
        }
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    public void setMessage(int messageId) {
        tvMessage.setText(messageId);
    }

    public void setPositiveText(String text) {
        btnPositive.setText(text);
    }

    public void setPositiveText(int textId) {
        btnPositive.setText(textId);
    }

    public void setNegativeText(String text) {
        btnNegative.setText(text);
    }

    public void setNegativeText(int textId) {
        btnNegative.setText(textId);
    }

    /**
     * colorId is a color resource id, resolved against the dialog's context.
     */
    public void setPositiveTextColor(int colorId) {
        btnPositive.setTextColor(ContextCompat.getColor(getContext(), colorId));
    }
}
