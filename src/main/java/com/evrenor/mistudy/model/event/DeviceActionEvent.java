package com.evrenor.mistudy.model.event;

import android.os.Bundle;

import com.evrenor.mistudy.controller.xiaomi.MiDeviceManager;

/**
 * Posted when a device operation has finished: which operation, whether it succeeded, and its
 * results in a Bundle (for example the device under "device", or "error_code"), which may be null.
 */
public class DeviceActionEvent {

    private final MiDeviceManager.OperationType operationType;
    private final boolean success;
    private final Bundle data;

    public DeviceActionEvent(MiDeviceManager.OperationType operationType, boolean success, Bundle data) {
        this.operationType = operationType;
        this.success = success;
        this.data = data;
    }

    public MiDeviceManager.OperationType getOperationType() {
        return operationType;
    }

    public boolean isSuccess() {
        return success;
    }

    public Bundle getData() {
        return data;
    }
}
