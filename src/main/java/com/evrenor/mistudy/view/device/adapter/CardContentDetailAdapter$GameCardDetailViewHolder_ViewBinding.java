/*
 * Fills the four fields of the game-detail holder from its row view when the holder is created,
 * and nulls them in unbind. A missing id or a view of the wrong class throws in the constructor.
 * divideLine is fetched as a plain View, so any view type is accepted for it.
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

public class CardContentDetailAdapter$GameCardDetailViewHolder_ViewBinding implements Unbinder {
  private CardContentDetailAdapter.GameCardDetailViewHolder target;

  @UiThread
  public CardContentDetailAdapter$GameCardDetailViewHolder_ViewBinding(
      CardContentDetailAdapter.GameCardDetailViewHolder target, View source) {
    this.target = target;

    target.tvGameName = Utils.findRequiredViewAsType(source, R.id.tv_game_name, "field 'tvGameName'", TextView.class);
    target.ivResult = Utils.findRequiredViewAsType(source, R.id.iv_result, "field 'ivResult'", ImageView.class);
    target.divideLine = Utils.findRequiredView(source, R.id.divide_line, "field 'divideLine'");
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardContentDetailAdapter.GameCardDetailViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail at the check above.
    this.target = null;

    target.tvGameName = null;
    target.ivResult = null;
    target.divideLine = null;
    target.root = null;
  }
}
