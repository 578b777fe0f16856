/* Stand-in for BluetoothKit's BluetoothLog (not served): debug lines of the Bluetooth code. */
package com.inuker.bluetooth.library.utils;

import android.util.Log;

public class BluetoothLog {

    public static void d(String message) {
        Log.d("BluetoothLog", message);
    }
}
