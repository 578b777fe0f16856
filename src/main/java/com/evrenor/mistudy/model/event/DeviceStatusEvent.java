/*
 * Carries the result of one status read for one device: its id, whether it answered, and the
 * status bean. The fields are set through plain setters with no checks, and nothing here ties the
 * bean to the online flag, so readers should test isOnLine before using getDeviceStatusBean.
 */
package com.evrenor.mistudy.model.event;

import com.evrenor.mistudy.model.bean.DeviceStatusBean;

/**
 * Posted when a device's status was read: online with its status, or offline with none.
 */
public class DeviceStatusEvent {

    private String deviceId;
    private boolean onLine;
    /**
     * Stays null until setDeviceStatusBean is called.
     */
    private DeviceStatusBean deviceStatusBean;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isOnLine() {
        return onLine;
    }

    public void setOnLine(boolean onLine) {
        this.onLine = onLine;
    }

    public DeviceStatusBean getDeviceStatusBean() {
        return deviceStatusBean;
    }

    public void setDeviceStatusBean(DeviceStatusBean deviceStatusBean) {
        this.deviceStatusBean = deviceStatusBean;
    }
}
