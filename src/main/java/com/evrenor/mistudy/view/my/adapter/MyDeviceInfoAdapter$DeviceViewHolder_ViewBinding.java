/*
 * Binds the eight views of a device list row into MyDeviceInfoAdapter.DeviceViewHolder through
 * ButterKnife. The constructor finds each view by id in the row view and casts it to the field's
 * type, and unbind clears them again.
 */
package com.evrenor.mistudy.view.my.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;

public class MyDeviceInfoAdapter$DeviceViewHolder_ViewBinding implements Unbinder {
  private MyDeviceInfoAdapter.DeviceViewHolder target;

  @UiThread
  public MyDeviceInfoAdapter$DeviceViewHolder_ViewBinding(MyDeviceInfoAdapter.DeviceViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or the view is not of the given class;
    // btnSwitchDevice and lowBattery are bound as TextView.
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
    target.tvDeviceStatus = Utils.findRequiredViewAsType(source, R.id.tv_device_status, "field 'tvDeviceStatus'", TextView.class);
    target.tvDeviceBattery = Utils.findRequiredViewAsType(source, R.id.tv_device_battery, "field 'tvDeviceBattery'", TextView.class);
    target.btnSwitchDevice = Utils.findRequiredViewAsType(source, R.id.btn_switch_device, "field 'btnSwitchDevice'", TextView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    target.ivNext = Utils.findRequiredViewAsType(source, R.id.iv_next, "field 'ivNext'", ImageView.class);
    target.lowBattery = Utils.findRequiredViewAsType(source, R.id.low_battery_online, "field 'lowBattery'", TextView.class);
    target.firmwareUpgrade = Utils.findRequiredViewAsType(source, R.id.firmware_upgrade_prompt, "field 'firmwareUpgrade'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyDeviceInfoAdapter.DeviceViewHolder target = this.target;
    // Guards against a second unbind: target is cleared first, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the row views be released while the holder object itself stays
    // referenced.
    target.tvDeviceName = null;
    target.tvDeviceStatus = null;
    target.tvDeviceBattery = null;
    target.btnSwitchDevice = null;
    target.root = null;
    target.ivNext = null;
    target.lowBattery = null;
    target.firmwareUpgrade = null;
  }
}
