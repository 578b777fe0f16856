/*
 * Wraps a single ARFeatureBean payload on top of BaseAppResponse; getData returns null until
 * setData is called.
 */
package com.evrenor.mistudy.controller.network.response;

import com.evrenor.mistudy.model.bean.ARFeatureBean;

public class QueryARFeatureResponse extends BaseAppResponse {

    private ARFeatureBean data;

    public ARFeatureBean getData() {
        return data;
    }

    public void setData(ARFeatureBean data) {
        this.data = data;
    }
}
