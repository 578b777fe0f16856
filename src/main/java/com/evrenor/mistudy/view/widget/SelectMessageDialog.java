/*
 * Dialog anchored to the bottom of the screen, with an optional title, a message and a single
 * option. The constructor inflates dialog_select_message, sizes the window to the screen width
 * minus a margin and lifts it a little off the bottom edge. Tapping the option cancels the dialog
 * and then calls OnDialogClickListener.onSelected. The setters only change text on the inflated
 * views.
 */
package com.evrenor.mistudy.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renvelia.androidbase.utils.DisplayUtils;
import com.evrenor.mistudy.R;

public class SelectMessageDialog extends Dialog implements View.OnClickListener {

    private TextView tvTitle;
    private View divideLine;
    private TextView tvMessage;
    private TextView selectMsg;
    private Context context;

    private OnDialogClickListener listener;

	public SelectMessageDialog(Context context, OnDialogClickListener listener) {
		super(context, R.style.custom_progress_dialog);
		init(context);
        this.context = context;
        this.listener = listener;
	}

    private void init(Context context) {

        View theView = LayoutInflater.from(context).inflate(R.layout.dialog_select_message, null);

        tvTitle = (TextView) theView.findViewById(R.id.tv_title);
        divideLine = theView.findViewById(R.id.divide_line);
        tvMessage = (TextView) theView.findViewById(R.id.tv_message);
        selectMsg = (TextView) theView.findViewById(R.id.select_message);
        selectMsg.setOnClickListener(this);

        setContentView(theView);

        Window theWindow = getWindow();
        WindowManager.LayoutParams theParams = theWindow.getAttributes();
        // The width leaves dip16 of horizontal margin in total; with bottom gravity, y is the
        // distance from the bottom edge.
        theParams.width = DisplayUtils.getScreenSize(context)[0] - context.getResources().getDimensionPixelSize(R.dimen.dip16);
        theParams.y = context.getResources().getDimensionPixelSize(R.dimen.dip8);
        theWindow.setGravity(Gravity.BOTTOM);
        theWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
        theWindow.setAttributes(theParams);
        theWindow.setWindowAnimations(android.R.style.Animation_Dialog);

        // Touches outside are ignored, but the back key still cancels.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.select_message:
                // The dialog is cancelled before the callback runs, and a null listener is
                // skipped.
                this.cancel();
                if(listener != null) {
                    listener.onSelected();
                }
                break;

        }}

    /**
     * Replaces the bottom gravity set in init.
     */
    public void setGravity(int gravity){

        Window theDialogWindow = this.getWindow();
        theDialogWindow.setGravity(gravity);
    }

    /**
     * Overloads, not overrides, Dialog.setTitle(CharSequence), so only arguments typed as String
     * reach it; an empty title leaves the view untouched and hidden if it was hidden.
     */
    public void setTitle(String title){
        if (tvTitle != null && !TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Overrides Dialog's version, so a resource title goes to the view in the layout and not to
     * the window title; ids that are not positive are ignored.
     */
    @Override
    public void setTitle(int titleId) {
        if (tvTitle != null && titleId > 0) {
            tvTitle.setText(titleId);
            tvTitle.setVisibility(View.VISIBLE);
        }

    }

    public void setMessage(String message) {
        if (tvMessage != null) {
            tvMessage.setText(message);
        }
    }

    public void setMessage(int messageId) {
        if (tvMessage != null) {
            tvMessage.setText(messageId);
        }
    }

    public void setOtion(String msg) {
        if (selectMsg != null) {
            selectMsg.setText(msg);
        }
    }

    public void setOtion(int msgId) {
        if (selectMsg != null) {
            selectMsg.setText(msgId);
        }
    }

    /**
     * Called once per tap on the option, after cancel.
     */
    public interface OnDialogClickListener{
        void onSelected();
    }

}
