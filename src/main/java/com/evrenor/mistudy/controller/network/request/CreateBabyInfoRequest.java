/*
 * Create-baby request. The setters collect the device and profile values, and formatData
 * serializes them together with a constant deviceType into the JSON body. The body is sent with
 * the user token parameters.
 */
package com.evrenor.mistudy.controller.network.request;

import com.alibaba.fastjson.JSONObject;

/**
 * 创建宝贝信息请求的实体
 * <p>
 */

public class CreateBabyInfoRequest extends BaseUserRequest {

    /**
     * Always sent as 2; it has no setter.
     */
    private final int deviceType = 2;
    private String deviceId;
    private String nickName;
    private long birthday;
    private int sex;
    private String headImg;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    @Override
    public String formatData() {
        // The initial capacity of 6 matches the six keys put below.
        JSONObject jsonObject = new JSONObject(6);

        jsonObject.put("deviceType", deviceType);
        jsonObject.put("deviceId", deviceId);
        // The JSON key is lower-case nickname, unlike the field name.
        jsonObject.put("nickname", nickName);
        jsonObject.put("birthday", birthday);
        jsonObject.put("sex", sex);
        jsonObject.put("headImg", headImg);

        data = jsonObject.toJSONString();
        return data;
    }

}
