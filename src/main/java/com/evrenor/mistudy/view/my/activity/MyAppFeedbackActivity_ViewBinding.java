/*
 * Binds MyAppFeedbackActivity's content EditText and picture GridView from a source view. It
 * attaches a TextWatcher that forwards each text change to target.onContentChanged, and unbind
 * removes that watcher and clears the fields. The constructor looks views up, so it must run on
 * the UI thread after the activity's content view is set. unbind may be called only once.
 */
package com.evrenor.mistudy.view.my.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;

public class MyAppFeedbackActivity_ViewBinding implements Unbinder {
  private MyAppFeedbackActivity target;

  private View contentView;

  /**
   * Held so unbind can remove exactly the watcher that was added.
   */
  private TextWatcher contentViewTextWatcher;

  @UiThread
  public MyAppFeedbackActivity_ViewBinding(MyAppFeedbackActivity target) {
    // Without a separate source view, lookups search the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyAppFeedbackActivity_ViewBinding(final MyAppFeedbackActivity target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so a missing id reports everything that
    // depended on it.
    view = Utils.findRequiredView(source, R.id.et_content, "field 'etContent' and method 'onTextChanged'");
    target.etContent = Utils.castView(view, R.id.et_content, "field 'etContent'", EditText.class);
    // The EditText is kept so unbind can reach it later.
    contentView = view;
    contentViewTextWatcher = new TextWatcher() {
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
    };
    ((TextView) view).addTextChangedListener(contentViewTextWatcher);
    // The GridView is bound after the text listener; both lookups fail with the given description
    // if the id is missing.
    target.gvPictures = Utils.findRequiredViewAsType(source, R.id.gv_pictures, "field 'gvPictures'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyAppFeedbackActivity target = this.target;
    // A second unbind call throws rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The view fields are cleared so the unbinder no longer refers to the activity's views after
    // unbinding.
    target.etContent = null;
    target.gvPictures = null;

    ((TextView) contentView).removeTextChangedListener(contentViewTextWatcher);
    contentViewTextWatcher = null;
    contentView = null;
  }
}
