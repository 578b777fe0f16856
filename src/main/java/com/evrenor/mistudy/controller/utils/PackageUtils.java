/*
 * Reads this app's own package details and hands an APK file to the system installer.
 */
package com.evrenor.mistudy.controller.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * <p>描述：应用包信息与安装</p>
 */
public class PackageUtils {

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The checked lookup failure for the app's own package name is rethrown unchecked, so
            // callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    public static String getAppVersion(Context context) {
        return getPackageInfo(context).versionName;
    }

    /**
     * @return 已安装的应用安装包路径，增量升级以它为旧文件
     */
    public static String extract(Context context) {
        // The path of the installed base APK, read from the application info.
        return context.getApplicationInfo().sourceDir;
    }

    public static void installApk(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file URI with this MIME type lets the system pick its package installer.
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // This flag is needed when the context is not an activity, such as an application or
        // service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
