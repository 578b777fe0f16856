/*
 * Posts a PrivacyRequest to /sys/userAgreement and maps the JSON reply with fastjson onto
 * PrivacyResponse, with no extra checks.
 */
package com.evrenor.mistudy.controller.network.task;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.mistudy.controller.network.request.PrivacyRequest;
import com.evrenor.mistudy.controller.network.response.PrivacyResponse;

public class PrivacyTask extends BaseAppTask<PrivacyRequest, PrivacyResponse> {


    public PrivacyTask(PrivacyRequest request, IResponseListener listener) {
        super(request, listener);
    }

    @Override
    protected PrivacyResponse parseResponse(String response) {
        return JSON.parseObject(response, PrivacyResponse.class);
    }

    @Override
    protected Integer getMethod() {
        // POST makes the base constructor sign with its GET flag false, and the request string is
        // still appended to the URL.
        return METHOD_POST;
    }

    @Override
    protected String getURLPath() {
        return "/sys/userAgreement";
    }
}
