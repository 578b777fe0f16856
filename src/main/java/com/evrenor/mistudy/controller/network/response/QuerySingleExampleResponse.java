/*
 * Wraps a list of SinglePlayExampleBean items on top of BaseAppResponse; the getter returns the
 * same list reference setData stored, or null.
 */
package com.evrenor.mistudy.controller.network.response;

import com.evrenor.mistudy.model.bean.SinglePlayExampleBean;

import java.util.List;

public class QuerySingleExampleResponse extends BaseAppResponse {

    private List<SinglePlayExampleBean> data;

    public List<SinglePlayExampleBean> getData() {
        return data;
    }

    public void setData(List<SinglePlayExampleBean> data) {
        this.data = data;
    }
}
