/*
 * Sends a GET to /user/userCenter and maps the JSON reply with fastjson onto GetUserInfoResponse,
 * with no extra checks.
 */
package com.evrenor.mistudy.controller.network.task;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.mistudy.controller.network.request.BaseUserRequest;
import com.evrenor.mistudy.controller.network.response.GetUserInfoResponse;

/**
 * 获取用户信息
 */

public class GetUserInfoTask extends BaseAppTask<BaseUserRequest, GetUserInfoResponse> {

    private static final String TAG = "GetUserInfoTask";

    /**
     * This takes the generic BaseUserRequest, so the sign and the query come from whatever fields
     * that request type carries, and no dedicated request subclass is needed.
     */
    public GetUserInfoTask(BaseUserRequest request, IResponseListener listener) {
        super(request, listener);
    }

    @Override
    protected GetUserInfoResponse parseResponse(String response) {
        return JSON.parseObject(response, GetUserInfoResponse.class);
    }

    @Override
    protected Integer getMethod() {
        return METHOD_GET;
    }

    @Override
    protected String getURLPath() {
        return "/user/userCenter";
    }

}
