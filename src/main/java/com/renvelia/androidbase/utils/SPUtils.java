/*
 * Keeps one lazily created SharedPreferences file for the app and exposes typed reads and writes
 * on it. Every accessor goes through get(), which initializes from the application instance if
 * initPreferences was never called.
 */
package com.renvelia.androidbase.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvelia.androidbase.application.IApplication;

/**
 * 应用默认配置的读写工具；未初始化时使用应用实例
 */
public class SPUtils {

    private static final String NAME = "androidbase_preferences";

    /**
     * Shared by every method and the whole process; it is set either by initPreferences or on
     * first use by get().
     */
    private static SharedPreferences preferences;

    public static void initPreferences(Context context) {
        // The application context is used so that a static field never holds an Activity passed in
        // here.
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences get() {
        if (preferences == null) {
            // Falls back to IApplication.getApplication() when no caller has initialized this
            // class.
            initPreferences(IApplication.getApplication());
        }
        return preferences;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return get().getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return get().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return get().getLong(key, defValue);
    }

    /**
     * apply() writes to disk asynchronously and reports no failure; reads in the same process see
     * the new value at once.
     */
    public static void putBoolean(String key, boolean value) {
        get().edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        get().edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        get().edit().putLong(key, value).apply();
    }

    public static void remove(String key) {
        get().edit().remove(key).apply();
    }
}
