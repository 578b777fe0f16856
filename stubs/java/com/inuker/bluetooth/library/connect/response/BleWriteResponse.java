/* Stand-in for BluetoothKit's BleWriteResponse (not served): the end of a characteristic write. */
package com.inuker.bluetooth.library.connect.response;

public interface BleWriteResponse {

    void onResponse(int code);
}
