/*
 * Wraps a list of MorePackageBean items on top of BaseAppResponse; getData returns the stored list
 * itself, or null before setData.
 */
package com.evrenor.mistudy.controller.network.response;

import com.evrenor.mistudy.model.bean.MorePackageBean;

import java.util.List;

public class QueryMorePackageResponse extends BaseAppResponse {

    private List<MorePackageBean> data;

    public List<MorePackageBean> getData() {
        return data;
    }

    public void setData(List<MorePackageBean> data) {
        this.data = data;
    }
}
