/*
 * Connects the activity to its layout: it finds the two image views, stores them in the activity's
 * fields, and makes the cancel button call clickCancel through a listener that ignores rapid
 * repeat clicks. unbind clears those fields and the click listener; a second call throws because
 * the target is already null.
 */
package com.evrenor.mistudy.view.bind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;

public class ScanDevcieActivity_ViewBinding implements Unbinder {
  private ScanDevcieActivity target;

  private View btnCancel;

  @UiThread
  public ScanDevcieActivity_ViewBinding(ScanDevcieActivity target) {
    // With no source view given, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanDevcieActivity_ViewBinding(final ScanDevcieActivity target, View source) {
    this.target = target;

    View view;
    target.ivScanBg = Utils.findRequiredViewAsType(source, R.id.iv_scan_bg, "field 'ivScanBg'", ImageView.class);
    target.ivMagnifier = Utils.findRequiredViewAsType(source, R.id.iv_magnifier, "field 'ivMagnifier'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'clickCancel'");
    btnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanDevcieActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivScanBg = null;
    target.ivMagnifier = null;

    btnCancel.setOnClickListener(null);
    btnCancel = null;
  }
}
