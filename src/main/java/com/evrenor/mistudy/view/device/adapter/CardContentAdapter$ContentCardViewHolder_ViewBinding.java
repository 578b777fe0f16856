/*
 * Binds the three views of a content-card row to the holder's fields when the holder is created,
 * and clears them again in unbind. Each lookup goes through findRequiredViewAsType, which throws
 * if the id is absent from the row view or the view is of another class. A layout that no longer
 * matches therefore fails when the holder is built, not later when a field is used.
 */
package com.evrenor.mistudy.view.device.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvelia.androidbase.widget.InnerRecyclerView;
import com.evrenor.mistudy.R;

public class CardContentAdapter$ContentCardViewHolder_ViewBinding implements Unbinder {
  private CardContentAdapter.ContentCardViewHolder target;

  @UiThread
  public CardContentAdapter$ContentCardViewHolder_ViewBinding(
      CardContentAdapter.ContentCardViewHolder target, View source) {
    this.target = target;

    target.tvContentType = Utils.findRequiredViewAsType(source, R.id.tv_content_type, "field 'tvContentType'", TextView.class);
    target.tvSwingCount = Utils.findRequiredViewAsType(source, R.id.tv_swing_count, "field 'tvSwingCount'", TextView.class);
    target.rvContentDetail = Utils.findRequiredViewAsType(source, R.id.rv_content_detail, "field 'rvContentDetail'", InnerRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardContentAdapter.ContentCardViewHolder target = this.target;
    // A binding can be unbound only once. The first call clears target, so a second call fails
    // here with an exception instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContentType = null;
    target.tvSwingCount = null;
    target.rvContentDetail = null;
  }
}
