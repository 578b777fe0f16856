/*
 * Wraps a list of SkillBean items on top of BaseAppResponse; getData returns the stored list
 * itself, or null before setData.
 */
package com.evrenor.mistudy.controller.network.response;

import com.evrenor.mistudy.model.bean.SkillBean;

import java.util.List;

public class QuerySkillInfoResponse extends BaseAppResponse {

    private List<SkillBean> data;

    public List<SkillBean> getData() {
        return data;
    }

    public void setData(List<SkillBean> data) {
        this.data = data;
    }
}
