/*
 * Starts background synchronisation jobs through static calls. syncARResource runs a resource-info
 * query and posts SyncEvent.AR_RESOURCE on EventBus when it succeeds. syncARFeature sends the
 * locally stored feature version to the server and hands a returned feature package to
 * DownloadManager only if it passes several checks. syncDevice asks MiDeviceManager for a device's
 * firmware version, but both of its handlers are empty. Both network failure paths only log a
 * warning, and both tasks are started with the application object.
 */
package com.evrenor.mistudy.controller.utils;

import android.text.TextUtils;

import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.http.IResponseListener;
import com.renvelia.androidbase.utils.LogCat;
import com.renvelia.androidbase.utils.SPUtils;
import com.evrenor.mistudy.controller.application.MiStudyApplication;
import com.evrenor.mistudy.controller.manager.download.DownloadManager;
import com.evrenor.mistudy.controller.network.request.QueryARFeatureRequest;
import com.evrenor.mistudy.controller.network.request.QueryARResourceInfoRequest;
import com.evrenor.mistudy.controller.network.response.QueryARFeatureResponse;
import com.evrenor.mistudy.controller.network.task.QueryARFeatureTask;
import com.evrenor.mistudy.controller.network.task.QueryARResourceInfoTask;
import com.evrenor.mistudy.controller.xiaomi.MiDeviceManager;
import com.evrenor.mistudy.model.bean.ARFeatureBean;
import com.evrenor.mistudy.model.event.SyncEvent;
import com.lanvirel.api.DeviceManager;
import com.lanvirel.common.abstractdevice.AbstractDevice;
import com.lanvirel.common.device.firmware.MiotFirmware;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>描述：同步</p>
 */
public class SyncUtils {

    public static final String LOG_TAG = "SyncUtils";

    public static void syncARResource() {
        QueryARResourceInfoTask task = new QueryARResourceInfoTask(new QueryARResourceInfoRequest(), new IResponseListener() {
            @Override
            public void onTaskSuccess(BaseResponse response) {
                // 同步AR资源信息成功，发送一个事件
                EventBus.getDefault().post(SyncEvent.AR_RESOURCE);
            }

            @Override
            public void onTaskError(String url, int errorCode, String errorMsg) {
                LogCat.w(LOG_TAG, "Sync AR resource info error, code: %d, message: %s", errorCode, errorMsg);
            }
        });
        task.excute(MiStudyApplication.getApplication());
    }

    public static void syncARFeature() {
        // Reads 0 when "ar_feature_version_code" was never stored. The value is final so the
        // callback compares against the same number that was sent; nothing here writes that key
        // back.
        final int versionCode = SPUtils.getInt("ar_feature_version_code", 0);
        QueryARFeatureRequest request = new QueryARFeatureRequest();
        request.setVersionCode(versionCode);
        QueryARFeatureTask task = new QueryARFeatureTask(request, new IResponseListener() {
            @Override
            public void onTaskSuccess(BaseResponse response) {
                ARFeatureBean featureBean = ((QueryARFeatureResponse) response).getData();
                // All conditions must hold: a bean, a non-empty lib URL, a non-zero size, a
                // version other than the one sent, and a version at least the app's own version
                // code. Example: with a stored 5 and an app version of 7, a server version of 7
                // downloads, 6 is skipped for being below the app, and 5 is skipped as unchanged.
                if (null != featureBean && !TextUtils.isEmpty(featureBean.getLibUrl()) && 0 != featureBean.getLibSize()
                    && featureBean.getVersionCode() != versionCode
                    && featureBean.getVersionCode() >= PackageUtils.getVersionCode(MiStudyApplication.getContext())) {
                    // 下载ARFeature资源
                    DownloadManager.getInstance().downloadFeature(featureBean);
                }
            }

            @Override
            public void onTaskError(String url, int errorCode, String errorMsg) {
                LogCat.w(LOG_TAG, "Sync AR feature info error, code: %d, message: %s", errorCode, errorMsg);
            }
        });
        task.excute(MiStudyApplication.getApplication());
    }

    /**
     * 同步设备信息
     *
     * @param device AbstractDevice
     */
    public static void syncDevice(AbstractDevice device) {
        // A null device is ignored without any query.
        if (device == null) {
            return;
        }
        // Whatever the firmware query returns, success or failure, is dropped by the empty
        // handlers below.
        MiDeviceManager.getInstance().queryFwVersionInfo(device, new DeviceManager.QueryFirmwareHandler() {
            @Override
            public void onSucceed(MiotFirmware result) {
            }

            @Override
            public void onFailed(int errorCode, String error) {
            }
        });
    }
}
