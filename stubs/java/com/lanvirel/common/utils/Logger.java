/* Stand-in for the device SDK's Logger: the SDK stand-in logs its requests while enabled. */
package com.lanvirel.common.utils;

import android.util.Log;

public class Logger {

    private static boolean enabled;

    public static void enableLog(boolean enable) {
        enabled = enable;
    }

    public static void d(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }
}
