/* Stand-in for BluetoothKit's BleReadResponse (not served): the end of a characteristic read. */
package com.inuker.bluetooth.library.connect.response;

public interface BleReadResponse {

    void onResponse(int code, byte[] data);
}
