/*
 * Binds the count label, column bar and date label of a StudyReportSwingChatAdapter.ViewHolder to
 * one row by resource id, and clears them again on unbind. The first two are custom widget types,
 * so those lookups also check for those types.
 */
package com.evrenor.mistudy.view.device.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;
import com.evrenor.mistudy.view.widget.SwingCountColumnView;
import com.evrenor.mistudy.view.widget.SwingCountTextView;

public class StudyReportSwingChatAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StudyReportSwingChatAdapter.ViewHolder target;

  @UiThread
  public StudyReportSwingChatAdapter$ViewHolder_ViewBinding(StudyReportSwingChatAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws, naming the field, if the id is missing or the view is not a SwingCountTextView; the
    // column and date lookups below check their own types the same way.
    target.tvSwingCount = Utils.findRequiredViewAsType(source, R.id.tv_swing_count, "field 'tvSwingCount'", SwingCountTextView.class);
    target.ivColumn = Utils.findRequiredViewAsType(source, R.id.iv_column, "field 'ivColumn'", SwingCountColumnView.class);
    target.tvSwingDate = Utils.findRequiredViewAsType(source, R.id.tv_swing_date, "field 'tvSwingDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StudyReportSwingChatAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first turns a second unbind into an exception.
    this.target = null;

    target.tvSwingCount = null;
    target.ivColumn = null;
    target.tvSwingDate = null;
  }
}
