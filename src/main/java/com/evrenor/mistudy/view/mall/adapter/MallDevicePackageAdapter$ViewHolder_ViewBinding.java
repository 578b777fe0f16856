/*
 * Wires a MallDevicePackageAdapter.ViewHolder to the four views of a device-package row and clears
 * them again on unbind. Lookups run by id under source, and ivIcon, tvName and tvPrice must also
 * have the stated class.
 */
package com.evrenor.mistudy.view.mall.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;

public class MallDevicePackageAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind. unbind sets it to null, and throws if it is
   * already null.
   */
  private MallDevicePackageAdapter.ViewHolder target;

  @UiThread
  public MallDevicePackageAdapter$ViewHolder_ViewBinding(MallDevicePackageAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // root is looked up as a plain View, so any view type with that id is accepted.
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.card_item_head, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.card_item_name, "field 'tvName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MallDevicePackageAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.ivIcon = null;
    target.tvName = null;
    target.tvPrice = null;
  }
}
