/*
 * Shows the study summary and study-package list for the baby linked to the currently selected
 * device. It also switches among three screens: no device, a device with no baby, and normal
 * content. On start, data is read from the local database first and then requested over the
 * network; each task reports back through onTaskSuccess or onTaskError. Shared state is the
 * current baby id, a snapshot of the package list, the popup's selected index and a background
 * refresh thread. Device switches, baby changes, timed refresh ticks and network changes arrive as
 * EventBus events, and those trigger reloads. The event listener is registered in initListener and
 * unregistered in onDestroyView.
 */
package com.evrenor.mistudy.view.device.fragment;

import android.content.Intent;
import android.os.Build;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.OnClick;

import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.utils.DisplayUtils;
import com.renvelia.androidbase.utils.NetworkKit;
import com.renvelia.androidbase.utils.ToastUtils;
import com.renvelia.androidbase.widget.InnerRecyclerView;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.manager.DeviceBindBabyManager;
import com.evrenor.mistudy.controller.network.request.BaseBabyRequest;
import com.evrenor.mistudy.controller.network.request.BaseUserRequest;
import com.evrenor.mistudy.controller.network.response.QueryBabyPackageListResponse;
import com.evrenor.mistudy.controller.network.response.QueryBriefReportResponse;
import com.evrenor.mistudy.controller.network.response.RefreshFrequencyResponse;
import com.evrenor.mistudy.controller.network.task.QueryBabyPackageListTask;
import com.evrenor.mistudy.controller.network.task.QueryBriefReportTask;
import com.evrenor.mistudy.controller.network.task.RefreshFrequencyTask;
import com.evrenor.mistudy.controller.thread.TimeRefreshThread;
import com.evrenor.mistudy.controller.utils.ObjectUtils;
import com.evrenor.mistudy.model.bean.BabyPackageBean;
import com.evrenor.mistudy.model.bean.BabyScoreBean;
import com.evrenor.mistudy.model.bean.BriefReportBean;
import com.evrenor.mistudy.model.cache.DeviceCache;
import com.evrenor.mistudy.model.cache.UserCache;
import com.evrenor.mistudy.model.database.user.BabyPackageDao;
import com.evrenor.mistudy.model.database.user.BriefReportDao;
import com.evrenor.mistudy.model.event.SyncEvent;
import com.evrenor.mistudy.view.base.BaseAppFragment;
import com.evrenor.mistudy.view.bind.BindDeviceActivity;
import com.evrenor.mistudy.view.device.activity.PackageDetailActivity;
import com.evrenor.mistudy.view.device.activity.StudyReportActivity;
import com.evrenor.mistudy.view.device.adapter.MyPackageAdapter;
import com.evrenor.mistudy.view.entry.activity.WebActivity;
import com.evrenor.mistudy.view.widget.ReportDataView;
import com.evrenor.mistudy.view.widget.promptview.CustomPromptPopupView;
import com.evrenor.mistudy.view.widget.promptview.OnItemSelectListener;
import com.evrenor.mistudy.view.widget.pulltorefresh.PullToRefreshBase;
import com.evrenor.mistudy.view.widget.pulltorefresh.PullToRefreshScrollView;
import com.evrenor.mistudy.view.widget.starsdynamic.StarsDynamicDialog;
import com.lanvirel.common.abstractdevice.AbstractDevice;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceFragment extends BaseAppFragment {

    @BindArray(R.array.permissions)
    String[] permissions;

    @BindView(R.id.tv_center_text)
    TextView mCenterText;                   //标题文字

    TextView mLeftText;

    @BindView(R.id.iv_left_btn)
    ImageView mLeftBtn;                     //左边按钮

    @BindView(R.id.tv_right_text)
    TextView mRightText;

    @BindView(R.id.iv_right_btn)
    ImageView mRightBtn;                    //右边按钮

    @BindView(R.id.toolbar)
    Toolbar mToolbar;                       //顶部导航栏

    @BindView(R.id.rdv_trophy)
    ReportDataView mTrophyRDV;              //奖杯数

    @BindView(R.id.rdv_swing)
    ReportDataView mSwingRDV;               //摇一摇数量

    @BindView(R.id.rdv_learn)
    ReportDataView mLearnRDV;               //学习时长

    @BindView(R.id.rdv_star)
    ReportDataView mStarRDV;                //获得星星数

    @BindView(R.id.rl_empty)
    RelativeLayout mEmptyRL;                //空布局容器

    @BindView(R.id.tv_empty)
    TextView mEmptyPrompt;                  //空布局文字

    @BindView(R.id.bind_baby_btn)
    Button mBindBaby;                       //绑定宝贝按钮

    @BindView(R.id.btn_bind_device)
    Button mBindDevice;                     //绑定设备按钮

    @BindView(R.id.bind_baby_ll)
    LinearLayout mBindBabyLL;

    @BindView(R.id.bind_device_ll)
    LinearLayout mBindDeviceLL;

    @BindView(R.id.rl_report)
    FrameLayout mReportFL;

    @BindView(R.id.rv_package)
    InnerRecyclerView mPackageList;

    @BindView(R.id.ptrsv_root)
    PullToRefreshScrollView mRefreshScrollView;

    /**
     * Each field holds the most recent task of its kind; loadRemoteData and queryRefreshFrequency
     * replace them, and onTaskSuccess compares incoming responses against them with isTaskMath.
     */
    private QueryBriefReportTask mBriefReportTask;
    private QueryBabyPackageListTask mBabyPackageListTask;
    private RefreshFrequencyTask mFrequencyTask;

    private MyPackageAdapter mPackageAdapter;

    /**
     * Baby id sent with every brief-report and package request; it is recomputed from the cached
     * device whenever the device or baby changes.
     */
    private long mBabyId;

    /**
     * Created lazily by startTimeRefresh and set back to null by stopTimeRefresh, so a later start
     * gets a fresh Thread instead of restarting a finished one.
     */
    private TimeRefreshThread mRefreshThread;

    /**
     * Package baseline read only by checkBrushCards; it starts empty until loadLocalData fills it.
     */
    private List<BabyPackageBean> mPackageBeans = new ArrayList<>();

    /**
     * Kept so that a dialog still on screen is updated in place rather than a second one being
     * opened.
     */
    private StarsDynamicDialog mDynamicDialog = null;

    protected CustomPromptPopupView mPopupView;

    /**
     * Passed to the device popup as its highlighted item; updateDeviceInfo sets it to 0 for a
     * single device, or to the list position of the cached current device.
     */
    private int mDeviceSelected;

    /**
     * 绑定宝贝管理类
     */
    private DeviceBindBabyManager mBindBabyManager;

    /**
     * 绑定baby监听
     */
    private DeviceBindBabyManager.OnBabyListener babyListener = new DeviceBindBabyManager.OnBabyListener() {
        @Override
        public void onCheckSuccess() {
            // Baby check passed: hide the empty layout, show the bind-device row and fetch this
            // baby's data.
            mEmptyRL.setVisibility(View.GONE);
            mBindDeviceLL.setVisibility(View.VISIBLE);
            mBindBabyLL.setVisibility(View.GONE);
            loadRemoteData();
        }

        @Override
        public void onCheckFailed() {
            // No baby is linked to the device, so the empty layout is switched to the bind-baby
            // prompt.
            mEmptyRL.setVisibility(View.VISIBLE);
            mBindDeviceLL.setVisibility(View.GONE);
            mBindBabyLL.setVisibility(View.VISIBLE);
            mEmptyPrompt.setText(getString(R.string.unconnected_baby));
        }

        @Override
        public void onBindSuccess() {
            // Same screen state as a successful check, followed by a reload for the newly bound
            // baby.
            mEmptyRL.setVisibility(View.GONE);
            mBindDeviceLL.setVisibility(View.VISIBLE);
            mBindBabyLL.setVisibility(View.GONE);
            loadRemoteData();
        }

        @Override
        public void onBindFailed() {

        }
    };

    private OnItemSelectListener mItemSelectListener = new OnItemSelectListener() {
        @Override
        public void onItemClick(int id, int deviceId, CharSequence title) {
            // Ignores a selection whose device is no longer in the cache, leaving the title and
            // the baby id unchanged.
            AbstractDevice device = DeviceCache.getInstance().findDevice(deviceId);
            if (device == null) {
                return;
            }
            mDeviceSelected = deviceId;
            mCenterText.setText(title);
            DeviceCache.getInstance().setDevice(device);
            // The baby id must be updated before loadRemoteData, because both requests are built
            // from mBabyId.
            mBabyId = UserCache.getInstance().getBabyId(device.getDeviceId());
            loadRemoteData();
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_device;
    }

    @Override
    protected void initView(View view) {
        setToolbar();

        // Only pulling down from the top triggers mRefreshListener, which reloads remote data.
        mRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPackageList.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false));
        mPackageAdapter = new MyPackageAdapter(getContext(), mPackageSelectListener);
        mPackageList.setAdapter(mPackageAdapter);

    }

    @Override
    protected void initListener(View view) {
        // Registered on the anonymous mEventListener object rather than on the fragment itself, so
        // the unregister call in onDestroyView must pass the same object.
        EventBus.getDefault().register(mEventListener);

        mRefreshScrollView.setOnRefreshListener(mRefreshListener);
        mRefreshScrollView.getRefreshableView().setOnScrollChangeListener(mScrollChangeListener);
    }

    @Override
    protected void initData(View view) {
        // Local data loads first so the package snapshot exists before the remote package response
        // reaches checkBrushCards. The frequency query then sets up the timed refresh.
        loadLocalData();
        loadRemoteData();
        queryRefreshFrequency();
    }

    @Override
    public void onTaskSuccess(BaseResponse baseResponse) {
        // Routes the response by which current task it belongs to, then casts it to that task's
        // response type.
        if (isTaskMath(mBriefReportTask, baseResponse)) {
            QueryBriefReportResponse response = (QueryBriefReportResponse) baseResponse;
            updateBriefReport(response.getData());
        } else if (isTaskMath(mBabyPackageListTask, baseResponse)) {
            QueryBabyPackageListResponse response = (QueryBabyPackageListResponse) baseResponse;
            List<BabyPackageBean> list = response.getData();
            // The adapter always shows the remote list, even an empty one. The comparison runs
            // against the old snapshot before the snapshot is replaced, and an empty or null list
            // leaves the old snapshot in place for the next comparison.
            mPackageAdapter.setItems(list);
            checkBrushCards(list);
            if (list != null && !list.isEmpty()) {
                mPackageBeans.clear();
                mPackageBeans.addAll(list);
            }
        } else if (isTaskMath(mFrequencyTask, baseResponse)) {
            // The returned frequency goes to the refresh thread, which creates or starts it on the
            // first response.
            startTimeRefresh(((RefreshFrequencyResponse) baseResponse).getData());
        }

        // Runs after every successful response, so the pull-to-refresh indicator ends with
        // whichever of the two data requests returns first. The null check covers a callback that
        // arrives when the view field is not set.
        if (mRefreshScrollView != null) {
            mRefreshScrollView.onRefreshComplete();
        }
    }

    @Override
    public void onTaskError(String tag, int errCode, String message) {
        // Any failed task ends the refresh indicator; the data already on screen is left as it is.
        if (mRefreshScrollView != null) {
            mRefreshScrollView.onRefreshComplete();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-evaluates the empty states each time the fragment resumes, for example after coming
        // back from a bind screen.
        updateDeviceInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(mEventListener);
        // Ending the refresh thread here means FREQUENCY_REFRESH_DATA events would find it null,
        // if any arrived.
        stopTimeRefresh();
    }

    private void setToolbar() {
        // From KitKat on, the toolbar's top margin is set to the status-bar height; the cast
        // requires the toolbar's parent to be a RelativeLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mToolbar.getLayoutParams();
            layoutParams.topMargin = DisplayUtils.getStatusBarHeight(getContext());
            mToolbar.setLayoutParams(layoutParams);
        }
        mToolbar.setContentInsetsAbsolute(0, 0);
    }

    private void loadLocalData() {
        // The baby id is derived from the cached current device id before any query uses it.
        mBabyId = UserCache.getInstance().getBabyId(DeviceCache.getInstance().getDeviceId());

        // This snapshot is the baseline that checkBrushCards compares remote results against. It
        // is replaced by each non-empty remote package list once that list has been compared.
        mPackageBeans.clear();
        mPackageBeans.addAll(BabyPackageDao.query(mBabyId));

        // A missing cached report leaves the four counters unchanged, because updateBriefReport
        // returns early on an empty bean.
        updateBriefReport(BriefReportDao.query(mBabyId));

        List<BabyPackageBean> beans = BabyPackageDao.query(mBabyId);
        mPackageAdapter.setItems(beans);
    }

    private void loadRemoteData() {
        // Without a network connection only a toast is shown, and no task field is replaced.
        if (!NetworkKit.isNetworkAvailable(getContext())) {
            ToastUtils.toastShort(R.string.error_network);
            return;
        }

        // Both requests run side by side and can complete in either order; each response is
        // matched by its own task field.
        mBriefReportTask = new QueryBriefReportTask(new BaseBabyRequest(mBabyId), this);//请求学习数据
        mBriefReportTask.excute(getContext());

        mBabyPackageListTask = new QueryBabyPackageListTask(new BaseBabyRequest(mBabyId), this);//请求学习卡
        mBabyPackageListTask.excute(getContext());
    }

    private void queryRefreshFrequency() {
        if (!NetworkKit.isNetworkAvailable(getContext())) {
            ToastUtils.toastShort(R.string.error_network);
            return;
        }

        // The request carries no baby id, so the refresh frequency does not depend on the selected
        // device.
        mFrequencyTask = new RefreshFrequencyTask(new BaseUserRequest(), this);
        mFrequencyTask.excute(getContext());
    }

    private void updateDeviceInfo() {
        //1.判断设备是否为空。=空跳转到无设备页面
        List<AbstractDevice> devices = DeviceCache.getInstance().getDeviceList();
        // Having no devices shows the empty layout with the bind-device button and a placeholder
        // title, then returns before any baby check.
        if (ObjectUtils.isEmpty(devices) || devices.size() < 1) {
            mEmptyRL.setVisibility(View.VISIBLE);
            mBindDeviceLL.setVisibility(View.VISIBLE);
            mBindBabyLL.setVisibility(View.GONE);

            mCenterText.setText(R.string.my_devices_empty);
            mEmptyPrompt.setText(R.string.device_empty_prompt);
            return;
        }

        // A device list with entries but no selected device gets the same no-device screen.
        AbstractDevice selectedDevice = DeviceCache.getInstance().getDevice();

        if (ObjectUtils.isEmpty(selectedDevice)) {
            mEmptyRL.setVisibility(View.VISIBLE);
            mBindDeviceLL.setVisibility(View.VISIBLE);
            mBindBabyLL.setVisibility(View.GONE);

            mCenterText.setText(R.string.my_devices_empty);
            mEmptyPrompt.setText(R.string.device_empty_prompt);
            return;
        }


        String deviceName = DeviceCache.getInstance().getDeviceName(selectedDevice.getDeviceId());
        // Falls back to the placeholder title when no name is cached for the device id.
        mCenterText.setText(TextUtils.isEmpty(deviceName) ? getString(R.string.my_devices_empty) : deviceName);

        // With a single device the title cannot be tapped and has no arrow; with several, the down
        // arrow marks it as a switcher.
        if (devices.size() <= 1) {
            mCenterText.setEnabled(false);
            mCenterText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mDeviceSelected = 0;
        } else {
            mCenterText.setEnabled(true);
            mCenterText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.navi_icon_down, 0);
            mDeviceSelected = devices.indexOf(DeviceCache.getInstance().getDevice());
        }

        //2.当前设备baby为空。=空跳转到无宝贝页面
        if (ObjectUtils.isEmpty(UserCache.getInstance().findBabyInfoByDevice(selectedDevice.getDeviceId()))) {
            // Bind-baby state: the bind-device row is hidden and the bind-baby button is shown
            // instead.
            mEmptyRL.setVisibility(View.VISIBLE);
            mBindDeviceLL.setVisibility(View.GONE);
            mBindBabyLL.setVisibility(View.VISIBLE);
            mEmptyPrompt.setText(getString(R.string.unconnected_baby));
        } else {
            mEmptyRL.setVisibility(View.GONE);
            mBindDeviceLL.setVisibility(View.VISIBLE);
            mBindBabyLL.setVisibility(View.GONE);
        }
    }

    private void updateBriefReport(BriefReportBean briefReportBean) {
        if (ObjectUtils.isEmpty(briefReportBean)) {
            return;
        }
        // The value is divided by 60, increased by 30, then divided by 60 again, which with
        // integer values rounds to the nearest multiple. For example 5400 gives 90, then 120, then
        // 2, while 5340 gives 89, then 119, then 1.
        mLearnRDV.setData(String.valueOf(((briefReportBean.getTimeSpend() / 60 + 30) / 60)));
        mSwingRDV.setData(String.valueOf(briefReportBean.getPlayCount()));
        mStarRDV.setData(String.valueOf(briefReportBean.getStarCount()));
        mTrophyRDV.setData(String.valueOf(briefReportBean.getCupCount()));
    }

    private void startTimeRefresh(int frequency) {
        // The thread is reused across calls; only the frequency is updated when it already exists.
        if (ObjectUtils.isEmpty(mRefreshThread)) {
            mRefreshThread = new TimeRefreshThread();
        }

        mRefreshThread.setRefreshFrequency(frequency);
        // start is called only when the thread is not alive, so a repeat frequency response does
        // not start it twice.
        if (!mRefreshThread.isAlive()) {
            mRefreshThread.start();
        }
    }

    private void stopTimeRefresh() {
        if (ObjectUtils.isEmpty(mRefreshThread)) {
            return;
        }
        // The thread is interrupted only while running; the field is cleared in either case.
        if (mRefreshThread.isAlive()) {
            mRefreshThread.interrupt();
        }
        mRefreshThread = null;
    }

    /**
     * Compares the freshly fetched package list with the last snapshot (first taken from the local
     * database in loadLocalData), and opens the stars dialog for every package whose star count at its current
     * level has gone up. If either list is empty nothing is compared, so the first load with no
     * local data never shows the dialog.
     */
    private void checkBrushCards(List<BabyPackageBean> nowList) {
        // An empty or null remote list has nothing to compare against the snapshot.
        if (nowList == null || nowList.size() < 1) {
            return;
        }

        // With no baseline, for example a first install with an empty database, no dialog is
        // shown.
        if (mPackageBeans == null || mPackageBeans.size() < 1) {
            return;
        }

        List<BabyPackageBean> newPackages = new ArrayList<>();
        List<BabyPackageBean> oldPackages = new ArrayList<>();

        for (int i = 0; i < nowList.size(); i++) {
            BabyScoreBean nowScore = getScoreBean(nowList.get(i));

            for (int j = 0; j < mPackageBeans.size(); j++) {
                // Packages are paired by packet id. Remote packages with no match in the snapshot
                // are never reported.
                if (nowList.get(i).getPacketId() == mPackageBeans.get(j).getPacketId()) {
                    BabyScoreBean lastScore = getScoreBean(mPackageBeans.get(j));

                    // A current-level score that is missing or has zero stars stops the search for
                    // this package, so it is not reported.
                    if (nowScore == null || nowScore.getStarCount() <= 0) {
                        break;
                    }

                    // Having stars now and no score at that level before counts as a gain; for
                    // example null before and 2 stars now adds the pair.
                    if (lastScore == null) {
                        newPackages.add(nowList.get(i));
                        oldPackages.add(mPackageBeans.get(j));
                    } else {
                        // Only a strict rise is reported, so 2 before and 3 now adds the pair
                        // while 3 and 3 does not.
                        if ((nowScore.getStarCount() - lastScore.getStarCount()) > 0) {
                            newPackages.add(nowList.get(i));
                            oldPackages.add(mPackageBeans.get(j));
                        }
                    }
                }
            }
        }

        if (newPackages.size() < 1) {
            return;
        }

        // A new dialog is built unless one is already showing, in which case its card data is
        // replaced in place.
        if (mDynamicDialog == null) {
            mDynamicDialog = new StarsDynamicDialog(getContext());
        } else {
            if (!mDynamicDialog.isShowing()) {
                mDynamicDialog = new StarsDynamicDialog(getContext());
            }
        }

        // The two lists are parallel: index i of the new list and of the old list refer to the
        // same package.
        mDynamicDialog.setCardData(newPackages, oldPackages);

        if (!mDynamicDialog.isShowing()) {
            mDynamicDialog.show();
        }
    }

    /**
     * Returns the first non-null score whose level equals the package's current level, or null
     * when the package, its score list or any matching entry is absent.
     */
    public BabyScoreBean getScoreBean(BabyPackageBean babyPackageBean) {
        if (babyPackageBean == null) {
            return null;
        }

        if (babyPackageBean.getScore() != null) {
            for (int i = 0; i < babyPackageBean.getScore().size(); i++) {
                if (babyPackageBean.getScore().get(i) == null) {
                    continue;
                }

                if (babyPackageBean.getScore().get(i).getLevel() == babyPackageBean.getCurrentLevel()) {
                    return babyPackageBean.getScore().get(i);
                }
            }
        }

        return null;
    }

    @OnClick(R.id.iv_right_btn)
    public void onSwitchDeviceEvent() {
        // The popup is created once and reused; a tap while it is showing is ignored.
        if (mPopupView == null) {
            mPopupView = new CustomPromptPopupView(getContext(), mItemSelectListener);
        } else if (mPopupView.isShowing()) {
            return;
        }

        List<AbstractDevice> devices = DeviceCache.getInstance().getDeviceList();
        if (ObjectUtils.isEmpty(devices)) {
            return;
        }

        List<String> items = new ArrayList<>();
        for (AbstractDevice abstractDevice : devices) {
            // Null devices are skipped, so the name list can be shorter than the device list.
            if (ObjectUtils.isEmpty(abstractDevice)) {
                continue;
            }
            String deviceName = DeviceCache.getInstance().getDeviceName(abstractDevice.getDeviceId(), abstractDevice.getName());
            items.add(deviceName);
        }
        String itemArray[] = new String[items.size()];
        items.toArray(itemArray);
        mPopupView.setData(itemArray);
        // Restores the highlight to the last known position before showing the popup below the
        // toolbar.
        mPopupView.setSelectedIndex(mDeviceSelected);
        mPopupView.showAsDropDown(mToolbar);

        // While the popup is open the title shows an up arrow; dismissing it restores the down
        // arrow.
        mPopupView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mCenterText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.navi_icon_down, 0);
            }
        });

        mCenterText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.navi_icon_up, 0);
    }

    @OnClick({R.id.iv_left_btn, R.id.tv_left_text})
    public void clickReport() {
        Intent intent = new Intent(getContext(), StudyReportActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btn_bind_device)
    public void onBindDevice() {
        Intent intent = new Intent(getContext(), BindDeviceActivity.class);
        intent.setAction("com.evrenor.mistudy.finish");
        startActivity(intent);
    }

    @OnClick(R.id.bind_baby_btn)
    public void onBindBaby() {
        // A new manager is built on each tap for the current device, and its results come back
        // through babyListener.
        mBindBabyManager = new DeviceBindBabyManager(getContext(), babyListener);
        mBindBabyManager.setDeviceId(DeviceCache.getInstance().getDeviceId());
        mBindBabyManager.bindBaby();
    }

    private MyPackageAdapter.OnPackageSelectListener mPackageSelectListener = new MyPackageAdapter.OnPackageSelectListener() {
        @Override
        public void onSelect(int packageId, int level, String levelName) {
            Intent intent = new Intent(getActivity(), PackageDetailActivity.class);
            // Opens the detail screen using the extra keys below; the baby id is the one current
            // when the tap happens.
            intent.putExtra("baby_id", mBabyId);
            intent.putExtra("package_id", packageId);
            intent.putExtra("level", level);
            intent.putExtra("level_name", levelName);
            startActivity(intent);
        }

        @Override
        public void onSelect(int actId, String linking) {
            // An empty link does nothing. Otherwise the prefix of the link picks how it is opened.
            if (TextUtils.isEmpty(linking)) {
                return;
            }

            // A link starting with http is opened as-is in the web screen, with the extra
            // show_more set to false.
            if (linking.startsWith("http")) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("h5_url", linking);
                intent.putExtra("show_more", false);
                startActivity(intent);
            } else if (linking.startsWith("mijia")) {

            } else if (linking.startsWith("native")) {

            } else if (linking.startsWith("YouZan:")) {
                // The text after the prefix is trimmed and appended to a fixed goods-page address.
                // For example, a link with the prefix followed by " 123" ends in "123".
                String ids = linking.substring(linking.indexOf("YouZan:") + "YouZan:".length());
                StringBuffer url = new StringBuffer("https://h5.youzan.com/v2/goods/");
                url.append(ids.trim());

                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("h5_url", url.toString());
                startActivity(intent);
            }
        }
    };

    private PullToRefreshBase.OnRefreshListener mRefreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            // Re-runs both data requests. The frequency query is not repeated here.
            loadRemoteData();
        }
    };

    private NestedScrollView.OnScrollChangeListener mScrollChangeListener = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

        }
    };

    /**
     * Every handler runs on the main thread, so they can update views and task fields directly.
     */
    private Object mEventListener = new Object() {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(SyncEvent event) {
            // After a device switch the baby id is recomputed from the newly cached device before
            // the screen state is rebuilt and data is reloaded.
            if (SyncEvent.SWITCH_DEVICE == event) {
                mBabyId = UserCache.getInstance().getBabyId(DeviceCache.getInstance().getDeviceId());
                updateDeviceInfo();
                loadRemoteData();
            } else if (SyncEvent.BABY_INFO == event) {
                mBabyId = UserCache.getInstance().getBabyId(DeviceCache.getInstance().getDeviceId());
                updateDeviceInfo();
                loadRemoteData();
            } else if (SyncEvent.FREQUENCY_REFRESH_DATA == event) {
                // Timed ticks are ignored when no refresh thread exists or it has been
                // interrupted, so stopping the thread also stops these reloads.
                if (mRefreshThread == null || mRefreshThread.isInterrupted()) {
                    return;
                }
                loadRemoteData();
            } else if (SyncEvent.NETWORK_STATE_CHANGED == event) {
                // When the network comes back, the frequency query runs again, which restarts or
                // retunes the refresh thread through onTaskSuccess.
                if (NetworkKit.isNetworkAvailable(getContext())) {
                    queryRefreshFrequency();
                }
            }
        }
    };
}
