package com.evrenor.mistudy.model.bean;

/**
 * 宝宝信息: the server's baby record, with the id of the device the baby is bound to.
 */
public class BabyInfoBean {

    private long id; // 宝宝id
    private String nickname; // 昵称
    private int sex;
    private String headImg; // 头像地址
    private long birthday; // 生日
    private String deviceId; // 绑定的设备id

    public BabyInfoBean() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
