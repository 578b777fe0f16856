/*
 * Posts a CancelAccountRequest to /user/xmOff and reads the JSON reply with fastjson into the
 * generic BaseAppResponse.
 */
package com.evrenor.mistudy.controller.network.task;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.mistudy.controller.network.request.CancelAccountRequest;
import com.evrenor.mistudy.controller.network.response.BaseAppResponse;

public class CancelAccountTask extends BaseAppTask<CancelAccountRequest, BaseAppResponse> {

    public CancelAccountTask(CancelAccountRequest request, IResponseListener listener) {
        super(request, listener);
    }

    @Override
    protected BaseAppResponse parseResponse(String response) {
        return JSON.parseObject(response, BaseAppResponse.class);
    }

    @Override
    protected Integer getMethod() {
        // POST makes the base constructor sign with its GET flag false, and getURL still appends
        // the request string after '?'.
        return METHOD_POST;
    }

    @Override
    protected String getURLPath() {
        return "/user/xmOff";
    }
}
