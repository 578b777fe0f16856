/*
 * Shows a baby's study report and keeps it current. initData picks the baby, shows the cached
 * brief report, and then loadData sends four queries. onTaskSuccess routes each answer to its
 * update method, which either fills one section or shows that section's empty view. A
 * pull-to-refresh runs loadData again, and so does picking a device from the popup, which first
 * changes the current device and baby. Sharing draws the whole scrolled content, with a header
 * shown only for the picture, into a bitmap.
 */
package com.evrenor.mistudy.view.device.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.widget.InnerRecyclerView;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.network.request.BaseBabyRequest;
import com.evrenor.mistudy.controller.network.request.QueryStudyRecordRequest;
import com.evrenor.mistudy.controller.network.response.QueryBriefReportResponse;
import com.evrenor.mistudy.controller.network.response.QueryStudyHobbyResponse;
import com.evrenor.mistudy.controller.network.response.QueryStudyRecordResponse;
import com.evrenor.mistudy.controller.network.response.QueryStudyTroubleResponse;
import com.evrenor.mistudy.controller.network.task.QueryBriefReportTask;
import com.evrenor.mistudy.controller.network.task.QueryStudyHobbyTask;
import com.evrenor.mistudy.controller.network.task.QueryStudyRecordTask;
import com.evrenor.mistudy.controller.network.task.QueryStudyTroubleTask;
import com.evrenor.mistudy.controller.utils.ObjectUtils;
import com.evrenor.mistudy.model.bean.BriefReportBean;
import com.evrenor.mistudy.model.bean.StudyHobbyBean;
import com.evrenor.mistudy.model.bean.StudyRecordBean;
import com.evrenor.mistudy.model.bean.StudyTroubleBean;
import com.evrenor.mistudy.model.cache.DeviceCache;
import com.evrenor.mistudy.model.cache.UserCache;
import com.evrenor.mistudy.model.database.user.BriefReportDao;
import com.evrenor.mistudy.model.event.SyncEvent;
import com.evrenor.mistudy.view.base.BaseAppActivity;
import com.evrenor.mistudy.view.device.adapter.StudyReportFavoriteAdapter;
import com.evrenor.mistudy.view.device.adapter.StudyReportQuestionAdapter;
import com.evrenor.mistudy.view.device.adapter.StudyReportSwingChatAdapter;
import com.evrenor.mistudy.view.widget.CustomShareDialog;
import com.evrenor.mistudy.view.widget.HorizontalRecycleView;
import com.evrenor.mistudy.view.widget.ReportDataView;
import com.evrenor.mistudy.view.widget.ReportPieChart;
import com.evrenor.mistudy.view.widget.ReportProgressBar;
import com.evrenor.mistudy.view.widget.promptview.CustomPromptPopupView;
import com.evrenor.mistudy.view.widget.promptview.OnItemSelectListener;
import com.evrenor.mistudy.view.widget.pulltorefresh.PullToRefreshBase;
import com.evrenor.mistudy.view.widget.pulltorefresh.PullToRefreshScrollView;
import com.lanvirel.common.abstractdevice.AbstractDevice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 学习报告：宝贝（extra baby_id，缺省为当前设备的宝贝）的学习概况、近七天的互动次数、最喜欢的卡包和难题，
 * 可分享截图、切换设备
 */
public class StudyReportActivity extends BaseAppActivity {

    /** the favourite list has one background per rank, five in all */
    private static final int FAVORITE_MAX = 5;
    /**
     * This is 604800 seconds, the length of the study-record query window.
     */
    private static final int WEEK_SECONDS = 7 * 24 * 60 * 60;

    ReportProgressBar rpbEvaluate;
    TextView tvEvaluate;
    ReportDataView rdvLearn;
    ReportDataView rdvSwing;
    ReportDataView rdvStar;
    ReportDataView rdvTrophy;
    TextView tvStudyTime;
    HorizontalRecycleView hrvSwing;
    InnerRecyclerView irvFavorite;
    ReportPieChart rpcFavorite;
    View shareRoot;
    TextView shareTitle;
    TextView shareDate;
    View emptySwing;
    View llSwing;
    View emptyFavorite;
    View rlFavorite;
    View emptyQuestion;
    InnerRecyclerView irvQuestion;
    TextView centerText;
    Toolbar title;
    PullToRefreshScrollView svRoot;
    ImageButton btnSwitchDevice;

    /**
     * These are format strings used by the update methods: comparePrompt takes one integer
     * percentage and swingTime takes two minute values. reportTitle is the default heading.
     */
    String comparePrompt;
    String reportTitle;
    String swingTime;

    /**
     * Every request in loadData uses this baby. A device switch replaces it with the baby bound to
     * the new device.
     */
    private long babyId;

    /**
     * Each task is kept so that onTaskSuccess can tell, through isTaskMath, which query a response
     * belongs to.
     */
    private QueryBriefReportTask briefReportTask;
    private QueryStudyRecordTask studyRecordTask;
    private QueryStudyHobbyTask studyHobbyTask;
    private QueryStudyTroubleTask studyTroubleTask;

    private StudyReportSwingChatAdapter swingAdapter;
    private StudyReportFavoriteAdapter favoriteAdapter;
    private StudyReportQuestionAdapter questionAdapter;

    private CustomPromptPopupView popupView;

    /**
     * index is the row picked in the popup, which is filled in the order of getDeviceList. If
     * findDevice returns null, nothing changes.
     */
    private OnItemSelectListener deviceSelectListener = new OnItemSelectListener() {
        @Override
        public void onItemClick(int id, int index, CharSequence name) {
            AbstractDevice device = DeviceCache.getInstance().findDevice(index);
            if (device == null) {
                return;
            }
            DeviceCache.getInstance().setDevice(device);
            // The new device is stored before the event is posted, so other screens refreshing on
            // SWITCH_DEVICE already see it.
            EventBus.getDefault().post(SyncEvent.SWITCH_DEVICE);
            babyId = UserCache.getInstance().getBabyId(device.getDeviceId());
            // After a switch, the heading shows the device name instead of reportTitle.
            centerText.setText(name);
            loadData();
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_study_report;
    }

    @Override
    protected void initView() {
        centerText.setText(reportTitle);
        // The switch button only shows when there is another device to switch to.
        btnSwitchDevice.setVisibility(DeviceCache.getInstance().getDeviceCount() > 1 ? View.VISIBLE : View.GONE);
        // Refresh works only by pulling down from the top.
        svRoot.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        swingAdapter = new StudyReportSwingChatAdapter(this);
        hrvSwing.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.HORIZONTAL, false));
        hrvSwing.setAdapter(swingAdapter);

        favoriteAdapter = new StudyReportFavoriteAdapter(this);
        irvFavorite.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        irvFavorite.setAdapter(favoriteAdapter);

        questionAdapter = new StudyReportQuestionAdapter(this);
        irvQuestion.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        irvQuestion.setAdapter(questionAdapter);
    }

    @Override
    protected void initListener() {
        svRoot.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                loadData();
            }
        });
    }

    @Override
    protected void initData() {
        // The default is the baby of the current device. It is computed even when the extra is
        // present.
        babyId = getIntent().getLongExtra("baby_id",
                UserCache.getInstance().getBabyId(DeviceCache.getInstance().getDeviceId()));
        // The brief report saved in the database is shown at once. The network answer then
        // overwrites it, and updateBriefReport ignores an empty bean.
        updateBriefReport(BriefReportDao.query(babyId));
        // The waiting dialog is shown only on the first load. Pull-to-refresh and device switches
        // reload without it.
        showWaitingDlg(true);
        loadData();
    }

    /**
     * Sends four independent queries for babyId. Each call replaces the four task fields, so
     * matching always uses the latest tasks.
     */
    private void loadData() {
        briefReportTask = new QueryBriefReportTask(new BaseBabyRequest(babyId), this);
        briefReportTask.excute(this);

        QueryStudyRecordRequest recordRequest = new QueryStudyRecordRequest();
        recordRequest.setBabyId(babyId);
        // The time is in whole seconds since the epoch, as an int.
        int now = (int) (System.currentTimeMillis() / 1000);
        // The window is the last seven days up to now: the start is now minus 604800 seconds.
        recordRequest.setStartAt(now - WEEK_SECONDS);
        recordRequest.setEndAt(now);
        studyRecordTask = new QueryStudyRecordTask(recordRequest, this);
        studyRecordTask.excute(this);

        studyHobbyTask = new QueryStudyHobbyTask(new BaseBabyRequest(babyId), this);
        studyHobbyTask.excute(this);

        studyTroubleTask = new QueryStudyTroubleTask(new BaseBabyRequest(babyId), this);
        studyTroubleTask.excute(this);
    }

    @Override
    public void onTaskSuccess(BaseResponse response) {
        super.onTaskSuccess(response);
        // Answers can arrive after finish, and the views are left alone then.
        if (isFinishing()) {
            return;
        }
        if (isTaskMath(briefReportTask, response)) {
            updateBriefReport(((QueryBriefReportResponse) response).getData());
        } else if (isTaskMath(studyRecordTask, response)) {
            updateStudyRecord(((QueryStudyRecordResponse) response).getData());
        } else if (isTaskMath(studyHobbyTask, response)) {
            updateFavorite(((QueryStudyHobbyResponse) response).getData());
        } else if (isTaskMath(studyTroubleTask, response)) {
            updateQuestion(((QueryStudyTroubleResponse) response).getData());
        }
        // This runs for every answer, matched or not, so the pull indicator stops at the first of
        // the four answers to arrive.
        svRoot.onRefreshComplete();
    }

    @Override
    public void onTaskError(String spi, int code, String detail) {
        super.onTaskError(spi, code, detail);
        // A failed query also stops the indicator, so a pull never stays stuck.
        if (!isFinishing()) {
            svRoot.onRefreshComplete();
        }
    }

    /**
     * Fills the four figures and the ranking bar. For example, timeSpend 5400 gives 90 minutes and
     * (90 + 30) / 60 = 2 hours, while 5340 gives 89 and 119 / 60 = 1.
     */
    private void updateBriefReport(BriefReportBean bean) {
        if (ObjectUtils.isEmpty(bean)) {
            return;
        }
        // Seconds to whole hours, rounded, as on the device tab.
        rdvLearn.setData(String.valueOf((bean.getTimeSpend() / 60 + 30) / 60));
        rdvSwing.setData(String.valueOf(bean.getPlayCount()));
        rdvStar.setData(String.valueOf(bean.getStarCount()));
        rdvTrophy.setData(String.valueOf(bean.getCupCount()));
        // The rank is the percentage of children this baby is ahead of.
        int percent = Math.round(bean.getRank());
        // The same rounded value feeds the bar and the text. For example, a rank of 82.5 shows as
        // 83.
        rpbEvaluate.setProgress(percent);
        rpbEvaluate.setEvaluate(bean.getHonour());
        tvEvaluate.setText(String.format(comparePrompt, percent));
    }

    private void updateStudyRecord(StudyRecordBean bean) {
        // A null bean and an empty record list both show the empty view instead of the chart.
        if (bean == null || ObjectUtils.isEmpty(bean.getRecords())) {
            emptySwing.setVisibility(View.VISIBLE);
            llSwing.setVisibility(View.GONE);
            return;
        }
        emptySwing.setVisibility(View.GONE);
        llSwing.setVisibility(View.VISIBLE);
        // Integer division by 60 truncates, so 150 becomes 2 and anything under 60 shows 0.
        tvStudyTime.setText(String.format(swingTime, bean.getTotalTimeSpend() / 60, bean.getAvgTimeSpend() / 60));
        swingAdapter.setItems(bean.getRecords());
    }

    private void updateFavorite(List<StudyHobbyBean> hobbies) {
        if (ObjectUtils.isEmpty(hobbies)) {
            emptyFavorite.setVisibility(View.VISIBLE);
            rlFavorite.setVisibility(View.GONE);
            return;
        }
        emptyFavorite.setVisibility(View.GONE);
        rlFavorite.setVisibility(View.VISIBLE);
        // The list shows only the first five entries, but total counts every hobby. For example,
        // play counts 10, 8, 6, 4, 2, 1, 1 give total 32 and five slices summing to 30, so the pie
        // keeps room for the rest.
        List<StudyHobbyBean> favorites = hobbies.subList(0, Math.min(FAVORITE_MAX, hobbies.size()));
        int total = 0;
        for (StudyHobbyBean hobby : hobbies) {
            total += hobby.getPlayCount();
        }
        List<Integer> counts = new ArrayList<>();
        for (StudyHobbyBean favorite : favorites) {
            counts.add(favorite.getPlayCount());
        }
        // The list is copied because subList is a view backed by hobbies.
        favoriteAdapter.setItems(new ArrayList<>(favorites));
        rpcFavorite.setData(total, counts);
    }

    private void updateQuestion(List<StudyTroubleBean> troubles) {
        boolean empty = ObjectUtils.isEmpty(troubles);
        emptyQuestion.setVisibility(empty ? View.VISIBLE : View.GONE);
        irvQuestion.setVisibility(empty ? View.GONE : View.VISIBLE);
        // Unlike the other sections, the adapter receives the result even when it is empty.
        questionAdapter.setItems(troubles);
    }

    public void onBtnSwitchDeviceClicked() {
        List<AbstractDevice> devices = DeviceCache.getInstance().getDeviceList();
        if (ObjectUtils.isEmpty(devices)) {
            return;
        }
        // The popup is built once and reused. Tapping while it is already open does nothing.
        if (popupView == null) {
            popupView = new CustomPromptPopupView(this, deviceSelectListener);
        } else if (popupView.isShowing()) {
            return;
        }
        String[] names = new String[devices.size()];
        for (int i = 0; i < names.length; i++) {
            // getDeviceName is given the device's own name as well, alongside its id.
            names[i] = DeviceCache.getInstance().getDeviceName(devices.get(i).getDeviceId(), devices.get(i).getName());
        }
        popupView.setData(names);
        // indexOf gives -1 when the current device is not in the list.
        popupView.setSelectedIndex(devices.indexOf(DeviceCache.getInstance().getDevice()));
        popupView.showAsDropDown(title);
    }

    public void onIvLeftBtnClicked() {
        finish();
    }

    /**
     * Shares a picture of the report: the share header gets the baby's title and today's date,
     * then the scrolled content is drawn into a bitmap for the share dialog.
     */
    public void onBtnShareReportClicked() {
        shareTitle.setText(reportTitle);
        shareDate.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
        shareRoot.setVisibility(View.VISIBLE);

        // Child 0 holds all of the scrolled content. It is measured at the scroll view's width
        // with no height limit, so its full height is captured and not just the part on screen.
        View content = svRoot.getRefreshableView().getChildAt(0);
        content.measure(View.MeasureSpec.makeMeasureSpec(svRoot.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        content.layout(content.getLeft(), content.getTop(),
                content.getLeft() + content.getMeasuredWidth(), content.getTop() + content.getMeasuredHeight());
        // createBitmap rejects a zero size, so each side is at least 1. RGB_565 has no alpha,
        // which is why white is drawn first.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, content.getMeasuredWidth()),
                Math.max(1, content.getMeasuredHeight()), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        content.draw(canvas);
        // The header is hidden again right after drawing, so it appears only in the picture.
        shareRoot.setVisibility(View.GONE);

        CustomShareDialog shareDialog = new CustomShareDialog(this);
        shareDialog.setBitmap(bitmap);
        shareDialog.show();
    }
}
