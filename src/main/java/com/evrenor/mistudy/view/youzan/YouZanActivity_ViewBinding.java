/*
 * Butter Knife view binding: the constructor looks up the progress bar by id and stores it in the
 * activity's webProgress field, and unbind clears that field and the stored activity.
 */
package com.evrenor.mistudy.view.youzan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;

public class YouZanActivity_ViewBinding implements Unbinder {
  private YouZanActivity target;

  @UiThread
  public YouZanActivity_ViewBinding(YouZanActivity target) {
    // Uses the window's decor view as the search root, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public YouZanActivity_ViewBinding(YouZanActivity target, View source) {
    this.target = target;

    target.webProgress = Utils.findRequiredViewAsType(source, R.id.web_progress, "field 'webProgress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YouZanActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webProgress = null;
  }
}
