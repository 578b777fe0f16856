package com.evrenor.mistudy.model.bean;

/**
 * 邀请消息内容: the JSON content of a type 2 message, sent when a device is shared.
 */
public class InvitationMessageContentBean {

    private String type; // e.g. share
    private String avatar;
    private String userName;
    private String deviceName;
    private String deviceId;
    private long timeStamp; // seconds

    public InvitationMessageContentBean() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
