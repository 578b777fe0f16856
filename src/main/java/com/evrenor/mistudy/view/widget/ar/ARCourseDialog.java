/*
 * Shows a centred dialog built from the AR course layout, a fixed margin narrower than the screen,
 * flagged full-screen and not dismissed by outside touches; tapping the close image, wired through
 * ButterKnife, dismisses it.
 */
package com.evrenor.mistudy.view.widget.ar;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renvelia.androidbase.utils.DisplayUtils;
import com.evrenor.mistudy.R;

public class ARCourseDialog extends Dialog {
    public ARCourseDialog(@NonNull Context context) {
        super(context, R.style.custom_progress_dialog);
        init(context);
    }

    private void init(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_ar_course, null);
        setContentView(rootView);
        // Must follow inflation so the close image id can be found inside rootView.
        ButterKnife.bind(this, rootView);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Screen width minus the dip32 dimension; a 1080-pixel screen with dip32 at 96 pixels
        // gives 984.
        lp.width = DisplayUtils.getScreenSize(context)[0] - context.getResources().getDimensionPixelSize(R.dimen.dip32);
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN; // 全屏模式
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(android.R.style.Animation_Dialog);
        setCanceledOnTouchOutside(false);
    }

    @OnClick(R.id.dialog_ar_course_iv)
    public void onCloseEvent() {
        dismiss();
    }
}
