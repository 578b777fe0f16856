/*
 * Wraps a list of StudyTroubleBean items on top of BaseAppResponse; the getter returns the list
 * setData stored, or null before that.
 */
package com.evrenor.mistudy.controller.network.response;

import com.evrenor.mistudy.model.bean.StudyTroubleBean;

import java.util.List;

public class QueryStudyTroubleResponse extends BaseAppResponse {

    private List<StudyTroubleBean> data;

    public List<StudyTroubleBean> getData() {
        return data;
    }

    public void setData(List<StudyTroubleBean> data) {
        this.data = data;
    }
}
