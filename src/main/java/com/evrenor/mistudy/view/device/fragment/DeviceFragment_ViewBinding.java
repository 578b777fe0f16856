/*
 * Connects a DeviceFragment to its inflated layout. The constructor looks up each required view in
 * the source hierarchy and stores it in a fragment field, wires click listeners on five views to
 * the fragment's handler methods, and loads a string array from resources. unbind reverses this:
 * it clears the view fields and detaches the listeners, using the five clickable views kept as
 * fields here. The constructor must run before the fragment touches any bound field, and unbind
 * may run only once per binding.
 */
package com.evrenor.mistudy.view.device.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvelia.androidbase.widget.InnerRecyclerView;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.view.widget.ReportDataView;
import com.evrenor.mistudy.view.widget.pulltorefresh.PullToRefreshScrollView;

public class DeviceFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind runs; null afterwards marks the binding as cleared.
   */
  private DeviceFragment target;

  /**
   * Each clickable field keeps the view that received a listener, so unbind can still detach it
   * after the target's own fields are nulled.
   */
  private View clickableCenterText;

  private View clickableBindDevice;

  private View clickableBindBaby;

  private View clickableReport;

  private View clickableMore;

  @UiThread
  public DeviceFragment_ViewBinding(final DeviceFragment target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType call throws if the id is missing from source or the view is not
    // of the given class; the quoted text names the field in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mLeftBtn = Utils.findRequiredViewAsType(source, R.id.iv_left_btn, "field 'mLeftBtn'", ImageView.class);
    target.mLeftText = Utils.findRequiredViewAsType(source, R.id.tv_left_text, "field 'mLeftText'", TextView.class);
    // A view that is both a field and a click target is fetched once, cast for the field, and also
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_center_text, "field 'mCenterText' and method 'onSwitchDeviceEvent'");
    target.mCenterText = Utils.castView(view, R.id.tv_center_text, "field 'mCenterText'", TextView.class);
    clickableCenterText = view;
    // The debouncing listener drops clicks that arrive before its posted re-enable runs, so a
    // quick double tap calls onSwitchDeviceEvent once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchDeviceEvent();
      }
    });
    target.mRightBtn = Utils.findRequiredViewAsType(source, R.id.iv_right_btn, "field 'mRightBtn'", ImageView.class);
    target.mRightText = Utils.findRequiredViewAsType(source, R.id.tv_right_text, "field 'mRightText'", TextView.class);
    target.mEmptyRL = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'mEmptyRL'", RelativeLayout.class);
    target.mEmptyPrompt = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mEmptyPrompt'", TextView.class);
    target.mBindDeviceLL = Utils.findRequiredViewAsType(source, R.id.bind_device_ll, "field 'mBindDeviceLL'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_bind_device, "field 'mBindDevice' and method 'onBindDevice'");
    target.mBindDevice = Utils.castView(view, R.id.btn_bind_device, "field 'mBindDevice'", Button.class);
    clickableBindDevice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindDevice();
      }
    });
    target.mBindBabyLL = Utils.findRequiredViewAsType(source, R.id.bind_baby_ll, "field 'mBindBabyLL'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bind_baby_btn, "field 'mBindBaby' and method 'onBindBaby'");
    target.mBindBaby = Utils.castView(view, R.id.bind_baby_btn, "field 'mBindBaby'", Button.class);
    clickableBindBaby = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindBaby();
      }
    });
    target.mRefreshScrollView = Utils.findRequiredViewAsType(source, R.id.ptrsv_root, "field 'mRefreshScrollView'", PullToRefreshScrollView.class);
    // This frame and btn_more below both call clickReport, so the report opens from either view.
    view = Utils.findRequiredView(source, R.id.rl_report, "field 'mReportFL' and method 'clickReport'");
    target.mReportFL = Utils.castView(view, R.id.rl_report, "field 'mReportFL'", FrameLayout.class);
    clickableReport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickReport();
      }
    });
    target.mLearnRDV = Utils.findRequiredViewAsType(source, R.id.rdv_learn, "field 'mLearnRDV'", ReportDataView.class);
    target.mSwingRDV = Utils.findRequiredViewAsType(source, R.id.rdv_swing, "field 'mSwingRDV'", ReportDataView.class);
    target.mStarRDV = Utils.findRequiredViewAsType(source, R.id.rdv_star, "field 'mStarRDV'", ReportDataView.class);
    target.mTrophyRDV = Utils.findRequiredViewAsType(source, R.id.rdv_trophy, "field 'mTrophyRDV'", ReportDataView.class);
    target.mPackageList = Utils.findRequiredViewAsType(source, R.id.rv_package, "field 'mPackageList'", InnerRecyclerView.class);
    // btn_more is bound only as a click target; the fragment gets no field for it.
    view = Utils.findRequiredView(source, R.id.btn_more, "method 'clickReport'");
    clickableMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickReport();
      }
    });

    // The permissions array comes from resources rather than the view tree, and unbind leaves it
    // set on the fragment.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.permissions = res.getStringArray(R.array.permissions);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceFragment target = this.target;
    // A second unbind fails here instead of reaching the already-nulled clickable fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the fragment's references to the view hierarchy, so the views can
    // be released while the fragment lives on.
    target.mToolbar = null;
    target.mLeftBtn = null;
    target.mLeftText = null;
    target.mCenterText = null;
    target.mRightBtn = null;
    target.mRightText = null;
    target.mEmptyRL = null;
    target.mEmptyPrompt = null;
    target.mBindDeviceLL = null;
    target.mBindDevice = null;
    target.mBindBabyLL = null;
    target.mBindBaby = null;
    target.mRefreshScrollView = null;
    target.mReportFL = null;
    target.mLearnRDV = null;
    target.mSwingRDV = null;
    target.mStarRDV = null;
    target.mTrophyRDV = null;
    target.mPackageList = null;

    // Detaching each listener removes the link from the view back to the fragment, which the
    // anonymous listener holds through target.
    clickableCenterText.setOnClickListener(null);
    clickableCenterText = null;
    clickableBindDevice.setOnClickListener(null);
    clickableBindDevice = null;
    clickableBindBaby.setOnClickListener(null);
    clickableBindBaby = null;
    clickableReport.setOnClickListener(null);
    clickableReport = null;
    clickableMore.setOnClickListener(null);
    clickableMore = null;
  }
}
