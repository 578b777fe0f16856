/*
 * Binds MyDeviceInviteActivity's account field, delete button, tips text and invite button, and
 * sends text changes and clicks on to the activity. The account field gets a TextWatcher that
 * forwards only onTextChanged. The two buttons get debouncing click listeners. unbind() nulls the
 * activity fields, removes the watcher and listeners, and may run only once.
 */
package com.evrenor.mistudy.view.my.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;

public class MyDeviceInviteActivity_ViewBinding implements Unbinder {
  private MyDeviceInviteActivity target;

  private View view2131296480;

  /**
   * Stored so unbind() can remove this exact watcher instance, because removeTextChangedListener
   * matches the instance that was added.
   */
  private TextWatcher view2131296480TextWatcher;

  private View view2131296522;

  private View view2131296335;

  @UiThread
  public MyDeviceInviteActivity_ViewBinding(MyDeviceInviteActivity target) {
    // Searches from the decor view, so each bound id must exist in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyDeviceInviteActivity_ViewBinding(final MyDeviceInviteActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.et_mi_account, "field 'etMiAccount' and method 'onTextChanged'");
    target.etMiAccount = Utils.castView(view, R.id.et_mi_account, "field 'etMiAccount'", EditText.class);
    view2131296480 = view;
    view2131296480TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296480TextWatcher);
    view = Utils.findRequiredView(source, R.id.ib_delete, "field 'ibDelete' and method 'onIbDeleteClicked'");
    target.ibDelete = Utils.castView(view, R.id.ib_delete, "field 'ibDelete'", ImageButton.class);
    view2131296522 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIbDeleteClicked();
      }
    });
    target.tvInviteTips = Utils.findRequiredViewAsType(source, R.id.tv_invite_tips, "field 'tvInviteTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_invite, "field 'btnInvite' and method 'onBtnInviteClicked'");
    target.btnInvite = Utils.castView(view, R.id.btn_invite, "field 'btnInvite'", Button.class);
    view2131296335 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnInviteClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyDeviceInviteActivity target = this.target;
    // A second call fails because the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etMiAccount = null;
    target.ibDelete = null;
    target.tvInviteTips = null;
    target.btnInvite = null;

    ((TextView) view2131296480).removeTextChangedListener(view2131296480TextWatcher);
    // The watcher was removed just above, so the field no longer calls into the activity.
    view2131296480TextWatcher = null;
    view2131296480 = null;
    view2131296522.setOnClickListener(null);
    view2131296522 = null;
    view2131296335.setOnClickListener(null);
    view2131296335 = null;
  }
}
