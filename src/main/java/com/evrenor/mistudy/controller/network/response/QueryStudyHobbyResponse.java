/*
 * Wraps a list of StudyHobbyBean items on top of BaseAppResponse; setData keeps the given list
 * reference, which is null until set.
 */
package com.evrenor.mistudy.controller.network.response;

import com.evrenor.mistudy.model.bean.StudyHobbyBean;

import java.util.List;

public class QueryStudyHobbyResponse extends BaseAppResponse {

    private List<StudyHobbyBean> data;

    public List<StudyHobbyBean> getData() {
        return data;
    }

    public void setData(List<StudyHobbyBean> data) {
        this.data = data;
    }
}
