/*
 * Downloads an app update through the system DownloadManager, checks it by MD5 and hands an APK to
 * the installer, either the download itself or one rebuilt by applying the download as a binary
 * patch to the installed APK. upgrade() stores the version bean and calls downloadApk(), which
 * enqueues a request and saves the download id in shared preferences keyed by the package hash, so
 * a later call for the same hash resumes polling instead of downloading again. While polling, a
 * single-thread scheduler posts a message every 100 ms to the handler, and each message runs
 * queryDownloadStatus() to report progress, finish or fail. Both outcomes call release(), which
 * stops polling and clears isRunning; failure also removes the download and its saved id before
 * telling the listener.
 */
package com.evrenor.mistudy.controller.manager;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.util.IOUtils;
import com.renvelia.androidbase.utils.FileUtils;
import com.renvelia.androidbase.utils.LogCat;
import com.renvelia.androidbase.utils.MD5Util;
import com.renvelia.androidbase.utils.SPUtils;
import com.evrenor.bspatch.BsPatch;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.application.MiStudyApplication;
import com.evrenor.mistudy.controller.utils.PackageUtils;
import com.evrenor.mistudy.controller.utils.PathUtils;
import com.evrenor.mistudy.model.bean.AppVersionBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class UpgradeManager {

    private static final String LOG_TAG = UpgradeManager.class.getSimpleName();

    /**
     * Set only by upgrade() and cleared only by release(), so a second upgrade() is ignored until
     * the current run ends either way.
     */
    private boolean isRunning = false;

    private DownloadManager downloadManager;

    private AppVersionBean versionBean;

    private OnUpgradeListener upgradeListener;

    private Context context;

    /**
     * Non-null only while polling; startSchedule() treats it as the already-polling flag, and
     * release() shuts it down and nulls it.
     */
    private ScheduledExecutorService scheduledExecutorService;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the manager, so
     * status queries run there and not on the scheduler thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            queryDownloadStatus();
        }
    };

    /**
     * The listener may be null; every callback below is null-checked.
     */
    public UpgradeManager(Context context, OnUpgradeListener listener) {
        this.context = context;
        this.upgradeListener = listener;
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Removing all queued messages drops ticks the scheduler already posted, so no status query
     * runs from them after release.
     */
    public void release() {
        isRunning = false;

        if (null != scheduledExecutorService) {
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Cancelling takes the failure path, so the enqueued download and its saved id are removed and
     * the listener gets onUpgradeFailed.
     */
    public void cancel() {
        LogCat.i(LOG_TAG, "Upgrade is cancelled");
        downloadFail();
    }

    /**
     * A call made while a run is active keeps the first bean and does nothing else.
     */
    public void upgrade(AppVersionBean bean) {
        if (isRunning) {
            LogCat.w(LOG_TAG, "**** Upgrade process is running ****");
            return;
        }
        versionBean = bean;
        isRunning = true;
        downloadApk();
    }

    public void downloadApk() {
        if (null == versionBean) {
            LogCat.e(LOG_TAG, "**** check version bean is empty ****");
            downloadFail();
            return;
        }
        // A saved id of 0 means nothing was enqueued for this hash; a nonzero id means an earlier
        // run enqueued it, so it is queried rather than enqueued again.
        long downloadId = SPUtils.getLong(versionBean.getPackHash(), 0L);
        if (0L == downloadId) {
            String apkUrl = versionBean.getPackUrl();
            // An empty URL returns with no listener callback and with isRunning still set.
            if (TextUtils.isEmpty(apkUrl)) {
                return;
            }
            // 创建请求
            Uri uri = Uri.parse(apkUrl);
            DownloadManager.Request downloadRequest = new DownloadManager.Request(uri);
            // 设置允许使用的网络类型，这里是移动网络和wifi都可以
            downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            downloadRequest.setAllowedOverRoaming(false);
            // 下载中及下载完成后都显示通知
            downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Type 1 is the package downloadSuccess() installs as-is; other types are applied as a
            // patch.
            downloadRequest.setVisibleInDownloadsUi(1 == versionBean.getPacketType());
            // With no external storage no destination is set, and queryDownloadStatus() later
            // rebuilds the download cache path from the URL's file name.
            if (PathUtils.isExternalStorageAvailable()) {
                downloadRequest.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, PathUtils.getFileNameFromUrl(versionBean.getPackUrl()));
            }
            downloadRequest.setTitle(context.getString(R.string.mistudy));
            downloadId = downloadManager.enqueue(downloadRequest);
            // Saved before polling starts so a later downloadApk() or status query for this hash
            // finds the same download.
            SPUtils.putLong(versionBean.getPackHash(), downloadId);
            startSchedule(0);
        } else {
            queryDownloadStatus();
        }
    }

    /**
     * Runs on every handler tick and once directly from downloadApk() when an id is already saved.
     */
    public void queryDownloadStatus() {
        if (null == versionBean) {
            LogCat.e(LOG_TAG, "**** check version bean is empty ****");
            downloadFail();
            return;
        }
        DownloadManager.Query query = new DownloadManager.Query();
        long downloadId = SPUtils.getLong(versionBean.getPackHash(), 0L);
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        // No row means DownloadManager does not know the saved id, which is treated as a failed
        // download.
        if (null != cursor && cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    LogCat.i(LOG_TAG, "queryDownloadStatus success");
                    String filePath;
                    if (PathUtils.isExternalStorageAvailable()) {
                        // COLUMN_LOCAL_URI holds a file URI; getPath() strips the scheme to give a
                        // plain file path.
                        filePath = Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath();
                    } else {
                        filePath = Environment.getDataDirectory() + "/data/com.android.providers.downloads/cache/" + PathUtils.getFileNameFromUrl(versionBean.getPackUrl());
                    }
                    LogCat.i(LOG_TAG, "Downloaded file path: %s", filePath);
                    try {
                        // This hash is only logged; the check below computes its own.
                        String md5 = MD5Util.getFileMD5String(new File(filePath));
                        LogCat.i(LOG_TAG, "Enter queryDownloadStatus method." +
                                "MD5: " + md5);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The package hash serves both as the preference key and as the expected MD5
                    // of the downloaded file. On mismatch the download and its id are removed, so
                    // downloadApk() sees id 0 and enqueues a fresh one; the running scheduler is
                    // kept and startSchedule() returns early, so polling continues on the new id.
                    if (null != filePath &&
                            MD5Util.checkFileMD5(filePath, versionBean.getPackHash())) {
                        downloadSuccess(filePath);
                    } else {
                        LogCat.w(LOG_TAG, "**** Downloaded file not right, re-autoDownload file ****");
                        downloadManager.remove(downloadId);
                        SPUtils.remove(versionBean.getPackHash());
                        downloadApk();
                    }
                    break;
                case DownloadManager.STATUS_RUNNING:
                    long totalSize = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    long progressSize = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    // Multiplying before dividing keeps integer precision: 2,500,000 of 10,000,000
                    // bytes gives 250,000,000 / 10,000,000 = 25.
                    int progress = (int) (progressSize * 100 / totalSize);
                    // The scheduler is null when the query came directly from downloadApk() for a
                    // resumed download, so polling starts and the progress UI opens at the current
                    // percent instead of only updating it.
                    if (null == scheduledExecutorService) {
                        startSchedule(progress);
                    } else {
                        if (null != upgradeListener) {
                            upgradeListener.onProgressChanged(progress);
                        }
                    }
                    LogCat.i(LOG_TAG, "queryDownloadStatus progress %d", progress);
                    break;
                case DownloadManager.STATUS_FAILED:
                    LogCat.i(LOG_TAG, "queryDownloadStatus failed");
                    downloadFail();
                    break;
                // Pending and paused downloads change nothing; the next tick queries again.
                default:
                    break;
            }
        } else {
            LogCat.i(LOG_TAG, "DownloadMgr task not found");
            downloadFail();
        }
        IOUtils.close(cursor);
    }

    /**
     * current is used only as the starting percent passed to onShowProgress.
     */
    private void startSchedule(int current) {
        if (null != scheduledExecutorService) {
            return;
        }
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The task only posts a message, so each query runs on the handler's thread; first tick
        // after 100 ms, then every 100 ms.
        scheduledExecutorService.scheduleAtFixedRate(new Runnable() {

            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }

        }, 100, 100, TimeUnit.MILLISECONDS);
        if (null != upgradeListener) {
            // isForce is true only when getIsForce() is 1.
            upgradeListener.onShowProgress(versionBean.getAppVersion(), 1 == versionBean.getIsForce(), current);
        }
    }

    /**
     * release() comes first so no later tick queries a finished download again; the saved download
     * id is left in preferences here.
     */
    private void downloadSuccess(String file) {
        LogCat.i(LOG_TAG, "DownloadMgr file success");
        release();
        if (1 == versionBean.getPacketType()) {
            if (null != upgradeListener) {
                upgradeListener.onUpgradeSuccess();
            }
            PackageUtils.installApk(MiStudyApplication.getApplication(), file);
        } else {
            // Otherwise the download is a patch: on an io thread it is applied to the APK from
            // PackageUtils.extract() to build destFile, which must match getAppHash() by MD5, and
            // the result is handled on the main thread.
            Observable.just(file)
                    .filter(new Predicate<String>() {
                        @Override
                        public boolean test(String path) throws Exception {
                            // A missing patch file filters the item out, so neither consumer below
                            // runs and the listener gets no callback.
                            return FileUtils.isFileExist(path);
                        }
                    })
                    .map(new Function<String, String>() {
                        @Override
                        public String apply(String patchFile) throws Exception {
                            LogCat.i(LOG_TAG, "Apply patch %s", patchFile);
                            String destFile = PathUtils.getDestApkFileName(MiStudyApplication.getApplication());
                            // Deleting the old output first means the existence and MD5 checks
                            // below can only pass on a file this patch produced.
                            FileUtils.deleteFile(destFile);
                            FileUtils.makeDirs(destFile);
                            LogCat.i(LOG_TAG, "Dest apk file %s", destFile);
                            BsPatch.bspatch(PackageUtils.extract(MiStudyApplication.getApplication()), destFile, patchFile);
                            LogCat.i(LOG_TAG, "Patch apk result %s", FileUtils.isFileExist(destFile));
                            LogCat.i(LOG_TAG, "Enter downloadSuccess method." +
                                    "MD5: " + MD5Util.getFileMD5String(new File(destFile)));
                            if (FileUtils.isFileExist(destFile) &&
                                    MD5Util.checkFileMD5(destFile, versionBean.getAppHash())) {
                                // The patch file is deleted only after the rebuilt APK passes its
                                // check.
                                FileUtils.deleteFile(patchFile);
                                return destFile;
                            }
                            // An empty path marks failure; the subscriber's existence check sends
                            // it to upgradeFail().
                            return "";
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String apkFile) throws Exception {
                            if (FileUtils.isFileExist(apkFile)) {
                                LogCat.i(LOG_TAG, "Install apk %s", apkFile);
                                if (null != upgradeListener) {
                                    upgradeListener.onUpgradeSuccess();
                                }
                                PackageUtils.installApk(MiStudyApplication.getApplication(), apkFile);
                            } else {
                                upgradeFail();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Any exception thrown while patching or hashing ends here instead of
                            // in the success consumer.
                            LogCat.e(LOG_TAG, "Apply patch error: " + throwable);
                            upgradeFail();
                        }
                    });
        }
    }

    /**
     * versionBean can be null here when reached from the null checks in downloadApk() or
     * queryDownloadStatus(), so cleanup is skipped then.
     */
    private void downloadFail() {
        LogCat.i(LOG_TAG, "Download apk or patch failed");
        release();
        if (null != versionBean) {
            long downloadId = SPUtils.getLong(versionBean.getPackHash(), 0L);
            // If no id was saved, remove() is called with 0.
            downloadManager.remove(downloadId);
            SPUtils.remove(versionBean.getPackHash());
        }
        upgradeFail();
    }

    /**
     * userCheck is always false from this class; isForce is false when no bean is set.
     */
    private void upgradeFail() {
        if (null != upgradeListener) {
            upgradeListener.onUpgradeFailed(null != versionBean && 1 == versionBean.getIsForce(), false);
        }
    }

    /**
     * onShowProgress fires once each time polling starts; onProgressChanged fires on later ticks
     * while the download runs.
     */
    public interface OnUpgradeListener {

        void onShowProgress(String versionName, boolean isForce, int current);

        void onProgressChanged(int progress);

        void onUpgradeFailed(boolean isForce, boolean userCheck);

        void onUpgradeSuccess();
    }
}
