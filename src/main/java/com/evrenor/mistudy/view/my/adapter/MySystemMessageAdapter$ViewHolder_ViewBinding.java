/*
 * Binds the six views of a system-message row to the fields of MySystemMessageAdapter.ViewHolder,
 * and clears them in unbind. Four views are checked against a class. root and divideLine are taken
 * as plain View. After unbind the target is null, and a repeated call throws.
 */
package com.evrenor.mistudy.view.my.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;

public class MySystemMessageAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null between the constructor and the first unbind.
   */
  private MySystemMessageAdapter.ViewHolder target;

  @UiThread
  public MySystemMessageAdapter$ViewHolder_ViewBinding(MySystemMessageAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if the id is missing or the view has another class; the quoted name is used in that
    // error.
    target.tvMessageTitle = Utils.findRequiredViewAsType(source, R.id.tv_message_title, "field 'tvMessageTitle'", TextView.class);
    target.tvMessageDate = Utils.findRequiredViewAsType(source, R.id.tv_message_date, "field 'tvMessageDate'", TextView.class);
    target.tvMessageContent = Utils.findRequiredViewAsType(source, R.id.tv_message_content, "field 'tvMessageContent'", TextView.class);
    target.ivNext = Utils.findRequiredViewAsType(source, R.id.iv_next, "field 'ivNext'", ImageView.class);
    // Looked up without a type check, because the holder field is declared as View.
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.divideLine = Utils.findRequiredView(source, R.id.divide_line, "field 'divideLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MySystemMessageAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMessageTitle = null;
    target.tvMessageDate = null;
    target.tvMessageContent = null;
    target.ivNext = null;
    target.root = null;
    target.divideLine = null;
  }
}
