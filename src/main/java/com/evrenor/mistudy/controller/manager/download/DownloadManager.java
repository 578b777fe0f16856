/*
 * Downloads AR resource archives and the AR feature library over HTTP with OkHttp, unzips them,
 * records resume progress in the database and reports through EventBus. download builds a
 * DownloadInfo from the database record and resolves its path under the bundle directory. It
 * resumes from the size of any partial file, and DownloadSubscribe then streams bytes on an IO
 * thread, emitting progress that a main-thread observer turns into DownloadEvents. The shared
 * calls map holds one in-flight Call per URL; download consults it to skip duplicates, it is
 * filled when a transfer starts and emptied on success, failure or cancel. downloadFeature is
 * separate: it always restarts from zero, checks an MD5 hash, unzips and stores a version code in
 * preferences.
 */
package com.evrenor.mistudy.controller.manager.download;

import android.accounts.NetworkErrorException;

import com.renvelia.androidbase.utils.FileUtils;
import com.renvelia.androidbase.utils.IOUtils;
import com.renvelia.androidbase.utils.LogCat;
import com.renvelia.androidbase.utils.MD5Util;
import com.renvelia.androidbase.utils.SPUtils;
import com.evrenor.mistudy.controller.application.MiStudyApplication;
import com.evrenor.mistudy.controller.utils.FolderUtils;
import com.evrenor.mistudy.controller.utils.PathUtils;
import com.evrenor.mistudy.controller.utils.ToastUtils;
import com.evrenor.mistudy.model.bean.ARFeatureBean;
import com.evrenor.mistudy.model.bean.ARResourceBean;
import com.evrenor.mistudy.model.database.global.ARResourceDao;
import com.evrenor.mistudy.model.event.DownloadEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 下载管理类
 */
public class DownloadManager {

    private static final String LOG_TAG = DownloadManager.class.getSimpleName();

    /**
     * Holds the single manager; it is only ever set once, by compareAndSet in getInstance.
     */
    private static final AtomicReference<DownloadManager> instance = new AtomicReference<>();

    /**
     * Lock-free lazy singleton: two racing threads may each construct a manager, and each
     * constructor creates the directory, but only the compareAndSet winner is published, so every
     * caller receives the same instance.
     */
    public static DownloadManager getInstance() {
        for (; ; ) {
            DownloadManager manager = instance.get();
            if (null != manager) {
                return manager;
            }

            manager = new DownloadManager();
            if (instance.compareAndSet(null, manager)) {
                return manager;
            }
        }
    }

    /**
     * Maps a URL to its in-flight Call. It is synchronized because entries are added on IO threads
     * while cancel, contains and release can run on others. Presence of a key is what download
     * treats as already downloading.
     */
    private Map<String, Call> calls = Collections.synchronizedMap(new HashMap<String, Call>());
    /**
     * Shared HTTP client; release nulls it, and both download paths recreate it on demand before
     * building a Call.
     */
    private OkHttpClient client = new OkHttpClient();

    /**
     * 文件下载目录
     */
    private String downloadDir;

    /**
     * Resolves and creates the bundle directory once; getRealFileName builds paths by plain
     * concatenation with this string, and DownloadSubscribe unzips into the same directory.
     */
    private DownloadManager() {

        downloadDir = PathUtils.getAssetsBundleDir(MiStudyApplication.getApplication());

        FileUtils.makeDirs(downloadDir);

    }

    /**
     * Cancels every registered Call and drops the client; a later download still works because the
     * client is recreated when null.
     */
    public void release() {

        client = null;

        if (calls != null) {

            // cancel() removes entries, so iterate over a copy of the keys
            for (String key : new ArrayList<>(calls.keySet())) {
                cancel(key);
            }
        }
    }

    /**
     * 下载AR特征仓库
     *
     * @param arFeatureBean
     */
    public void downloadFeature(ARFeatureBean arFeatureBean) {

        if (arFeatureBean == null) {
            return;
        }

        DownloadInfo downloadInfo = new DownloadInfo(arFeatureBean.getLibUrl());
        downloadInfo.setTotal(arFeatureBean.getLibSize());
        // The progress field carries the feature's version code here, not a byte count; it is
        // written to preferences only after a verified unzip.
        downloadInfo.setProgress(arFeatureBean.getVersionCode());
        downloadInfo.setMd5(arFeatureBean.getLibHash());
        Observable.just(downloadInfo)
                .map(new Function<DownloadInfo, DownloadInfo>() {
                    @Override
                    public DownloadInfo apply(DownloadInfo downloadInfo) {

                        String fileName = PathUtils.getFileNameFromUrl(downloadInfo.getUrl());
                        String dir = PathUtils.getDataSetsDir(MiStudyApplication.getApplication());
                        String target = dir + fileName;
                        downloadInfo.setFileName(target);

                        // Any earlier file is deleted first because the stream below opens in
                        // append mode; a leftover file would otherwise skew the size and MD5
                        // checks.
                        FileUtils.deleteFile(target);
                        FileUtils.makeDirs(target);

                        LogCat.i(LOG_TAG, "Download ar feature to %s", target);

                        return downloadInfo;
                    }
                })
                .map(new Function<DownloadInfo, DownloadInfo>() {
                    @Override
                    public DownloadInfo apply(DownloadInfo downloadInfo) {

                        String url = downloadInfo.getUrl();

                        InputStream is = null;
                        byte[] buf = new byte[2048];
                        int len = 0;
                        FileOutputStream fos = null;
                        long downloadSize = 0;
                        long total = downloadInfo.getTotal();
                        File file = null;
                        // Requests the file from byte 0; the read loop stops as soon as the
                        // written count equals total.
                        Request request = new Request.Builder()
                                .addHeader("RANGE", "bytes=" + 0 + "-" + total)
                                .url(url)
                                .build();
                        LogCat.i(LOG_TAG, "File %s autoDownload range %d - %d", url, 0L, total);
                        try {
                            file = new File(downloadInfo.getFileName());
                            if (null == client) {
                                client = new OkHttpClient();
                            }
                            Response response = client.newCall(request).execute();
                            if (response.isSuccessful()) {
                                is = response.body().byteStream();
                                fos = new FileOutputStream(file, true);
                                while ((len = is.read(buf)) != -1) {
                                    fos.write(buf, 0, len);
                                    downloadSize += len;
                                    if (downloadSize == total) {
                                        break;
                                    }

                                }
                                fos.flush();
                            } else {
                                throw new NetworkErrorException();
                            }
                        } catch (Exception e) {
                            // Network and IO failures are only printed here; downloadSize then
                            // stays short of total, so the size check below logs a mismatch and
                            // nothing is unzipped.
                            e.printStackTrace();
                        } finally {
                            IOUtils.closeQuietly(is);
                            IOUtils.closeQuietly(fos);
                        }
                        // Success needs exactly total bytes, a case-insensitive MD5 match with the
                        // library hash and a successful unzip. Only then is the archive deleted
                        // and the version code stored; any other outcome leaves files in place and
                        // only logs.
                        if (downloadInfo.getTotal() == downloadSize) {

                            String md5 = MD5Util.getFileMD5String(downloadInfo.getFileName());
                            String dir = PathUtils.getDataSetsDir(MiStudyApplication.getApplication());
                            LogCat.i(LOG_TAG, "Zip feature file %s to %s", downloadInfo.getFileName(), dir);
                            if (md5 != null && md5.equalsIgnoreCase(downloadInfo.getMd5())
                                    && FolderUtils.unzipFolder(downloadInfo.getFileName(), dir)) {

                                FileUtils.deleteFile(downloadInfo.getFileName());
                                // The cast narrows the long carried in progress back to the int
                                // version code.
                                SPUtils.putInt("ar_feature_version_code", (int) downloadInfo.getProgress());
                                LogCat.i(LOG_TAG, "Download ar feature %s success", downloadInfo.getUrl());

                            } else {

                                LogCat.w(LOG_TAG, "Downloaded AR feature md5 %s not match %s? or unzip failed", md5, downloadInfo.getMd5());
                            }


                        } else {

                            LogCat.w(LOG_TAG, "Downloaded size %d not match total size %d", downloadSize, total);
                        }

                        return downloadInfo;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * 下载文件
     */
    public void download(String url) {

        LogCat.i(LOG_TAG, "Download url: %s", url);

        // Pipeline: drop URLs already registered, build the info from the database, resolve the
        // on-disk path and resume offset, then stream through DownloadSubscribe on an IO thread
        // with callbacks on the main thread.
        Observable.just(url)
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String url) throws Exception {
                        // A URL already in calls is dropped silently: nothing is emitted and none
                        // of the observer callbacks below run.
                        boolean contains = calls.containsKey(url);

                        if (contains) {
                            LogCat.i(LOG_TAG, "Download map contains %s", url);
                        }

                        return !contains;
                    }
                })
                .map(new Function<String, DownloadInfo>() {
                    @Override
                    public DownloadInfo apply(String url) throws Exception {
                        return createDownInfo(url);
                    }

                })
                .map(new Function<DownloadInfo, DownloadInfo>() {
                    @Override
                    public DownloadInfo apply(DownloadInfo downloadInfo) throws Exception {
                        return getRealFileName(downloadInfo);
                    }
                })
                .flatMap(new Function<DownloadInfo, Observable<DownloadInfo>>() {
                    @Override
                    public Observable<DownloadInfo> apply(DownloadInfo downloadInfo) throws Exception {
                        return Observable.create(new DownloadSubscribe(downloadInfo));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DownloadObserver() {

                    @Override
                    public void onNext(DownloadInfo value) {

                        super.onNext(value);

                        // Every emitted value becomes a non-failed DownloadEvent, including the
                        // first one, which carries the resume offset.
                        handleNext(value);   // 进度更新

                    }

                    @Override
                    public void onError(Throwable e) {

                        super.onError(e);

                        // handleError receives the observer's downloadInfo rather than the
                        // throwable, and returns early when that is null.
                        handleError(downloadInfo);  // 失败处理

                    }

                    @Override
                    public void onComplete() {

                        super.onComplete();

                        // Completion posts a final event with progress forced to total and shows a
                        // toast.
                        handleComplete(downloadInfo);  // 完成处理
                    }

                });
    }

    /**
     * 取消下载
     *
     * @param url
     */
    public void cancel(String url) {

        LogCat.i(LOG_TAG, "Downloading url %s cancelled", url);

        // Cancelling an executing Call makes its blocking read fail, so DownloadSubscribe reaches
        // its catch block and onError, which records the partial size for resuming. The entry is
        // removed even when no Call was registered.
        Call call = calls.get(url);
        if (call != null) {
            call.cancel();//取消
        }
        calls.remove(url);
    }

    /**
     * 检查此url是否存在下载中(快速检测,同步检测)
     *
     * @param url
     * @return 是否存在下载中
     */
    public boolean contains(String url) {
        // A URL counts as downloading only from the moment DownloadSubscribe stores its Call until
        // success, failure or cancel removes it.
        if (null == calls) {
            return false;
        }
        return calls.containsKey(url);
    }

    /**
     * 构建一个DownloadInfo对象
     *
     * @param value 单个文件的url
     * @return
     */
    private DownloadInfo createDownInfo(String value) {

        // 查询此url文件的资源
        ARResourceBean bean = ARResourceDao.query(value);

        // 获取文件总大小
        long contentLength = -1;
        String title = "";

        // Without a database record the total stays -1 and the title empty; the transfer then
        // reads to end of stream, and DownloadSubscribe fails it when its own record lookup also
        // comes back empty.
        if (bean != null) {

            title = bean.getTitle();
            contentLength = bean.getArSize();

        }

        DownloadInfo downloadInfo = new DownloadInfo(value);
        downloadInfo.setTotal(contentLength);
        downloadInfo.setTitle(title);
        //获取下载的文件名称fileName
        downloadInfo.setFileName(PathUtils.getFileNameFromUrl(value));

        return downloadInfo;
    }

    /**
     * 通过文件名获取文件真实路径,并设置已下载的进度
     *
     * @param info
     * @return
     */
    private DownloadInfo getRealFileName(DownloadInfo info) {

        String filePath = downloadDir + info.getFileName();
        long total = info.getTotal();
        long progress = 0;
        LogCat.i(LOG_TAG, "Download file name: %s", filePath);
        // 已下载的文件大小
        if (FileUtils.isFileExist(filePath)) {

            progress = FileUtils.getFileSize(filePath);
            LogCat.i(LOG_TAG, "File %s downloaded size %d", filePath, progress);

        }
        // 文件大小不小于总大小?删除
        if (progress >= total && total > 0) {

            // A file at or beyond the expected size is treated as stale and restarted. With total
            // 1000, an existing 400-byte file gives progress 400 and a Range of bytes=400-, while
            // a 1000-byte file is deleted and progress resets to 0. With an unknown total of -1,
            // any existing file is resumed.
            FileUtils.deleteFile(filePath);
            progress = 0;
        }
        info.setProgress(progress);
        info.setFileName(filePath);

        return info;
    }

    /**
     * 处理进度的更新
     *
     * @param downloadInfo 下载信息
     */
    private void handleNext(DownloadInfo downloadInfo) {
        if (null == downloadInfo) {
            return;
        }
        DownloadEvent event = new DownloadEvent();
        event.setFailed(false);
        event.setDownloadInfo(downloadInfo);
        // Subscribers see failed=false together with the live progress value.
        EventBus.getDefault().post(event);
    }

    /**
     * 处理失败
     *
     * @param info
     */
    private void handleError(DownloadInfo info) {

        if (info == null) {
            return;
        }

        //再次获取已经下载的进度
        long progress = FileUtils.getFileSize(info.getFileName());
        //更新数据库断点下载进度
        ARResourceDao.updateDownloadInfo(info.getUrl(), progress);
        // The size is read from disk rather than taken from the last emitted value, so the stored
        // resume point matches the bytes actually written to the file.
        info.setProgress(progress);

        LogCat.w(LOG_TAG, "Download error: %s", info.toString());
        DownloadEvent event = new DownloadEvent();
        event.setFailed(true);
        event.setDownloadInfo(info);
        EventBus.getDefault().post(event);
    }

    /**
     * 下载完成处理
     *
     * @param info
     */
    private void handleComplete(DownloadInfo info) {

        if (info == null) {
            return;
        }

        LogCat.i(LOG_TAG, "Complete autoDownload: %s", info.toString());

        // The success string is formatted with the resource title, which is empty when no database
        // record existed.
        ToastUtils.showMessage(String.format(MiStudyApplication.getApplication().getString(com.evrenor.mistudy.R.string.ar_download_manager_download_success), info.getTitle()));

        DownloadEvent event = new DownloadEvent();
        event.setFailed(false);
        // Progress is forced to total because the loop breaks before emitting the final chunk's
        // progress.
        info.setProgress(info.getTotal());
        event.setDownloadInfo(info);
        EventBus.getDefault().post(event);
    }

    /**
     * 下载功能是连接，所以是Observable创建的初始始方法
     */
    private class DownloadSubscribe implements ObservableOnSubscribe<DownloadInfo> {

        /**
         * Mutated on the IO thread as bytes arrive; progress emitted during the read loop is a
         * clone, so the main thread never holds a value that is still being changed.
         */
        private DownloadInfo downloadInfo;

        public DownloadSubscribe(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
        }

        @Override
        public void subscribe(ObservableEmitter<DownloadInfo> e) throws Exception {
            // 已经下载的字节数
            long downloadedLength = 0;
            // 当前下载文件的总字节数
            long contentLength = downloadInfo.getTotal();

            String url = downloadInfo.getUrl();
            downloadedLength = downloadInfo.getProgress();

            // 任意位置下载
            Request request = new Request.Builder()
                    .addHeader("Range", "bytes=" + downloadedLength + "-")
                    .url(url)
                    .build();

            // The open-ended Range continues from the resumed offset, and bytes are appended to
            // the existing partial file, so this offset must equal that file's size as set in
            // getRealFileName.
            LogCat.i(LOG_TAG, "File %s autoDownload range %d - %d", url, downloadedLength, contentLength);

            // 获取下载请求的Call
            if (null == client)
                client = new OkHttpClient();
            Call call = client.newCall(request);

            // Any Call already registered under this URL is cancelled and replaced, keeping at
            // most one entry per URL.
            cancel(url); // 取消同名的下载
            calls.put(url, call);    // 保存下载信息
            LogCat.i(LOG_TAG, "Calls size %d", calls.size());

            // The first emission carries the resume offset before any byte is read.
            e.onNext(downloadInfo); // 开始传递追踪文件下载信息

            // 每次读取数据的字节数
            byte[] buf = new byte[10240];
            int len = 0;
            FileOutputStream fos = null;
            InputStream is = null;
            File file = null;
            try {
                Response response = call.execute();
                if (response.isSuccessful()) {

                    is = response.body().byteStream();
                    file = new File(downloadInfo.getFileName());
                    fos = new FileOutputStream(file, true);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        downloadedLength += len;
                        downloadInfo.setProgress(downloadedLength);

                        // When the count reaches the known total the loop stops before emitting.
                        // With an unknown total of -1 it never matches, so reading continues to
                        // end of stream.
                        if (downloadedLength == contentLength) //下载完成
                            break;

                        e.onNext(downloadInfo.clone());
                    }

                    fos.flush();

                    ARResourceBean bean = ARResourceDao.query(downloadInfo.getUrl());
                    if (null == bean) {

                        // With no database record, the file is removed, the stored progress reset
                        // and a zero progress emitted; the thrown exception then routes to onError
                        // through the catch block.
                        LogCat.w(LOG_TAG, "AR resource bean not found");
                        FileUtils.deleteFile(downloadInfo.getFileName());
                        ARResourceDao.updateDownloadInfo(downloadInfo.getUrl(), 0);
                        downloadInfo.setProgress(0);
                        e.onNext(downloadInfo);
                        throw new Exception();
                    }
                    // Only a non-empty download is unzipped into the bundle directory. The archive
                    // is deleted after a successful extract. A failed extract resets stored
                    // progress to 0 and deletes the archive, so the next attempt starts from byte
                    // 0.
                    if (downloadInfo.getProgress() > 0) {

                        //压缩包完整性校验
                        if (!FolderUtils.unzipFolder(downloadInfo.getFileName(), downloadDir)) {

                            LogCat.w(LOG_TAG, "Unzip ar file %s to dictionary %s error", downloadInfo.getFileName(), downloadDir);
                            ARResourceDao.updateDownloadInfo(bean.getArUrl(), 0);
                            downloadInfo.setProgress(0);
                            e.onNext(downloadInfo);
                            //压缩包校验失败,删除不合法。
                            FileUtils.deleteFile(downloadInfo.getFileName());

                            throw new Exception();
                        }
                        //删除压缩包
                        FileUtils.deleteFile(downloadInfo.getFileName());

                    }

                    // 更新数据库断点下载进度
                    ARResourceDao.updateDownloadInfo(url, downloadInfo.getProgress());

                    // Removing the entry before onComplete lets the same URL pass the filter in
                    // download again once completion is observed.
                    calls.remove(url);  // 移除下载请求
                    e.onComplete(); //　调用onCompleted表示观察对象的数据发送完成了

                    LogCat.i(LOG_TAG, "File %s autoDownload complete.", url);

                } else {

                    // A non-successful status is turned into an error and takes the same path as
                    // IO failures.
                    throw new NetworkErrorException();
                }
            } catch (Exception ee) {
                // Every failure removes the entry, so a retry is not filtered out as already
                // downloading, and then reports to the observer.
                calls.remove(url);  // 移除请求
                ee.printStackTrace();
                e.onError(ee);  //出现异常了,回调观察者的onError()
            } finally {
                //关闭IO流
                IOUtils.closeQuietly(is);
                // Streams are closed on every path, including after a successful completion or an
                // error already delivered to the observer.
                IOUtils.closeQuietly(fos);
            }

        }
    }

}
