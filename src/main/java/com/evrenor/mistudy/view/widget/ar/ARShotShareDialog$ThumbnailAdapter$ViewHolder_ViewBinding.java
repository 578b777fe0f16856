/*
 * Binds the thumbnail row's image view by finding the required view under the given root and
 * casting it to ImageView, and clears that field again on unbind, which may run only once.
 */
package com.evrenor.mistudy.view.widget.ar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;

public class ARShotShareDialog$ThumbnailAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ARShotShareDialog.ThumbnailAdapter.ViewHolder target;

  @UiThread
  public ARShotShareDialog$ThumbnailAdapter$ViewHolder_ViewBinding(
      ARShotShareDialog.ThumbnailAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivThumbnail = Utils.findRequiredViewAsType(source, R.id.iv_thumbnail, "field 'ivThumbnail'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ARShotShareDialog.ThumbnailAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any repeated unbind fail at the check above instead
    // of nulling fields twice.
    this.target = null;

    target.ivThumbnail = null;
  }
}
