/*
 * Builds the file-system paths the app uses for caches, downloads and shared media. Cache-style
 * paths sit under the external cache directory while storage is mounted, and under the internal
 * files directory otherwise. Asset-bundle, data-set and screenshot folders use the external files
 * directory in the mounted case. Results are plain strings ending either in a slash or in a file
 * name.
 */
package com.evrenor.mistudy.controller.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.renvelia.androidbase.utils.FileUtils;

import java.io.File;

public class PathUtils {
    
    public static boolean isExternalStorageAvailable(){
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }
    
    /**
     * Returns "" when the context is null or the system reports no external cache directory.
     */
    public static String getExternalStorageDir(Context context){
        if (context != null && context.getExternalCacheDir() != null) {
            return context.getExternalCacheDir().getAbsolutePath();
        }
        return "";
    }
    
    public static String getInternalStorageDir(Context context){
        if (context != null && context.getFilesDir() != null) {
            return context.getFilesDir().getAbsolutePath();
        }
        return "";
    }
    
    /**
     * If the chosen directory is unavailable this gives "", and the callers that append a
     * separator then produce paths such as "/image_cache/".
     */
    public static String getAppStorageDir(Context context){
        if(isExternalStorageAvailable()){
            return getExternalStorageDir(context);
        }
        return getInternalStorageDir(context);
    }
    
    public static String getImageCacheDir(Context context){
        return getAppStorageDir(context) + File.separator + "image_cache/";
    }
    
    public static String getPatchCacheFileName(Context context){
        return getAppStorageDir(context) + File.separator + "patch_cache/mistudy.patch";
    }
    
    public static String getDestApkFileName(Context context){
        return getAppStorageDir(context) + File.separator + "dest.apk";
    }
    
    public static String getImageFileName(Context context){
        StringBuffer buffer=new StringBuffer();
        buffer.append(getImageCacheDir(context));
        if(buffer.length()==0){
            return "";
        }
        // The file name is the current time in milliseconds followed by an unpadded random number
        // from 0 to 9999, so time 123456 and random 42 give "12345642.jpg".
        buffer.append(String.valueOf(System.currentTimeMillis())).append(String.valueOf((int)(Math.random()*10000))).append(".jpg");
        return buffer.toString();
    }
    
    public static String getWebCacheDir(Context context){
        return getAppStorageDir(context) + File.separator + "web_cache/";
    }
    
    public static String getWebDomCacheDir(Context context){
        return getWebCacheDir(context) + File.separator + "dom_cache/";
    }
    
    public static String getWebAppCacheDir(Context context){
        // No separator is added here because getWebCacheDir already ends in "/", which gives
        // ".../web_cache/app_cache/".
        return getWebCacheDir(context) + "app_cache/";
    }
    
    /**
     * Returns everything after the last '/', or the whole string when there is none, so
     * "a/b/c.zip" gives "c.zip" and a trailing slash gives "".
     */
    public static String getFileNameFromUrl(String fileUrl){
        if(TextUtils.isEmpty(fileUrl)){
            return "";
        }
        return fileUrl.substring(fileUrl.lastIndexOf("/")+1);
    }
    
    public static String getExternalFileDir(Context context){
        if (context != null && context.getExternalFilesDir(null) != null) {
            return context.getExternalFilesDir(null).getAbsolutePath();
        }
        return "";
    }
    
    /**
     * Uses the same mounted-or-internal choice as getAppStorageDir, but with the external files
     * directory instead of the cache directory.
     */
    public static String getAppFileDir(Context context){
        if(isExternalStorageAvailable()){
            return getExternalFileDir(context);
        }
        return getInternalStorageDir(context);
    }
    
    public static String getAssetsBundleDir(Context context){
        return getAppFileDir(context) + File.separator + "AssetsBundles/";
    }
    
    public static String getDataSetsDir(Context context){
        return getAppFileDir(context) + File.separator + "DataSets/";
    }
    
    public static String getScreenShotsDir(Context context){
        return getAppFileDir(context) + File.separator + "ScreenShots/";
    }
    
    public static String getScreenCapssDir(Context context){
        return getAppFileDir(context) + File.separator + "ScreenCaps/";
    }
    
    /**
     * Ignores any context and puts the file in a share_media folder at the root of shared external
     * storage, or under the system data directory when storage is unmounted.
     */
    public static String getShareMediaFileName(String fileUrl){
        if(TextUtils.isEmpty(fileUrl)){
            return "";
        }
        String fileName = FileUtils.getFileName(fileUrl);
        if(isExternalStorageAvailable()){
            return Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "share_media/"
                    + fileName;
        }
        return Environment.getDataDirectory().getAbsolutePath()
                + File.separator + "share_media/"
                + fileName;
    }

    /**
     * Files are keyed only by the URL's last path segment, so two URLs ending in the same name map
     * to one path.
     */
    public static String getDownloadCacheDir(Context context, String url){
        return getAssetsBundleDir(context) + getFileNameFromUrl(url);
    }
}
