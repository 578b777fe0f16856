/*
 * Holds the detail view of one learning package: answer and play totals, cover, name, id, theme
 * color, an age bean, two TypeBean lists, card play data, per-level scores and a description URL.
 * It moves between Android components as a Parcelable. The Parcel constructor and writeToParcel
 * walk the fourteen fields in one shared order: four int counts, then the package strings and id,
 * then the nested bean and lists, then the URL. Nested types are delegated: age goes through
 * writeParcelable and readParcelable, and the lists through their types' CREATOR fields, so each
 * nested class must itself be Parcelable.
 */
package com.evrenor.mistudy.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 学习礼包详情bean类
 */
public class BabyPackageDetailBean implements Parcelable {

    private int answerCount; //答题数
    private int answerRight; //答对数
    private int timeSpend; //花费时间
    private int playCount;  //总播放次数
    private String packetPic; //礼包封面地址
    private String packetName;//礼包名字
    private int packetId;//礼包_id
    private String packetThemeColor;//主题色
    private AgeBean age; //适龄查询
    private List<TypeBean> field; //适干查询列表
    private List<TypeBean> brainpower; //脑力查询列表
    private List<BabyCardBean> cardList; //卡片播放数据
    private List<BabyScoreBean> score;     //宝宝得分信息列表
    private String packetDescUrl; //礼包描述Url

    public BabyPackageDetailBean() {
    }

    /**
     * Must mirror writeToParcel step for step. The two TypeBean lists, field and brainpower, share
     * a type, so swapping their order in only one method would silently exchange their contents
     * instead of failing.
     */
    protected BabyPackageDetailBean(Parcel in) {
        answerCount = in.readInt();
        answerRight = in.readInt();
        timeSpend = in.readInt();
        playCount = in.readInt();
        packetPic = in.readString();
        packetName = in.readString();
        packetId = in.readInt();
        packetThemeColor = in.readString();
        // readParcelable needs a class loader that can see AgeBean. A null age written by
        // writeParcelable reads back as null.
        age = in.readParcelable(AgeBean.class.getClassLoader());
        field = in.createTypedArrayList(TypeBean.CREATOR);
        brainpower = in.createTypedArrayList(TypeBean.CREATOR);
        // The card list and score list follow in the order they were written. A null list is
        // restored as null, not as an empty list.
        cardList = in.createTypedArrayList(BabyCardBean.CREATOR);
        score = in.createTypedArrayList(BabyScoreBean.CREATOR);
        packetDescUrl = in.readString();
    }

    public static final Creator<BabyPackageDetailBean> CREATOR = new Creator<BabyPackageDetailBean>() {
        @Override
        public BabyPackageDetailBean createFromParcel(Parcel in) {
            return new BabyPackageDetailBean(in);
        }

        @Override
        public BabyPackageDetailBean[] newArray(int size) {
            return new BabyPackageDetailBean[size];
        }
    };

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public int getAnswerRight() {
        return answerRight;
    }

    public void setAnswerRight(int answerRight) {
        this.answerRight = answerRight;
    }

    public int getTimeSpend() {
        return timeSpend;
    }

    public void setTimeSpend(int timeSpend) {
        this.timeSpend = timeSpend;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public String getPacketPic() {
        return packetPic;
    }

    public void setPacketPic(String packetPic) {
        this.packetPic = packetPic;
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

    public AgeBean getAge() {
        return age;
    }

    public void setAge(AgeBean age) {
        this.age = age;
    }

    public List<TypeBean> getField() {
        return field;
    }

    public void setField(List<TypeBean> field) {
        this.field = field;
    }

    public List<TypeBean> getBrainpower() {
        return brainpower;
    }

    public void setBrainpower(List<TypeBean> brainpower) {
        this.brainpower = brainpower;
    }

    public List<BabyCardBean> getCardList() {
        return cardList;
    }

    public void setCardList(List<BabyCardBean> cardList) {
        this.cardList = cardList;
    }

    public List<BabyScoreBean> getScore() {
        return score;
    }

    public void setScore(List<BabyScoreBean> score) {
        this.score = score;
    }

    public String getPacketDescUrl() {
        return packetDescUrl;
    }

    public void setPacketDescUrl(String packetDescUrl) {
        this.packetDescUrl = packetDescUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(answerCount);
        dest.writeInt(answerRight);
        dest.writeInt(timeSpend);
        dest.writeInt(playCount);
        dest.writeString(packetPic);
        dest.writeString(packetName);
        dest.writeInt(packetId);
        dest.writeString(packetThemeColor);
        // Writes the AgeBean's class name before its fields, which lets readParcelable find the
        // matching creator; flags are passed on unchanged.
        dest.writeParcelable(age, flags);
        dest.writeTypedList(field);
        dest.writeTypedList(brainpower);
        dest.writeTypedList(cardList);
        dest.writeTypedList(score);
        // The URL comes last on both sides, so a new field appended after it must also be appended
        // at the end of the constructor.
        dest.writeString(packetDescUrl);
    }


}
