/*
 * Binds a baby to a device. The JSON body holds babyId, deviceId and the constant deviceType, and
 * is sent with the user token parameters.
 */
package com.evrenor.mistudy.controller.network.request;

import com.alibaba.fastjson.JSONObject;

/**
 * <p>绑定宝贝和设备</p>
 *
 */

public class DeviceBindBabyRequest extends BaseUserRequest {

    private final int deviceType = 2;
    /**
     * Goes into the JSON body, not the signed parameters, because this class does not extend
     * BaseBabyRequest.
     */
    private long babyId;
    private String deviceId;

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String formatData() {
        JSONObject jsonObject = new JSONObject(3);

        jsonObject.put("babyId", babyId);
        jsonObject.put("deviceId", deviceId);
        jsonObject.put("deviceType", deviceType);

        data = jsonObject.toJSONString();
        return data;
    }
}
