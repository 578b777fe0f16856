/*
 * Keeps simple typed values in one private SharedPreferences file, named after the app's package
 * name, through static save, read, remove and clear helpers. Each call fetches the preferences
 * again from the application context, and the class holds no other state. Writes use apply(), so
 * the new value is readable at once while the disk write finishes later. Reads never fail on a
 * missing key; they return a fixed default for each type instead.
 */
package com.evrenor.mistudy.controller.utils;

import android.content.Context;
import android.content.SharedPreferences.Editor;

import com.evrenor.mistudy.controller.application.MiStudyApplication;

/**
 * <p>描述：本地缓存工具类</p>
 */
public class SharePreferencesUtils {

    /**
     * Computed once, when the class is first loaded, from the application context.
     * MiStudyApplication.getContext() must therefore already return a context before any helper
     * here is first touched.
     */
    private static final String SHARE_PREF_NAME = PackageUtils.getPackageInfo(MiStudyApplication.getContext()).packageName;

    /**
     * String类型缓存
     *
     * @param key
     * @param str
     */
    public static void saveString(String key, String str) {
        Editor editor = MiStudyApplication.getContext().getSharedPreferences(SHARE_PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, str);
        // apply() updates the in-memory copy before it returns, so getStringByKey(key) right after
        // this sees str even though the file is written asynchronously.
        editor.apply();
    }

    /**
     * String类型获取
     *
     * @param key
     * @return
     */
    public static String getStringByKey(String key) {
        // A missing key gives "", so a stored empty string and an absent key cannot be told apart.
        return MiStudyApplication.getContext().getSharedPreferences(SHARE_PREF_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * int类型缓存
     *
     * @param key
     * @param val
     */
    public static void saveInt(String key, int val) {
        Editor editor = MiStudyApplication.getContext().getSharedPreferences(SHARE_PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(key, val);
        editor.apply();
    }

    /**
     * int类型获取
     *
     * @param key
     * @return
     */
    public static int getIntByKey(String key) {
        // The default is -1, so callers cannot tell a stored -1 from a key that was never saved;
        // the same holds for getLongByKey below.
        return MiStudyApplication.getContext().getSharedPreferences(SHARE_PREF_NAME, Context.MODE_PRIVATE).getInt(key, -1);
    }

    /**
     * long类型缓存
     *
     * @param key
     * @param val
     */
    public static void saveLong(String key, long val) {
        Editor editor = MiStudyApplication.getContext().getSharedPreferences(SHARE_PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(key, val);
        editor.apply();

    }

    /**
     * long类型获取
     *
     * @param key
     * @return
     */
    public static long getLongByKey(String key) {
        return MiStudyApplication.getContext().getSharedPreferences(SHARE_PREF_NAME, Context.MODE_PRIVATE).getLong(key, -1);

    }

    /**
     * boolean类型缓存
     *
     * @param key
     * @param val
     */
    public static void saveBoolean(String key, boolean val) {
        Editor editor = MiStudyApplication.getContext().getSharedPreferences(SHARE_PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, val);
        editor.apply();

    }

    /**
     * boolean类型获取
     *
     * @param key
     * @return
     */
    public static boolean getBooleanByKey(String key) {
        // An absent key reads as false, the same as a stored false.
        return MiStudyApplication.getContext().getSharedPreferences(SHARE_PREF_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * 根据key删除对象
     *
     * @param key
     */
    public static void clearObjByKey(String key) {
        Editor editor = MiStudyApplication.getContext().getSharedPreferences(SHARE_PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * 删除缓存，慎用
     */
    public static void clear() {
        Editor editor = MiStudyApplication.getContext().getSharedPreferences(SHARE_PREF_NAME, Context.MODE_PRIVATE).edit();
        // Wipes every key in this preferences file, including the "token" entry that
        // SignatureUtils reads when signing.
        editor.clear();
        editor.apply();
    }
}
