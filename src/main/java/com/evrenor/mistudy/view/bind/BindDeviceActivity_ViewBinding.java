/*
 * Connects BindDeviceActivity to its layout. It looks up btn_pass_bind and btn_how_to_reset in the
 * source view, stores the first in btnPassBind, forwards clicks on both to the activity's
 * handlers, and loads the permissions array from resources. The two View fields keep the clicked
 * views so that unbind can detach their listeners later.
 */
package com.evrenor.mistudy.view.bind;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;

public class BindDeviceActivity_ViewBinding implements Unbinder {
  private BindDeviceActivity target;

  private View view2131296343;

  private View view2131296334;

  @UiThread
  public BindDeviceActivity_ViewBinding(BindDeviceActivity target) {
    // Searching from the decor view covers the whole window, including the title area.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindDeviceActivity_ViewBinding(final BindDeviceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException when the id is absent, and the description
    // names the field and method that needed it.
    view = Utils.findRequiredView(source, R.id.btn_pass_bind, "field 'btnPassBind' and method 'onBtnPassBindClicked'");
    target.btnPassBind = Utils.castView(view, R.id.btn_pass_bind, "field 'btnPassBind'", TextView.class);
    view2131296343 = view;
    // DebouncingOnClickListener ignores further clicks until its reset is posted, so a quick
    // double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnPassBindClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_how_to_reset, "method 'onBtnHowToResetClicked'");
    view2131296334 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnHowToResetClicked();
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    target.permissions = res.getStringArray(R.array.permissions);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is nulled before any fields are cleared, so a second call hits the check above and
    // throws.
    BindDeviceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnPassBind = null;

    view2131296343.setOnClickListener(null);
    view2131296343 = null;
    view2131296334.setOnClickListener(null);
    view2131296334 = null;
  }
}
