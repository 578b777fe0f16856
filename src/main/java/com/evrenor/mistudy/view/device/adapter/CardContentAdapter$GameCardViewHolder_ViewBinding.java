/*
 * Looks up the five views of a game-card row by id and stores them in the holder's fields. unbind
 * later nulls every one of them, so the holder no longer refers to its views. All five lookups are
 * required: a missing id or a view of the wrong class makes the constructor throw. This covers
 * tvGameLevel too, although CardContentAdapter never writes to it.
 */
package com.evrenor.mistudy.view.device.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvelia.androidbase.widget.InnerRecyclerView;
import com.evrenor.mistudy.R;

public class CardContentAdapter$GameCardViewHolder_ViewBinding implements Unbinder {
  private CardContentAdapter.GameCardViewHolder target;

  @UiThread
  public CardContentAdapter$GameCardViewHolder_ViewBinding(
      CardContentAdapter.GameCardViewHolder target, View source) {
    this.target = target;

    target.tvGameType = Utils.findRequiredViewAsType(source, R.id.tv_game_type, "field 'tvGameType'", TextView.class);
    target.tvGameLevel = Utils.findRequiredViewAsType(source, R.id.tv_game_level, "field 'tvGameLevel'", TextView.class);
    target.tvGameResult = Utils.findRequiredViewAsType(source, R.id.tv_game_result, "field 'tvGameResult'", TextView.class);
    target.rvGameDetail = Utils.findRequiredViewAsType(source, R.id.rv_game_detail, "field 'rvGameDetail'", InnerRecyclerView.class);
    target.tvGameStartDate = Utils.findRequiredViewAsType(source, R.id.tv_game_start_date, "field 'tvGameStartDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardContentAdapter.GameCardViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the views are nulled. Any later unbind call on this binding then
    // stops at the null check above.
    this.target = null;

    target.tvGameType = null;
    target.tvGameLevel = null;
    target.tvGameResult = null;
    target.rvGameDetail = null;
    target.tvGameStartDate = null;
  }
}
