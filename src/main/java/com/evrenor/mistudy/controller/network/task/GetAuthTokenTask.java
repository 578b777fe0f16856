/*
 * Posts a GetAuthTokenRequest to /user/authToken and maps the JSON reply with fastjson onto
 * GetAuthTokenResponse, with no extra checks.
 */
package com.evrenor.mistudy.controller.network.task;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.mistudy.controller.network.request.GetAuthTokenRequest;
import com.evrenor.mistudy.controller.network.response.GetAuthTokenResponse;

public class GetAuthTokenTask extends BaseAppTask<GetAuthTokenRequest, GetAuthTokenResponse> {

    public GetAuthTokenTask(GetAuthTokenRequest request, IResponseListener listener) {
        super(request, listener);
    }

    @Override
    protected GetAuthTokenResponse parseResponse(String response) {
        return JSON.parseObject(response, GetAuthTokenResponse.class);
    }

    @Override
    protected Integer getMethod() {
        // POST sets the base constructor's GET flag to false when it computes the sign, so the
        // method and the path both shape it.
        return METHOD_POST;
    }

    @Override
    protected String getURLPath() {
        return "/user/authToken";
    }
}
