/*
 * Binds MallFragment's zoomRoot field: the constructor finds R.id.zoomRoot in the source view,
 * checks that it is a PullToZoomScrollViewEx and assigns it. unbind sets the field and the stored
 * target to null, and a second call throws IllegalStateException because the target is already
 * null.
 */
package com.evrenor.mistudy.view.mall.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;
import com.evrenor.mistudy.view.widget.pulltozoom.PullToZoomScrollViewEx;

public class MallFragment_ViewBinding implements Unbinder {
  private MallFragment target;

  @UiThread
  public MallFragment_ViewBinding(MallFragment target, View source) {
    this.target = target;

    target.zoomRoot = Utils.findRequiredViewAsType(source, R.id.zoomRoot, "field 'zoomRoot'", PullToZoomScrollViewEx.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MallFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.zoomRoot = null;
  }
}
