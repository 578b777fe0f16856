/*
 * Wires the dialog's close view to onCloseEvent: the constructor finds the required view under the
 * source root and attaches a click listener, and unbind detaches it and drops both references.
 */
package com.evrenor.mistudy.view.widget.ar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;

public class ARCourseDialog_ViewBinding implements Unbinder {
    private ARCourseDialog target;

    private View dialogArCourseIv;

    @UiThread
    public ARCourseDialog_ViewBinding(ARCourseDialog target) {
        // Uses the window's decor view as the search root, so the dialog's content must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ARCourseDialog_ViewBinding(final ARCourseDialog target, View source) {
        this.target = target;

        View view;
        // Throws if the id is absent; the text names what needed the view in that error.
        view = Utils.findRequiredView(source, R.id.dialog_ar_course_iv, "method 'onCloseEvent'");
        this.dialogArCourseIv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseEvent();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A null target means unbind already ran, so a second call fails.
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        this.dialogArCourseIv.setOnClickListener(null);
        this.dialogArCourseIv = null;
    }
}
