/*
 * Mirrors login and logout broadcasts into MiPush by setting or unsetting the user account for the
 * "user_id" extra. That account is what MiPushBroadcastReceive compares against incoming pushes.
 */
package com.evrenor.mistudy.controller.xiaomi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renvelia.androidbase.utils.LogCat;
import com.xiaomi.mipush.sdk.MiPushClient;

public class MiotProcessReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = MiotProcessReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String userId = intent.getStringExtra("user_id");
        LogCat.i(LOG_TAG, "Receiver action %s, user id %s", intent.getAction(), userId);
        // An empty or missing user ID is ignored for every action.
        if (TextUtils.isEmpty(userId)) {
            LogCat.w(LOG_TAG, "**** User id is empty, do nothing ****");
            return;
        }

        // Actions other than login and logout are logged but otherwise ignored.
        if ("com.evrenor.mistudy.logout".equals(intent.getAction())) {
            MiPushClient.unsetUserAccount(context, userId, null);
        } else if ("com.evrenor.mistudy.login".equals(intent.getAction())) {
            MiPushClient.setUserAccount(context, userId, null);
        }
    }
}
