/*
 * Binds the six views of a user-message row to the fields of MyUserMessageAdapter.ViewHolder, and
 * clears them in unbind. The avatar and the three text fields are checked against their classes.
 * root and divideLine are taken as plain View. unbind nulls the target first, so calling it twice
 * throws.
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

public class MyUserMessageAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the holder from construction until the first unbind, after which null marks the bindings
   * as cleared.
   */
  private MyUserMessageAdapter.ViewHolder target;

  @UiThread
  public MyUserMessageAdapter$ViewHolder_ViewBinding(MyUserMessageAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws when the id is not in the source or the view has the wrong class; the quoted name is
    // used in that message.
    target.ivMessageFromHead = Utils.findRequiredViewAsType(source, R.id.iv_message_from_head, "field 'ivMessageFromHead'", ImageView.class);
    target.tvMessageFromName = Utils.findRequiredViewAsType(source, R.id.tv_message_from_name, "field 'tvMessageFromName'", TextView.class);
    target.tvMessageInfo = Utils.findRequiredViewAsType(source, R.id.tv_message_info, "field 'tvMessageInfo'", TextView.class);
    target.tvMessageStatus = Utils.findRequiredViewAsType(source, R.id.tv_message_status, "field 'tvMessageStatus'", TextView.class);
    // No class check here, since the holder declares root and divideLine as View.
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.divideLine = Utils.findRequiredView(source, R.id.divide_line, "field 'divideLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MyUserMessageAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMessageFromHead = null;
    target.tvMessageFromName = null;
    target.tvMessageInfo = null;
    target.tvMessageStatus = null;
    target.root = null;
    target.divideLine = null;
  }
}
