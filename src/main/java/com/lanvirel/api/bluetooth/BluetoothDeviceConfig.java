package com.lanvirel.api.bluetooth;

import java.io.Serializable;

/**
 * MI bluetooth device config info
 */
public class BluetoothDeviceConfig implements Serializable {
    /**
     * model id for bluetooth device
     */
    public String model;
    /**
     * product id for bluetooth device
     */
    public int productId;
    /**
     * bind style for bluetooth device
     */
    public BindStyle bindStyle;

    /**
     * The string form is for logging; bindStyle prints its enum name, not its int code.
     */
    @Override
    public String toString() {
        return "BluetoothDeviceConfig{" +
                "model='" + model + '\'' +
                ", productId=" + productId +
                ", bindStyle=" + bindStyle +
                '}';
    }
}
