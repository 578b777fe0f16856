/*
 * Fills the four view fields of CardTypeView from views found by id and nulls them on unbind; a
 * second unbind throws.
 */
package com.evrenor.mistudy.view.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;

public class CardTypeView_ViewBinding implements Unbinder {
  private CardTypeView target;

  @UiThread
  public CardTypeView_ViewBinding(CardTypeView target) {
    // The custom view serves as both the target and the root searched, so its own inflated
    // children are used.
    this(target, target);
  }

  @UiThread
  public CardTypeView_ViewBinding(CardTypeView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so card_type_view must
    // contain all four.
    target.ivCup = Utils.findRequiredViewAsType(source, R.id.iv_cup, "field 'ivCup'", ImageView.class);
    target.svScore = Utils.findRequiredViewAsType(source, R.id.sv_score, "field 'svScore'", StarView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.card_item_name, "field 'tvName'", TextView.class);
    target.ivCheck = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'ivCheck'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardTypeView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCup = null;
    target.svScore = null;
    target.tvName = null;
    target.ivCheck = null;
  }
}
