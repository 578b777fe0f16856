/*
 * Connects the fields of a MyPackageAdapter.PackageViewHolder to the views of one inflated row,
 * and releases them again. The constructor runs when the holder calls ButterKnife.bind. It looks
 * up each view by its resource id in source and stores it in the holder's field. unbind sets the
 * same fields back to null. The target reference is the only state kept here, and it shows whether
 * the bindings are still live.
 */
package com.evrenor.mistudy.view.device.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;
import com.evrenor.mistudy.view.widget.StarView;

public class MyPackageAdapter$PackageViewHolder_ViewBinding implements Unbinder {
  private MyPackageAdapter.PackageViewHolder target;

  @UiThread
  public MyPackageAdapter$PackageViewHolder_ViewBinding(MyPackageAdapter.PackageViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception that quotes the field description if the id is missing from
    // the row or the view has another type, so the layout must contain all eleven ids.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.card_item_head, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.card_item_name, "field 'tvName'", TextView.class);
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tvLevel'", TextView.class);
    target.tvSwing = Utils.findRequiredViewAsType(source, R.id.tv_swing, "field 'tvSwing'", TextView.class);
    target.tvAnswer = Utils.findRequiredViewAsType(source, R.id.tv_answer, "field 'tvAnswer'", TextView.class);
    target.ivTrophy = Utils.findRequiredViewAsType(source, R.id.card_item_trophy, "field 'ivTrophy'", ImageView.class);
    target.starView = Utils.findRequiredViewAsType(source, R.id.card_item_star_view, "field 'starView'", StarView.class);
    target.tvNotStudy = Utils.findRequiredViewAsType(source, R.id.tv_not_study, "field 'tvNotStudy'", TextView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    // dl is kept as a plain View, so no type check applies to it.
    target.dl = Utils.findRequiredView(source, R.id.dl, "field 'dl'");
    target.level = Utils.findRequiredViewAsType(source, R.id.item_package_level, "field 'level'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyPackageAdapter.PackageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a second unbind finds null and throws instead of
    // running twice.
    this.target = null;

    target.ivIcon = null;
    target.tvName = null;
    target.tvLevel = null;
    target.tvSwing = null;
    target.tvAnswer = null;
    target.ivTrophy = null;
    target.starView = null;
    target.tvNotStudy = null;
    target.root = null;
    target.dl = null;
    target.level = null;
  }
}
