package com.renvelia.androidbase.http;

/**
 * 应答基类：请求ID由任务在解析后填入，用于匹配发出请求的任务；
 * responseCode为解析出本应答的HTTP状态码（不是经任务解析的为0）
 */
public class BaseResponse {

    private String requestId;

    /**
     * Reads the status stored for the constructing thread, so a response built inside
     * parseResponse gets the answer's status and any other response gets 0.
     */
    private int responseCode = BaseTask.currentResponseCode();

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }
}
