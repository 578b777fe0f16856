package com.evrenor.mistudy.view.my.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;
import com.evrenor.mistudy.view.widget.FirmwareUpgradeProgressBar;

/**
 * Binds the views of MyDeviceUpgradeActivity and routes clicks on the upgrade button to
 * onViewClicked; unbind reverses every step.
 */
public class MyDeviceUpgradeActivity_ViewBinding implements Unbinder {
  private MyDeviceUpgradeActivity target;

  private View btnUpgradeView;

  @UiThread
  public MyDeviceUpgradeActivity_ViewBinding(MyDeviceUpgradeActivity target) {
    // Binding from an activity uses its decor view as the root, so every required id must be
    // somewhere in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyDeviceUpgradeActivity_ViewBinding(final MyDeviceUpgradeActivity target, View source) {
    this.target = target;

    View view;
    target.ivUpgrade = Utils.findRequiredViewAsType(source, R.id.iv_upgrade, "field 'ivUpgrade'", ImageView.class);
    target.tvCurrent = Utils.findRequiredViewAsType(source, R.id.tv_current, "field 'tvCurrent'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    // The button is looked up once and kept in btnUpgradeView so unbind can detach the listener
    // even after the target field is cleared.
    view = Utils.findRequiredView(source, R.id.btn_upgrade, "field 'btnUpgrade' and method 'onViewClicked'");
    target.btnUpgrade = Utils.castView(view, R.id.btn_upgrade, "field 'btnUpgrade'", Button.class);
    btnUpgradeView = view;
    // The debouncing listener drops a second click that arrives before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.pbUpgrade = Utils.findRequiredViewAsType(source, R.id.pb_upgrade, "field 'pbUpgrade'", FirmwareUpgradeProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyDeviceUpgradeActivity target = this.target;
    // Unbinding twice is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUpgrade = null;
    target.tvCurrent = null;
    target.tvDescription = null;
    target.btnUpgrade = null;
    target.pbUpgrade = null;

    // The listener holds the activity, so it is removed to let the activity be collected.
    btnUpgradeView.setOnClickListener(null);
    btnUpgradeView = null;
  }
}
