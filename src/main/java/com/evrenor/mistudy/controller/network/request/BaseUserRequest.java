/*
 * Request base that adds the logged-in user's token id to the signed parameters.
 */
package com.evrenor.mistudy.controller.network.request;

import com.evrenor.mistudy.controller.utils.ObjectUtils;
import com.evrenor.mistudy.controller.utils.SharePreferencesUtils;

/**
 * <p>添加用户token参数的请求</p>
 *
 */

public class BaseUserRequest extends BaseAppRequest {

    private long mTokenId;

    /**
     * 提供本类的请求参数，进行签名。不包括DATA字段。
     *
     * @return 返回本类的请求参数的拼接格式
     */
    @Override
    public String signatureParams() {
        // Reloaded from shared preferences each time the parameters are built, so the latest
        // stored token_id is used rather than a value fixed at construction.
        mTokenId = SharePreferencesUtils.getLongByKey("token_id");
        StringBuilder builder = new StringBuilder(super.signatureParams());
        builder.append("&").append(ObjectUtils.urlFormat("tokenId", mTokenId));
        return builder.toString();
    }
}
