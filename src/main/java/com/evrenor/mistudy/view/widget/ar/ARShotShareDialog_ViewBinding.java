/*
 * Connects the dialog's thumbnail list field and three click handlers to views under a root view;
 * the one-argument constructor uses the dialog window's decor view as that root. The close,
 * chat-share and timeline-share views call onBtnCancelClicked, onBtnWeixinClicked and
 * onBtnFriendCircleClicked on the dialog. Each lookup throws if its view is missing. unbind clears
 * the field, detaches each listener and can run only once.
 */
package com.evrenor.mistudy.view.widget.ar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;

public class ARShotShareDialog_ViewBinding implements Unbinder {
  private ARShotShareDialog target;

  /**
   * Each clickable view is kept only so unbind can remove its listener.
   */
  private View view2131296451;

  private View view2131296747;

  private View view2131296745;

  @UiThread
  public ARShotShareDialog_ViewBinding(ARShotShareDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ARShotShareDialog_ViewBinding(final ARShotShareDialog target, View source) {
    this.target = target;

    View view;
    target.rvThumbnail = Utils.findRequiredViewAsType(source, R.id.rv_thumbnail, "field 'rvThumbnail'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.dialog_shot_close_iv, "method 'onBtnCancelClicked'");
    view2131296451 = view;
    // DebouncingOnClickListener drops rapid repeat clicks before forwarding the click to the
    // dialog method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCancelClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_to_wechat_friends_tv, "method 'onBtnWeixinClicked'");
    view2131296747 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnWeixinClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_to_circle_friends_tv, "method 'onBtnFriendCircleClicked'");
    view2131296745 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnFriendCircleClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ARShotShareDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind throw at the check above.
    this.target = null;

    target.rvThumbnail = null;

    view2131296451.setOnClickListener(null);
    view2131296451 = null;
    view2131296747.setOnClickListener(null);
    view2131296747 = null;
    view2131296745.setOnClickListener(null);
    view2131296745 = null;
  }
}
