/*
 * Posts a PushMessageRequest to /sys/pushMsg and maps the JSON reply with fastjson onto the
 * generic BaseAppResponse.
 */
package com.evrenor.mistudy.controller.network.task;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.mistudy.controller.network.request.PushMessageRequest;
import com.evrenor.mistudy.controller.network.response.BaseAppResponse;

public class PushMessageTask extends BaseAppTask<PushMessageRequest, BaseAppResponse> {

    public PushMessageTask(PushMessageRequest request, IResponseListener listener) {
        super(request, listener);
    }

    @Override
    protected BaseAppResponse parseResponse(String response) {
        return JSON.parseObject(response, BaseAppResponse.class);
    }

    @Override
    protected Integer getMethod() {
        // POST makes the base constructor sign with its GET flag false, and the request string is
        // still appended to the URL.
        return METHOD_POST;
    }

    @Override
    protected String getURLPath() {
        return "/sys/pushMsg";
    }
}
