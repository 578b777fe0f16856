/*
 * Connects PackageDetailActivity's annotated fields to its layout. The constructor finds each
 * required view under the source view (the window's decor view by default), stores it in the
 * activity's field, and reads contentTitle from resources. unbind clears the view fields and can
 * run only once per binding.
 */
package com.evrenor.mistudy.view.device.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvelia.androidbase.widget.InnerRecyclerView;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.view.widget.StarView;
import com.evrenor.mistudy.view.widget.pulltorefresh.PullToRefreshScrollView;

public class PackageDetailActivity_ViewBinding implements Unbinder {
  private PackageDetailActivity target;

  @UiThread
  public PackageDetailActivity_ViewBinding(PackageDetailActivity target) {
    // Uses the activity's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PackageDetailActivity_ViewBinding(PackageDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent under source or the view has another
    // type. The quoted field name appears in that error.
    target.ivCup = Utils.findRequiredViewAsType(source, R.id.iv_cup, "field 'ivCup'", ImageView.class);
    target.tvSwing = Utils.findRequiredViewAsType(source, R.id.tv_swing, "field 'tvSwing'", TextView.class);
    target.tvAnswer = Utils.findRequiredViewAsType(source, R.id.tv_answer, "field 'tvAnswer'", TextView.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.tvNoStudy = Utils.findRequiredViewAsType(source, R.id.tv_not_study, "field 'tvNoStudy'", TextView.class);
    target.svScore = Utils.findRequiredViewAsType(source, R.id.sv_score, "field 'svScore'", StarView.class);
    target.tvCardCount = Utils.findRequiredViewAsType(source, R.id.tv_card_count, "field 'tvCardCount'", TextView.class);
    target.rvCard = Utils.findRequiredViewAsType(source, R.id.rv_card, "field 'rvCard'", InnerRecyclerView.class);
    target.svRoot = Utils.findRequiredViewAsType(source, R.id.sv_root, "field 'svRoot'", PullToRefreshScrollView.class);
    target.mLevelNameTV = Utils.findRequiredViewAsType(source, R.id.package_detail_level_name, "field 'mLevelNameTV'", TextView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // The string is read through the source view's context rather than from the activity.
    target.contentTitle = res.getString(R.string.device_package_detail_content_title);
  }

  @Override
  @CallSuper
  public void unbind() {
    PackageDetailActivity target = this.target;
    // A second unbind throws, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view fields are cleared; contentTitle keeps its string.
    target.ivCup = null;
    target.tvSwing = null;
    target.tvAnswer = null;
    target.tvAge = null;
    target.tvType = null;
    target.tvNoStudy = null;
    target.svScore = null;
    target.tvCardCount = null;
    target.rvCard = null;
    target.svRoot = null;
    target.mLevelNameTV = null;
  }
}
