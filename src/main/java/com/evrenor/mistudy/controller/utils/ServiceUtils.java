/*
 * Starts and stops PollingService with an explicit intent carrying the polling action. Every
 * method is a synchronized static method on the class, so these calls run one at a time.
 */
package com.evrenor.mistudy.controller.utils;

import android.content.Context;
import android.content.Intent;

import com.evrenor.mistudy.controller.service.PollingService;

public class ServiceUtils {

	public synchronized static void startPollingService(Context context) {
		Intent intent = new Intent(context, PollingService.class);
		intent.setAction("com.evrenor.mistudy.Polling");
		// Starting a service that is already running sends it this intent again rather than
		// creating a second instance.
		context.startService(intent);
	}

	public synchronized static void stopPollingService(Context context) {
		Intent intent = new Intent(context, PollingService.class);
		intent.setAction("com.evrenor.mistudy.Polling");
		context.stopService(intent);
	}

	public synchronized static void startMonitorService(Context context) {
	}

	public synchronized static void stopMonitorService(Context context) {
	}
}
