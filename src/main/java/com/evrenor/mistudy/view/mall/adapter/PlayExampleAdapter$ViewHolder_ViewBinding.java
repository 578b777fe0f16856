/*
 * Wires a PlayExampleAdapter.ViewHolder to the six views of a hot-function row and later releases
 * them. The constructor stores each view found by id under source in its holder field. unbind
 * clears the holder reference and every field, and a second call throws IllegalStateException.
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

public class PlayExampleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PlayExampleAdapter.ViewHolder target;

  @UiThread
  public PlayExampleAdapter$ViewHolder_ViewBinding(PlayExampleAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The root field is bound to hot_function_item_root rather than to an id named root, and it is
    // fetched as a plain View.
    target.root = Utils.findRequiredView(source, R.id.hot_function_item_root, "field 'root'");
    target.itemIcon = Utils.findRequiredViewAsType(source, R.id.hot_function_icon, "field 'itemIcon'", ImageView.class);
    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.hot_function_title, "field 'itemTitle'", TextView.class);
    target.itemContent = Utils.findRequiredViewAsType(source, R.id.hot_function_content, "field 'itemContent'", TextView.class);
    target.itemContentNext = Utils.findRequiredViewAsType(source, R.id.hot_function_content_next, "field 'itemContentNext'", TextView.class);
    // divideLine is likewise untyped; every other lookup also checks the view's class.
    target.divideLine = Utils.findRequiredView(source, R.id.divide_line, "field 'divideLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayExampleAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.itemIcon = null;
    target.itemTitle = null;
    target.itemContent = null;
    target.itemContentNext = null;
    target.divideLine = null;
  }
}
