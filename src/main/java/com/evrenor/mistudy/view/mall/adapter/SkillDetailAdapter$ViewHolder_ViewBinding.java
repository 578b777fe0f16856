/*
 * Connects a SkillDetailAdapter.ViewHolder to the views of one row: the constructor looks up six
 * views by id in the row and stores them in the holder's fields, and unbind clears them again.
 * ButterKnife.bind in the holder's constructor creates this binding, so every id listed here must
 * exist in the row passed in.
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

public class SkillDetailAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SkillDetailAdapter.ViewHolder target;

  @UiThread
  public SkillDetailAdapter$ViewHolder_ViewBinding(SkillDetailAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with the quoted field description if its id is missing, and the typed
    // lookups also cast, so each view must be of the declared field type.
    target.root = Utils.findRequiredView(source, R.id.hot_function_item_root, "field 'root'");
    target.itemIcon = Utils.findRequiredViewAsType(source, R.id.hot_function_icon, "field 'itemIcon'", ImageView.class);
    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.hot_function_title, "field 'itemTitle'", TextView.class);
    target.itemContent = Utils.findRequiredViewAsType(source, R.id.hot_function_content, "field 'itemContent'", TextView.class);
    target.itemContentNext = Utils.findRequiredViewAsType(source, R.id.hot_function_content_next, "field 'itemContentNext'", TextView.class);
    target.divideLine = Utils.findRequiredView(source, R.id.divide_line, "field 'divideLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SkillDetailAdapter.ViewHolder target = this.target;
    // The holder reference is dropped before the fields are cleared, so a second unbind finds null
    // and throws.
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
