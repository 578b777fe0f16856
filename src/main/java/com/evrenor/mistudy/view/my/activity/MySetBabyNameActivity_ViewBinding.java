package com.evrenor.mistudy.view.my.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;

/**
 * Binds the name field with a text watcher and the delete button with a click listener, and keeps
 * both so unbind can remove them.
 */
public class MySetBabyNameActivity_ViewBinding implements Unbinder {
  private MySetBabyNameActivity target;

  private View etBabyNameView;
  private TextWatcher etBabyNameTextWatcher;
  private View ibDeleteView;

  @UiThread
  public MySetBabyNameActivity_ViewBinding(MySetBabyNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MySetBabyNameActivity_ViewBinding(final MySetBabyNameActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.et_baby_name, "field 'etBabyName' and method 'onTextChanged'");
    target.etBabyName = Utils.castView(view, R.id.et_baby_name, "field 'etBabyName'", EditText.class);
    etBabyNameView = view;
    // Only onTextChanged is forwarded; the before and after callbacks do nothing.
    etBabyNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(etBabyNameTextWatcher);
    view = Utils.findRequiredView(source, R.id.ib_delete, "field 'ibDelete' and method 'onIbDeleteClicked'");
    target.ibDelete = Utils.castView(view, R.id.ib_delete, "field 'ibDelete'", ImageButton.class);
    ibDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIbDeleteClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MySetBabyNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etBabyName = null;
    target.ibDelete = null;

    ((TextView) etBabyNameView).removeTextChangedListener(etBabyNameTextWatcher);
    etBabyNameTextWatcher = null;
    etBabyNameView = null;

    ibDeleteView.setOnClickListener(null);
    ibDeleteView = null;
  }
}
