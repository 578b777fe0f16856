/*
 * Callback contract for task results: one method receives a successful response, the other a
 * failure.
 */
package com.renvelia.androidbase.http;

/**
 * 任务结果回调，在主线程调用
 */
public interface IResponseListener {

    void onTaskSuccess(BaseResponse response);

    /**
     * @param requestId 请求ID
     * @param code      错误码：HTTP状态码，或-1网络错误，-2解析错误
     * @param message   错误描述
     */
    void onTaskError(String requestId, int code, String message);
}
