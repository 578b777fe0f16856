/*
 * Binds the six views of a permission row to the fields of MyPermissionAdapter.ViewHolder, and
 * later clears them. The constructor looks up each view by id inside the source view and assigns
 * it to the matching field. unbind drops the target reference before nulling the fields, so a
 * second call fails rather than repeating.
 */
package com.evrenor.mistudy.view.my.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;

public class MyPermissionAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null means the bindings were already cleared.
   */
  private MyPermissionAdapter.ViewHolder target;

  @UiThread
  public MyPermissionAdapter$ViewHolder_ViewBinding(MyPermissionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the source or the view is not of the requested
    // class. The quoted field name is used in that error message.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
    target.swithcRoot = Utils.findRequiredViewAsType(source, R.id.switch_root, "field 'swithcRoot'", LinearLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.switchBtn = Utils.findRequiredViewAsType(source, R.id.btn_switch, "field 'switchBtn'", TextView.class);
    target.rule = Utils.findRequiredViewAsType(source, R.id.rule, "field 'rule'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyPermissionAdapter.ViewHolder target = this.target;
    // Guards against a second unbind, which would otherwise null fields on a holder that may
    // already be rebound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.swithcRoot = null;
    target.name = null;
    target.desc = null;
    target.switchBtn = null;
    target.rule = null;
  }
}
