/*
 * Gathers cache directory names, file names, a file suffix, a URL separator and certificate lookup
 * values as compile-time constants. Nothing is computed here; callers join these fragments into
 * full paths themselves.
 */
package com.evrenor.mistudy.model.constants;

/**
 * 文件常量类
 */

public class PathConstants {

    public static final char URL_PARAM_SEPARATOR = '&';

    /**
     * Each directory name ends in '/', so a file name can be appended directly, e.g.
     * IMAGE_CACHE_DIR + name + IMAGE_SUFFIX gives "image_cache/name.jpg".
     */
    public static final String APP_CACHE_DIR = "app_cache/";
    public static final String PATCH_CACHE_DIR = "patch_cache/";
    public static final String IMAGE_CACHE_DIR = "image_cache/";
    public static final String DOM_CACHE_DIR = "dom_cache/";
    public static final String DOWNLOAD_CACHE_DIR = "download_cache/";
    public static final String WEB_CACHE_DIR = "web_cache/";

    public static final String AR_MEDIA_DIR = "share_media/"; //存多媒体资源的目录
    public static final String AR_SCREEN_SHOTS_DIR = "ScreenShots/";  // 存拍照文件的目录
    public static final String AR_SCREEN_CAPS_DIR = "ScreenCaps/"; // 存 AR 正装文件的目录

    public static final String AR_DATA_SETS_DIR = "DataSets/";
    public static final String AR_ASSETS_BUNDLE_DIR = "AssetsBundles/";  // 存 ar 资源的目录

    public static final String PATCH_FILENAME = "mistudy.patch";
    public static final String DEST_APK = "dest.apk";

    /**
     * The suffix already includes its leading dot.
     */
    public static final String IMAGE_SUFFIX = ".jpg";

    // EVRENOR 安卓证书keystore相关信息
    public static final String EVRENOR_KEY_STORE = "evrenor.crt";
    public static final String EVRENOR_KEY_STORE_ALIAS = "mistory";
    /**
     * "X.509" is the standard certificate type name accepted by
     * java.security.cert.CertificateFactory.getInstance.
     */
    public static final String EVRENOR_KEY_STORE_TYPE = "X.509";
}
