/*
 * Banner query that adds type and position to the signature parameters of the base class.
 */
package com.evrenor.mistudy.controller.network.request;

import com.evrenor.mistudy.controller.utils.ObjectUtils;

/**
 * 商城横幅请求：按类型和位置查询
 */
public class QueryBannerRequest extends BaseAppRequest {

    private int type;
    private int position;

    public void setType(int type) {
        this.type = type;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String signatureParams() {
        // Both pairs always follow the base string, each after an "&", and each is 0 when never
        // set.
        return super.signatureParams() + "&"
                + ObjectUtils.urlFormat("type", type) + "&"
                + ObjectUtils.urlFormat("position", position);
    }
}
