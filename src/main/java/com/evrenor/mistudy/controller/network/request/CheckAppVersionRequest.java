/*
 * Version-check request that adds the caller's versionCode to the base signed parameters. It needs
 * no user token and has no JSON body.
 */
package com.evrenor.mistudy.controller.network.request;

import com.evrenor.mistudy.controller.utils.ObjectUtils;

/**
 * <p>检查APP版本是否有升级的请求</p>
 *
 */

public class CheckAppVersionRequest extends BaseAppRequest {

    /**
     * Sent as 0 if setVersionCode is never called.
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
