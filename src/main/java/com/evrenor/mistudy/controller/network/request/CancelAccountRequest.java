/*
 * Account-cancel request whose JSON body is {"cancel":1}, sent with the user token parameters.
 */
package com.evrenor.mistudy.controller.network.request;

import com.alibaba.fastjson.JSONObject;

/**
 * <p>注销账号</p>
 *
 */

public class CancelAccountRequest extends BaseUserRequest {

    @Override
    public String formatData() {
        JSONObject object = new JSONObject();
        object.put("cancel", 1);

        data = object.toJSONString();
        return data;
    }
}
