/*
 * Binds GuideActivity's banner and resolves its placeholder colour from a source view, then clears
 * the banner on unbind. The one-argument constructor searches the whole window, and the
 * two-argument one accepts any root view. Binding happens once before use and unbind once after,
 * and a missing or wrongly typed banner makes the constructor throw.
 */
package com.evrenor.mistudy.view.entry.activity;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.evrenor.mistudy.R;

public class GuideActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which nulls it to mark the binding as cleared.
   */
  private GuideActivity target;

  @UiThread
  public GuideActivity_ViewBinding(GuideActivity target) {
    // The lookup starts at the decor view, so it covers the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuideActivity_ViewBinding(GuideActivity target, View source) {
    this.target = target;

    // Looks up the banner view by id; the description string is used in the error message if the
    // lookup fails.
    target.banner = Utils.findRequiredViewAsType(source, R.id.cb_guide, "field 'banner'", ConvenientBanner.class);
    Context context = source.getContext();
    // Resolves the colour against the activity's theme, so it is ready before the holders create
    // their views.
    target.placeholderColor = ContextCompat.getColor(context, R.color.white);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideActivity target = this.target;
    // unbind may run only once; a second call throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view reference is cleared; placeholderColor is a plain int and is left as it is.
    target.banner = null;
  }
}
