/*
 * Wraps an AuthTokenBean payload on top of BaseAppResponse; RefreshTokenResponse carries the same
 * bean type.
 */
package com.evrenor.mistudy.controller.network.response;

import com.evrenor.mistudy.model.bean.AuthTokenBean;

/**
 * Description: 创建新的AuthToken
 */
public class GetAuthTokenResponse extends BaseAppResponse {

    private AuthTokenBean data;

    public AuthTokenBean getData() {
        return data;
    }

    public void setData(AuthTokenBean data) {
        this.data = data;
    }
}
