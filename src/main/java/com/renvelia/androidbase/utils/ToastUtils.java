/*
 * Shows short toasts through the application instance from IApplication, so callers do not need a
 * Context of their own.
 */
package com.renvelia.androidbase.utils;

import android.widget.Toast;

import com.renvelia.androidbase.application.IApplication;

/**
 * 短提示工具
 */
public class ToastUtils {

    public static void toastShort(int resId) {
        Toast.makeText(IApplication.getApplication(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void toastShort(String message) {
        Toast.makeText(IApplication.getApplication(), message, Toast.LENGTH_SHORT).show();
    }
}
