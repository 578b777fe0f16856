/*
 * Wraps one BabyPackageDetailBean payload on top of BaseAppResponse; getData returns null until
 * setData has stored one.
 */
package com.evrenor.mistudy.controller.network.response;

import com.evrenor.mistudy.model.bean.BabyPackageDetailBean;

public class QueryBabyPackageDetailResponse extends BaseAppResponse {

    private BabyPackageDetailBean data;

    public BabyPackageDetailBean getData() {
        return data;
    }

    public void setData(BabyPackageDetailBean data) {
        this.data = data;
    }
}
