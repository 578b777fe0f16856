/*
 * Binds ResetDeviceIntroductionActivity's image field and routes btn_reset_success clicks to
 * onViewClicked; unbind clears the field and the listener. The one-argument constructor uses the
 * window's decor view as the lookup root.
 */
package com.evrenor.mistudy.view.bind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;

public class ResetDeviceIntroductionActivity_ViewBinding implements Unbinder {
    private ResetDeviceIntroductionActivity target;

    /**
     * Kept so unbind can remove its click listener.
     */
    private View view2131296348;

    @UiThread
    public ResetDeviceIntroductionActivity_ViewBinding(ResetDeviceIntroductionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ResetDeviceIntroductionActivity_ViewBinding(final ResetDeviceIntroductionActivity target, View source) {
        this.target = target;

        View view;
        target.ivReset = Utils.findRequiredViewAsType(source, R.id.iv_reset, "field 'ivReset'", ImageView.class);

        // Click-only binding; the activity holds no field for this button.
        view = Utils.findRequiredView(source, R.id.btn_reset_success, "method 'onViewClicked'");
        view2131296348 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        ResetDeviceIntroductionActivity target = this.target;
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivReset = null;

        view2131296348.setOnClickListener(null);
        view2131296348 = null;
    }
}
