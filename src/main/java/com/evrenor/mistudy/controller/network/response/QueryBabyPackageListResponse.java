/*
 * Wraps a list of BabyPackageBean items on top of BaseAppResponse; setData keeps the given list
 * reference, which is null until set.
 */
package com.evrenor.mistudy.controller.network.response;

import com.evrenor.mistudy.model.bean.BabyPackageBean;

import java.util.List;

public class QueryBabyPackageListResponse extends BaseAppResponse {

    private List<BabyPackageBean> data;

    public List<BabyPackageBean> getData() {
        return data;
    }

    public void setData(List<BabyPackageBean> data) {
        this.data = data;
    }
}
