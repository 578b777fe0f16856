/*
 * Binds MyDeviceInfoActivity's views and click handlers to its layout under ButterKnife's Unbinder
 * contract. The constructor finds each required view under the source view and stores it in the
 * activity's fields. For five clickable views it also keeps a private reference and attaches a
 * DebouncingOnClickListener that calls an activity method. unbind() undoes this: it nulls the
 * activity fields, detaches those five listeners and drops the references. It may run only once
 * per instance.
 */
package com.evrenor.mistudy.view.my.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;
import com.evrenor.mistudy.view.widget.CustomSelectView;

public class MyDeviceInfoActivity_ViewBinding implements Unbinder {
  private MyDeviceInfoActivity target;

  /**
   * Kept only so unbind() can clear the listener on the associate-baby view; the other view fields
   * below serve the same purpose for their own clickable views.
   */
  private View view2131296423;

  private View view2131296432;

  private View view2131296690;

  private View view2131296622;

  private View view2131296331;

  @UiThread
  public MyDeviceInfoActivity_ViewBinding(MyDeviceInfoActivity target) {
    // Searches from the window's decor view, so every bound id must exist somewhere in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyDeviceInfoActivity_ViewBinding(final MyDeviceInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent under source or the view has the wrong
    // type, and the quoted text names the field in that error.
    target.ivDeviceHeader = Utils.findRequiredViewAsType(source, R.id.iv_device_header, "field 'ivDeviceHeader'", ImageView.class);
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
    target.tvDeviceBattery = Utils.findRequiredViewAsType(source, R.id.tv_device_battery, "field 'tvDeviceBattery'", TextView.class);
    // Found as a plain View first because the same object is both cast into the field and given
    // the click listener.
    view = Utils.findRequiredView(source, R.id.csv_associate_baby, "field 'csvAssociateBaby' and method 'onCsvAssociateBabyClicked'");
    target.csvAssociateBaby = Utils.castView(view, R.id.csv_associate_baby, "field 'csvAssociateBaby'", CustomSelectView.class);
    view2131296423 = view;
    // The debouncing listener ignores repeat clicks until the earlier click has been dispatched,
    // so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCsvAssociateBabyClicked();
      }
    });
    target.csvDeviceMemory = Utils.findRequiredViewAsType(source, R.id.csv_device_memory, "field 'csvDeviceMemory'", CustomSelectView.class);
    view = Utils.findRequiredView(source, R.id.csv_device_version, "field 'csvDeviceVersion' and method 'onCsvDeviceVersionClicked'");
    target.csvDeviceVersion = Utils.castView(view, R.id.csv_device_version, "field 'csvDeviceVersion'", CustomSelectView.class);
    view2131296432 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCsvDeviceVersionClicked();
      }
    });
    // nextView and inviteView are plain View fields, so no cast is needed for them.
    target.nextView = Utils.findRequiredView(source, R.id.iv_invite_next, "field 'nextView'");
    view = Utils.findRequiredView(source, R.id.rl_device_invite, "field 'inviteView' and method 'onRlDeviceInviteClicked'");
    target.inviteView = view;
    view2131296690 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRlDeviceInviteClicked();
      }
    });
    target.scEarLight = Utils.findRequiredViewAsType(source, R.id.sc_ear_light, "field 'scEarLight'", SwitchCompat.class);
    target.mInviteMsg = Utils.findRequiredViewAsType(source, R.id.device_invite_others_msg, "field 'mInviteMsg'", TextView.class);
    target.mLowBattery = Utils.findRequiredViewAsType(source, R.id.low_battery_online, "field 'mLowBattery'", TextView.class);
    view = Utils.findRequiredView(source, R.id.my_device_reset_network_tv, "field 'mResetNetwork' and method 'onRestNetworkEvent'");
    target.mResetNetwork = Utils.castView(view, R.id.my_device_reset_network_tv, "field 'mResetNetwork'", TextView.class);
    view2131296622 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRestNetworkEvent();
      }
    });
    // The unbind button has a handler but no field in the activity, so it is looked up only to
    // attach the listener and to detach it in unbind().
    view = Utils.findRequiredView(source, R.id.btn_device_unbind, "method 'onBtnDeviceUnbindClicked'");
    view2131296331 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDeviceUnbindClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyDeviceInfoActivity target = this.target;
    // A second call fails here because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so any later call hits the check above even if a
    // step below throws.
    this.target = null;

    // After this, any activity code that reads these fields sees null.
    target.ivDeviceHeader = null;
    target.tvDeviceName = null;
    target.tvDeviceBattery = null;
    target.csvAssociateBaby = null;
    target.csvDeviceMemory = null;
    target.csvDeviceVersion = null;
    target.nextView = null;
    target.inviteView = null;
    target.scEarLight = null;
    target.mInviteMsg = null;
    target.mLowBattery = null;
    target.mResetNetwork = null;

    // Removing each listener breaks the link from the view back to the activity that the anonymous
    // listener holds.
    view2131296423.setOnClickListener(null);
    view2131296423 = null;
    view2131296432.setOnClickListener(null);
    view2131296432 = null;
    view2131296690.setOnClickListener(null);
    view2131296690 = null;
    view2131296622.setOnClickListener(null);
    view2131296622 = null;
    view2131296331.setOnClickListener(null);
    view2131296331 = null;
  }
}
