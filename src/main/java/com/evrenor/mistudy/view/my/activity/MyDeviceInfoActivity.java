/*
 * Shows and manages one device, looked up in DeviceCache by the intent's "device_id", and finishes
 * at once if it is not found. Values come from the cached DeviceStatusBean and firmware data.
 * Firmware that is not cached is queried from MiDeviceManager and arrives later as a
 * DeviceActionEvent on eventListener, which also receives the unbind result. Unbinding runs as a
 * chain: confirm dialog, unbind(), an UnbindBabyTask when a baby is linked, onTaskSuccess, then
 * MiDeviceManager.unbindDevice. Its UNBIND event clears the cache and closes the screen.
 */
package com.evrenor.mistudy.view.my.activity;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.utils.ToastUtils;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.network.request.UnbindBabyRequest;
import com.evrenor.mistudy.controller.network.task.UnbindBabyTask;
import com.evrenor.mistudy.controller.utils.DeviceUtils;
import com.evrenor.mistudy.controller.xiaomi.MiDeviceManager;
import com.evrenor.mistudy.model.bean.BabyInfoBean;
import com.evrenor.mistudy.model.bean.DeviceStatusBean;
import com.evrenor.mistudy.model.cache.DeviceCache;
import com.evrenor.mistudy.model.cache.UserCache;
import com.evrenor.mistudy.model.event.DeviceActionEvent;
import com.evrenor.mistudy.model.event.SyncEvent;
import com.evrenor.mistudy.view.base.BaseAppActivity;
import com.evrenor.mistudy.view.bind.BindPormptActivity;
import com.evrenor.mistudy.view.widget.CustomMessageDialog;
import com.evrenor.mistudy.view.widget.CustomSelectView;
import com.lanvirel.common.abstractdevice.AbstractDevice;
import com.lanvirel.common.device.firmware.MiotFirmware;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One device of the account, given by extra "device_id": its name, battery, firmware version
 * (opens the upgrade page), memory, ear light, the baby it belongs to, inviting others, setting
 * up its network again, and unbinding it (the baby first on the server, then the device in the
 * device SDK).
 */
public class MyDeviceInfoActivity extends BaseAppActivity {

    ImageView ivDeviceHeader;
    TextView tvDeviceName;
    TextView tvDeviceBattery;
    CustomSelectView csvAssociateBaby;
    CustomSelectView csvDeviceMemory;
    CustomSelectView csvDeviceVersion;
    View nextView;
    View inviteView;
    SwitchCompat scEarLight;
    TextView mInviteMsg;
    TextView mLowBattery;
    TextView mResetNetwork;

    /**
     * Set in initData; it is null only when no device was found, in which case the screen is
     * already finishing.
     */
    private AbstractDevice device;
    /**
     * Only this task's responses continue the unbind chain in onTaskSuccess.
     */
    private UnbindBabyTask unbindBabyTask;

    private Object eventListener = new Object() {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(DeviceActionEvent event) {
            if (event.getOperationType() == MiDeviceManager.OperationType.QUERY_FW_VERSION) {
                if (event.isSuccess() && event.getData() != null) {
                    // The version info comes in the event's bundle under "fw_version_info";
                    // loadFirmwareInfo ignores a null value.
                    loadFirmwareInfo((MiotFirmware) event.getData().getParcelable("fw_version_info"));
                }
            } else if (event.getOperationType() == MiDeviceManager.OperationType.UNBIND) {
                // The waiting dialog opened by unbind() closes whether the SDK call succeeded or
                // failed.
                dismissWaitingDlg();
                if (!event.isSuccess()) {
                    ToastUtils.toastShort(R.string.my_device_operate_failure);
                    return;
                }
                // Reference comparison: the current device in DeviceCache is cleared only if it is
                // this very object.
                if (device == DeviceCache.getInstance().getDevice()) {
                    DeviceCache.getInstance().setDevice(null);
                }
                // Before this screen closes, the device list is reloaded and
                // SyncEvent.DEVICE_COUNT is posted for subscribers that track the device count.
                MiDeviceManager.getInstance().queryDevices();
                EventBus.getDefault().post(SyncEvent.DEVICE_COUNT);
                ToastUtils.toastShort(R.string.my_device_unbind_success);
                finish();
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_device_info;
    }

    @Override
    protected void initView() {
        setTitleFlag(TITLE_FLAG_SHOW_LEFT_BACK);
        setTitleText(R.string.my_device_info_title);
    }

    @Override
    protected void initListener() {
        EventBus.getDefault().register(eventListener);
        scEarLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed is true only for a user's touch. The setChecked call in initData
                // therefore updates the switch without sending a light command to the device.
                if (buttonView.isPressed()) {
                    DeviceUtils.setLight(device, isChecked);
                }
            }
        });
    }

    @Override
    protected void initData() {
        device = DeviceCache.getInstance().findDevice(getIntent().getStringExtra("device_id"));
        if (device == null) {
            finish();
            return;
        }
        tvDeviceName.setText(DeviceCache.getInstance().getDeviceName(device.getDeviceId()));

        DeviceStatusBean status = DeviceCache.getInstance().getDeviceStatus(device.getDeviceId());
        if (status != null) {
            // The same text goes into both battery views, and only one is visible. With battery 30
            // the low-battery view shows and the normal one hides; with 31 it is the other way
            // round.
            String battery = "\u7535\u91cf" + status.getBattery() + "%";
            boolean low = status.getBattery() <= 30;
            mLowBattery.setText(battery);
            mLowBattery.setVisibility(low ? View.VISIBLE : View.GONE);
            tvDeviceBattery.setText(battery);
            tvDeviceBattery.setVisibility(low ? View.GONE : View.VISIBLE);
            // Free storage is shown as a number followed by " MB". A light value of 1 turns the
            // switch on; any other value leaves it off.
            csvDeviceMemory.setValue(status.getFree_storage() + " MB");
            scEarLight.setChecked(status.getLight() == 1);
        } else {
            // With no cached status the device shows as offline, and memory and light are left
            // unset.
            tvDeviceBattery.setText(R.string.device_status_offline);
            mLowBattery.setVisibility(View.GONE);
        }

        // Cached firmware shows at once; otherwise the answer comes back through the
        // QUERY_FW_VERSION event.
        if (device.getMiotFirmware() == null) {
            MiDeviceManager.getInstance().queryFwVersionInfo(device);
        } else {
            loadFirmwareInfo(device.getMiotFirmware());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guards the case where initData found no device.
        if (device == null) {
            return;
        }
        // Read on every resume, so a baby linked or changed on MyUpdateBabyInfoActivity shows when
        // the user comes back.
        BabyInfoBean baby = UserCache.getInstance().checkBabyInfoByDevice(device.getDeviceId());
        if (baby != null) {
            csvAssociateBaby.setValue(baby.getNickname());
        } else {
            csvAssociateBaby.setValue(R.string.my_baby_unbind_device);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(eventListener);
    }

    private void loadFirmwareInfo(MiotFirmware firmware) {
        if (firmware == null) {
            return;
        }
        csvDeviceVersion.setValue(firmware.getCurrentVersion());
        // The upgrade marker shows only when the firmware reports that it is not the latest
        // version.
        csvDeviceVersion.setUpgradeVisible(!firmware.isLatestVersion());
    }

    void onCsvAssociateBabyClicked() {
        Intent intent = new Intent(this, MyUpdateBabyInfoActivity.class);
        intent.putExtra("device_id", device.getDeviceId());
        startActivity(intent);
    }

    void onCsvDeviceVersionClicked() {
        Intent intent = new Intent(this, MyDeviceUpgradeActivity.class);
        intent.putExtra("device_id", device.getDeviceId());
        startActivity(intent);
    }

    void onRlDeviceInviteClicked() {
        Intent intent = new Intent(this, MyDeviceInviteActivity.class);
        intent.putExtra("device_id", device.getDeviceId());
        // The name passed on is the one displayed here, taken from DeviceCache's name lookup.
        intent.putExtra("device_name", tvDeviceName.getText().toString());
        startActivity(intent);
    }

    void onRestNetworkEvent() {
        startActivity(new Intent(this, BindPormptActivity.class));
    }

    void onBtnDeviceUnbindClicked() {
        CustomMessageDialog dialog = new CustomMessageDialog(this, new CustomMessageDialog.OnDialogClickListener() {
            @Override
            public void onPositive() {
                unbind();
            }

            @Override
            public void onNegative() {
            }
        });
        dialog.setMessage(R.string.my_device_unbind_confirm);
        dialog.setPositiveText(R.string.my_device_unbind);
        dialog.setNegativeText(R.string.cmd_cancel);
        dialog.show();
    }

    /**
     * The baby bound to the device is released on the server first; the device SDK then
     * disclaims the device.
     */
    private void unbind() {
        // The UNBIND event handler closes this waiting dialog.
        showWaitingDlg(false);
        BabyInfoBean baby = UserCache.getInstance().checkBabyInfoByDevice(device.getDeviceId());
        // With no baby linked there is nothing to release on the server, so the SDK unbind starts
        // directly.
        if (baby == null) {
            MiDeviceManager.getInstance().unbindDevice(device);
            return;
        }
        UnbindBabyRequest request = new UnbindBabyRequest();
        request.setBabyId(baby.getId());
        unbindBabyTask = new UnbindBabyTask(request, this);
        unbindBabyTask.excute(this);
    }

    @Override
    public void onTaskSuccess(BaseResponse response) {
        if (isTaskMath(unbindBabyTask, response)) {
            // The local baby record drops its device id to match the server before the device
            // itself is unbound. That next step reports back through the UNBIND event.
            BabyInfoBean baby = UserCache.getInstance().checkBabyInfoByDevice(device.getDeviceId());
            if (baby != null) {
                baby.setDeviceId(null);
            }
            MiDeviceManager.getInstance().unbindDevice(device);
            return;
        }
        // Responses other than the unbind task go to the base class; the matched one is consumed
        // here.
        super.onTaskSuccess(response);
    }

    @Override
    public void onTaskError(String requestId, int code, String message) {
        super.onTaskError(requestId, code, message);
        // Any failed task on this screen, including UnbindBabyTask, shows the generic
        // operate-failure toast after the base class has handled it.
        ToastUtils.toastShort(R.string.my_device_operate_failure);
    }
}
