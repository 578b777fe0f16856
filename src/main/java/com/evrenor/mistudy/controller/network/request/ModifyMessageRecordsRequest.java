/*
 * Message-list request whose JSON body reports newMsgCount, sent with the user token parameters.
 */
package com.evrenor.mistudy.controller.network.request;

import com.alibaba.fastjson.JSONObject;

/**
 * 消息界面的列表请求，需要试试修改未读消息的记录
 *
 */

public class ModifyMessageRecordsRequest extends BaseUserRequest {

    /**
     * Sent as 0 unless setNewMsgCount is called before formatData.
     */
    private int newMsgCount;

    public void setNewMsgCount(int newMsgCount) {
        this.newMsgCount = newMsgCount;
    }

    @Override
    public String formatData() {
        JSONObject jsonObject = new JSONObject(1);
        jsonObject.put("newMsgCount", newMsgCount);

        data = jsonObject.toJSONString();
        return data;
    }
}
