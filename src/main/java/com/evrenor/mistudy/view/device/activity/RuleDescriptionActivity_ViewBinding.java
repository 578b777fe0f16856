/*
 * Connects RuleDescriptionActivity's single list field to its layout. The constructor finds the
 * view under the source view, or under the decor view by default, and unbind clears the field
 * again; a second unbind throws.
 */
package com.evrenor.mistudy.view.device.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;

public class RuleDescriptionActivity_ViewBinding implements Unbinder {
  private RuleDescriptionActivity target;

  @UiThread
  public RuleDescriptionActivity_ViewBinding(RuleDescriptionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RuleDescriptionActivity_ViewBinding(RuleDescriptionActivity target, View source) {
    this.target = target;

    // Fails when rv_rule is absent under source or is not a RecyclerView.
    target.rvRule = Utils.findRequiredViewAsType(source, R.id.rv_rule, "field 'rvRule'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RuleDescriptionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail at the null check above.
    this.target = null;

    target.rvRule = null;
  }
}
