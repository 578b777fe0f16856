/*
 * Shows a device's firmware version and runs an over-the-air upgrade with a progress bar.
 * initData() either shows the cached MiotFirmware or queries it through MiDeviceManager, and
 * pressing upgrade starts upgradeFw and shows the bar. Progress and state arrive as
 * DeviceStatusChangeEvent values. The final result comes from a QUERY_FW_UPGRADE query sent when
 * the state turns idle or installed. For a device other than the one in DeviceCache, the screen
 * subscribes to its status before upgrading and unsubscribes on success, failure or destroy.
 */
package com.evrenor.mistudy.view.my.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renvelia.androidbase.utils.LogCat;
import com.renvelia.androidbase.utils.StringUtils;
import com.renvelia.androidbase.utils.ToastUtils;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.utils.DeviceUtils;
import com.evrenor.mistudy.controller.xiaomi.MiDeviceManager;
import com.evrenor.mistudy.model.cache.DeviceCache;
import com.evrenor.mistudy.model.event.DeviceActionEvent;
import com.evrenor.mistudy.model.event.DeviceStatusChangeEvent;
import com.evrenor.mistudy.view.base.BaseAppActivity;
import com.evrenor.mistudy.view.widget.FirmwareUpgradeProgressBar;
import com.lanvirel.common.abstractdevice.AbstractDevice;
import com.lanvirel.common.device.firmware.MiotFirmware;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyDeviceUpgradeActivity extends BaseAppActivity {

    @BindView(R.id.pb_upgrade) FirmwareUpgradeProgressBar pbUpgrade;
    @BindView(R.id.tv_current) TextView tvCurrent;
    @BindView(R.id.tv_description) TextView tvDescription;
    @BindView(R.id.btn_upgrade) Button btnUpgrade;
    @BindView(R.id.iv_upgrade) ImageView ivUpgrade;

    /**
     * Null when the device_id extra matches no cached device.
     */
    AbstractDevice device;

    private Object eventListener = new Object() {

        @Subscribe(threadMode = ThreadMode.MAIN)
        @SuppressWarnings("unused")
        public void onEventMainThread(DeviceActionEvent event) {
            if (event.getOperationType() == MiDeviceManager.OperationType.QUERY_FW_VERSION) {
                // The waiting dialog was opened for this query in initData().
                dismissWaitingDlg();
                if (event.isSuccess() && event.getData() != null) {
                    // A successful event without fw_version_info gives null, which
                    // loadFirmwareInfo ignores.
                    MiotFirmware firmware = (MiotFirmware) event.getData().getParcelable("fw_version_info");
                    loadFirmwareInfo(firmware);
                }
            } else if (event.getOperationType() == MiDeviceManager.OperationType.FW_UPGRADE) {
                // Success is not shown here; the outcome is decided later from OTA state and the
                // QUERY_FW_UPGRADE result.
                if (!event.isSuccess()) {
                    upgradeFail();
                }
            } else if (event.getOperationType() == MiDeviceManager.OperationType.QUERY_FW_UPGRADE) {
                if (!event.isSuccess() || null == event.getData()) {
                    upgradeFail();
                    return;
                }

                AbstractDevice dvc = (AbstractDevice) event.getData().getParcelable("device");
                // Results for other devices are skipped so they do not change this screen.
                if (dvc == null || !TextUtils.equals(device.getDeviceId(), dvc.getDeviceId())) {
                    return;
                }

                MiotFirmware firmware = (MiotFirmware) event.getData().getParcelable("fw_upgrade_info");
                // The upgrade counts as done only if the device now reports the latest version;
                // otherwise it is shown as failed.
                if (null != firmware && firmware.isLatestVersion()) {
                    upgradeSuccess(firmware);
                } else {
                    upgradeFail();
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        @SuppressWarnings("unused")
        public void onEventMainThread(DeviceStatusChangeEvent event) {
            if (DeviceStatusChangeEvent.StatusType.OTA_STATE == event.getStatusType()) {
                String otaState = (String) event.getStatusValue();
                LogCat.d(LOG_TAG, "DeviceStatusChangeEvent, OTA_STATE: %s", otaState);
                if ("failed".equals(otaState)) {
                    upgradeFail();
                } else if ("downloaded".equals(otaState)
                        || "installing".equals(otaState)) {
                    // Once the download has finished, the bar is shown full while the device
                    // installs.
                    pbUpgrade.setProgress(100);
                } else if ("idle".equals(otaState)
                        || "installed".equals(otaState)) {
                    // idle or installed means the OTA run has ended, so the firmware is queried
                    // again and the QUERY_FW_UPGRADE branch decides success or failure.
                    MiDeviceManager.getInstance().queryFwUpgradeInfo(device);
                }
            } else if (DeviceStatusChangeEvent.StatusType.OTA_PROGRESS == event.getStatusType()) {
                // Progress arrives as text and is parsed; for example "42" sets the bar to 42.
                int progress = StringUtils.parseInt((String) event.getStatusValue());
                LogCat.d(LOG_TAG, "DeviceStatusChangeEvent, OTA_PROGRESS: %d", progress);
                pbUpgrade.setProgress(progress);
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_device_upgrade;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(eventListener);
        // Drops the status subscription that onViewClicked() makes for a device that is not the
        // current one.
        if (device != null && !TextUtils.equals(device.getDeviceId(), DeviceCache.getInstance().getDeviceId())) {
            DeviceUtils.unsubscribeNotification(device);
        }
        pbUpgrade.release();
    }

    @Override
    protected void initView() {
        setTitleFlag(1);
        setTitleText(R.string.my_device_upgrade_title);
    }

    @Override
    protected void initListener() {
        EventBus.getDefault().register(eventListener);
    }

    @Override
    protected void initData() {
        String deviceId = getIntent().getStringExtra("device_id");
        device = DeviceCache.getInstance().findDevice(deviceId);
        if (device == null) {
            // Without a device, the screen stays open showing the layout as loaded.
            return;
        }

        // query the firmware version information.
        if (device.getMiotFirmware() == null) {
            // The reply arrives as a QUERY_FW_VERSION event, which closes the dialog.
            MiDeviceManager.getInstance().queryFwVersionInfo(device);
            showWaitingDlg(true);
        } else {
            loadFirmwareInfo(device.getMiotFirmware());
        }
    }

    private void loadFirmwareInfo(MiotFirmware firmware) {
        if (firmware == null) {
            return;
        }
        // latest selects one of two layouts: the button hidden with the up-to-date image and text,
        // or the button shown with text naming getLatestVersion().
        boolean latest = firmware.isLatestVersion();
        tvCurrent.setText(String.format(getString(R.string.my_device_upgrade_current),
                firmware.getCurrentVersion()));
        if (latest) {
            btnUpgrade.setVisibility(View.GONE);
        } else {
            btnUpgrade.setVisibility(View.VISIBLE);
            btnUpgrade.setText(R.string.cmd_upgrade_device);
        }
        ivUpgrade.setImageResource(latest ? R.drawable.setup_img_upgrade : R.drawable.setup_img_new);
        tvDescription.setText(latest ? getString(R.string.my_device_upgrade_latest) :
                String.format(getString(R.string.my_device_upgrade_new), firmware.getLatestVersion()));
    }

    private void upgradeFail() {
        // Same condition as in onDestroy(): only a non-current device was subscribed.
        if (device != null && !TextUtils.equals(device.getDeviceId(), DeviceCache.getInstance().getDeviceId())) {
            DeviceUtils.unsubscribeNotification(device);
        }

        ToastUtils.toastShort(R.string.my_device_upgrade_failure);
        // The failure layout offers a retry through the same upgrade button.
        ivUpgrade.setImageResource(R.drawable.setup_img_deail);
        pbUpgrade.setVisibility(View.GONE);
        btnUpgrade.setVisibility(View.VISIBLE);
        btnUpgrade.setText(R.string.cmd_retry_upgrade);
    }

    private void upgradeSuccess(MiotFirmware firmware) {
        if (device != null && !TextUtils.equals(device.getDeviceId(), DeviceCache.getInstance().getDeviceId())) {
            DeviceUtils.unsubscribeNotification(device);
        }

        ToastUtils.toastShort(R.string.my_device_upgrade_success);
        btnUpgrade.setVisibility(View.GONE);
        pbUpgrade.setVisibility(View.GONE);
        // Shows the firmware from the upgrade query; since it is the latest version, the button
        // stays hidden.
        loadFirmwareInfo(firmware);
    }

    @OnClick(R.id.btn_upgrade)
    public void onViewClicked() {
        //非当前设备时，订阅DeviceStatusChangeEvent
        if (!TextUtils.equals(device.getDeviceId(), DeviceCache.getInstance().getDeviceId())) {
            DeviceUtils.subscribeStatusChangeEvent(device);
        }
        // The bar is reset to 0 on every attempt, so a retry after a failure starts from empty.
        MiDeviceManager.getInstance().upgradeFw(device);
        btnUpgrade.setVisibility(View.GONE);
        pbUpgrade.setVisibility(View.VISIBLE);
        pbUpgrade.setProgress(0);
    }
}
