/*
 * Wires a MallCardPackageAdapter.ViewHolder to the eight views of a card-package row and later
 * releases them. The constructor fills each holder field by id from source. unbind nulls the
 * holder reference first and then each field, so a repeat call finds no target and throws.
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

public class MallCardPackageAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MallCardPackageAdapter.ViewHolder target;

  @UiThread
  public MallCardPackageAdapter$ViewHolder_ViewBinding(MallCardPackageAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // root and divideLine are fetched without a type check because their fields are plain View.
    // The other lookups must also match the given class or they throw.
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.card_item_head, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.card_item_name, "field 'tvName'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.divideLine = Utils.findRequiredView(source, R.id.divide_line, "field 'divideLine'");
    target.newLogo = Utils.findRequiredViewAsType(source, R.id.new_logo, "field 'newLogo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MallCardPackageAdapter.ViewHolder target = this.target;
    // @CallSuper means any override of unbind must still call this one so the fields get cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.ivIcon = null;
    target.tvName = null;
    target.tvNumber = null;
    target.tvDescription = null;
    target.tvPrice = null;
    target.divideLine = null;
    target.newLogo = null;
  }
}
