/*
 * Wraps an AuthTokenBean payload, the same bean type GetAuthTokenResponse carries; getData returns
 * null until setData is called.
 */
package com.evrenor.mistudy.controller.network.response;

import com.evrenor.mistudy.model.bean.AuthTokenBean;

/**
 * Description: 用refreshToken换取accessToken的返回结果
 */
public class RefreshTokenResponse extends BaseAppResponse {

    private AuthTokenBean data;

    public AuthTokenBean getData() {
        return data;
    }

    public void setData(AuthTokenBean data) {
        this.data = data;
    }
}
