/*
 * Finds the bottom-bar views under a source view, stores them in the activity's fields and wires
 * the click handlers. It keeps each clickable view so that unbind can detach its listener. All
 * binding happens in the constructor. A missing or wrongly typed view makes the constructor throw,
 * and the description string names the field and method. unbind must run exactly once, and
 * afterwards the activity's fields are null.
 */
package com.evrenor.mistudy.view.ar.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;
import com.evrenor.mistudy.view.widget.ar.ARRecordButton;

/**
 * Binds UnityPlayerActivity's bottom bar (ar_bottom_bar, added to the player) as its @BindView
 * and @OnClick annotations say.
 */
public class UnityPlayerActivity_ViewBinding implements Unbinder {
  private UnityPlayerActivity target;

  /**
   * These views are held so that unbind can remove their listeners after the activity's fields
   * have been nulled.
   */
  private View nailView;

  private View slideOutView;

  private View sourceManagerView;

  private View promptView;

  @UiThread
  public UnityPlayerActivity_ViewBinding(UnityPlayerActivity target) {
    // The search starts at the window's decor view, so the lookup covers the whole activity
    // hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UnityPlayerActivity_ViewBinding(final UnityPlayerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the id is absent, and castView then checks
    // the type. A layout mismatch therefore fails at bind time instead of on the first click.
    view = Utils.findRequiredView(source, R.id.btn_nail, "field 'btnNail' and method 'onBtnNailClicked'");
    target.btnNail = Utils.castView(view, R.id.btn_nail, "field 'btnNail'", ImageButton.class);
    nailView = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until a posted
    // message re-enables them, so a quick double tap calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnNailClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_slide_out, "field 'btnSlideOut' and method 'onBtnSlideOutClicked'");
    target.btnSlideOut = Utils.castView(view, R.id.btn_slide_out, "field 'btnSlideOut'", ImageButton.class);
    slideOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSlideOutClicked();
      }
    });
    // btnRecord has no click method, so no view is kept for it and no listener is set here.
    target.btnRecord = Utils.findRequiredViewAsType(source, R.id.btn_record, "field 'btnRecord'", ARRecordButton.class);
    view = Utils.findRequiredView(source, R.id.btn_source_manager, "field 'btnSourceManager' and method 'onBtnSourceManagerClicked'");
    target.btnSourceManager = Utils.castView(view, R.id.btn_source_manager, "field 'btnSourceManager'", ImageButton.class);
    sourceManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSourceManagerClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_prompt, "field 'tvPrompt' and method 'onTvPromptClicked'");
    target.tvPrompt = Utils.castView(view, R.id.tv_prompt, "field 'tvPrompt'", TextView.class);
    promptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvPromptClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UnityPlayerActivity target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnNail = null;
    target.btnSlideOut = null;
    target.btnRecord = null;
    target.btnSourceManager = null;
    target.tvPrompt = null;

    // The anonymous listeners capture target. Clearing them lets the activity be released even if
    // the views outlive it.
    nailView.setOnClickListener(null);
    nailView = null;
    slideOutView.setOnClickListener(null);
    slideOutView = null;
    sourceManagerView.setOnClickListener(null);
    sourceManagerView = null;
    promptView.setOnClickListener(null);
    promptView = null;
  }
}
