/*
 * Keeps the running Application in a static field for code without a Context, tells whether this
 * is the main process, and supplies the key store that BaseTask trusts for HTTPS.
 */
package com.renvelia.androidbase.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import java.security.KeyStore;

/**
 * 应用基类：保存应用实例，判断当前进程，提供HTTPS信任的证书库
 */
public class IApplication extends Application {

    private static IApplication instance;

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
    }

    public static IApplication getApplication() {
        return instance;
    }

    /**
     * 当前进程是否是应用的主进程（进程名与包名相同）
     */
    protected boolean isMainProcess() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            // If the process list cannot be read, or this pid is missing from it, the process
            // counts as main.
            return true;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                // A process named after the package plus a suffix, such as ':remote', gives false.
                return getPackageName().equals(info.processName);
            }
        }
        return true;
    }

    /**
     * HTTPS请求信任的证书库，null表示使用系统默认
     */
    public KeyStore getKeyStore() {
        return null;
    }
}
