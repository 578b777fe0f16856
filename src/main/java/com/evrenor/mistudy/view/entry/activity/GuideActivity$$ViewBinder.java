package com.evrenor.mistudy.view.entry.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import com.evrenor.mistudy.R;

public class GuideActivity$$ViewBinder<T extends GuideActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Looks up the banner view by id; the description string is used in the error message if the
    // lookup fails.
    view = finder.findRequiredView(source, R.id.cb_guide, "field 'cbGuide'");
    target.banner = finder.castView(view, R.id.cb_guide, "field 'cbGuide'");
    final android.content.Context context = finder.getContext(source);
    android.content.res.Resources res = context.getResources();
    android.content.res.Resources.Theme theme = context.getTheme();
    // Resolves the colour against the activity's theme, so it is ready before the holders create
    // their views.
    target.placeholderColor = Utils.getColor(res, theme, R.color.white);
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends GuideActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // unbind may run only once; a second call throws instead of quietly doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      this.target = null;
    }

    protected void clearFields(T target) {
      // Only the view reference is cleared; placeholderColor is a plain int and is left as it is.
      target.banner = null;
    }
  }
}
