/*
 * Application class that sets up and tears down the app's global state in the main process:
 * logging, databases, activity tracking, copying bundled asset data sets to app storage, and a
 * lazily built key store. onCreate only does the base setup; push, network and WX API receivers
 * and the Miot open task start later, once, through registerSDK. exit(), logout() and reset()
 * release the shared caches, databases and services in a fixed order and then either end the
 * process or restart the UI at the login or main screen. Static getters give other classes the
 * application instance, its context and the WX API.
 */
package com.evrenor.mistudy.controller.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

import com.arialyy.aria.core.Aria;
import com.bumptech.glide.request.target.ViewTarget;
import com.renvelia.androidbase.application.IApplication;
import com.renvelia.androidbase.event.ExitAppEvent;
import com.renvelia.androidbase.utils.FileUtils;
import com.renvelia.androidbase.utils.IOUtils;
import com.renvelia.androidbase.utils.LogCat;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.manager.download.DownloadManager;
import com.evrenor.mistudy.controller.manager.network.NetworkReceiver;
import com.evrenor.mistudy.controller.utils.ObjectUtils;
import com.evrenor.mistudy.controller.utils.PathUtils;
import com.evrenor.mistudy.controller.utils.ServiceUtils;
import com.evrenor.mistudy.controller.utils.SharePreferencesUtils;
import com.evrenor.mistudy.controller.utils.ToastUtils;
import com.evrenor.mistudy.controller.xiaomi.MiPushBroadcastReceive;
import com.evrenor.mistudy.controller.xiaomi.MiotCloseTask;
import com.evrenor.mistudy.controller.xiaomi.MiotOpenTask;
import com.evrenor.mistudy.controller.xiaomi.MiotProcessReceiver;
import com.evrenor.mistudy.model.cache.DeviceCache;
import com.evrenor.mistudy.model.cache.UserCache;
import com.evrenor.mistudy.model.constants.RuntimeConfig;
import com.evrenor.mistudy.model.database.global.GlobalDatabaseHelper;
import com.evrenor.mistudy.model.database.user.UserDatabaseHelper;
import com.evrenor.mistudy.view.entry.activity.LoginActivity;
import com.evrenor.mistudy.view.main.activity.MainActivity;
import com.lanvirel.api.MiotManager;
import com.lanvirel.common.people.People;
import com.lanvirel.common.utils.Logger;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import org.greenrobot.eventbus.EventBus;

public class MiStudyApplication extends IApplication {

    private static final String LOG_TAG                 = MiStudyApplication.class.getSimpleName();

    /**
     * Built on the first getKeyStore call and reused afterwards; stays null if building fails, so
     * the next call tries again.
     */
    private KeyStore            keyStore                = null;
    private MiotOpenTask miotOpenTask;
    private MiotCloseTask miotCloseTask;

    /**
     * Each receiver is created once and reused, so repeated registerFilter calls register the same
     * object instead of a new one.
     */
    private MiotProcessReceiver miotProcessReceiver = null;
    private MiPushBroadcastReceive miPushBroadcastReceive   = null;
    private NetworkReceiver mNetworkReceiver    = null;
    /**
     * Set only at the end of registerSDK, so if an earlier step throws, the next call runs the
     * whole sequence again.
     */
    private boolean             alreadyRegister;

    /**
     * Static and null until registerSDK runs; checkWeChat treats null as "not available".
     */
    private static IWXAPI wxApi;

    /**
     * Count of started but not yet stopped activities, kept by lifecycleCallbacks; zero means none
     * are visible.
     */
    private int activityCount;

    /**
     * 初始化多Dex支持
     *
     * @param base base context
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate so classes from secondary dex files can be loaded by everything
        // that follows.
        MultiDex.install(base);
    }

    /**
     * Application调用
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化本地日志
        LogCat.setOutputLog(RuntimeConfig.OUTPUT_LOG);
        // Logging is set before the process check so that every process, main or not, uses the
        // same log setting.
        Logger.enableLog(RuntimeConfig.OUTPUT_LOG);

        // 非主进程不做后续初始化
        if (!isMainProcess()) {
            return;
        }

        // 初始化数据库
        GlobalDatabaseHelper.init(this);
        // 注册Activity生命周期监听
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
        // 异步拷贝数据集
        asyncInit();
        // 设置下载日志级别
        Aria.get(this).setLogLevel(RuntimeConfig.OUTPUT_LOG ? 3 : 8);
        // 注册消息提示
        ToastUtils.init(this);
        // glide设置TAG ID
        ViewTarget.setTagId(R.id.nestedscrollview);
    }

    /**
     * Registers the WX API, the broadcast receivers and the Miot connection in that order; later
     * calls return at once because of alreadyRegister.
     */
    public void registerSDK(){
        if (alreadyRegister) {
            return;
        }
        registerWX("YOUR_WECHAT_APP_ID");
        registerFilter();
        initMiot();
        alreadyRegister = true;
    }

    private void registerFilter(){
        if (miPushBroadcastReceive == null) {
            miPushBroadcastReceive = new MiPushBroadcastReceive();
        }
        IntentFilter myFilter = new IntentFilter();
        myFilter.addAction("com.xiaomi.push.message");
        myFilter.addAction("com.xiaomi.push.command");
        registerReceiver(miPushBroadcastReceive, myFilter);
        // Each receiver is registered both with the context and with LocalBroadcastManager, so it
        // gets the same actions whether they are sent system-wide or locally.
        LocalBroadcastManager.getInstance(this).registerReceiver(miPushBroadcastReceive, myFilter);

        if (miotProcessReceiver == null) {
            miotProcessReceiver = new MiotProcessReceiver();
        }
        IntentFilter miotFilter = new IntentFilter();
        miotFilter.addAction("com.evrenor.mistudy.login");
        miotFilter.addAction("com.evrenor.mistudy.logout");
        // pausePush and resumePush send these logout and login actions system-wide, so this
        // registration is what delivers them to miotProcessReceiver.
        registerReceiver(miotProcessReceiver, miotFilter);

        LocalBroadcastManager.getInstance(this).registerReceiver(miotProcessReceiver, miotFilter);

        if (mNetworkReceiver == null) {
            mNetworkReceiver = new NetworkReceiver();
        }
        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mNetworkReceiver, networkFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(mNetworkReceiver, miotFilter);
    }

    private void unregisterFilter() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(miPushBroadcastReceive);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(miotProcessReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mNetworkReceiver);
    }

    /**
     * The manager is initialized before the open task starts, so the task runs against an
     * initialized instance.
     */
    private void initMiot() {
        MiotManager.getInstance().initialize(this);
        miotOpenTask = new MiotOpenTask();
        miotOpenTask.execute();
    }

    /**
     * 全局上下文
     *
     * @return MiStudyApplication
     */
    public static MiStudyApplication getApplication() {
        return (MiStudyApplication) IApplication.getApplication();
    }

    public static IWXAPI getWxApi() {
        return wxApi;
    }

    private void registerWX(String appId) {
        // The created API is stored statically so getWxApi and checkWeChat can reach it from
        // anywhere.
        wxApi = WXAPIFactory.createWXAPI(this, appId, true);
        wxApi.registerApp(appId);
    }

    /**
     * Returns true only when the WX API exists, its app is installed and its supported API level
     * is at least the SDK's; the last two failures also show a toast.
     */
    public static boolean checkWeChat() {
        if (ObjectUtils.isEmpty(wxApi)) {
            return false;
        }
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showMessage(R.string.install_wechat_prompt);
            return false;
        }
        if (wxApi.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.SDK_INT) {
            ToastUtils.showMessage(R.string.update_wechat_prompt);
            return false;
        }
        return true;
    }


    /**
     * 异步初始化
     */
    private void asyncInit() {
        // The copy runs on a plain background thread so onCreate does not wait on file IO; nothing
        // waits for it to finish.
        Thread thread = new Thread() {
            @Override
            public void run() {
                assetToSD("DataSets", PathUtils.getAppFileDir(getApplication()) + File.separator);
            }
        };
        thread.start();
    }

    /**
     * 获取KeyStore对像
     *
     * @return KeyStore
     */
    @Override
    public KeyStore getKeyStore() {
        // Builds the store on demand: reads the certificate asset, parses it as X.509 and puts it
        // as the only entry in an empty store of the default type.
        if (keyStore == null) {
            try {
                InputStream in = getAssets().open("evrenor.crt");
                Certificate ca = CertificateFactory.getInstance("X.509").generateCertificate(in);
                keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with a null stream creates an empty store, which must happen before any
                // entry can be set.
                keyStore.load(null, null);
                keyStore.setCertificateEntry("mistory", ca);
            } catch (Exception e) {
                LogCat.e(LOG_TAG, "**** Key store init fail ****");
                e.printStackTrace();
                // Any failure (missing asset, parse error, store type) leaves the cache null, so
                // the caller gets null.
                keyStore = null;
            }
        }
        return keyStore;
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated process environments, so exit() is the path
        // that starts the close task on a device.
        super.onTerminate();
        miotCloseTask = new MiotCloseTask();
        miotCloseTask.execute();
    }

    /**
     * 设置应用退出，清除缓存，关闭数据库和下载，退出主进程
     *
     */
    public void exit() {
        // The Miot close task starts first, before the databases and caches it might use are
        // released.
        miotCloseTask = new MiotCloseTask();
        miotCloseTask.execute();

        //关闭数据库
        if (MiotManager.getPeopleManager() != null && MiotManager.getPeopleManager().isLogin()) {
            UserDatabaseHelper.getInstance().release();
        }
        DeviceCache.getInstance().clear();
        GlobalDatabaseHelper.getInstance().release();
        //关闭下载进程
        DownloadManager.getInstance().release();
        // 释放Activity相关资源
        EventBus.getDefault().post(new ExitAppEvent());
        // Ends the process after the exit event is posted, so activities get that event only if
        // they handle it before this call.
        System.exit(0);
        unregisterFilter();
    }

    /**
     * 登出操作，清除登录数据，退出登录页面
     */
    public void logout() {
        // 下线推送
        People people = MiotManager.getPeople();
        // The user id is read from the current person before deleting it, because the logout
        // broadcast needs it; with no person, push and deletion are both skipped.
        if (people != null) {
            pausePush(people.getUserId());
            try {
                // A failed delete is only printed, so the remaining cleanup still runs.
                MiotManager.getPeopleManager().deletePeople();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 释放全局资源
        GlobalDatabaseHelper.getInstance().release();
        // 释放用户数据库
        UserDatabaseHelper.getInstance().release();
        // 释放用户相关资源
        SharePreferencesUtils.clearObjByKey("token_id");
        SharePreferencesUtils.clearObjByKey("token");
        SharePreferencesUtils.clearObjByKey("device_id");
        UserCache.getInstance().clear();
        DeviceCache.getInstance().clear();
        // Set after clear() so the unread count is zero whatever clear() leaves behind.
        UserCache.getInstance().setUnReadUserMessage(0);
        // 停止客户端服务
        ServiceUtils.stopPollingService(this);
        ServiceUtils.stopMonitorService(this);
        // 重定向到登录页面
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK is needed to start an activity from the application context; CLEAR_TASK removes
        // the old back stack, so Back cannot return to signed-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void reset() {
        // Closes the Miot connection only when bound; a close error is printed and the reset goes
        // on.
        if (MiotManager.getInstance() != null && MiotManager.getInstance().isBound()) {
            try {
                MiotManager.getInstance().close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        UserCache.getInstance().clear();
        DeviceCache.getInstance().clear();
        Intent intent = new Intent(this, MainActivity.class);
        // The "reset" extra tells MainActivity that it was restarted by this method.
        intent.putExtra("reset", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * 发送退出广播
     *
     * @param userId 用户ID
     */
    public void pausePush(String userId) {
        LogCat.i(LOG_TAG, "pausePush, userId: %s", userId);
        // Sent with a global sendBroadcast, so it reaches miotProcessReceiver only after
        // registerSDK has registered it for this action.
        Intent intent = new Intent("com.evrenor.mistudy.logout");
        intent.putExtra("user_id", userId);
        sendBroadcast(intent);
    }

    /**
     * 发送登录广播
     *
     * @param userId 用户ID
     */
    public void resumePush(String userId) {
        LogCat.i(LOG_TAG, "resumePush, userId: %s", userId);
        Intent intent = new Intent("com.evrenor.mistudy.login");
        intent.putExtra("user_id", userId);
        sendBroadcast(intent);
    }

    /**
     * 将assets目录下的文件拷贝至sd卡
     *
     * @param assetDir assets中的目录
     * @param dir 目标目录
     */
    private void assetToSD(String assetDir, String dir) {
        // Copies each file in the asset folder to the target folder, for example asset
        // "DataSets/a.bin" to "<app files dir>/DataSets/a.bin".
        AssetManager assetManager = this.getAssets();
        String[] files;
        try {
            files = assetManager.list(assetDir);
            if (ObjectUtils.isEmpty(files)) {
                // An empty or null listing means there is nothing to copy, and no target folder is
                // created.
                return;
            }
            // The target becomes base dir plus the asset folder name plus a separator, so file
            // names can be appended directly.
            dir = dir.concat(assetDir).concat(File.separator);
            FileUtils.makeDirs(dir);
            for (String file : files) {
                String assetFile = dir.concat(file);
                LogCat.i(LOG_TAG, assetFile);
                // A file is copied only if it is missing or has size zero or less, so complete
                // copies from earlier launches are kept.
                if (!FileUtils.isFileExist(assetFile) || FileUtils.getFileSize(assetFile) <= 0) {
                    copyAssetFile(assetManager, assetDir.concat(File.separator).concat(file), assetFile);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 拷贝assets至sd卡
     *
     * @param assetManager assets管理器
     * @param assetFile assets中的文件
     * @param file 目标文件
     */
    private void copyAssetFile(AssetManager assetManager, String assetFile, String file) {
        if (assetManager != null && assetFile != null && file != null) {
            InputStream inputStream = null;
            try {
                inputStream = assetManager.open(assetFile);
                FileUtils.writeFile(file, inputStream);
                LogCat.i(LOG_TAG, "Copy %s to %s", assetFile, file);
            } catch (Exception e) {
                // A failed copy deletes the partial target, so the missing-file check in assetToSD
                // copies it again on the next launch.
                FileUtils.deleteFile(file);
                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly(inputStream);
            }
        }
    }

    /**
     * 全局上下文
     *
     * @return Context
     */
    public static Context getContext() {
        // Returns the base context of the application instance, not the application object itself.
        return getApplication().getBaseContext();
    }

    public void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Removes session cookies and then all cookies, and deletes all WebStorage data, so web
        // views keep no data from a previous session.
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        WebStorage.getInstance().deleteAllData();
    }

    public boolean isAppBackground() {
        // True whenever no activity is between onStart and onStop, for example after A starts (1),
        // B starts (2), then both stop (0).
        return activityCount == 0;
    }

    /**
     * 监听每个Activity的生命周期
     */
    private ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Incremented on start and decremented on stop rather than on create and destroy, so
            // the count follows visibility.
            activityCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Paired with onActivityStarted, so the count returns to zero only once every started
            // activity has stopped.
            activityCount--;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };
}
