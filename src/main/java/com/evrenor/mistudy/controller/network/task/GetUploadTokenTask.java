/*
 * Sends a GET to /sys/aliyunAccessInfo and maps the JSON reply with fastjson onto
 * GetUploadTokenResponse, with nothing stored locally.
 */
package com.evrenor.mistudy.controller.network.task;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.mistudy.controller.network.request.GetUploadTokenRequest;
import com.evrenor.mistudy.controller.network.response.GetUploadTokenResponse;

/**
 * 获取图片上传授权
 */

public class GetUploadTokenTask extends BaseAppTask<GetUploadTokenRequest, GetUploadTokenResponse> {

    public GetUploadTokenTask(GetUploadTokenRequest request, IResponseListener listener) {
        super(request, listener);
    }

    @Override
    protected GetUploadTokenResponse parseResponse(String response) {
        return JSON.parseObject(response, GetUploadTokenResponse.class);
    }

    @Override
    protected Integer getMethod() {
        // Because this is GET, the sign is computed with the GET flag true, and the request's
        // string form is sent as the URL query.
        return METHOD_GET;
    }

    @Override
    protected String getURLPath() {
        return "/sys/aliyunAccessInfo";
    }


}
