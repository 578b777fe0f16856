/*
 * Puts the activity's ptrsv_root scroll view and check_accepted_invitation button into its fields,
 * and routes button clicks through a debouncing listener to onEnterInvitationClick. unbind nulls
 * both fields and removes the listener, and it may run only once, since a second call finds target
 * cleared and throws IllegalStateException.
 */
package com.evrenor.mistudy.view.bind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;
import com.evrenor.mistudy.view.widget.pulltorefresh.PullToRefreshScrollView;

public class BindNetworkedActivity_ViewBinding implements Unbinder {
  private BindNetworkedActivity target;

  private View view2131296405;

  @UiThread
  public BindNetworkedActivity_ViewBinding(BindNetworkedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindNetworkedActivity_ViewBinding(final BindNetworkedActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType both finds and casts the view, and it throws if the id is missing or
    // the view has a different type.
    target.mRefreshScrollView = Utils.findRequiredViewAsType(source, R.id.ptrsv_root, "field 'mRefreshScrollView'", PullToRefreshScrollView.class);
    view = Utils.findRequiredView(source, R.id.check_accepted_invitation, "field 'mCheckBtn' and method 'onEnterInvitationClick'");
    target.mCheckBtn = Utils.castView(view, R.id.check_accepted_invitation, "field 'mCheckBtn'", Button.class);
    // The button is kept here because unbind has to remove its listener after the target fields
    // are gone.
    view2131296405 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEnterInvitationClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BindNetworkedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding views after unbinding.
    target.mRefreshScrollView = null;
    target.mCheckBtn = null;

    view2131296405.setOnClickListener(null);
    view2131296405 = null;
  }
}
