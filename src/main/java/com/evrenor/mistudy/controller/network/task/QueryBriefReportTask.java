/*
 * Fetches the study summary for one baby with a GET. On a zero response code it stores the
 * returned report under that baby's id, then returns the parsed response. The write runs
 * synchronously on whatever thread calls parseResponse.
 */
package com.evrenor.mistudy.controller.network.task;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.mistudy.controller.network.request.BaseBabyRequest;
import com.evrenor.mistudy.controller.network.response.QueryBriefReportResponse;
import com.evrenor.mistudy.model.bean.BriefReportBean;
import com.evrenor.mistudy.model.database.user.BriefReportDao;

/**
 * 获取学习简报
 *
 */

public class QueryBriefReportTask extends BaseAppTask<BaseBabyRequest, QueryBriefReportResponse> {

    /**
     * Instantiates a new Base app task.
     *
     * @param request          - HTTP请求对象
     * @param responseListener - 传递数据给View层对象
     */
    public QueryBriefReportTask(BaseBabyRequest request, IResponseListener responseListener) {
        super(request, responseListener);
    }

    @Override
    protected QueryBriefReportResponse parseResponse(String responseStr) {
        QueryBriefReportResponse response = JSON.parseObject(responseStr, QueryBriefReportResponse.class);
        if (null != response && response.getCode() == 0) {
            BriefReportBean briefReportBean = response.getData();
            // The baby id comes from the request this task was built with, cast back to
            // BaseBabyRequest. The data is not null-checked here, so the DAO receives whatever
            // getData returns.
            BriefReportDao.insertOrUpdate(((BaseBabyRequest)request).getBabyId(), briefReportBean);
        }
        return response;
    }

    @Override
    protected Integer getMethod() {
        return METHOD_GET;
    }

    @Override
    protected String getURLPath() {
        return "/mitu/tongji/studySummary";
    }
}
