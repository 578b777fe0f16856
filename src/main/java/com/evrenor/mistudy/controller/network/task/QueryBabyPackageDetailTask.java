/*
 * Sends a GET to /mitu/tongji/packetDetail and maps the JSON reply with fastjson onto
 * QueryBabyPackageDetailResponse, with nothing stored locally or checked.
 */
package com.evrenor.mistudy.controller.network.task;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.mistudy.controller.network.request.QueryBabyPackageDetailRequest;
import com.evrenor.mistudy.controller.network.response.QueryBabyPackageDetailResponse;

/**
 * 查询某个包的详情
 */

public class QueryBabyPackageDetailTask extends BaseAppTask<QueryBabyPackageDetailRequest, QueryBabyPackageDetailResponse> {

    public QueryBabyPackageDetailTask(QueryBabyPackageDetailRequest request, IResponseListener listener) {
        super(request, listener);
    }

    @Override
    protected QueryBabyPackageDetailResponse parseResponse(String response) {
        return JSON.parseObject(response, QueryBabyPackageDetailResponse.class);
    }

    @Override
    protected Integer getMethod() {
        // GET makes the base constructor sign with its GET flag true, and the request's string
        // form, which carries the fields the server reads, becomes the query after '?'.
        return METHOD_GET;
    }

    @Override
    protected String getURLPath() {
        return "/mitu/tongji/packetDetail";
    }
}
