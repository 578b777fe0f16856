/*
 * Holds the id that BaseTask copies into its response. getData gives the POST body when the task's
 * buildMessage returns null.
 */
package com.renvelia.androidbase.http;

/**
 * 请求基类：请求ID用于匹配应答
 */
public class BaseRequest {

    private String requestId;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * POST请求的消息体，null表示没有消息体
     */
    public String getData() {
        return null;
    }
}
