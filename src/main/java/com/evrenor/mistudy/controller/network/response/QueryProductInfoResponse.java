/*
 * Wraps one ProductListBean payload on top of BaseAppResponse; getData returns null until setData
 * is called.
 */
package com.evrenor.mistudy.controller.network.response;

import com.evrenor.mistudy.model.bean.ProductListBean;

public class QueryProductInfoResponse extends BaseAppResponse {

    private ProductListBean data;

    public ProductListBean getData() {
        return data;
    }

    public void setData(ProductListBean data) {
        this.data = data;
    }
}
