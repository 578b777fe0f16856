/*
 * Wraps the MiotManager device manager, connector and manipulator behind a process-wide singleton,
 * and turns each asynchronous SDK result into a DeviceActionEvent posted on the default EventBus.
 * Each public operation first calls checkStatus. If that check fails, or the SDK throws
 * MiotException, a failure event for the operation's OperationType is posted at once. Otherwise a
 * handler is passed to the SDK, and its callback posts either a success event, whose Bundle key
 * comes from getBundleKeyByType, or a failure event carrying the SDK error code. Device queries
 * also refresh DeviceCache and its selected device, and firmware queries store firmware info
 * there. The overloads of queryDevices and queryFwVersionInfo that take a caller's handler post no
 * events and leave the cache alone.
 */
package com.evrenor.mistudy.controller.xiaomi;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvelia.androidbase.utils.LogCat;
import com.renvelia.androidbase.utils.ToastUtils;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.application.MiStudyApplication;
import com.evrenor.mistudy.controller.utils.ObjectUtils;
import com.evrenor.mistudy.model.cache.DeviceCache;
import com.evrenor.mistudy.model.event.DeviceActionEvent;
import com.lanvirel.api.CommonHandler;
import com.lanvirel.api.CompletionHandler;
import com.lanvirel.api.DeviceManager;
import com.lanvirel.api.MiotManager;
import com.lanvirel.common.abstractdevice.AbstractDevice;
import com.lanvirel.common.device.DiscoveryType;
import com.lanvirel.common.device.firmware.MiotFirmware;
import com.lanvirel.common.exception.MiotException;
import com.lanvirel.common.share.SharedRequest;
import com.lanvirel.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;

public class MiDeviceManager {

    private final static String TAG = "MiDeviceManager";

    private static MiDeviceManager sInstance;

    /**
     * Holds the single instance once it is set; it is filled lazily by getInstance through
     * compareAndSet, so no lock is needed.
     */
    private static final AtomicReference<MiDeviceManager> instance = new AtomicReference<>();

    /**
     * When two threads race, both may construct an object, but only the one whose compareAndSet
     * succeeds is published. The other thread loops, reads the published instance and returns it,
     * so every caller ends up with the same object.
     */
    public static MiDeviceManager getInstance() {
        while (true) {
            MiDeviceManager temp = instance.get();
            if (temp != null)
                return temp;
            temp = new MiDeviceManager();
            if (instance.compareAndSet(null, temp))
                return temp;
        }
    }

    private MiDeviceManager() {
    }

    /**
     * The result goes straight to the caller's handler. A failed status check or a MiotException
     * is reported as onFailed(0, "fail"). No event is posted and DeviceCache is not touched.
     */
    public void queryDevices(@NonNull DeviceManager.DeviceHandler deviceHandler) {
        if (!checkStatus()) {
            deviceHandler.onFailed(0, "fail");
            return;
        }

        try {
            MiotManager.getDeviceManager().getRemoteDeviceList(deviceHandler);
        } catch (MiotException e) {
            e.printStackTrace();
            deviceHandler.onFailed(0, "fail");
            LogCat.e(TAG, "**** Query devices fail ****");
        }
    }

    /**
     * Uses MiDeviceHandler with QUERY_DEVICES, so a successful result both refreshes DeviceCache
     * and posts the list under "device_list".
     */
    public void queryDevices() {
        if (!checkStatus()) {
            operateFail(OperationType.QUERY_DEVICES);
            return;
        }

        try {
            MiotManager.getDeviceManager().getRemoteDeviceList(new MiDeviceHandler(OperationType.QUERY_DEVICES));
        } catch (MiotException e) {
            e.printStackTrace();
            operateFail(OperationType.QUERY_DEVICES);
            LogCat.e(TAG, "**** Query devices fail ****");
        }
    }

    /**
     * Discovery here uses only MIOT_WIFI, so Wi-Fi is switched on first when it is off. Found
     * devices arrive in MiDeviceHandler with SCAN, which posts them without changing the cache.
     */
    public MiDeviceManager startScan() {
        if (!checkStatus()) {
            operateFail(OperationType.SCAN);
            return null;
        }

        WifiManager wifiManager = (WifiManager) MiStudyApplication.getApplication().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null && !wifiManager.isWifiEnabled())
            wifiManager.setWifiEnabled(true);

        List<DiscoveryType> discoveryTypes = new ArrayList<>();
        discoveryTypes.add(DiscoveryType.MIOT_WIFI);
        try {
            MiotManager.getDeviceManager().startScan(discoveryTypes, new MiDeviceHandler(OperationType.SCAN));
        } catch (MiotException e) {
            e.printStackTrace();
            operateFail(OperationType.SCAN);
            LogCat.e(TAG, "**** Scan devices fail ****");
        }
        return null;
    }

    /**
     * Unlike the other operations, a failed status check or a MiotException here posts no event;
     * it is only logged.
     */
    public void stopScan() {
        if (!checkStatus()) {
            return;
        }

        try {
            MiotManager.getDeviceManager().stopScan();
        } catch (MiotException e) {
            e.printStackTrace();
            LogCat.e(TAG, "**** Stop scan devices fail ****");
        }
    }

    /**
     * Skips checkStatus entirely. Errors are only printed, so callers get no failure event.
     */
    public void enableLanCtrl(boolean enable) {
        try {
            MiotManager.getDeviceManipulator().enableLanCtrl(enable);
        } catch (MiotException e) {
            e.printStackTrace();
        }
    }

    public void connectDevice(final AbstractDevice device) {
        if (!checkStatus()) {
            operateFail(OperationType.CONNECT);
            return;
        }

        try {
            // LAN control is enabled before the cloud connection is requested. The device is
            // handed to MiCompletionHandler so that a success event carries it under "device".
            enableLanCtrl(true);
            MiotManager.getDeviceConnector().connectToCloud(device, new MiCompletionHandler((OperationType.CONNECT), device));
        } catch (MiotException e) {
            e.printStackTrace();
            operateFail(OperationType.CONNECT);
        }
    }

    public void bindDevice(final AbstractDevice device) {
        if (!checkStatus()) {
            operateFail(OperationType.BIND);
            return;
        }

        try {
            // The device travels through MiCompletionHandler, so listeners receive it back under
            // "device" on success. unbindDevice follows the same pattern.
            MiotManager.getDeviceManager().takeOwnership(device, new MiCompletionHandler((OperationType.BIND), device));
        } catch (MiotException e) {
            e.printStackTrace();
            operateFail(OperationType.BIND);
        }
    }

    public void unbindDevice(final AbstractDevice device) {
        if (!checkStatus()) {
            operateFail(OperationType.UNBIND);
            return;
        }

        try {
            MiotManager.getDeviceManager().disclaimOwnership(device, new MiCompletionHandler((OperationType.UNBIND), device));
        } catch (MiotException e) {
            e.printStackTrace();
            operateFail(OperationType.UNBIND);
        }
    }

    public void renameDevice(final AbstractDevice device, String name) {
        // TextUtils.isEmpty is true for both null and "", so either value fails before any SDK
        // call.
        if (!checkStatus() || TextUtils.isEmpty(name)) {
            operateFail(OperationType.RENAME);
            return;
        }

        try {
            MiotManager.getDeviceManager().renameDevice(device, name, new MiCompletionHandler((OperationType.RENAME), device));
        } catch (MiotException e) {
            e.printStackTrace();
            operateFail(OperationType.RENAME);
        }
    }

    public void shareDevice(final AbstractDevice device, String usdUserId) {
        if (!checkStatus()) {
            operateFail(OperationType.SHARE);
            return;
        }

        try {
            // usdUserId is passed to the SDK unchanged. On success, only the device, not the user
            // id, is placed in the event bundle.
            MiotManager.getDeviceManager().shareDevice(device, usdUserId, new MiCompletionHandler((OperationType.SHARE), device));
        } catch (MiotException e) {
            e.printStackTrace();
            operateFail(OperationType.SHARE);
        }
    }

    public void cancelShare(final AbstractDevice device, String usdUserId) {
        if (!checkStatus()) {
            operateFail(OperationType.CANCEL_SHARE);
            return;
        }

        try {
            MiotManager.getDeviceManager().cancelShare(device, usdUserId, new MiCompletionHandler((OperationType.CANCEL_SHARE), device));
        } catch (MiotException e) {
            e.printStackTrace();
            operateFail(OperationType.CANCEL_SHARE);
        }
    }

    public void queryShareUsers(@NonNull AbstractDevice device) {
        if (!checkStatus()) {
            operateFail(OperationType.QUERY_SHARE_USERS);
            return;
        }

        try {
            MiotManager.getDeviceManager()
                    .querySharedUsers(device, new MiCommonHandler<>((OperationType.QUERY_SHARE_USERS)));
        } catch (MiotException e) {
            e.printStackTrace();
            operateFail(OperationType.QUERY_SHARE_USERS);
        }
    }

    public void queryShareRequests() {
        if (!checkStatus()) {
            operateFail(OperationType.QUERY_SHARE_REQUESTS);
            return;
        }

        try {
            MiotManager.getDeviceManager()
                    .querySharedRequests(new MiCommonHandler<>((OperationType.QUERY_SHARE_REQUESTS)));
        } catch (MiotException e) {
            e.printStackTrace();
            operateFail(OperationType.QUERY_SHARE_REQUESTS);
        }
    }

    public void setShareStatus(SharedRequest sharedRequest) {
        if (!checkStatus()) {
            operateFail(OperationType.SET_SHARE_STATUS);
            return;
        }

        try {
            MiotManager.getDeviceManager()
                    .replySharedRequest(sharedRequest, new MiCompletionHandler((OperationType.SET_SHARE_STATUS), sharedRequest));
        } catch (MiotException e) {
            e.printStackTrace();
            operateFail(OperationType.SET_SHARE_STATUS);
        }
    }

    /**
     * The handler must be non-null, because every failure path calls onFailed(-1, "failed") on it
     * directly. No event is posted and the cache is not updated.
     */
    public void queryFwVersionInfo(AbstractDevice device, DeviceManager.QueryFirmwareHandler queryFirmwareHandler) {
        if (!checkStatus() || null == device) {
            queryFirmwareHandler.onFailed(-1, "failed");
            return;
        }

        try {
            MiotManager.getDeviceManager().queryFirmwareInfo(device, queryFirmwareHandler);
        } catch (MiotException e) {
            e.printStackTrace();
            queryFirmwareHandler.onFailed(-1, "failed");
        }
    }

    public void queryFwVersionInfo(AbstractDevice device) {
        // A null device fails here before the SDK is reached. The failure event still carries the
        // device entry, which is null in that case.
        if (!checkStatus() || null == device) {
            queryFwVersionFail(device);
            return;
        }

        try {
            MiotManager.getDeviceManager().queryFirmwareInfo(device, new DeviceManager.QueryFirmwareHandler() {
                @Override
                public void onSucceed(MiotFirmware miotFirmware) {
                    LogCat.d(TAG, "QueryFirmwareHandler operate %d success", OperationType.QUERY_FW_VERSION.ordinal());
                    Bundle bundle = new Bundle();
                    // Listeners read the firmware under "fw_version_info" and the queried device
                    // under "device".
                    bundle.putParcelable(getBundleKeyByType(OperationType.QUERY_FW_VERSION), miotFirmware);
                    bundle.putParcelable("device", device);

                    // The device is never null here because of the guard above. A null firmware
                    // still produces a success event, but nothing is cached.
                    if (null != device && null != miotFirmware) {
                        DeviceCache.getInstance().putMiotFirware(device.getDeviceId(), miotFirmware);
                    }

                    EventBus.getDefault().post(new DeviceActionEvent(OperationType.QUERY_FW_VERSION, true, bundle));
                }

                @Override
                public void onFailed(int i, String s) {
                    LogCat.e(TAG, "**** QueryFirmwareHandler %d onFailed: errCode %d; description %s ****",
                            OperationType.QUERY_FW_VERSION.ordinal(), i, s);
                    queryFwVersionFail(device);
                }
            });
        } catch (MiotException e) {
            e.printStackTrace();
            queryFwVersionFail(device);
        }
    }

    /**
     * Posts a QUERY_FW_VERSION failure with the device attached, so listeners can tell which
     * device failed even without an error code.
     */
    private void queryFwVersionFail(AbstractDevice device) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("device", device);
        EventBus.getDefault().post(new DeviceActionEvent(OperationType.QUERY_FW_VERSION, false, bundle));
    }

    /**
     * Mirrors the version-info query but uses queryFirmwareUpgradeInfo and the QUERY_FW_UPGRADE
     * type. The result is stored through the same putMiotFirware call, so it occupies the same
     * per-device cache slot as version info.
     */
    public void queryFwUpgradeInfo(AbstractDevice device) {
        if (!checkStatus() || null == device) {
            queryFwUpgradeInfoFail(device);
            return;
        }

        try {
            MiotManager.getDeviceManager().queryFirmwareUpgradeInfo(device, new DeviceManager.QueryFirmwareHandler() {
                @Override
                public void onSucceed(MiotFirmware miotFirmware) {
                    LogCat.d(TAG, "QueryFirmwareHandler operate %d success", OperationType.QUERY_FW_UPGRADE.ordinal());
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(getBundleKeyByType(OperationType.QUERY_FW_UPGRADE), miotFirmware);
                    bundle.putParcelable("device", device);

                    if (null != device && null != miotFirmware) {
                        DeviceCache.getInstance().putMiotFirware(device.getDeviceId(), miotFirmware);
                    }

                    EventBus.getDefault().post(new DeviceActionEvent(OperationType.QUERY_FW_UPGRADE, true, bundle));
                }

                @Override
                public void onFailed(int i, String s) {
                    LogCat.e(TAG, "**** QueryFirmwareHandler %d onFailed: errCode %d; description %s ****",
                            OperationType.QUERY_FW_UPGRADE.ordinal(), i, s);
                    queryFwUpgradeInfoFail(device);
                }
            });
        } catch (MiotException e) {
            queryFwUpgradeInfoFail(device);
            e.printStackTrace();
        }
    }

    private void queryFwUpgradeInfoFail(AbstractDevice device) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("device", device);
        EventBus.getDefault().post(new DeviceActionEvent(OperationType.QUERY_FW_UPGRADE, false, bundle));
    }

    public void upgradeFw(final AbstractDevice device) {
        if (!checkStatus() || null == device) {
            operateFail(OperationType.FW_UPGRADE);
            return;
        }

        try {
            MiotManager.getDeviceManager().startUpgradeFirmware(device, new MiCompletionHandler((OperationType.FW_UPGRADE), device));
        } catch (MiotException e) {
            e.printStackTrace();
            operateFail(OperationType.FW_UPGRADE);
        }
    }

    /**
     * The network is checked first, and only that failure shows a toast. Missing SDK managers fail
     * silently, and every caller then posts its own failure event, or none in the case of
     * stopScan.
     */
    private boolean checkStatus() {
        if (!NetworkUtils.isNetworkAvailable(MiStudyApplication.getApplication())) {
            ToastUtils.toastShort(R.string.error_network);
            return false;
        } else if (null == MiotManager.getDeviceManager() || null == MiotManager.getDeviceConnector()) {
            return false;
        }

        return true;
    }

    /**
     * Gives the Bundle key that listeners read for each operation's payload. SCAN and
     * QUERY_DEVICES share "device_list", and every single-device completion uses "device".
     */
    private String getBundleKeyByType(OperationType type) {
        switch (type) {
            case SCAN:
                return "device_list";
            case QUERY_DEVICES:
                return "device_list";
            case CONNECT:
            case BIND:
            case UNBIND:
            case SHARE:
            case RENAME:
            case CANCEL_SHARE:
                return "device";
            case QUERY_SHARE_USERS:
                return "share_user_list";
            case QUERY_SHARE_REQUESTS:
                return "share_request_list";
            case SET_SHARE_STATUS:
                return "share_request";
            case QUERY_FW_VERSION:
                return "fw_version_info";
            case QUERY_FW_UPGRADE:
                return "fw_upgrade_info";
            // FW_UPGRADE and SET_LIGHT have no case of their own, so they reach this branch.
            default:
                return "";
        }
    }

    /**
     * Used for SDK callback failures, so listeners find the SDK error code under "error_code". The
     * overload below sends a null bundle, so listeners must allow for missing extras on failure.
     */
    private void operateFail(OperationType operationType, int errCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("error_code", errCode);
        EventBus.getDefault().post(new DeviceActionEvent(operationType, false, bundle));
    }

    private void operateFail(OperationType operationType) {
        EventBus.getDefault().post(new DeviceActionEvent(operationType, false, null));
    }

    /**
     * Used for SDK calls that return a value. The value is bundled only when it is an ArrayList,
     * placed with putParcelableArrayList under the key for its operation type.
     */
    private class MiCommonHandler<T> implements CommonHandler<T> {

        private OperationType operationType;

        public MiCommonHandler(OperationType type) {
            operationType = type;
        }

        @Override
        public void onSucceed(T t) {
            LogCat.d(TAG, "CommonHandler operate %d success", operationType.ordinal());
            Bundle bundle = null;
            if (null != t && t instanceof ArrayList) {
                bundle = new Bundle();
                bundle.putParcelableArrayList(getBundleKeyByType(operationType), (ArrayList) t);
            }

            EventBus.getDefault().post(new DeviceActionEvent(operationType, true, bundle));
        }

        @Override
        public void onFailed(int i, String s) {
            LogCat.e(TAG, "**** CommonHandler %d onFailed: errCode %d; description %s ****", operationType.ordinal(), i, s);
            operateFail(operationType, i);
        }
    }

    /**
     * The SDK's completion callback carries no data, so the payload is the object given at
     * construction: a device or a SharedRequest. It is bundled only when it is Parcelable, and a
     * null payload gives a success event with a null bundle.
     */
    private class MiCompletionHandler<T> implements CompletionHandler {

        private OperationType operationType;
        private T t;

        public MiCompletionHandler(OperationType operationType, @Nullable final T t) {
            this.operationType = operationType;
            this.t = t;
        }

        @Override
        public void onSucceed() {
            LogCat.d(TAG, "CompletionHandler operate %d success", operationType.ordinal());

            Bundle bundle = null;

            if (null != t && t instanceof Parcelable) {
                bundle = new Bundle();
                bundle.putParcelable(getBundleKeyByType(operationType), (Parcelable) t);
            }

            EventBus.getDefault().post(new DeviceActionEvent(operationType, true, bundle));
        }

        @Override
        public void onFailed(int i, String s) {
            LogCat.e(TAG, "**** CompletionHandler %d onFailed: errCode %d; description %s ****", operationType.ordinal(), i, s);
            operateFail(operationType, i);
        }
    }

    /**
     * Serves both SCAN and QUERY_DEVICES. Only QUERY_DEVICES changes DeviceCache; both post the
     * list under "device_list".
     */
    private class MiDeviceHandler implements DeviceManager.DeviceHandler {

        private OperationType operationType;

        public MiDeviceHandler(OperationType operationType) {
            this.operationType = operationType;
        }

        @Override
        public void onSucceed(List<AbstractDevice> list) {
            LogCat.d(TAG, "DeviceHandler operate %d success", operationType.ordinal());
            if (OperationType.QUERY_DEVICES == operationType) {
                // An empty or null list means the account has no devices, so the cache is cleared
                // and no device stays selected.
                if (ObjectUtils.isEmpty(list)) {
                    DeviceCache.getInstance().clearDevices();
                    DeviceCache.getInstance().setDevice(null);
                } else {
                    DeviceCache.getInstance().addAllDevice(list);
                    // Keep the selected device only if it is still in the returned list
                    String deviceId = DeviceCache.getInstance().getDeviceId();
                    boolean deviceContains = false;
                    if (!TextUtils.isEmpty(deviceId)) {
                        for (AbstractDevice device : list) {
                            if (deviceId.equals(device.getDeviceId())) {
                                deviceContains = true;
                                break;
                            }
                        }
                    }
                    // A selected id that is missing from the returned list, or an empty id, clears
                    // the selection. For example, with "A" selected and a list of [B, C], the
                    // selection is cleared here.
                    if (!deviceContains) {
                        DeviceCache.getInstance().setDevice(null);
                    }

                    // With no selection left but devices cached, the first device in the cache's
                    // list becomes selected. In the example above, that is whatever sits at index
                    // 0 after addAllDevice.
                    if (null == DeviceCache.getInstance().getDevice() && DeviceCache.getInstance().getDeviceCount() > 0) {
                        DeviceCache.getInstance().setDevice(DeviceCache.getInstance().getDeviceList().get(0));
                    }
                }
            }

            Bundle bundle = new Bundle();
            // The list is posted even in the empty case, so listeners can receive an empty or null
            // entry under "device_list".
            bundle.putParcelableArrayList(getBundleKeyByType(operationType), (ArrayList) list);

            EventBus.getDefault().post(new DeviceActionEvent(operationType, true, bundle));
        }

        @Override
        public void onFailed(int i, String s) {
            LogCat.e(TAG, "**** DeviceHandler %d onFailed: errCode %d; description %s ****", operationType.ordinal(), i, s);
            operateFail(operationType, i);
        }
    }

    /**
     * Tags every DeviceActionEvent with the operation it reports. Log lines print the ordinal, so
     * reordering the constants changes the numbers seen in the logs.
     */
    public enum OperationType {
        SCAN,
        QUERY_DEVICES,
        CONNECT,
        BIND,
        UNBIND,
        SHARE,
        RENAME,
        CANCEL_SHARE,
        QUERY_SHARE_USERS,
        QUERY_SHARE_REQUESTS,
        SET_SHARE_STATUS,
        QUERY_FW_VERSION,
        QUERY_FW_UPGRADE,
        FW_UPGRADE,
        SET_LIGHT
    }
}
