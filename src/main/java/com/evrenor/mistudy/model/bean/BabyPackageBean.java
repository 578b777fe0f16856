/*
 * Carries one learning package entry for a list: cover, current level, name, id, theme color,
 * per-level BabyScoreBean scores and a level name. It passes between Android components as a
 * Parcelable. Serialization is positional, with no tags: the Parcel constructor reads exactly what
 * writeToParcel writes, field by field in the same order. Adding, removing or reordering a field
 * therefore means editing both methods alike. The score list is nested through
 * BabyScoreBean.CREATOR.
 */
package com.evrenor.mistudy.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 学习礼包列表bean类
 */
public class BabyPackageBean implements Parcelable {

    private String packetPic; //礼包封面地址
    private int currentLevel;//当前等级
    private String packetName;//礼包名字
    private int packetId;//礼包_id
    private String packetThemeColor;//主题色
    private List<BabyScoreBean> score; //宝宝得分信息列表
    private String packetLevelName; //礼包等级名称

    public BabyPackageBean() {
    }

    /**
     * The order here is string, int, string, int, string, list, string. A mismatch with
     * writeToParcel would not fail loudly; it would shift every later value, for example reading
     * part of packetName's bytes as packetId.
     */
    protected BabyPackageBean(Parcel in) {
        packetPic = in.readString();
        currentLevel = in.readInt();
        packetName = in.readString();
        packetId = in.readInt();
        packetThemeColor = in.readString();
        // Returns null when writeToParcel received a null score list, so readers must handle both
        // null and empty.
        score = in.createTypedArrayList(BabyScoreBean.CREATOR);
        packetLevelName = in.readString();
    }

    public static final Creator<BabyPackageBean> CREATOR = new Creator<BabyPackageBean>() {
        @Override
        public BabyPackageBean createFromParcel(Parcel in) {
            return new BabyPackageBean(in);
        }

        @Override
        public BabyPackageBean[] newArray(int size) {
            return new BabyPackageBean[size];
        }
    };

    public String getPacketPic() {
        return packetPic;
    }

    public void setPacketPic(String packetPic) {
        this.packetPic = packetPic;
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public void setCurrentLevel(int currentLevel) {
        this.currentLevel = currentLevel;
    }

    public String getPacketName() {
        return packetName;
    }

    public void setPacketName(String packetName) {
        this.packetName = packetName;
    }

    public int getPacketId() {
        return packetId;
    }

    public void setPacketId(int packetId) {
        this.packetId = packetId;
    }

    public String getPacketThemeColor() {
        return packetThemeColor;
    }

    public void setPacketThemeColor(String packetThemeColor) {
        this.packetThemeColor = packetThemeColor;
    }

    public List<BabyScoreBean> getScore() {
        return score;
    }

    public void setScore(List<BabyScoreBean> score) {
        this.score = score;
    }

    public String getPacketLevelName() {
        return packetLevelName;
    }

    public void setPacketLevelName(String packetLevelName) {
        this.packetLevelName = packetLevelName;
    }

    /**
     * Zero declares that the written contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packetPic);
        dest.writeInt(currentLevel);
        dest.writeString(packetName);
        dest.writeInt(packetId);
        dest.writeString(packetThemeColor);
        dest.writeTypedList(score);
        dest.writeString(packetLevelName);
    }

    /**
     * Builds a debug string. The score list prints through the list's own toString, which uses
     * BabyScoreBean's default Object.toString because that class does not override it.
     */
    @Override
    public String toString() {
        return "BabyPackageBean{" +
                "packetPic='" + packetPic + '\'' +
                ", currentLevel=" + currentLevel +
                ", packetName='" + packetName + '\'' +
                ", packetId=" + packetId +
                ", packetThemeColor='" + packetThemeColor + '\'' +
                ", score=" + score +
                ", packetLevelName='" + packetLevelName + '\'' +
                '}';
    }
}
