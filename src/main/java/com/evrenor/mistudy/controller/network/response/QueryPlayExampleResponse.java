/*
 * Wraps a list of PlayExampleBean items on top of BaseAppResponse; getData returns the list
 * setData stored, or null before that.
 */
package com.evrenor.mistudy.controller.network.response;

import com.evrenor.mistudy.model.bean.PlayExampleBean;

import java.util.List;

public class QueryPlayExampleResponse extends BaseAppResponse {

    private List<PlayExampleBean> data;

    public List<PlayExampleBean> getData() {
        return data;
    }

    public void setData(List<PlayExampleBean> data) {
        this.data = data;
    }
}
