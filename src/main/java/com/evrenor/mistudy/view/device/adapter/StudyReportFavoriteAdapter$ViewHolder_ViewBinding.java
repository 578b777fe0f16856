/*
 * Binds the three text views of a StudyReportFavoriteAdapter.ViewHolder to one row by resource id,
 * and clears them again on unbind.
 */
package com.evrenor.mistudy.view.device.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;

public class StudyReportFavoriteAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StudyReportFavoriteAdapter.ViewHolder target;

  @UiThread
  public StudyReportFavoriteAdapter$ViewHolder_ViewBinding(StudyReportFavoriteAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the row lacks the id or the view is not a TextView.
    target.tvRank = Utils.findRequiredViewAsType(source, R.id.tv_rank, "field 'tvRank'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.card_item_name, "field 'tvName'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StudyReportFavoriteAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind throw rather than clear the fields twice.
    this.target = null;

    target.tvRank = null;
    target.tvName = null;
    target.tvCount = null;
  }
}
