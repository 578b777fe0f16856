/*
 * Banner query response, the counterpart of QueryBannerRequest; data holds the BannerBean list, or
 * null until it is set.
 */
package com.evrenor.mistudy.controller.network.response;

import com.evrenor.mistudy.model.bean.BannerBean;

import java.util.List;

/**
 * 商城横幅的应答
 */
public class QueryBannerResponse extends BaseAppResponse {

    private List<BannerBean> data;

    public List<BannerBean> getData() {
        return data;
    }

    public void setData(List<BannerBean> data) {
        this.data = data;
    }
}
