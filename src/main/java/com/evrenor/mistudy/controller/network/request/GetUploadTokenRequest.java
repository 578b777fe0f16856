/*
 * Upload-token request used by UploadManager. The file type is added to the signed parameters, and
 * there is no JSON body.
 */
package com.evrenor.mistudy.controller.network.request;

import com.evrenor.mistudy.controller.utils.ObjectUtils;

/**
 * 获取上传文件Token的请求实体封装
 * <p>
 */

public class GetUploadTokenRequest extends BaseAppRequest {
    /**
     * UploadManager.upload sets this from its own type argument after rejecting negative values.
     */
    private int type;

    @Override
    public String signatureParams() {
        StringBuilder builder = new StringBuilder(super.signatureParams());
        builder.append("&").append(ObjectUtils.urlFormat("type", type));
        return builder.toString();
    }

    public void setType(int type) {
        this.type = type;
    }
}
