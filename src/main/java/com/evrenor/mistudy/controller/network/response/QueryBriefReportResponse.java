/*
 * Wraps one BriefReportBean payload on top of BaseAppResponse; getData returns null until setData
 * is called.
 */
package com.evrenor.mistudy.controller.network.response;

import com.evrenor.mistudy.model.bean.BriefReportBean;

public class QueryBriefReportResponse extends BaseAppResponse {

    private BriefReportBean data;

    public BriefReportBean getData() {
        return data;
    }

    public void setData(BriefReportBean data) {
        this.data = data;
    }
}
