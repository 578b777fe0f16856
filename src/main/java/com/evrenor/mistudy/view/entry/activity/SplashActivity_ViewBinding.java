/*
 * Binds SplashActivity's three views from its layout and wires the skip area's click to
 * onSkipAdvertEvent through DebouncingOnClickListener, which ignores rapid repeat clicks; unbind
 * reverses each assignment and detaches that listener.
 */
package com.evrenor.mistudy.view.entry.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  private View mSkipView;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    // Uses the window's decor view as the root for the view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    target.mSplash = Utils.findRequiredViewAsType(source, R.id.iv_splash, "field 'mSplash'", ImageView.class);
    // The skip view is kept in mSkipView so unbind can remove its click listener.
    view = Utils.findRequiredView(source, R.id.splash_skip_ll, "field 'mAdvertSkipLL' and method 'onSkipAdvertEvent'");
    target.mAdvertSkipLL = Utils.castView(view, R.id.splash_skip_ll, "field 'mAdvertSkipLL'", LinearLayout.class);
    mSkipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkipAdvertEvent();
      }
    });
    target.mAdvertCountdown = Utils.findRequiredViewAsType(source, R.id.advert_countdown, "field 'mAdvertCountdown'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSplash = null;
    target.mAdvertSkipLL = null;
    target.mAdvertCountdown = null;

    mSkipView.setOnClickListener(null);
    mSkipView = null;
  }
}
