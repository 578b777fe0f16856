/*
 * Wraps one BabyInfoBean payload on top of BaseAppResponse; getData returns null until setData is
 * called.
 */
package com.evrenor.mistudy.controller.network.response;

import com.evrenor.mistudy.model.bean.BabyInfoBean;

public class QueryBabyInfoResponse extends BaseAppResponse {

    private BabyInfoBean data;

    public BabyInfoBean getData() {
        return data;
    }

    public void setData(BabyInfoBean data) {
        this.data = data;
    }
}
