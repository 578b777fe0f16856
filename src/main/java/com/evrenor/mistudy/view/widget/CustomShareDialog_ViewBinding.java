/*
 * Connects the three buttons of CustomShareDialog's layout to the dialog's @OnClick methods,
 * through ButterKnife's Unbinder contract. The constructor looks up each required view in the
 * given root and sets a DebouncingOnClickListener that calls the matching handler on the target.
 * unbind clears the target and every listener, and it may only run once.
 */
package com.evrenor.mistudy.view.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;

public class CustomShareDialog_ViewBinding implements Unbinder {
  private CustomShareDialog target;

  private View view2131296834;

  private View view2131296870;

  private View view2131296327;

  @UiThread
  public CustomShareDialog_ViewBinding(CustomShareDialog target) {
    // With no root given, views are looked up in the dialog window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomShareDialog_ViewBinding(final CustomShareDialog target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredView is given a description of the method that needs the view, for use in
    // its error when the id is not found.
    view = Utils.findRequiredView(source, R.id.tv_chat, "method 'onTvChatClicked'");
    view2131296834 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvChatClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pengyouquan, "method 'onTvPengyouquanClicked'");
    view2131296870 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvPengyouquanClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onBtnCancelClicked'");
    view2131296327 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCancelClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners drops the inner classes' references to the dialog.
    view2131296834.setOnClickListener(null);
    view2131296834 = null;
    view2131296870.setOnClickListener(null);
    view2131296870 = null;
    view2131296327.setOnClickListener(null);
    view2131296327 = null;
  }
}
