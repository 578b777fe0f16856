/*
 * Reads the active network from ConnectivityManager to tell whether the device is online and which
 * network type it uses.
 */
package com.renvelia.androidbase.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetworkKit {

    /** 无网络 */
    public static final int NETWORK_NONE = -1;

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * @return ConnectivityManager的网络类型（1为WIFI），无网络时为NETWORK_NONE
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is not yet connected counts as NETWORK_NONE, matching
        // isNetworkAvailable.
        return info != null && info.isConnected() ? info.getType() : NETWORK_NONE;
    }
}
