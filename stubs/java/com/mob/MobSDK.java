/*
 * Stand-in for the recording SDK maker's tool library (com.mob), written for this project from
 * its callers in cn.milalia: holds the application context and the app key the SDK runs with.
 */
package com.mob;

import android.content.Context;

public class MobSDK {
	private static Context context;
	private static String appkey;

	/** Called once by the host (through cn.milalia.MilaLia.init) before any SDK call. */
	public static void init(Context ctx, String key) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		appkey = key;
	}

	public static Context getContext() {
		return context;
	}

	public static String getAppkey() {
		return appkey;
	}
}
