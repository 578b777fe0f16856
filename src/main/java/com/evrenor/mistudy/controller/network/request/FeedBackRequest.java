/*
 * Feedback request body: the setters fill five fields, and formatData turns them into a JSON
 * object, stores it in the inherited data field and returns the same string.
 */
package com.evrenor.mistudy.controller.network.request;

import com.alibaba.fastjson.JSONObject;

/**
 * 意见反馈请求：内容、图片地址（逗号分隔）、应用版本和手机型号
 */
public class FeedBackRequest extends BaseUserRequest {

    private String title;
    private String content;
    private String picUrls;
    private String appVersion;
    private String mobileType;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPicUrls(String picUrls) {
        this.picUrls = picUrls;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setMobileType(String mobileType) {
        this.mobileType = mobileType;
    }

    @Override
    public String formatData() {
        // The capacity of 5 gives one slot per key.
        JSONObject jsonObject = new JSONObject(5);
        jsonObject.put("title", title);
        jsonObject.put("content", content);
        jsonObject.put("picUrls", picUrls);
        jsonObject.put("appVersion", appVersion);
        jsonObject.put("mobileType", mobileType);
        // The body is stored as well as returned, so later reads of data see it. Fields never set
        // are null, and fastjson leaves null values out of the text by default.
        data = jsonObject.toJSONString();
        return data;
    }
}
