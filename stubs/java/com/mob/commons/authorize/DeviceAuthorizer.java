/*
 * Stand-in for the tool library's (com.mob) device authorizer: gives each install one stable
 * device id ("duid") per product, made once at random and kept in the app's preferences.
 */
package com.mob.commons.authorize;

import android.content.SharedPreferences;

import com.mob.MobSDK;
import com.mob.commons.SHAREREC;

import java.util.UUID;

public class DeviceAuthorizer {

	public static synchronized String authorize(SHAREREC product) {
		SharedPreferences sp = MobSDK.getContext().getSharedPreferences("mob_duid", 0);
		String key = "duid_" + product.getClass().getSimpleName();
		String duid = sp.getString(key, null);
		if (duid == null) {
			duid = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(key, duid).commit();
		}
		return duid;
	}
}
