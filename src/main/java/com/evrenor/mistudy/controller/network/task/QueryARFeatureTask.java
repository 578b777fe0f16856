/*
 * Sends a GET to /sys/arLib and maps the JSON reply with fastjson onto QueryARFeatureResponse,
 * with nothing stored locally.
 */
package com.evrenor.mistudy.controller.network.task;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.mistudy.controller.network.request.QueryARFeatureRequest;
import com.evrenor.mistudy.controller.network.response.QueryARFeatureResponse;

/**
 * 查询AR识别特征库
 */

public class QueryARFeatureTask extends BaseAppTask<QueryARFeatureRequest, QueryARFeatureResponse> {

    public QueryARFeatureTask(QueryARFeatureRequest request, IResponseListener listener) {
        super(request, listener);
    }

    @Override
    protected QueryARFeatureResponse parseResponse(String response) {
        return JSON.parseObject(response, QueryARFeatureResponse.class);
    }

    @Override
    protected Integer getMethod() {
        // GET makes the base constructor sign with its GET flag true, and the request's string
        // form becomes the query after '?'.
        return METHOD_GET;
    }

    @Override
    protected String getURLPath() {
        return "/sys/arLib";
    }

}
