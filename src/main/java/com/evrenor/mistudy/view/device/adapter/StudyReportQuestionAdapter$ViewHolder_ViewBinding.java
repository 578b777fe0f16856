/*
 * Binds the name, count and progress bar views of a StudyReportQuestionAdapter.ViewHolder to one
 * row by resource id, and clears them again on unbind.
 */
package com.evrenor.mistudy.view.device.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;

public class StudyReportQuestionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StudyReportQuestionAdapter.ViewHolder target;

  @UiThread
  public StudyReportQuestionAdapter$ViewHolder_ViewBinding(StudyReportQuestionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.card_item_name, "field 'tvName'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    // sbQuestion must be a ProgressBar or a subclass; otherwise the lookup throws with the field
    // name.
    target.sbQuestion = Utils.findRequiredViewAsType(source, R.id.sb_question, "field 'sbQuestion'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StudyReportQuestionAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Once target is null, a repeated unbind throws rather than clearing the fields twice.
    this.target = null;

    target.tvName = null;
    target.tvCount = null;
    target.sbQuestion = null;
  }
}
