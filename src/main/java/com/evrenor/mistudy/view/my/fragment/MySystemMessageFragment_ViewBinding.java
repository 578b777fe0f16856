/*
 * Binds the list, empty-state container and empty-state text of MySystemMessageFragment to views
 * found by id in the given root, and clears those fields again on unbind.
 */
package com.evrenor.mistudy.view.my.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;
import com.evrenor.mistudy.view.widget.pulltorefresh.PullToRefreshListView;

public class MySystemMessageFragment_ViewBinding implements Unbinder {
  private MySystemMessageFragment target;

  @UiThread
  public MySystemMessageFragment_ViewBinding(MySystemMessageFragment target, View source) {
    this.target = target;

    // Each lookup throws if the source view lacks this id or the view has another type, so the
    // layout must contain all three views.
    target.prtlvMessageCenter = Utils.findRequiredViewAsType(source, R.id.prtlv_message_center, "field 'prtlvMessageCenter'", PullToRefreshListView.class);
    target.mEmptyRoot = Utils.findRequiredViewAsType(source, R.id.empty_root, "field 'mEmptyRoot'", FrameLayout.class);
    target.mEmptyCatchphrase = Utils.findRequiredViewAsType(source, R.id.empty_catchphrase_tv, "field 'mEmptyCatchphrase'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MySystemMessageFragment target = this.target;
    // A second unbind is rejected because the first already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.prtlvMessageCenter = null;
    target.mEmptyRoot = null;
    target.mEmptyCatchphrase = null;
  }
}
