/* Stand-in for the device SDK's Bluetooth device configuration: the simulated learning device joins over Wi-Fi, so no Bluetooth bind style is set. */
package com.lanvirel.bluetooth;

import com.lanvirel.api.bluetooth.BindStyle;

public class MiotBleDeviceConfig {

    public static int bindStyle() {
        return BindStyle.UNKNOWN.style;
    }
}
