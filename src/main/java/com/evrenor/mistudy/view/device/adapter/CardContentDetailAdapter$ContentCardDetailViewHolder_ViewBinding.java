/*
 * Fills the four fields of the content-detail holder from its row view when the holder is created,
 * and nulls them again in unbind. Each lookup is required and throws if the id is missing.
 * divideLine is fetched as a plain View, so it has no class check, while the other three must
 * match their declared widget class.
 */
package com.evrenor.mistudy.view.device.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;

public class CardContentDetailAdapter$ContentCardDetailViewHolder_ViewBinding implements Unbinder {
  private CardContentDetailAdapter.ContentCardDetailViewHolder target;

  @UiThread
  public CardContentDetailAdapter$ContentCardDetailViewHolder_ViewBinding(
      CardContentDetailAdapter.ContentCardDetailViewHolder target, View source) {
    this.target = target;

    target.tvContentName = Utils.findRequiredViewAsType(source, R.id.tv_content_name, "field 'tvContentName'", TextView.class);
    target.btnPlayer = Utils.findRequiredViewAsType(source, R.id.btn_player, "field 'btnPlayer'", ImageButton.class);
    target.divideLine = Utils.findRequiredView(source, R.id.divide_line, "field 'divideLine'");
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardContentDetailAdapter.ContentCardDetailViewHolder target = this.target;
    // target was cleared by the first unbind, so a second call on the same binding throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContentName = null;
    target.btnPlayer = null;
    target.divideLine = null;
    target.root = null;
  }
}
