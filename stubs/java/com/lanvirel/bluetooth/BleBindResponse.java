/* Stand-in for the device SDK's BleBindResponse: the end of binding a Bluetooth device to the cloud. */
package com.lanvirel.bluetooth;

public interface BleBindResponse {

    void onResponse(int code);
}
