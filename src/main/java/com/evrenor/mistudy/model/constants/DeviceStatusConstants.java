package com.evrenor.mistudy.model.constants;

/**
 * 设备状态常量
 */
public class DeviceStatusConstants {

    /**
     * Lowest device software version, part by part, that DeviceUtils.checkVersion accepts: 1.2.0.
     */
    public static final int[] MIN_DEVICE_VERSION = {1, 2, 0};
}
