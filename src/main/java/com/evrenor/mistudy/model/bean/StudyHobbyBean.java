/*
 * Holds one per-package play statistic (package id and name, a play count and a fractional
 * percent) and makes it Parcelable: writeToParcel writes the four fields, and CREATOR rebuilds
 * them through the constructor in the same order.
 */
package com.evrenor.mistudy.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class StudyHobbyBean implements Parcelable {

    /**
     * packetId : 3
     * packetName : 宝宝儿歌
     * playCount : 35
     * percent : 0.102
     */

    private int packetId;
    private String packetName;
    private int playCount;
    /**
     * A float because the sample value 0.102 is a fraction; nothing here derives it from
     * playCount.
     */
    private float percent;

    public StudyHobbyBean(){

    }

    /**
     * The order int, string, int, float must match writeToParcel exactly, or later values are
     * misread.
     */
    protected StudyHobbyBean(Parcel in) {
        packetId = in.readInt();
        packetName = in.readString();
        playCount = in.readInt();
        percent = in.readFloat();
    }

    public static final Creator<StudyHobbyBean> CREATOR = new Creator<StudyHobbyBean>() {
        @Override
        public StudyHobbyBean createFromParcel(Parcel in) {
            return new StudyHobbyBean(in);
        }

        @Override
        public StudyHobbyBean[] newArray(int size) {
            return new StudyHobbyBean[size];
        }
    };

    /**
     * 0 because only primitives and a string are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(packetId);
        parcel.writeString(packetName);
        parcel.writeInt(playCount);
        parcel.writeFloat(percent);
    }

    public int getPacketId() {
        return packetId;
    }

    public void setPacketId(int packetId) {
        this.packetId = packetId;
    }

    public String getPacketName() {
        return packetName;
    }

    public void setPacketName(String packetName) {
        this.packetName = packetName;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }
}
