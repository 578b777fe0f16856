/*
 * Version-check response whose data holds the AppVersionBean from the server, or null until it is
 * set.
 */
package com.evrenor.mistudy.controller.network.response;

import com.evrenor.mistudy.model.bean.AppVersionBean;

/**
 * 检查应用版本的应答
 */
public class CheckAppVersionResponse extends BaseAppResponse {

    private AppVersionBean data;

    public AppVersionBean getData() {
        return data;
    }

    public void setData(AppVersionBean data) {
        this.data = data;
    }
}
