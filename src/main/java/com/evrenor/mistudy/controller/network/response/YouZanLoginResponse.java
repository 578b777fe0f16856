/*
 * Wraps one YouZanLoginBean payload on top of BaseAppResponse; getData returns null until setData
 * is called.
 */
package com.evrenor.mistudy.controller.network.response;

import com.evrenor.mistudy.model.bean.YouZanLoginBean;

public class YouZanLoginResponse extends BaseAppResponse {

    private YouZanLoginBean data;

    public YouZanLoginBean getData() {
        return data;
    }

    public void setData(YouZanLoginBean data) {
        this.data = data;
    }
}
