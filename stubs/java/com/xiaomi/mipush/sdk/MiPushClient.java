// Stand-in for the push SDK's MiPushClient (com.xiaomi.mipush.sdk). Push is not rebuilt: the
// accounts set here are kept in memory, each command answers as a "com.xiaomi.push.command"
// broadcast, and pushToAccount, called by the app's server replacement when it sends a message,
// delivers that message as a "com.xiaomi.push.message" broadcast, as the real service's receiver does.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class MiPushClient {

    public static final String COMMAND_SET_ACCOUNT = "set-account";
    public static final String COMMAND_UNSET_ACCOUNT = "unset-account";

    private static final Set<String> accounts = new HashSet<>();
    private static Context appContext;

    public static void setUserAccount(Context context, String userAccount, String category) {
        synchronized (accounts) {
            appContext = context.getApplicationContext();
            accounts.add(userAccount);
        }
        sendCommandResult(context, COMMAND_SET_ACCOUNT, userAccount, category);
    }

    public static void unsetUserAccount(Context context, String userAccount, String category) {
        synchronized (accounts) {
            accounts.remove(userAccount);
        }
        sendCommandResult(context, COMMAND_UNSET_ACCOUNT, userAccount, category);
    }

    /**
     * Delivers a message to the device where the account is set.
     *
     * @return false when no device here has set that account
     */
    public static boolean pushToAccount(String userAccount, String title, String description, String content) {
        Context context;
        synchronized (accounts) {
            if (appContext == null || !accounts.contains(userAccount)) {
                return false;
            }
            context = appContext;
        }
        MiPushMessage message = new MiPushMessage(userAccount, title, description, content);
        context.sendBroadcast(new Intent("com.xiaomi.push.message")
                .setPackage(context.getPackageName())
                .putExtra("message", message));
        return true;
    }

    private static void sendCommandResult(Context context, String command, String userAccount, String category) {
        MiPushCommandMessage message = new MiPushCommandMessage(command, Arrays.asList(userAccount), category);
        context.sendBroadcast(new Intent("com.xiaomi.push.command")
                .setPackage(context.getPackageName())
                .putExtra("command", message));
    }
}
