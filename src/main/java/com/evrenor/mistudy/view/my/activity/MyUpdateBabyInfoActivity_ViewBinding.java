/*
 * Binds MyUpdateBabyInfoActivity to its layout through ButterKnife. The constructor looks up four
 * CustomSelectView rows and a save Button by id, stores each in the activity's field, and routes
 * each one's clicks to the activity's matching handler method. It also loads the sex and
 * permissions string arrays into the activity. The views are also kept in this object's own fields
 * so that unbind can detach the listeners after it has cleared the activity's fields, and unbind
 * may run only once.
 */
package com.evrenor.mistudy.view.my.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrenor.mistudy.R;
import com.evrenor.mistudy.view.widget.CustomSelectView;

public class MyUpdateBabyInfoActivity_ViewBinding implements Unbinder {
  private MyUpdateBabyInfoActivity target;

  /**
   * Kept apart from the activity's fields because unbind nulls those first and still needs these
   * references to remove the click listeners.
   */
  private View csvAssociateDeviceView;
  private View csvBabyNameView;
  private View csvBabyBirthdayView;
  private View csvBabySexView;
  private View btnSaveView;

  @UiThread
  public MyUpdateBabyInfoActivity_ViewBinding(MyUpdateBabyInfoActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or the required-view lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyUpdateBabyInfoActivity_ViewBinding(final MyUpdateBabyInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws instead of returning null when the id is absent; the description
    // string names the field and method in that error message.
    view = Utils.findRequiredView(source, R.id.csv_associate_device, "field 'csvAssociateDevice' and method 'onCsvAssociateDeviceClicked'");
    target.csvAssociateDevice = Utils.castView(view, R.id.csv_associate_device, "field 'csvAssociateDevice'", CustomSelectView.class);
    csvAssociateDeviceView = view;
    // DebouncingOnClickListener drops further clicks until its reset runs on the next main-thread
    // loop, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCsvAssociateDeviceClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.csv_baby_name, "field 'csvBabyName' and method 'onCsvBabyNameClicked'");
    target.csvBabyName = Utils.castView(view, R.id.csv_baby_name, "field 'csvBabyName'", CustomSelectView.class);
    csvBabyNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCsvBabyNameClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.csv_baby_birthday, "field 'csvBabyBirthday' and method 'onCsvBabyBirthdayClicked'");
    target.csvBabyBirthday = Utils.castView(view, R.id.csv_baby_birthday, "field 'csvBabyBirthday'", CustomSelectView.class);
    csvBabyBirthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCsvBabyBirthdayClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.csv_baby_sex, "field 'csvBabySex' and method 'onCsvBabySexClicked'");
    target.csvBabySex = Utils.castView(view, R.id.csv_baby_sex, "field 'csvBabySex'", CustomSelectView.class);
    csvBabySexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCsvBabySexClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onBtnSaveClicked'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSaveClicked();
      }
    });

    // The resources come from the source view's context, so both arrays are read in that context's
    // configuration, such as its locale.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.sexes = res.getStringArray(R.array.sex);
    target.permissions = res.getStringArray(R.array.permissions);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyUpdateBabyInfoActivity target = this.target;
    // Any unbind after the first fails here, because this.target is cleared before the activity's
    // fields are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.csvAssociateDevice = null;
    target.csvBabyName = null;
    target.csvBabyBirthday = null;
    target.csvBabySex = null;
    target.btnSave = null;

    // Removing the listeners releases the anonymous classes, each of which holds the activity
    // through the captured target.
    csvAssociateDeviceView.setOnClickListener(null);
    csvAssociateDeviceView = null;
    csvBabyNameView.setOnClickListener(null);
    csvBabyNameView = null;
    csvBabyBirthdayView.setOnClickListener(null);
    csvBabyBirthdayView = null;
    csvBabySexView.setOnClickListener(null);
    csvBabySexView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
  }
}
