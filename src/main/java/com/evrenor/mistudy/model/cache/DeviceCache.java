package com.evrenor.mistudy.model.cache;

import android.text.TextUtils;

import com.evrenor.mistudy.controller.utils.DeviceUtils;
import com.evrenor.mistudy.model.bean.DeviceStatusBean;
import com.evrenor.mistudy.model.event.DeviceStatusEvent;
import com.lanvirel.common.abstractdevice.AbstractDevice;
import com.lanvirel.common.device.firmware.MiotFirmware;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备缓存: the user's devices, the current one, each device's last read status and firmware.
 * A device counts as online while a status is held for it: the cache takes the statuses from the
 * DeviceStatusEvents that DeviceUtils posts, before the screens that show them get the event.
 */
public class DeviceCache {

    private static final DeviceCache INSTANCE = new DeviceCache();

    private final List<AbstractDevice> deviceList = new ArrayList<>();
    private final Map<String, DeviceStatusBean> deviceStatus = new HashMap<>();
    private final Map<String, MiotFirmware> firmwares = new HashMap<>();
    private AbstractDevice device;

    private DeviceCache() {
        EventBus.getDefault().register(this);
    }

    public static DeviceCache getInstance() {
        return INSTANCE;
    }

    /**
     * Delivered on the posting thread and before the screens' subscribers, so a screen that
     * refreshes on this event reads the new status.
     */
    @Subscribe(priority = 1)
    public void onDeviceStatusEvent(DeviceStatusEvent event) {
        if (event.getDeviceId() == null) {
            return;
        }
        synchronized (deviceStatus) {
            if (event.isOnLine() && event.getDeviceStatusBean() != null) {
                deviceStatus.put(event.getDeviceId(), event.getDeviceStatusBean());
            } else {
                deviceStatus.remove(event.getDeviceId());
            }
        }
    }

    public List<AbstractDevice> getDeviceList() {
        return deviceList;
    }

    public int getDeviceCount() {
        return deviceList.size();
    }

    /**
     * Replaces the cached devices with the queried ones.
     */
    public void addAllDevice(List<AbstractDevice> devices) {
        deviceList.clear();
        if (devices == null) {
            return;
        }
        for (AbstractDevice item : devices) {
            addDevice(item);
        }
    }

    /**
     * Adds the device, or replaces the cached one with the same id.
     */
    public void addDevice(AbstractDevice newDevice) {
        if (newDevice == null) {
            return;
        }
        AbstractDevice cached = findDevice(newDevice.getDeviceId());
        if (cached != null) {
            deviceList.set(deviceList.indexOf(cached), newDevice);
        } else {
            deviceList.add(newDevice);
        }
    }

    public AbstractDevice findDevice(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        for (AbstractDevice item : deviceList) {
            if (item != null && deviceId.equals(item.getDeviceId())) {
                return item;
            }
        }
        return null;
    }

    /**
     * The device at the position of the device list, or null outside it.
     */
    public AbstractDevice findDevice(int index) {
        if (index < 0 || index >= deviceList.size()) {
            return null;
        }
        return deviceList.get(index);
    }

    public void clearDevices() {
        deviceList.clear();
    }

    public AbstractDevice getDevice() {
        return device;
    }

    /**
     * Takes the device as the current one: a newly taken device is subscribed to and its status
     * read, so the cache and the screens that show it follow the device.
     */
    public void setDevice(AbstractDevice device) {
        boolean taken = device != null && !TextUtils.equals(getDeviceId(), device.getDeviceId());
        this.device = device;
        if (taken) {
            DeviceUtils.subscribeStatusChangeEvent(device);
            DeviceUtils.getStatus();
        }
    }

    /**
     * The current device's id, or null with no current device.
     */
    public String getDeviceId() {
        return device == null ? null : device.getDeviceId();
    }

    /**
     * The cached device's name, or null when the device is not cached.
     */
    public String getDeviceName(String deviceId) {
        AbstractDevice item = findDevice(deviceId);
        return item == null ? null : item.getName();
    }

    public String getDeviceName(String deviceId, String defaultName) {
        String name = getDeviceName(deviceId);
        return TextUtils.isEmpty(name) ? defaultName : name;
    }

    /**
     * The device's last read status, or null while it is offline or was never read.
     */
    public DeviceStatusBean getDeviceStatus(String deviceId) {
        if (deviceId == null) {
            return null;
        }
        synchronized (deviceStatus) {
            return deviceStatus.get(deviceId);
        }
    }

    public void putMiotFirware(String deviceId, MiotFirmware firmware) {
        synchronized (firmwares) {
            firmwares.put(deviceId, firmware);
        }
    }

    /**
     * Forgets the devices, the current one, and their statuses and firmware.
     */
    public void clear() {
        deviceList.clear();
        device = null;
        synchronized (deviceStatus) {
            deviceStatus.clear();
        }
        synchronized (firmwares) {
            firmwares.clear();
        }
    }
}
