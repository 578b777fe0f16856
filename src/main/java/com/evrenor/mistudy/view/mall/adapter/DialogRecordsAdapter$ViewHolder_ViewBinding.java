/*
 * Wires a DialogRecordsAdapter.ViewHolder to the views of one dialogue-record row and later
 * releases them. The constructor looks up seven views by id under source and stores each one in
 * the matching holder field. unbind then clears those fields and the stored holder, and it may run
 * only once per binding.
 */
package com.evrenor.mistudy.view.mall.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;

public class DialogRecordsAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. unbind sets it to null, and that is how a second unbind call is detected.
   */
  private DialogRecordsAdapter.ViewHolder target;

  @UiThread
  public DialogRecordsAdapter$ViewHolder_ViewBinding(DialogRecordsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field if the id is absent from source or
    // if the view is not of the given class.
    target.recordTime = Utils.findRequiredViewAsType(source, R.id.dialogue_record_time, "field 'recordTime'", TextView.class);
    target.problem = Utils.findRequiredViewAsType(source, R.id.dialogue_record_problem, "field 'problem'", TextView.class);
    target.questionerHead = Utils.findRequiredViewAsType(source, R.id.questioner_head, "field 'questionerHead'", ImageView.class);
    target.answerHead = Utils.findRequiredViewAsType(source, R.id.answer_head, "field 'answerHead'", ImageView.class);
    target.answer = Utils.findRequiredViewAsType(source, R.id.dialogue_record_answer, "field 'answer'", TextView.class);
    target.syncTimeLL = Utils.findRequiredViewAsType(source, R.id.synchronization_time_ll, "field 'syncTimeLL'", LinearLayout.class);
    target.syncTime = Utils.findRequiredViewAsType(source, R.id.synchronization_time_tv, "field 'syncTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogRecordsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recordTime = null;
    target.problem = null;
    target.questionerHead = null;
    target.answerHead = null;
    target.answer = null;
    target.syncTimeLL = null;
    target.syncTime = null;
  }
}
