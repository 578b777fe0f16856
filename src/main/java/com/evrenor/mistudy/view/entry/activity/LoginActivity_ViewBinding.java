/*
 * Binds LoginActivity's checkbox and agreement text to its fields and routes btn_login clicks to
 * onViewClicked through a debouncing listener; unbind clears the fields, detaches the listener,
 * and throws if called twice.
 */
package com.evrenor.mistudy.view.entry.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View clickableLogin;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the search root, so it must run after the content view is
    // set; otherwise the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.user_agreement_check, "field 'mCheckBox'", CheckBox.class);
    target.mUserAgreement = Utils.findRequiredViewAsType(source, R.id.user_agreement_text, "field 'mUserAgreement'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onViewClicked'");
    clickableLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCheckBox = null;
    target.mUserAgreement = null;

    // Removing the listener drops the anonymous class's reference to the activity, which it holds
    // through target.
    clickableLogin.setOnClickListener(null);
    clickableLogin = null;
  }
}
