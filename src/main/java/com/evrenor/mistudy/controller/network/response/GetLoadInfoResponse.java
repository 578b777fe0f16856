/*
 * Response that carries a list of AdvertisementBean entries as data; the list is null until it is
 * set.
 */
package com.evrenor.mistudy.controller.network.response;

import com.evrenor.mistudy.model.bean.AdvertisementBean;

import java.util.List;

/**
 * 首页广告的应答
 */
public class GetLoadInfoResponse extends BaseAppResponse {

    private List<AdvertisementBean> data;

    public List<AdvertisementBean> getData() {
        return data;
    }

    public void setData(List<AdvertisementBean> data) {
        this.data = data;
    }
}
