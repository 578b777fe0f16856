package com.evrenor.mistudy.model.bean;

import java.util.List;

/**
 * 用户中心: the user's babies and devices, as the server's user info reply gives them. A device
 * names the baby it is bound to by the baby's id.
 */
public class UserCenterBean {

    private List<BabyInfoBean> babies;
    private List<Device> devices;

    public UserCenterBean() {
    }

    public List<BabyInfoBean> getBabies() {
        return babies;
    }

    public void setBabies(List<BabyInfoBean> babies) {
        this.babies = babies;
    }

    public List<Device> getDevices() {
        return devices;
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }

    public static class Device {

        private String deviceId;
        private long babyId;

        public Device() {
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public long getBabyId() {
            return babyId;
        }

        public void setBabyId(long babyId) {
            this.babyId = babyId;
        }
    }
}
