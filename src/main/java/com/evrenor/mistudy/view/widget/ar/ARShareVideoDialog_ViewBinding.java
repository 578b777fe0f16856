/*
 * Wires the video share dialog's player, play button, root view and close icon, and unbinds them
 * later. The play button, root and close icon get debouncing click listeners that call the
 * dialog's handlers. The player, play button and root are also stored into the dialog's fields.
 * unbind nulls those fields, detaches the listeners and can run only once.
 */
package com.evrenor.mistudy.view.widget.ar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;

public class ARShareVideoDialog_ViewBinding implements Unbinder {

  private ARShareVideoDialog target;

  private View playView;

  private View rootView;

  private View closeView;

  @UiThread
  public ARShareVideoDialog_ViewBinding(ARShareVideoDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ARShareVideoDialog_ViewBinding(final ARShareVideoDialog target, View source) {
    this.target = target;

    View view;
    target.player = Utils.findRequiredViewAsType(source, R.id.player, "field 'player'", VideoView.class);
    // onPlayButtonClicked takes no argument, so the clicked view is not passed on.
    view = Utils.findRequiredView(source, R.id.btn_play, "field 'btnPlay' and method 'onPlayButtonClicked'");
    target.btnPlay = Utils.castView(view, R.id.btn_play, "field 'btnPlay'", ImageButton.class);
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayButtonClicked();
      }
    });
    // The root is stored as a plain View, so it needs no cast before going into the field.
    view = Utils.findRequiredView(source, R.id.root, "field 'root' and method 'onViewClicked'");
    target.root = view;
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // The close icon calls onBtnCancelClicked and is not kept in any dialog field.
    view = Utils.findRequiredView(source, R.id.dialog_shot_close_iv, "method 'onBtnCancelClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCancelClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ARShareVideoDialog target = this.target;
    // A second unbind call fails here, since target is nulled just after.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.player = null;
    target.btnPlay = null;
    target.root = null;

    playView.setOnClickListener(null);
    playView = null;
    rootView.setOnClickListener(null);
    rootView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
