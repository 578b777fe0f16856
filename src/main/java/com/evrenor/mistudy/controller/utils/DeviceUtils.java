/*
 * Wraps the device's service object so callers can check firmware versions, subscribe to property
 * notifications, read status and switch the light. Results never come back as return values; they
 * are posted on the default EventBus as DeviceStatusChangeEvent, DeviceStatusEvent or
 * DeviceActionEvent. Property notifications all arrive through the one static notificationListener
 * and go to handleStatusChange, which also updates the DeviceStatusBean cached in DeviceCache.
 * Subscription retries use the static RETRY_COUNT, which every subscribe and unsubscribe call
 * resets to zero, so all devices share one counter.
 */
package com.evrenor.mistudy.controller.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.utils.LogCat;
import com.renvelia.androidbase.utils.StringUtils;
import com.evrenor.mistudy.controller.device.EvrenorMistudy;
import com.evrenor.mistudy.controller.device.EvrenorMistudyService;
import com.evrenor.mistudy.controller.xiaomi.MiDeviceManager;
import com.evrenor.mistudy.model.bean.DeviceStatusBean;
import com.evrenor.mistudy.model.cache.DeviceCache;
import com.evrenor.mistudy.model.constants.DeviceStatusConstants;
import com.evrenor.mistudy.model.event.DeviceActionEvent;
import com.evrenor.mistudy.model.event.DeviceStatusChangeEvent;
import com.evrenor.mistudy.model.event.DeviceStatusEvent;
import com.lanvirel.api.CompletionHandler;
import com.lanvirel.common.abstractdevice.AbstractDevice;
import com.lanvirel.common.exception.MiotException;

import org.greenrobot.eventbus.EventBus;

public class DeviceUtils {

    private final static String LOG_TAG = "DeviceUtils";

    /**
     * Counts resubscribe attempts after failures. It is reset by subscribeStatusChangeEvent,
     * unsubscribeNotification and a successful subscription.
     */
    private static int RETRY_COUNT = 0;
    /**
     * Allows at most 3 retries, so one subscription makes up to 4 attempts in total.
     */
    private static int MAX_RETRY_COUNT = 3;

    /**
     * True only when the version has the same number of parts as MIN_DEVICE_VERSION and is not
     * below it, comparing parts in order from the first. For example, with a minimum of 1.2.0,
     * "1.3.0" and "2.0.0" pass but "1.1.9" fails.
     */
    public static boolean checkVersion(String version) {

        if(TextUtils.isEmpty(version)) {

            return false;
        }

        int[] versions = parseVersionName(version);

        if(versions == null || versions.length != DeviceStatusConstants.MIN_DEVICE_VERSION.length) {

            return false;
        }

        for(int index = 0; index < versions.length; index ++) {

            if(versions[index] > DeviceStatusConstants.MIN_DEVICE_VERSION[index])
                return true;
            if(versions[index] < DeviceStatusConstants.MIN_DEVICE_VERSION[index])
                return false;
        }

        return true;
    }

    private static int[] parseVersionName(String version){

        // Dots and underscores both separate parts, so "1_2_3" and "1.2.3" both give {1, 2, 3}.
        String[] tokens = version.split("\\.|_");

        // An empty token array gives null, which checkVersion treats as a failed check.
        if(ObjectUtils.isEmpty(tokens))
            return null;

        int length = tokens.length;

        int[] ints = new int[length];

        for(int i = 0; i < length; i++)
            ints[i] = StringUtils.parseInt(tokens[i]);

        return ints;
    }

    /**
     * Does nothing beyond logging when the device is null, is not an EvrenorMistudy, or has no
     * service.
     */
    public static void subscribeStatusChangeEvent(AbstractDevice device) {

        if(device == null || !(device instanceof EvrenorMistudy)) {

            LogCat.e(LOG_TAG, "**** Device invalid ****");
            return;
        }

        EvrenorMistudyService service = ((EvrenorMistudy) device).mEvrenorMistudyService;

        if(service == null) {

            LogCat.e(LOG_TAG, "**** Service invalid ****");
            return;
        }

        try {

            String deviceId = device.getDeviceId();

            LogCat.i(LOG_TAG, "subscribeStatusChangeEvent, deviceId: %s, deviceName: %s",
                    deviceId, DeviceCache.getInstance().getDeviceName(deviceId));

            // Starts each subscription with a fresh retry budget.
            RETRY_COUNT = 0;
            service.subscribeNotifications(new CompletionHandler() {

                @Override
                public void onSucceed() {

                    LogCat.i(LOG_TAG, "Subscribe notifications success");
                    RETRY_COUNT = 0;
                }

                @Override
                public void onFailed(int errorCode, String message) {

                    // Error codes 2007 and 1001 are logged as success and not retried.
                    if(2007 == errorCode || 1001 == errorCode) {

                        LogCat.i(LOG_TAG, "Subscribe notifications success, reason: %d; message: %s",
                                errorCode, message);

                        return;
                    }

                    LogCat.e(LOG_TAG, "Subscribe notifications fail, reason: %d; message: %s",
                            errorCode, message);

                    // Stops once MAX_RETRY_COUNT retries have been made. After that a failure is
                    // only logged.
                    if(RETRY_COUNT >= MAX_RETRY_COUNT)
                        return;

                    RETRY_COUNT ++;

                    LogCat.i(LOG_TAG, "Subscribe notifications retry %d", RETRY_COUNT);

                    try {

                        // Resubscribes with this same handler, so a failed retry comes back here
                        // and counts toward the shared limit.
                        service.subscribeNotifications(this, notificationListener);

                    } catch (MiotException e) {

                        e.printStackTrace();
                    }
                }

            }, notificationListener);

        } catch (MiotException e) {

            e.printStackTrace();
        }
    }

    /**
     * Uses the same guards as subscribeStatusChangeEvent. The result is only logged; no event is
     * posted.
     */
    public static void unsubscribeNotification(AbstractDevice device) {

        if(device == null || !(device instanceof EvrenorMistudy)) {

            LogCat.e(LOG_TAG, "**** Device invalid ****");
            return;
        }

        EvrenorMistudyService mEvrenorMistudyService = ((EvrenorMistudy) device).mEvrenorMistudyService;

        if(mEvrenorMistudyService == null) {

            LogCat.e(LOG_TAG, "**** Service invalid ****");
            return;
        }

        try {

            // Resetting here lets the next subscribe start counting from zero.
            RETRY_COUNT = 0;

            mEvrenorMistudyService.unsubscribeNotifications(new CompletionHandler() {

                @Override
                public void onSucceed() {

                    LogCat.i(LOG_TAG, "unSubscribe notifications success");
                }

                @Override
                public void onFailed(int errorCode, String message) {

                    LogCat.e(LOG_TAG, "unSubscribe notifications failed");
                }
            });

        } catch (MiotException e) {

            e.printStackTrace();
        }
    }

    /**
     * One listener serves every subscribed device. Each callback only tags the value with its
     * StatusType and forwards it to handleStatusChange, and the OTA progress integer is turned
     * into a string first.
     */
    private static final EvrenorMistudyService.PropertyNotificationListener notificationListener = new EvrenorMistudyService.PropertyNotificationListener() {

        @Override
        public void onRechargingChanged(String notification) {

        	handleStatusChange(DeviceStatusChangeEvent.StatusType.RECHARGING, notification);
        }

        @Override
        public void onBatteryChanged(String notification) {

        	handleStatusChange(DeviceStatusChangeEvent.StatusType.BATTERY, notification);
        }

        @Override
        public void onVolumeChanged(String notification) {

            handleStatusChange(DeviceStatusChangeEvent.StatusType.VOLUME, notification);
        }

        @Override
        public void onLightChanged(String notification) {

            handleStatusChange(DeviceStatusChangeEvent.StatusType.LIGHT, notification);
        }


        @Override
        public void onOtaStateChanged(String notification) {

            handleStatusChange(DeviceStatusChangeEvent.StatusType.OTA_STATE, notification);
        }

        @Override
        public void onOtaProgressChanged(Integer notification) {

            handleStatusChange(DeviceStatusChangeEvent.StatusType.OTA_PROGRESS, String.valueOf(notification));
        }
    };

    /**
     * 处理设备的状态改变，此处改变为监听订阅
     * @param type
     * @param notification
     */
    private static void handleStatusChange(DeviceStatusChangeEvent.StatusType type, String notification) {

        // The notification does not carry a device id, so the cached bean changed below is the one
        // for DeviceCache's current device id.
        LogCat.i(LOG_TAG, "Device status change, type: %d, value: %s", type.ordinal(), notification);

        DeviceStatusBean statusBean = DeviceCache.getInstance().getDeviceStatus(DeviceCache.getInstance().getDeviceId());

        if(statusBean != null) {

            switch (type) {

                case LIGHT:

                    statusBean.setLight(StringUtils.parseInt(notification));
                    break;

                case RECHARGING:

                    // Boolean.valueOf is true only for the text "true", ignoring case; any other
                    // value stores false.
                    statusBean.setRecharging(Boolean.valueOf(notification));
                    break;

                case BATTERY:

                    statusBean.setBattery(StringUtils.parseInt(notification));
                    break;

                case VOLUME:

                    statusBean.setVolume(StringUtils.parseInt(notification));
                    // OTA_STATE and OTA_PROGRESS match no case, so they leave the bean unchanged
                    // but are still posted below.
                    break;
            }
        }

        // The event is posted even when no status bean is cached, so listeners see every
        // notification.
        DeviceStatusChangeEvent statusChangeEvent = new DeviceStatusChangeEvent();
        statusChangeEvent.setStatusType(type);
        statusChangeEvent.setStatusValue(notification);

        EventBus.getDefault().post(statusChangeEvent);
    }

    public static void getStatus() {

        // Reads the status of the device currently held in DeviceCache.
        getStatus(DeviceCache.getInstance().getDevice());
    }

    /**
     * 获取设备状态
     * @param device
     */
    public static void getStatus(final AbstractDevice device) {

        if(device == null) {

            LogCat.e(LOG_TAG, "**** Device invalid ****");
            // A null device still produces an offline DeviceStatusEvent, with a null device id, so
            // listeners waiting for a status are answered.
            getStatusFail(null);
            return;
        }

        final String deviceId = device.getDeviceId();
        // Casts without an instanceof check, so a device that is not a EvrenorMistudy throws
        // ClassCastException here.
        final EvrenorMistudyService service = ((EvrenorMistudy)device).mEvrenorMistudyService;

        if(service == null) {

            LogCat.e(LOG_TAG, "**** Service invalid ****");
            getStatusFail(deviceId);
            return;
        }

        try {

            LogCat.i(LOG_TAG, "Get device property, deviceId: %s", deviceId);
            // The getbattery reply is parsed as a whole DeviceStatusBean by GetPropertyHandler,
            // which posts the online or offline event.
            service.getbattery(new GetPropertyHandler(deviceId));

        } catch (MiotException e) {

            e.printStackTrace();

            // A call that throws is reported the same way as a failed reply: an offline event for
            // this device.
            getStatusFail(deviceId);

        } catch (Exception ex) {

            ex.printStackTrace();

            getStatusFail(deviceId);
        }

    }


    /**
     * 获取设备信息失败，通过Event通知到处理类
     */
    private static void getStatusFail(String deviceId) {
        // Offline events carry no status bean, so listeners must expect a null bean when isOnLine
        // is false.
        DeviceStatusEvent deviceStatusEvent = new DeviceStatusEvent();
        deviceStatusEvent.setDeviceStatusBean(null);
        deviceStatusEvent.setOnLine(false);
        deviceStatusEvent.setDeviceId(deviceId);
        EventBus.getDefault().post(deviceStatusEvent);
    }

    /**
     * 设置设备耳灯的状态值
     * @param device
     * @param light
     */
    public static void setLight(final AbstractDevice device, final boolean light) {

        // A null device returns with no event, unlike the missing-service case below, which
        // reports failure.
        if(device == null) {

            return;
        }

        LogCat.i(LOG_TAG, "Set device %s ear light %s", device.getDeviceId(), light);

        EvrenorMistudyService mEvrenorDeviceService = ((EvrenorMistudy)device).mEvrenorMistudyService;

        if(mEvrenorDeviceService == null) {

            operateResult(device, false);
            return;
        }

        try {

            // The service takes the light state as the text "1" for on or "0" for off.
            mEvrenorDeviceService.setLight(String.valueOf(light ? 1 : 0), new CompletionHandler() {

                @Override
                public void onSucceed() {

                    // The cached status is updated only after the device confirms, so the cache
                    // does not show a state the device rejected.
                    DeviceStatusBean bean = DeviceCache.getInstance().getDeviceStatus(device.getDeviceId());

                    if(!ObjectUtils.isEmpty(bean)) {

                        bean.setLight(light ? 1 : 0);
                    }

                    operateResult(device, true);
                }

                @Override
                public void onFailed(int errorCode, String message) {

                    operateResult(device, false);
                }

            });

        } catch (MiotException e) {

            e.printStackTrace();
            operateResult(device, false);
        }
    }

    /**
     * Every result is posted as a SET_LIGHT operation. The device travels in the bundle under the
     * key "device", and putParcelable requires it to be Parcelable.
     */
    private static void operateResult(AbstractDevice device, boolean statusEar) {

        Bundle bundle = new Bundle();
        bundle.putParcelable("device", device);

        EventBus.getDefault().post(new DeviceActionEvent(MiDeviceManager.OperationType.SET_LIGHT, statusEar, bundle));
    }

    /**
     * 获取设备属性的回调类
     */
    private static class GetPropertyHandler implements EvrenorMistudyService.GetbatteryCompletionHandler {

        /**
         * Kept so the asynchronous reply can be tied back to the device that was asked.
         */
        private String deviceId;

        public GetPropertyHandler(String deviceId) {
            this.deviceId = deviceId;
        }

        @Override
        public void onSucceed(String getbattery) {
            LogCat.i(LOG_TAG, "Get device property success: %s", getbattery);

            // The JSON reply is mapped straight onto DeviceStatusBean by field name, and the
            // device is reported online.
            DeviceStatusBean deviceStatusBean = JSON.parseObject(getbattery, DeviceStatusBean.class);

            DeviceStatusEvent deviceStatusEvent = new DeviceStatusEvent();
            deviceStatusEvent.setDeviceStatusBean(deviceStatusBean);
            deviceStatusEvent.setOnLine(true);
            deviceStatusEvent.setDeviceId(deviceId);
            EventBus.getDefault().post(deviceStatusEvent);
        }

        @Override
        public void onFailed(int errorCode, String message) {
            LogCat.w(LOG_TAG, "**** Get property fail, deviceId: %s; reason: %d; message: %s", deviceId, errorCode, message);
            getStatusFail(deviceId);
        }


    };

}
