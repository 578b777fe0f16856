/*
 * Wires the share dialog's views and button clicks, and unbinds them later. The constructor finds
 * the thumbnail list and four buttons in the source view and stores the list and the save button
 * into the dialog's fields. Each click goes through a debouncing listener to the dialog's handler.
 * Each clicked view is kept so that unbind can detach its listener; unbind nulls the fields and
 * can run only once.
 */
package com.evrenor.mistudy.view.widget.ar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;

public class ARShareShotDialog_ViewBinding implements Unbinder {

  private ARShareShotDialog target;

  private View saveView;

  private View cancelView;

  private View weixinView;

  private View friendCircleView;

  @UiThread
  public ARShareShotDialog_ViewBinding(ARShareShotDialog target) {
    // With no source given, views are looked up from the dialog window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ARShareShotDialog_ViewBinding(final ARShareShotDialog target, View source) {
    this.target = target;

    View view;
    target.rvThumbnail = Utils.findRequiredViewAsType(source, R.id.rv_thumbnail, "field 'rvThumbnail'", RecyclerView.class);
    // The save button is both a field and a click target, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onBtnSaveClicked'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    saveView = view;
    // The debouncing listener ignores a repeat click until it re-enables itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSaveClicked(p0);
      }
    });
    // The cancel, WeChat and timeline buttons are click targets only, so only their views are
    // kept, for unbind.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onBtnCancelClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCancelClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_weixin, "method 'onBtnWeixinClicked'");
    weixinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnWeixinClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_friend_circle, "method 'onBtnFriendCircleClicked'");
    friendCircleView = view;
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
    ARShareShotDialog target = this.target;
    // target is nulled next, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvThumbnail = null;
    target.btnSave = null;

    // Listeners are removed before the references are dropped, so the buttons no longer call into
    // the dialog.
    saveView.setOnClickListener(null);
    saveView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    weixinView.setOnClickListener(null);
    weixinView = null;
    friendCircleView.setOnClickListener(null);
    friendCircleView = null;
  }
}
