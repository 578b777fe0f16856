/*
 * Fetches study records with a GET and returns the parsed response unchanged; nothing is stored
 * locally and no response code is checked here.
 */
package com.evrenor.mistudy.controller.network.task;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.mistudy.controller.network.request.QueryStudyRecordRequest;
import com.evrenor.mistudy.controller.network.response.QueryStudyRecordResponse;

/**
 * 获取学习记录
 *
 */

public class QueryStudyRecordTask extends BaseAppTask<QueryStudyRecordRequest, QueryStudyRecordResponse> {


    /**
     * Instantiates a new Base app task.
     *
     * @param request
     * @param responseListener
     */
    public QueryStudyRecordTask(QueryStudyRecordRequest request, IResponseListener responseListener) {
        super(request, responseListener);
    }

    @Override
    protected QueryStudyRecordResponse parseResponse(String responseStr) {
        // Checking the code and data is left to whoever receives this object. Malformed JSON makes
        // fastjson throw a JSONException, which is not caught in this method.
        return JSON.parseObject(responseStr, QueryStudyRecordResponse.class);
    }

    @Override
    protected Integer getMethod() {
        return METHOD_GET;
    }

    @Override
    protected String getURLPath() {
        return "/mitu/tongji/studyRecord";
    }
}
