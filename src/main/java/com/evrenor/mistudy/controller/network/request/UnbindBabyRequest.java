/*
 * Sends one babyId as a JSON body; formatData builds it with fastjson, stores it in the inherited
 * data field and returns it.
 */
package com.evrenor.mistudy.controller.network.request;

import com.alibaba.fastjson.JSONObject;

public class UnbindBabyRequest extends BaseUserRequest {

    private long babyId;

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    @Override
    public String formatData() {
        JSONObject object = new JSONObject(1);
        object.put("babyId", babyId);
        return data = object.toJSONString();
    }
}
