/*
 * AR-feature query that adds versionCode to the base signed parameters. It needs no user token and
 * has no JSON body.
 */
package com.evrenor.mistudy.controller.network.request;

import com.evrenor.mistudy.controller.utils.ObjectUtils;

/**
 * <p>获取AR设备相关的识别特征值</p>
 *
 */

public class QueryARFeatureRequest extends BaseAppRequest {

    /**
     * Sent as 0 if setVersionCode is not called.
     */
    private int versionCode;

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public String signatureParams() {
        StringBuilder builder = new StringBuilder(super.signatureParams());
        builder.append("&").append(ObjectUtils.urlFormat("versionCode", versionCode));
        return builder.toString();
    }
}
