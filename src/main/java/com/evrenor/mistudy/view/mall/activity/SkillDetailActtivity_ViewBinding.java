/*
 * Binds SkillDetailActtivity's back button, title text and pull-to-refresh list into its fields,
 * and unbind nulls those fields again; no click listeners are wired here.
 */
package com.evrenor.mistudy.view.mall.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;
import com.evrenor.mistudy.view.widget.pulltorefresh.PullToRefreshListView;

public class SkillDetailActtivity_ViewBinding implements Unbinder {
  private SkillDetailActtivity target;

  @UiThread
  public SkillDetailActtivity_ViewBinding(SkillDetailActtivity target) {
    // Searches the window's decor view, so the activity's content view must be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SkillDetailActtivity_ViewBinding(SkillDetailActtivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is missing from the layout or the view
    // has the wrong type.
    target.mBackBtn = Utils.findRequiredViewAsType(source, R.id.iv_left_btn, "field 'mBackBtn'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_center_text, "field 'mTitle'", TextView.class);
    target.mPullToRefreshListView = Utils.findRequiredViewAsType(source, R.id.gameplay_introduce_list, "field 'mPullToRefreshListView'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SkillDetailActtivity target = this.target;
    // A second unbind throws because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackBtn = null;
    target.mTitle = null;
    target.mPullToRefreshListView = null;
  }
}
