/* Stand-in for the device SDK's BleSecurityConnectResponse: the end of a secure Bluetooth connection, 0 meaning success. */
package com.lanvirel.bluetooth;

import android.os.Bundle;

public interface BleSecurityConnectResponse {

    void onResponse(int code, Bundle data);
}
