/*
 * Wraps one StudyRecordBean payload on top of BaseAppResponse; getData returns null until setData
 * is called.
 */
package com.evrenor.mistudy.controller.network.response;

import com.evrenor.mistudy.model.bean.StudyRecordBean;

public class QueryStudyRecordResponse extends BaseAppResponse {

    private StudyRecordBean data;

    public StudyRecordBean getData() {
        return data;
    }

    public void setData(StudyRecordBean data) {
        this.data = data;
    }
}
