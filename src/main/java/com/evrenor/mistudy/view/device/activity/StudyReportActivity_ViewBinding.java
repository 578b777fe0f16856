/*
 * Connects StudyReportActivity's fields and click handlers to its layout. The constructor finds
 * every required view under the source view, stores it in the activity, wires three buttons to
 * activity methods through debouncing click listeners, and reads three strings. It keeps the three
 * clicked views in its own fields so that unbind can detach their listeners. unbind then nulls the
 * activity's view fields and these references, and throws if called twice.
 */
package com.evrenor.mistudy.view.device.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvelia.androidbase.widget.InnerRecyclerView;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.view.widget.HorizontalRecycleView;
import com.evrenor.mistudy.view.widget.ReportDataView;
import com.evrenor.mistudy.view.widget.ReportPieChart;
import com.evrenor.mistudy.view.widget.ReportProgressBar;
import com.evrenor.mistudy.view.widget.pulltorefresh.PullToRefreshScrollView;

public class StudyReportActivity_ViewBinding implements Unbinder {
  private StudyReportActivity target;

  /**
   * Kept here because btn_left and btn_share_report have no field in the activity, yet unbind must
   * remove their listeners.
   */
  private View btnSwitchDeviceView;
  private View btnLeftView;
  private View btnShareReportView;

  @UiThread
  public StudyReportActivity_ViewBinding(StudyReportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StudyReportActivity_ViewBinding(final StudyReportActivity target, View source) {
    this.target = target;

    // Reused for each of the three clickable views in turn.
    View view;
    target.rpbEvaluate = Utils.findRequiredViewAsType(source, R.id.rpb_evaluate, "field 'rpbEvaluate'", ReportProgressBar.class);
    target.tvEvaluate = Utils.findRequiredViewAsType(source, R.id.tv_evaluate, "field 'tvEvaluate'", TextView.class);
    target.rdvLearn = Utils.findRequiredViewAsType(source, R.id.rdv_learn, "field 'rdvLearn'", ReportDataView.class);
    target.rdvSwing = Utils.findRequiredViewAsType(source, R.id.rdv_swing, "field 'rdvSwing'", ReportDataView.class);
    target.rdvStar = Utils.findRequiredViewAsType(source, R.id.rdv_star, "field 'rdvStar'", ReportDataView.class);
    target.rdvTrophy = Utils.findRequiredViewAsType(source, R.id.rdv_trophy, "field 'rdvTrophy'", ReportDataView.class);
    target.tvStudyTime = Utils.findRequiredViewAsType(source, R.id.tv_study_time, "field 'tvStudyTime'", TextView.class);
    target.hrvSwing = Utils.findRequiredViewAsType(source, R.id.hrv_swing, "field 'hrvSwing'", HorizontalRecycleView.class);
    target.irvFavorite = Utils.findRequiredViewAsType(source, R.id.irv_favorite, "field 'irvFavorite'", InnerRecyclerView.class);
    target.rpcFavorite = Utils.findRequiredViewAsType(source, R.id.rpc_favorite, "field 'rpcFavorite'", ReportPieChart.class);
    // Bound as plain View with no type check, unlike the typed lookups around it.
    target.shareRoot = Utils.findRequiredView(source, R.id.share_root, "field 'shareRoot'");
    target.shareTitle = Utils.findRequiredViewAsType(source, R.id.tv_share_title, "field 'shareTitle'", TextView.class);
    target.shareDate = Utils.findRequiredViewAsType(source, R.id.tv_share_date, "field 'shareDate'", TextView.class);
    target.emptySwing = Utils.findRequiredView(source, R.id.empty_swing, "field 'emptySwing'");
    target.llSwing = Utils.findRequiredView(source, R.id.ll_swing, "field 'llSwing'");
    target.emptyFavorite = Utils.findRequiredView(source, R.id.empty_favorite, "field 'emptyFavorite'");
    target.rlFavorite = Utils.findRequiredView(source, R.id.rl_favorite, "field 'rlFavorite'");
    target.emptyQuestion = Utils.findRequiredView(source, R.id.empty_question, "field 'emptyQuestion'");
    target.irvQuestion = Utils.findRequiredViewAsType(source, R.id.irv_question, "field 'irvQuestion'", InnerRecyclerView.class);
    target.centerText = Utils.findRequiredViewAsType(source, R.id.tv_center_text, "field 'centerText'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", Toolbar.class);
    target.svRoot = Utils.findRequiredViewAsType(source, R.id.sv_root, "field 'svRoot'", PullToRefreshScrollView.class);
    // btn_switch_device is both a field and a click target, so the description names both for the
    // error message.
    view = Utils.findRequiredView(source, R.id.btn_switch_device, "field 'btnSwitchDevice' and method 'onBtnSwitchDeviceClicked'");
    // castView checks that the found view really is an ImageButton before assigning it.
    target.btnSwitchDevice = Utils.castView(view, R.id.btn_switch_device, "field 'btnSwitchDevice'", ImageButton.class);
    btnSwitchDeviceView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so onBtnSwitchDeviceClicked is
    // not run twice for one quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSwitchDeviceClicked();
      }
    });
    // Has only a click handler, so the view is kept here but not assigned to the activity.
    view = Utils.findRequiredView(source, R.id.btn_left, "method 'onIvLeftBtnClicked'");
    btnLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvLeftBtnClicked();
      }
    });
    // The share button also gets only a handler; onBtnShareReportClicked runs on a debounced
    // click.
    view = Utils.findRequiredView(source, R.id.btn_share_report, "method 'onBtnShareReportClicked'");
    btnShareReportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnShareReportClicked();
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    // The three strings are resolved from the source view's context, and unbind does not clear
    // them.
    target.comparePrompt = res.getString(R.string.device_study_report_compare_prompt);
    target.reportTitle = res.getString(R.string.device_study_report_title);
    target.swingTime = res.getString(R.string.device_study_report_swing_time);
  }

  @Override
  @CallSuper
  public void unbind() {
    StudyReportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail at the null check above.
    this.target = null;

    target.rpbEvaluate = null;
    target.tvEvaluate = null;
    target.rdvLearn = null;
    target.rdvSwing = null;
    target.rdvStar = null;
    target.rdvTrophy = null;
    target.tvStudyTime = null;
    target.hrvSwing = null;
    target.irvFavorite = null;
    target.rpcFavorite = null;
    target.shareRoot = null;
    target.shareTitle = null;
    target.shareDate = null;
    target.emptySwing = null;
    target.llSwing = null;
    target.emptyFavorite = null;
    target.rlFavorite = null;
    target.emptyQuestion = null;
    target.irvQuestion = null;
    target.centerText = null;
    target.title = null;
    target.svRoot = null;
    target.btnSwitchDevice = null;

    // Removing the listeners stops the views from calling back into the activity after unbinding,
    // and the references are then dropped.
    btnSwitchDeviceView.setOnClickListener(null);
    btnSwitchDeviceView = null;
    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
    btnShareReportView.setOnClickListener(null);
    btnShareReportView = null;
  }
}
