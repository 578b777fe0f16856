/*
 * Holds a snapshot of device status: disk use, charging flag, free storage, battery, volume, light
 * level and a software version string. It is Parcelable so it can be handed between Android
 * components. The Parcel constructor and writeToParcel use the same field order, and the charging
 * flag travels as a single byte.
 */
package com.evrenor.mistudy.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备状态bean类
 */
public class DeviceStatusBean implements Parcelable {

    private int disk_used; //磁盘已使用容量
    private boolean recharging; //是否正在充电
    private int free_storage; //硬盘可用空间
    private int battery; //电量百分比
    /**
     * volume has no unit or range check; any int set here is written as is.
     */
    private int volume;
    private int light; //灯光
    private String sw_ver; //软件版本号

    public DeviceStatusBean() {
    }


    protected DeviceStatusBean(Parcel in) {
        disk_used = in.readInt();
        // Any non-zero byte counts as true. writeToParcel only produces 1 or 0, so true
        // round-trips as 1 and false as 0.
        recharging = in.readByte() != 0;
        free_storage = in.readInt();
        battery = in.readInt();
        volume = in.readInt();
        light = in.readInt();
        sw_ver = in.readString();
    }

    public static final Creator<DeviceStatusBean> CREATOR = new Creator<DeviceStatusBean>() {
        @Override
        public DeviceStatusBean createFromParcel(Parcel in) {
            return new DeviceStatusBean(in);
        }

        @Override
        public DeviceStatusBean[] newArray(int size) {
            return new DeviceStatusBean[size];
        }
    };

    public int getDisk_used() {
        return disk_used;
    }

    public void setDisk_used(int disk_used) {
        this.disk_used = disk_used;
    }

    public boolean isRecharging() {
        return recharging;
    }

    public void setRecharging(boolean recharging) {
        this.recharging = recharging;
    }

    public int getFree_storage() {
        return free_storage;
    }

    public void setFree_storage(int free_storage) {
        this.free_storage = free_storage;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getLight() {
        return light;
    }

    public void setLight(int light) {
        this.light = light;
    }

    public String getSw_ver() {
        return sw_ver;
    }

    public void setSw_ver(String sw_ver) {
        this.sw_ver = sw_ver;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(disk_used);
        // Encodes the flag as 1 or 0 in one byte, matching the != 0 test in the Parcel
        // constructor. It sits second, between disk_used and free_storage, on both sides.
        dest.writeByte((byte) (recharging ? 1 : 0));
        dest.writeInt(free_storage);
        dest.writeInt(battery);
        dest.writeInt(volume);
        dest.writeInt(light);
        // The version string is written last; a null value survives the round trip as null.
        dest.writeString(sw_ver);
    }
}
