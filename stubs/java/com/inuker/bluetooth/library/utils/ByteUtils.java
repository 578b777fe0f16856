/* Stand-in for BluetoothKit's ByteUtils (not served): byte array helpers. */
package com.inuker.bluetooth.library.utils;

public class ByteUtils {

    public static boolean isEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }
}
