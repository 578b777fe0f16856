/*
 * Token request built on the app base only, so no user token is sent. Its JSON body carries the
 * constant type 1 and the authorization code.
 */
package com.evrenor.mistudy.controller.network.request;

import com.alibaba.fastjson.JSONObject;

/**
 * 获取Token信息
 * <p>
 */

public class GetAuthTokenRequest extends BaseAppRequest {

    private final int type = 1;
    /**
     * Still null if setAuthCode is not called before formatData.
     */
    private String authCode;

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    @Override
    public String formatData() {
        JSONObject jsonObject = new JSONObject(1);
        jsonObject.put("type", type);
        jsonObject.put("authCode", authCode);

        data = jsonObject.toJSONString();
        return data;
    }
}
