/*
 * Stand-in for the tool library's (com.mob) device helper: device, app and network facts from
 * the platform, permission checks and the soft keyboard.
 */
package com.mob.tools.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class DeviceHelper {
	private static DeviceHelper instance;
	private final Context context;

	private DeviceHelper(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized DeviceHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceHelper(context);
		}
		return instance;
	}

	public String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public String getModel() {
		return Build.MODEL;
	}

	public String getPackageName() {
		return context.getPackageName();
	}

	public String getAppVersionName() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Throwable t) {
			return null;
		}
	}

	/** No advertising service runs with this program, so there is no advertising id. */
	public String getAdvertisingID() {
		return null;
	}

	/** "none", "wifi" or "mobile". */
	public String getNetworkType() {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				return "none";
			}
			return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
		} catch (Throwable t) {
			return "none";
		}
	}

	public String getNetworkTypeForStatic() {
		return getNetworkType();
	}

	public boolean checkPermission(String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	public void showSoftInput(View view) {
		view.requestFocus();
		imm().showSoftInput(view, 0);
	}

	public void hideSoftInput(View view) {
		imm().hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	private InputMethodManager imm() {
		return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
}
