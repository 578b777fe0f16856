package com.evrenor.mistudy.view.my.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;

/**
 * Binds the tab layout and the pager; this binding registers no listeners.
 */
public class MyMessageCenterActivity_ViewBinding implements Unbinder {
  private MyMessageCenterActivity target;

  @UiThread
  public MyMessageCenterActivity_ViewBinding(MyMessageCenterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyMessageCenterActivity_ViewBinding(MyMessageCenterActivity target, View source) {
    this.target = target;

    target.tlMessageCenter = Utils.findRequiredViewAsType(source, R.id.tl_message_center, "field 'tlMessageCenter'", TabLayout.class);
    target.vpMessageCenter = Utils.findRequiredViewAsType(source, R.id.vp_message_center, "field 'vpMessageCenter'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyMessageCenterActivity target = this.target;
    // Unbinding twice is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlMessageCenter = null;
    target.vpMessageCenter = null;
  }
}
