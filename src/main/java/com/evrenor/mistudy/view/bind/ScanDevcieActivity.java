/*
 * Runs the device search screen: a magnifier icon circles over a background image while a Handler
 * restarts the device scan every 2 seconds, until a device connects or 30 seconds pass. Scan,
 * connect and device-list answers arrive as DeviceActionEvents on the main thread. The first
 * scanned device is connected and its address kept, and the device list is then queried to find
 * the matching entry. That device is cached, the user info is reloaded to rebuild the baby list,
 * and BindBabyImpl binds the device before the screen moves on. The stopScan flag, set on a
 * successful connect, is checked by every path that would restart scanning.
 */
package com.evrenor.mistudy.view.bind;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.http.IResponseListener;
import com.renvelia.androidbase.utils.LogCat;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.network.request.BaseUserRequest;
import com.evrenor.mistudy.controller.network.response.GetUserInfoResponse;
import com.evrenor.mistudy.controller.network.task.GetUserInfoTask;
import com.evrenor.mistudy.controller.utils.ObjectUtils;
import com.evrenor.mistudy.controller.utils.ToastUtils;
import com.evrenor.mistudy.controller.xiaomi.MiDeviceManager;
import com.evrenor.mistudy.model.bean.BabyInfoBean;
import com.evrenor.mistudy.model.bean.UserCenterBean;
import com.evrenor.mistudy.model.cache.DeviceCache;
import com.evrenor.mistudy.model.cache.UserCache;
import com.evrenor.mistudy.model.event.DeviceActionEvent;
import com.evrenor.mistudy.model.event.SyncEvent;
import com.evrenor.mistudy.view.base.BaseAppActivity;
import com.evrenor.mistudy.view.impl.BindBabyImpl;
import com.evrenor.mistudy.view.inter.IBindBabyView;
import com.evrenor.mistudy.view.main.activity.MainActivity;
import com.evrenor.mistudy.view.my.activity.MyUpdateBabyInfoActivity;
import com.evrenor.mistudy.view.widget.CustomMessageDialog;
import com.lanvirel.common.abstractdevice.AbstractDevice;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 扫描设备
 */
public class ScanDevcieActivity extends BaseAppActivity {
    /**放大镜动画块的半径*/
    private static final int radius = 20;
    /**
     * Created lazily by startAnimate and reused; ended on pause and on scan timeout, after which
     * startAnimate can start it again because isStarted turns false.
     */
    private ObjectAnimator animator;
    /**
     * Becomes true only after a successful connect; onResume, both dialogs, onActivityResult and
     * the Handler all check it, so scanning never resumes once a device is connected.
     */
    private boolean stopScan = false;
    private CustomMessageDialog messageDialog = null;
    private BindBabyImpl mBindBaby;
    /**
     * Address from the connect event, compared with each entry of the later device-list query;
     * stays null if the connect event carried no device.
     */
    private String boundDeviceAddress;
    /**
     * Set once the device list has been queried again after an empty or failed answer; the next
     * such answer ends the screen.
     */
    private boolean devicesRequeried = false;

    private static final int REQUEST_LOCATION_PERMISSION = 1;
    /**
     * Holds whether the GPS or network location provider is enabled, as set by hasLocationService;
     * onResume starts the search only when it is true.
     */
    private boolean mHasLocationPermission = false;
    private CustomMessageDialog mPermissionMessageDialog;
    private CustomMessageDialog mOpenLocationDialog = null;
    /**
     * Request code for the location settings screen; onActivityResult does not check it and
     * restarts the search on any return.
     */
    private static final int LOCATION_SERVICE_RESULT_CODE = 0;
    /**
     * Handler message kinds: what 0 is the 2-second scan tick, and SCAN_DEVICE_DELAY_WHAT is the
     * timeout sent SCAN_DEVICE_DELAY_TIME milliseconds (30 seconds) later.
     */
    private static final int SCAN_DEVICE_DELAY_WHAT = 1;
    private static final int SCAN_DEVICE_DELAY_TIME = 30000;
    /**
     * Device id passed to BindBabyImpl and later put in the intent for the baby info screen.
     */
    private String mDeviceId = null;

    @BindView(R.id.iv_scan_bg) ImageView ivScanBg;
    @BindView(R.id.iv_magnifier) ImageView ivMagnifier;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_scan_device;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(eventListener);
    }

    @Override
    protected void onPause() {
        // Stops the animation, the queued scan ticks and the running scan while the screen is
        // hidden; onResume starts them again unless a device is already connected.
        super.onPause();
        if(animator != null) {
            animator.end();
        }
        // Only tick messages are removed here; a queued timeout message stays in the queue.
        scanHandler.removeMessages(0);
        MiDeviceManager.getInstance().stopScan();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Posting defers startAnimate past onResume, since it reads view sizes that are zero until
        // the views are laid out.
        ivMagnifier.post(new Runnable() {
            @Override
            public void run() {
                if(stopScan) {
                    return;
                }
                // With no location provider enabled, the search is started instead by the location
                // dialog or on return from settings.
                if(mHasLocationPermission) {
                    startAnimate();
                    scanHandler.sendEmptyMessageDelayed(0, 2000);
                }
            }
        });
    }

    @Override
    protected void initView() {
        setTitleFlag(1);
        setTitleText(R.string.scan_device_title);
    }

    @Override
    protected void initListener() {
        EventBus.getDefault().register(eventListener);
    }

    @Override
    protected void initData() {
        initDialog();
        // When no location provider is on, a dialog offers the location settings; cancelling still
        // starts the search, while the settings path starts it in onActivityResult.
        if(!hasLocationService()) {
            if (mOpenLocationDialog == null) {
                mOpenLocationDialog = new CustomMessageDialog(this, new CustomMessageDialog.OnDialogClickListener() {
                    @Override
                    public void onNegative() {
                        if(stopScan) {
                            return;
                        }
                        startAnimate();
                        scanHandler.sendEmptyMessageDelayed(0, 2000);
                    }
                    @Override
                    public void onPositive() {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, LOCATION_SERVICE_RESULT_CODE);
                    }
                });
                mOpenLocationDialog.setMessage(String.format(getString(R.string.open_location_permission_msg), getString(R.string.mistudy)));
                mOpenLocationDialog.setNegativeText(getString(R.string.cmd_cancel));
                mOpenLocationDialog.setPositiveText(getString(R.string.setting_immediately));
            }
            // The dialog is built once and reused, and is shown only if it is not already visible.
            if (!mOpenLocationDialog.isShowing()) {
                mOpenLocationDialog.show();
            }
        }
    }
    @OnClick(R.id.btn_cancel)
    void clickCancel() {
        finish();
    }

    /**
     * Setter for the animator's "point" property: ObjectAnimator finds setPoint by name through
     * reflection, so it must stay public with this signature.
     */
    public void setPoint(PointF point) {
        ivMagnifier.setX(point.x);
        ivMagnifier.setY(point.y);
    }

    private void startAnimate() {
        if(animator == null) {
            int width = ivScanBg.getWidth();
            int height = ivScanBg.getHeight();
            int magnifierWidth = ivMagnifier.getWidth();
            // Start point is 40 px in from the background's right and bottom edges, using the
            // magnifier width for both axes; a 600x400 background and a 100 px magnifier give
            // (460, 260).
            PointF pointF = new PointF(width - magnifierWidth - 40, height - magnifierWidth - 40);
            // Start and end are the same point because PathEvaluator reads only startValue; one
            // cycle lasts 50 seconds and repeats forever at constant speed.
            animator = ObjectAnimator.ofObject(this, "point", new PathEvaluator(), pointF, pointF).setDuration(50000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
        }
        // Several paths call this method, so a running animator is not started twice.
        if (!animator.isStarted()) {
            animator.start();
        }
    }
    /**
     * Places the magnifier on a circle of radius 20 centred at (start.x - 20, start.y - 20); at
     * fraction 0 the cosine is 1 and the sine 0, giving (start.x, start.y - 20).
     */
    static class PathEvaluator implements TypeEvaluator<PointF> {

        @Override
        public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
            // 计算当前的位置点
            PointF point = new PointF();
            // The angle argument is fraction times 360, so over one 50-second cycle it grows from
            // 0 to 360.
            point.x = (float) (startValue.x - radius + radius * Math.cos(fraction * 360));
            point.y = (float) (startValue.y - radius + radius * Math.sin(fraction * 360));
            return point;
        }
    }

    /**
     * Registered in initListener and removed in onDestroy; ThreadMode.MAIN delivers each event on
     * the UI thread, so views and the Handler can be used directly.
     */
    private Object eventListener = new Object () {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread (DeviceActionEvent deviceActionEvent ) {
            // Only successful scans are acted on: the first listed device is connected and the
            // rest are ignored. A failed scan event falls through to the dialog dismissal at the
            // end.
            if( deviceActionEvent.isSuccess() && ( MiDeviceManager.OperationType.SCAN == deviceActionEvent.getOperationType() )) {
                List<AbstractDevice> list    = deviceActionEvent.getData().getParcelableArrayList("device_list");
                if(!ObjectUtils.isEmpty(list)) {
                    AbstractDevice abstractDevice = list.get(0);
                    MiDeviceManager.getInstance().connectDevice(abstractDevice);
                }
            } else if (MiDeviceManager.OperationType.CONNECT == deviceActionEvent.getOperationType()) {
                if (deviceActionEvent.isSuccess() && deviceActionEvent.getData() != null) {
                    AbstractDevice device = deviceActionEvent.getData().getParcelable("device");
                    if (device != null) {
                        boundDeviceAddress = device.getAddress();
                    }
                    // stopScan blocks any later restart; the queued ticks are dropped, LAN control
                    // is turned off, the scan is stopped, and the device list is queried so the
                    // connected device can be found by address.
                    stopScan = true;
                    scanHandler.removeMessages(0);
                    showWaitingDlg(true);
                    MiDeviceManager.getInstance().enableLanCtrl(false);
                    MiDeviceManager.getInstance().stopScan();
                    MiDeviceManager.getInstance().queryDevices();
                } else {
                    // A failed connect only shows a toast; stopScan stays false and the scan ticks
                    // keep running, so a later scan result can trigger another connect.
                    ToastUtils.showMessage("设备绑定失败");
                }
            } else if (MiDeviceManager.OperationType.QUERY_DEVICES == deviceActionEvent.getOperationType()) {
                if (deviceActionEvent.isSuccess()) {
                    List<AbstractDevice> deviceList = deviceActionEvent.getData().getParcelableArrayList("device_list");
                    // An empty list, a list without the bound device or a failed query is re-queried
                    // once; if that answer is no better, the waiting dialog closes and the activity
                    // finishes.
                    if (ObjectUtils.isEmpty(deviceList)) {
                        LogCat.e(LOG_TAG, "Device list is empty");
                        requeryDevicesOrFinish();
                        return;
                    }
                    for (AbstractDevice device : deviceList) {
                        LogCat.i(LOG_TAG, "bound device address: %s, device address: %s", boundDeviceAddress, device.getDevice().getAddress());
                        // The first entry whose address equals the one saved from the connect
                        // event is taken, and the return ends handling.
                        if (device != null && TextUtils.equals(device.getDevice().getAddress(), boundDeviceAddress)) {
                            LogCat.i(LOG_TAG, "bound device id: %s", device.getDeviceId());
                            DeviceCache.getInstance().addDevice(device);
                            // Any cached baby still linked to this device id is unlinked before
                            // the user info reload sets the links afresh.
                            BabyInfoBean babyInfoBean = UserCache.getInstance().findBabyInfoByDevice(device.getDeviceId());
                            if (babyInfoBean != null) {
                                babyInfoBean.setDeviceId(null);
                            }
                            // Notifies other subscribers that the device count changed.
                            EventBus.getDefault().post(SyncEvent.DEVICE_COUNT);
                            getUserInfo(device);
                            return;
                        }
                    }
                    // Reached when no entry matched; after the re-query, handling continues to the
                    // dialog dismissal below.
                    LogCat.e(LOG_TAG, "Bound device not found");
                    requeryDevicesOrFinish();
                } else {
                    LogCat.e(LOG_TAG, "Query device list fail, retry");
                    requeryDevicesOrFinish();
                    return;
                }
            }
            // Reached after scan events, connect events and a query with no matching device; the
            // empty-list, match and failed-query paths return before it.
            if(messageDialog != null) {
                messageDialog.dismiss();
            }

        }
    };
    /**
     * Each tick with permission restarts the scan, queues the next tick in 2 seconds and queues
     * another timeout 30 seconds out, so one timeout is pending per tick; the first to arrive ends
     * the search and clears the rest.
     */
    private final Handler scanHandler = new Handler () {
        @Override
        public void handleMessage(Message msg) {
            // Messages still queued while the activity is finishing are ignored.
            if(isFinishing()) {
                return;
            }
            if(stopScan) {
                return;
            }

            // Without the location permissions a dialog is shown and no tick is queued, so the
            // cycle pauses until onRequestPermissionsResult queues one.
            if (!hasPermission()) {
                String message = String.format(getResources().getString(R.string.dialog_permission_message), "访问地理位置权限");
                showPermissionDialog(message);
            } else {
                MiDeviceManager.getInstance().startScan();
                sendEmptyMessageDelayed(0, 2000);
                sendEmptyMessageDelayed(SCAN_DEVICE_DELAY_WHAT, SCAN_DEVICE_DELAY_TIME);
            }
            // The timeout shows the no-device dialog, ends the animation and removes both message
            // kinds, including the ones just queued above, before stopping the scan.
            if (SCAN_DEVICE_DELAY_WHAT == msg.what) {
                if (mOpenLocationDialog != null && mOpenLocationDialog.isShowing()) {
                    mOpenLocationDialog.dismiss();
                }
                if(messageDialog != null && !messageDialog.isShowing()) {
                    messageDialog.show();
                }
                if(animator != null) {
                    animator.end();
                }
                scanHandler.removeMessages(0);
                scanHandler.removeMessages(SCAN_DEVICE_DELAY_WHAT);
                MiDeviceManager.getInstance().stopScan();
            }
            return;
        }
    };

    /**
     * One-shot: the flag is never reset, so the whole screen makes at most one extra query; an
     * empty list followed by a list without the bound device closes the waiting dialog and
     * finishes.
     */
    private void requeryDevicesOrFinish() {
        if (devicesRequeried) {
            dismissWaitingDlg();
            finish();
            return;
        }
        devicesRequeried = true;
        MiDeviceManager.getInstance().queryDevices();
    }

    private void getUserInfo(final AbstractDevice device) {
        // The baby list is cleared when a response arrives, so it stays empty if the response
        // returns no devices.
        GetUserInfoTask getUserInfoTask = new GetUserInfoTask(new BaseUserRequest(), new IResponseListener() {
            @Override
            public void onTaskSuccess(BaseResponse baseResponse) {
                UserCache.getInstance().clearBabyInfo();
                GetUserInfoResponse getUserInfoResponse = (GetUserInfoResponse) baseResponse;
                // A null response, null data or an empty device list returns before
                // handleBindProcess, so no bind is attempted.
                if (getUserInfoResponse == null) {
                    return;
                }
                UserCenterBean userCenterBean = getUserInfoResponse.getData();
                if (userCenterBean == null) {
                    return;
                }
                List<UserCenterBean.Device> deviceList = userCenterBean.getDevices();
                if (ObjectUtils.isEmpty(deviceList)) {
                    return;
                }
                List<BabyInfoBean> list = userCenterBean.getBabies();
                for (BabyInfoBean babyInfoBean : list) {
                    if (babyInfoBean == null) {
                        continue;
                    }
                    for(UserCenterBean.Device tmpDevice : deviceList) {
                        if (tmpDevice == null) {
                            continue;
                        }
                        if (tmpDevice.getBabyId() == babyInfoBean.getId()) {
                            babyInfoBean.setDeviceId(tmpDevice.getDeviceId());
                            break;
                        }
                    }
                    // Each non-null baby takes the device id of the first device whose baby id
                    // equals its id and is then added to the cache; a baby with no matching device
                    // is added unchanged.
                    UserCache.getInstance().getBabyList().add(babyInfoBean);
                }
                // Binding starts only after the baby list has been rebuilt from the response.
                handleBindProcess(device);
            }

            @Override
            public void onTaskError(String errorCode, int errorType, String errorMessage) {
                // On failure the error text is shown, the waiting dialog closes and the screen
                // finishes without binding.
                ToastUtils.showMessage(errorMessage);
                dismissWaitingDlg();
                finish();
            }
        });
        getUserInfoTask.excute(this);
    }

    /**
     * Only bindSuccess acts, leading to bindSucceed; bindFailed leaves the screen as it is.
     */
    private IBindBabyView bindBabyView = new IBindBabyView() {
        @Override
        public void bindSuccess() {
            bindSucceed();
        }

        @Override
        public void bindFailed() {

        }
    };

    private void handleBindProcess(AbstractDevice device) {
        // The waiting dialog closes first, so it is gone even when no device is given; each call
        // creates a new BindBabyImpl.
        dismissWaitingDlg();
        if (device == null) {
            return;
        }
        mDeviceId = device.getDeviceId();
        mBindBaby = new BindBabyImpl(this, bindBabyView);
        mBindBaby.bind(mDeviceId);
    }
    /**
     * 设备绑定成功后的处理方法
     */
    private void bindSucceed() {
        Intent intent;
        // A positive baby_id extra sends the device id to MyUpdateBabyInfoActivity, with CLEAR_TOP
        // clearing activities above an existing instance; a missing extra reads as 0 and opens
        // MainActivity instead.
        if (getIntent().getLongExtra("baby_id", 0l) > 0) {
            intent = new Intent(context, MyUpdateBabyInfoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("device_id", mDeviceId);
            startActivity(intent);
        } else {
            intent = new Intent(context, MainActivity.class);
            startActivity(intent);
        }

        // Finishes in both cases so this screen does not stay on the back stack.
        finish();
    }

    @TargetApi(23)
    private boolean hasPermission() {
        //6.0以下直接Return true
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ContextCompat.checkSelfPermission(ScanDevcieActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(ScanDevcieActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @TargetApi(23)
    private void requestPermission() {
        //6.0以下什么都不做
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // The answer arrives in onRequestPermissionsResult under REQUEST_LOCATION_PERMISSION.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                REQUEST_LOCATION_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            // Only the first result, fine location, is checked; on grant one tick is queued, which
            // restarts the paused Handler cycle.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                scanHandler.sendEmptyMessageDelayed(0, 2000);
                ToastUtils.showMessage(R.string.permission_granted);
            } else {
                LogCat.e(LOG_TAG, "no permission to scan device");
                ToastUtils.showMessage(R.string.permission_denied);
            }
        }
    }

    /**
     * 判断是否有定位服务
     *
     * @return true有，false:无
     */
    private boolean hasLocationService() {
        LocationManager locationManager
                = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 是否为GPS位置控制器
        boolean isGpsProviders = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 是否为网络位置控制器
        boolean isNetworkProviders = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either provider being on counts as available, and the result is also stored for
        // onResume.
        mHasLocationPermission = isNetworkProviders || isGpsProviders;
        return mHasLocationPermission;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the location dialog calls startActivityForResult here, so any return restarts the
        // search whatever the result code.
        if (stopScan) {
            return;
        }
        startAnimate();
        scanHandler.sendEmptyMessageDelayed(0, 2000);
    }

    private void showPermissionDialog(String message) {
        // The dialog is built once, but its texts are reset and it is shown on every call;
        // cancelling leaves the Handler cycle paused because no tick is queued.
        if (mPermissionMessageDialog == null) {
            mPermissionMessageDialog = new CustomMessageDialog(this, new CustomMessageDialog.OnDialogClickListener() {
                @Override
                public void onNegative() {
                }
                @Override
                public void onPositive() {
                    requestPermission();
                }
            });
        }
        mPermissionMessageDialog.setPositiveText(R.string.permit);
        mPermissionMessageDialog.setNegativeText(R.string.cmd_cancel);
        mPermissionMessageDialog.setMessage(message);
        mPermissionMessageDialog.setPositiveTextColor(R.color.theme_color);
        mPermissionMessageDialog.show();
    }

    private void initDialog() {
        // Builds the dialog shown on scan timeout: cancel closes the screen, and continue restarts
        // the animation and tick cycle unless a device is already connected.
        messageDialog = new CustomMessageDialog(this, new CustomMessageDialog.OnDialogClickListener() {
            @Override
            public void onNegative() {
                // Cleared so the event listener and Handler, which both null-check it, leave it
                // alone while the activity finishes.
                messageDialog = null;
                finish();
            }

            @Override
            public void onPositive() {
                if(stopScan) {
                    return;
                }
                startAnimate();
                if(scanHandler != null) {
                    scanHandler.sendEmptyMessageDelayed(0, 2000);
                }
            }
        });
        messageDialog.setTitle(R.string.prompt);
        messageDialog.setMessage(R.string.no_searched_device);
        messageDialog.setPositiveText(R.string.continue_to_search);
        messageDialog.setNegativeText(R.string.cmd_cancel);
        messageDialog.setPositiveTextColor(R.color.theme_color);
    }
}
