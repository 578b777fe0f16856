/*
 * Sends a GET to /sys/appInfo and maps the JSON reply with fastjson onto CheckAppVersionResponse,
 * with no further checks.
 */
package com.evrenor.mistudy.controller.network.task;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.mistudy.controller.network.request.CheckAppVersionRequest;
import com.evrenor.mistudy.controller.network.response.CheckAppVersionResponse;

/**
 * 检测版本更新
 */

public class CheckAppVersionTask extends BaseAppTask<CheckAppVersionRequest, CheckAppVersionResponse> {

    public CheckAppVersionTask(CheckAppVersionRequest request, IResponseListener listener) {
        super(request, listener);
    }

    @Override
    protected CheckAppVersionResponse parseResponse(String response) {
        return JSON.parseObject(response, CheckAppVersionResponse.class);
    }

    @Override
    protected Integer getMethod() {
        // GET makes the base constructor sign with its GET flag true, and the request's string
        // form becomes the query after '?'.
        return METHOD_GET;
    }

    @Override
    protected String getURLPath() {
        return "/sys/appInfo";
    }
}
