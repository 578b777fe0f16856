/*
 * Edit-baby request. The setters collect the baby id and the new profile values, and formatData
 * writes all five into the JSON body, sent with the user token parameters.
 */
package com.evrenor.mistudy.controller.network.request;

import com.alibaba.fastjson.JSONObject;

public class ModifyBabyInfoRequest extends BaseUserRequest {
    /**
     * Goes in the JSON body only; this class does not extend BaseBabyRequest, so babyId is not a
     * signed parameter.
     */
    private long babyId;
    private String nickName;
    private long birthday;
    private int sex;
    private String headImg;

    public void setBabyId(long babyId) {
        this.babyId = babyId;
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
        JSONObject jsonObject = new JSONObject(5);

        jsonObject.put("babyId", babyId);
        // The JSON key is lower-case nickname, as in CreateBabyInfoRequest.
        jsonObject.put("nickname", nickName);
        jsonObject.put("birthday", birthday);
        jsonObject.put("sex", sex);
        jsonObject.put("headImg", headImg);

        data = jsonObject.toJSONString();
        return data;
    }

}
