package com.evrenor.mistudy.model.constants;

/**
 *
 * 运行时配置信息类
 *
 */

public class RuntimeConfig {


    //判断是否打开LOG输出开关
    public static boolean OUTPUT_LOG = true;

    //判断服务器环境
    public static int ENVIRONMENT;

    //判断是测试版本或者是正式版本
    public static final boolean TEST = false;
    /**
     * Final flags are compile-time constants, so branches guarded by them can be dropped from the
     * build.
     */
    public static final boolean MONITOR = false;

    //数据库版本号
    public static final int DATABASE_VERSION = 6;

    //平台接口版本
    public static final int API_VERSION = 1;

    //线上商城地址
    public static final String EVRENOR_ONLINE_MALL_URL = "http://app.shop.example/app_redirect.html";

    /**
     * 设备刷新的时间间隔与次数的配置
     */
    public static final int FREQUENCY_REFRESH_TIMES = 5;

    /**
     * 线上正式
     */

    public static String USER_BASE_URL = "http://api.service.example";

    // OSS endpoint of UploadManager; the region from the upload token is formatted into the host
    public static String OSS_END_POINT = "https://%s.aliyuncs.com";

    /**
     * 版本信息
     */
    public static final String APP_VERSION = "1.5.0";

}
