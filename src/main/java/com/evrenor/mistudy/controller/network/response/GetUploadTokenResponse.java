/*
 * Wraps an UploadTokenBean payload on top of BaseAppResponse; getData returns null until setData
 * is called.
 */
package com.evrenor.mistudy.controller.network.response;

import com.evrenor.mistudy.model.bean.UploadTokenBean;

public class GetUploadTokenResponse extends BaseAppResponse {

    private UploadTokenBean data;

    public UploadTokenBean getData() {
        return data;
    }

    public void setData(UploadTokenBean data) {
        this.data = data;
    }
}
