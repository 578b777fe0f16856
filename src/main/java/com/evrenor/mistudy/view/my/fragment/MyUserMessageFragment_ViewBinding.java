/*
 * Binds the pull-to-refresh list of MyUserMessageFragment to the view with that id in the given
 * root and nulls the field on unbind; a second unbind throws.
 */
package com.evrenor.mistudy.view.my.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;
import com.evrenor.mistudy.view.widget.pulltorefresh.PullToRefreshListView;

public class MyUserMessageFragment_ViewBinding implements Unbinder {
  private MyUserMessageFragment target;

  @UiThread
  public MyUserMessageFragment_ViewBinding(MyUserMessageFragment target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or the view is not a PullToRefreshListView.
    target.prtlvMessageCenter = Utils.findRequiredViewAsType(source, R.id.prtlv_message_center, "field 'prtlvMessageCenter'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyUserMessageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.prtlvMessageCenter = null;
  }
}
