/*
 * Binds the activity's eight view fields to the views with matching ids under a source view, and
 * sets them back to null on unbind so the activity stops holding them.
 */
package com.evrenor.mistudy.view.device.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvelia.androidbase.widget.InnerRecyclerView;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.view.widget.cardgallery.CardGallery;
import com.evrenor.mistudy.view.widget.pulltorefresh.PullToRefreshScrollView;

public class CardDetailActivity_ViewBinding implements Unbinder {
  private CardDetailActivity target;

  @UiThread
  public CardDetailActivity_ViewBinding(CardDetailActivity target) {
    // The default source is the window's decor view, so the content layout must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CardDetailActivity_ViewBinding(CardDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is missing or the view has another type.
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.ptrsvRoot = Utils.findRequiredViewAsType(source, R.id.ptrsv_root, "field 'ptrsvRoot'", PullToRefreshScrollView.class);
    target.cardGallery = Utils.findRequiredViewAsType(source, R.id.cg_card, "field 'cardGallery'", CardGallery.class);
    target.tvPrompt = Utils.findRequiredViewAsType(source, R.id.tv_prompt, "field 'tvPrompt'", TextView.class);
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", InnerRecyclerView.class);
    target.tvSwingCount = Utils.findRequiredViewAsType(source, R.id.tv_swing_count, "field 'tvSwingCount'", TextView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.content_empty_ll, "field 'mEmptyView'", LinearLayout.class);
    target.mEmptyRoot = Utils.findRequiredViewAsType(source, R.id.empty_ll, "field 'mEmptyRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardDetailActivity target = this.target;
    // A second unbind throws, because the target reference is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.ptrsvRoot = null;
    target.cardGallery = null;
    target.tvPrompt = null;
    target.rvContent = null;
    target.tvSwingCount = null;
    target.mEmptyView = null;
    target.mEmptyRoot = null;
  }
}
