/*
 * Delete-message request whose JSON body carries only the message id.
 */
package com.evrenor.mistudy.controller.network.request;

import com.alibaba.fastjson.JSONObject;

/**
 * 删除消息
 *
 */

public class DeleteMessageRequest extends BaseUserRequest {

    /**
     * Sent as 0 unless setId is called before formatData.
     */
    private long id;

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String formatData() {
        JSONObject jsonObject = new JSONObject(1);
        jsonObject.put("id", id);

        data = jsonObject.toJSONString();
        return data;
    }
}
