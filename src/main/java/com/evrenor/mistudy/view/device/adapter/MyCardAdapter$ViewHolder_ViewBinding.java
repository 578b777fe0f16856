/*
 * Binds the nine views of a card-list row to MyCardAdapter's holder when the holder is created,
 * and nulls them all in unbind. Every lookup is required, so a missing id or a view of the wrong
 * class throws in the constructor. The field names differ from the ids they read: ivIcon comes
 * from card_item_head and tvName from card_item_name.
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

public class MyCardAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyCardAdapter.ViewHolder target;

  @UiThread
  public MyCardAdapter$ViewHolder_ViewBinding(MyCardAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.card_item_head, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.card_item_name, "field 'tvName'", TextView.class);
    target.tvLabel1 = Utils.findRequiredViewAsType(source, R.id.tv_label1, "field 'tvLabel1'", TextView.class);
    target.tvLabel2 = Utils.findRequiredViewAsType(source, R.id.tv_label2, "field 'tvLabel2'", TextView.class);
    target.tvLabel3 = Utils.findRequiredViewAsType(source, R.id.tv_label3, "field 'tvLabel3'", TextView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
    // Fetched as a plain View, so this lookup accepts any view type.
    target.dl = Utils.findRequiredView(source, R.id.dl, "field 'dl'");
    target.tvSerial = Utils.findRequiredViewAsType(source, R.id.tv_serial, "field 'tvSerial'", TextView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCardAdapter.ViewHolder target = this.target;
    // unbind works once per binding; after target is cleared, another call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvName = null;
    target.tvLabel1 = null;
    target.tvLabel2 = null;
    target.tvLabel3 = null;
    target.ivMore = null;
    target.dl = null;
    target.tvSerial = null;
    target.root = null;
  }
}
