/*
 * Fetches a baby's study hobby statistics with a GET and returns the parsed response as it is,
 * without caching it locally or checking the response code.
 */
package com.evrenor.mistudy.controller.network.task;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.mistudy.controller.network.request.BaseBabyRequest;
import com.evrenor.mistudy.controller.network.response.QueryStudyHobbyResponse;

/**
 * 获取学习爱好
 *
 */

public class QueryStudyHobbyTask extends BaseAppTask<BaseBabyRequest, QueryStudyHobbyResponse>{

    /**
     * Instantiates a new Base app task.
     *
     * @param request
     * @param responseListener
     */
    public QueryStudyHobbyTask(BaseBabyRequest request, IResponseListener responseListener) {
        super(request, responseListener);
    }

    @Override
    protected QueryStudyHobbyResponse parseResponse(String responseStr) {
        // The baby to query is carried by the BaseBabyRequest given to the constructor; parsing
        // only maps the JSON body onto QueryStudyHobbyResponse.
        return JSON.parseObject(responseStr, QueryStudyHobbyResponse.class);
    }

    @Override
    protected Integer getMethod() {
        return METHOD_GET;
    }

    @Override
    protected String getURLPath() {
        return "/mitu/tongji/studyHobby";
    }
}
