/*
 * Uploads one local file in two asynchronous steps. First, upload asks the server for temporary
 * upload credentials through GetUploadTokenTask. Its success callback passes the token bean to
 * ossUpload, which builds an OSS client from those credentials and puts the file under the bucket
 * and object name given in the token. The current UploadInfo is shared state across both steps. A
 * failure at any point goes through processUploadFailed, which clears that state and calls onFail.
 * Success fills in the download link and hands the UploadInfo to onSuccess.
 */
package com.evrenor.mistudy.controller.manager.upload;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.http.IResponseListener;
import com.renvelia.androidbase.utils.LogCat;
import com.evrenor.mistudy.controller.network.request.GetUploadTokenRequest;
import com.evrenor.mistudy.controller.network.response.GetUploadTokenResponse;
import com.evrenor.mistudy.controller.network.task.GetUploadTokenTask;
import com.evrenor.mistudy.model.bean.UploadTokenBean;
import com.evrenor.mistudy.model.constants.RuntimeConfig;

/**
 * 文件上传管理者
 * <p>
 * <p>上传工具类</p>
 *
 */

public class UploadManager {
    private static final String LOG_TAG = "UploadManager";
    private Context context;
    /**
     * Set by upload before the token request and read later by the asynchronous callbacks. Reset
     * to null after a failure.
     */
    private UploadInfo uploadInfo = null;
    /**
     * May be null; every notification checks it before calling.
     */
    private OnUploadListener listener;


    public UploadManager(Context context, OnUploadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 上传文件
     * @param fileName 文件路径
     * @param type 文件类型
     */
    public void upload(String fileName, int type) {
        LogCat.i(LOG_TAG, "Upload file %s, type %d", fileName, type);
        // A negative type, or a null or empty file name, is rejected before any network work, and
        // the listener is not notified in that case.
        if (type < 0 || TextUtils.isEmpty(fileName)) {
            LogCat.e(LOG_TAG, "Upload params error");
            return ;
        }
        // Recorded before the token request so that ossUpload can read the local file name once
        // the token arrives.
        uploadInfo = new UploadInfo();
        uploadInfo.setUploadType(type);
        uploadInfo.setUploadFileName(fileName);
        GetUploadTokenRequest request = new GetUploadTokenRequest();
        request.setType(type);
        new GetUploadTokenTask(request, new IResponseListener() {
            @Override
            public void onTaskSuccess(BaseResponse response) {
                // The cast expects GetUploadTokenTask to deliver a GetUploadTokenResponse. getData
                // supplies the token bean that ossUpload validates.
                GetUploadTokenResponse getUploadTokenResponse = (GetUploadTokenResponse)response;
                //开始上传
                ossUpload(getUploadTokenResponse.getData());
            }

            @Override
            public void onTaskError(String s, int i, String s1) {
                // Any token request error reaches the listener only as a plain onFail; the error
                // text and code are not passed on.
                processUploadFailed();
            }
        }).excute(context);
    }

    private void ossUpload(UploadTokenBean tokenBean) {
        // Missing upload state, token, role info or credentials each end in onFail without
        // contacting OSS.
        if (uploadInfo == null || tokenBean == null ||
                tokenBean.getAssumeRoleInfo() == null ||
                tokenBean.getAssumeRoleInfo().getCredentials() == null){
            LogCat.e(LOG_TAG, "Upload token bean error");
            processUploadFailed();
            return ;
        }
        // RuntimeConfig.OSS_END_POINT is a format string that receives the token's region.
        String endPoint = String.format(RuntimeConfig.OSS_END_POINT, tokenBean.getRegion());
        UploadTokenBean.Credentials credentials = tokenBean.getAssumeRoleInfo().getCredentials();
        // Temporary STS credentials taken from the token: access key id, secret and security
        // token.
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                credentials.getAccessKeyId(), credentials.getAccessKeySecret(),
                credentials.getSecurityToken());
        OSSClient ossClient = new OSSClient(context, endPoint, credentialProvider);
        // The bucket and object key come from the server's token; the local file name is the file
        // that is read and sent.
        PutObjectRequest request = new PutObjectRequest(
                tokenBean.getBucket(), tokenBean.getFileName(), uploadInfo.getUploadFileName());
        // The outcome arrives in the callbacks below, not as a return value of this call.
        ossClient.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest,
                PutObjectResult>() {
            // The download link is derived from the token's bucket, region and object key rather
            // than from the PutObjectResult. It is stored on uploadInfo and then passed to the
            // listener.
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                //上传成功
                String downloadLink = String.format("http://%s.%s.aliyuncs.com/%s",
                            tokenBean.getBucket(), tokenBean.getRegion(), tokenBean.getFileName());
                LogCat.i(LOG_TAG, "upload %s to oss success, autoDownload link %s",
                        uploadInfo.getUploadFileName(), downloadLink);
                uploadInfo.setDownloadLink(downloadLink);
                if (listener != null) {
                    listener.onSuccess(uploadInfo);
                }
            }

            // Either exception may be null. Each one present is logged, and then the failure is
            // reported once through processUploadFailed.
            @Override
            public void onFailure(PutObjectRequest request,
                                  ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    LogCat.e(LOG_TAG, "Client Exception");
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    LogCat.e(LOG_TAG, "ErrorCode: %s; RequestId: %s; HostId: %s; RawMessage: %s",
                            serviceException.getErrorCode(),
                            serviceException.getRequestId(),
                            serviceException.getHostId(),
                            serviceException.getRawMessage());
                }
                processUploadFailed();
            }
        });
    }

    /**
     * Clears the shared UploadInfo before notifying, so a later ossUpload call finds no pending
     * upload and fails early.
     */
    private void processUploadFailed() {
        uploadInfo = null;
        if (listener != null) {
            listener.onFail();
        }
    }

    /**
     * Outcome callbacks for one upload. onSuccess receives the UploadInfo with its download link
     * set.
     */
    public interface OnUploadListener {

        void onFail();

        void onSuccess(UploadInfo uploadInfo);
    }
}
