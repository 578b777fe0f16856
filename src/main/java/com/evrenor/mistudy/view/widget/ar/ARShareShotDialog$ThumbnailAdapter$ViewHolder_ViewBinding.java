/*
 * Binds a thumbnail view holder's image view from its item view, and later clears that field so
 * the holder stops referencing the view.
 */
package com.evrenor.mistudy.view.widget.ar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;

public class ARShareShotDialog$ThumbnailAdapter$ViewHolder_ViewBinding implements Unbinder {

  private ARShareShotDialog.ThumbnailAdapter.ViewHolder target;

  @UiThread
  public ARShareShotDialog$ThumbnailAdapter$ViewHolder_ViewBinding(
      ARShareShotDialog.ThumbnailAdapter.ViewHolder target, View source) {
    this.target = target;

    // Fails with an error naming the field if the item layout lacks this id or the view there is
    // not an ImageView.
    target.ivThumbnail = Utils.findRequiredViewAsType(source, R.id.iv_thumbnail, "field 'ivThumbnail'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ARShareShotDialog.ThumbnailAdapter.ViewHolder target = this.target;
    // target is nulled just below, so a second unbind call fails here instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivThumbnail = null;
  }
}
