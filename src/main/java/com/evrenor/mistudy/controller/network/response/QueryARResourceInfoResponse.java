/*
 * Wraps a list of ARResourceBean items on top of BaseAppResponse; setData stores the list
 * reference itself, which is null until set.
 */
package com.evrenor.mistudy.controller.network.response;

import com.evrenor.mistudy.model.bean.ARResourceBean;

import java.util.List;

public class QueryARResourceInfoResponse extends BaseAppResponse {

    private List<ARResourceBean> data;

    public List<ARResourceBean> getData() {
        return data;
    }

    public void setData(List<ARResourceBean> data) {
        this.data = data;
    }
}
