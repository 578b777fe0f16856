package com.evrenor.mistudy.model.event;

/**
 * Posted when the current device reports a changed property: its type and the reported value.
 */
public class DeviceStatusChangeEvent {

    public enum StatusType {
        LIGHT,
        RECHARGING,
        BATTERY,
        VOLUME,
        OTA_PROGRESS,
        OTA_STATE
    }

    private StatusType statusType;
    private String statusValue;

    public StatusType getStatusType() {
        return statusType;
    }

    public void setStatusType(StatusType statusType) {
        this.statusType = statusType;
    }

    public String getStatusValue() {
        return statusValue;
    }

    public void setStatusValue(String statusValue) {
        this.statusValue = statusValue;
    }
}
