/*
 * Sends a GET to /user/babyInfo and maps the JSON reply with fastjson onto QueryBabyInfoResponse,
 * with nothing stored locally.
 */
package com.evrenor.mistudy.controller.network.task;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.mistudy.controller.network.request.QueryBabyInfoRequest;
import com.evrenor.mistudy.controller.network.response.QueryBabyInfoResponse;

/**
 * 查询宝贝信息
 */

public class QueryBabyInfoTask extends BaseAppTask<QueryBabyInfoRequest, QueryBabyInfoResponse> {

    public QueryBabyInfoTask(QueryBabyInfoRequest request, IResponseListener listener) {
        super(request, listener);
    }

    @Override
    protected QueryBabyInfoResponse parseResponse(String response) {
        return JSON.parseObject(response, QueryBabyInfoResponse.class);
    }

    @Override
    protected Integer getMethod() {
        // GET makes the base constructor sign with its GET flag true, and the request's string
        // form becomes the query after '?'.
        return METHOD_GET;
    }

    @Override
    protected String getURLPath() {
        return "/user/babyInfo";
    }
}
