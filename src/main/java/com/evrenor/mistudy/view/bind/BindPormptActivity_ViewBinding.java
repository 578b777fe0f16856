/*
 * Puts the four step TextViews of BindPormptActivity into its fields, then finds bind_prompt_skip
 * and bind_prompt_reset and gives each a debouncing click listener that calls onSkipClickEvent or
 * onResetClickEvent. The two View fields exist only so that unbind can detach those listeners.
 * unbind checks that target is still set, clears it, nulls the four text fields and removes both
 * listeners. A second call throws IllegalStateException.
 */
package com.evrenor.mistudy.view.bind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;

public class BindPormptActivity_ViewBinding implements Unbinder {
  private BindPormptActivity target;

  private View view2131296309;

  private View view2131296308;

  @UiThread
  public BindPormptActivity_ViewBinding(BindPormptActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindPormptActivity_ViewBinding(final BindPormptActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is missing from the source view or holds something other than a
    // TextView, so a layout without all four steps fails here rather than later in initView.
    target.mFirstStep = Utils.findRequiredViewAsType(source, R.id.bind_prompt_steps_first, "field 'mFirstStep'", TextView.class);
    target.mSecondStep = Utils.findRequiredViewAsType(source, R.id.bind_prompt_steps_second, "field 'mSecondStep'", TextView.class);
    target.mThirdStep = Utils.findRequiredViewAsType(source, R.id.bind_prompt_steps_third, "field 'mThirdStep'", TextView.class);
    target.mFourthStep = Utils.findRequiredViewAsType(source, R.id.bind_prompt_steps_fourth, "field 'mFourthStep'", TextView.class);
    // These buttons have no field in the activity, so the views are found without a cast and kept
    // only in this class.
    view = Utils.findRequiredView(source, R.id.bind_prompt_skip, "method 'onSkipClickEvent'");
    view2131296309 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkipClickEvent();
      }
    });
    view = Utils.findRequiredView(source, R.id.bind_prompt_reset, "method 'onResetClickEvent'");
    view2131296308 = view;
    // Debouncing stops a fast double tap from building and showing two reset dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetClickEvent();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BindPormptActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFirstStep = null;
    target.mSecondStep = null;
    target.mThirdStep = null;
    target.mFourthStep = null;

    // Removing the listeners drops the anonymous classes that capture target, so the activity is
    // no longer reachable through these views.
    view2131296309.setOnClickListener(null);
    view2131296309 = null;
    view2131296308.setOnClickListener(null);
    view2131296308 = null;
  }
}
