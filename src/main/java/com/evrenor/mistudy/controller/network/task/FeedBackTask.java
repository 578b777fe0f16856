/*
 * Posts a FeedBackRequest to /user/feedback and maps the JSON reply with fastjson onto
 * BaseAppResponse.
 */
package com.evrenor.mistudy.controller.network.task;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.mistudy.controller.network.request.FeedBackRequest;
import com.evrenor.mistudy.controller.network.response.BaseAppResponse;

public class FeedBackTask extends BaseAppTask<FeedBackRequest, BaseAppResponse> {

    public FeedBackTask(FeedBackRequest request, IResponseListener listener) {
        super(request, listener);
    }

    @Override
    protected BaseAppResponse parseResponse(String response) {
        // The reply is mapped as it is, with no status check, so judging success is left to
        // whoever receives the response.
        return JSON.parseObject(response, BaseAppResponse.class);
    }

    @Override
    protected Integer getMethod() {
        return METHOD_POST;
    }

    @Override
    protected String getURLPath() {
        return "/user/feedback";
    }
}
