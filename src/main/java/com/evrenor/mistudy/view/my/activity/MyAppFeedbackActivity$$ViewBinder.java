package com.evrenor.mistudy.view.my.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.evrenor.mistudy.R;

public class MyAppFeedbackActivity$$ViewBinder<T extends MyAppFeedbackActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.et_content, "field 'etContent' and method 'onTextChanged'");
    target.etContent = finder.castView(view, R.id.et_content, "field 'etContent'");
    // The EditText is kept so unbind can reach it later.
    unbinder.contentView = view;
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each text change is passed on to the activity, which turns the submit button on or off.
        target.onContentChanged(s);
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    // The GridView is bound after the text listener; both lookups fail with the given description
    // if the id is missing.
    view = finder.findRequiredView(source, R.id.gv_pictures, "field 'gvPictures'");
    target.gvPictures = finder.castView(view, R.id.gv_pictures, "field 'gvPictures'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends MyAppFeedbackActivity> implements Unbinder {
    private T target;

    View contentView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind call throws rather than clearing the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      this.target = null;
    }

    protected void clearFields(T target) {
      ((TextView) contentView).addTextChangedListener(null);
      // The view fields are cleared so the unbinder no longer refers to the activity's views after
      // unbinding.
      target.etContent = null;
      target.gvPictures = null;
    }
  }
}
