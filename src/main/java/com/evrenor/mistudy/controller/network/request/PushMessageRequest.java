/*
 * Push-message request body: the setters fill six fields, and formatData turns them into JSON,
 * stores it in the inherited data field and returns it.
 */
package com.evrenor.mistudy.controller.network.request;

import com.alibaba.fastjson.JSONObject;

/**
 * 推送消息请求：发给另一个用户的消息（如设备分享邀请）
 */
public class PushMessageRequest extends BaseUserRequest {

    private String title;
    private String body;
    private String from;
    private String to;
    private int type;
    private String content;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String formatData() {
        JSONObject jsonObject = new JSONObject(6);
        jsonObject.put("title", title);
        jsonObject.put("body", body);
        jsonObject.put("from", from);
        jsonObject.put("to", to);
        // type is a primitive, so it is always written, as 0 when never set; string fields never
        // set are null, and fastjson leaves them out by default.
        jsonObject.put("type", type);
        jsonObject.put("content", content);
        // The body is kept in data as well as returned, so calling formatData again after a setter
        // refreshes the stored body.
        data = jsonObject.toJSONString();
        return data;
    }
}
