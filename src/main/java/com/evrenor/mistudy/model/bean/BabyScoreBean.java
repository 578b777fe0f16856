/*
 * Records one level's score for a package: level number and name, star, answer and cup counts, and
 * play count. It is Parcelable so that BabyPackageBean and BabyPackageDetailBean can nest it in
 * their score lists. Its Parcel constructor and writeToParcel share the order four ints, a string,
 * then an int.
 */
package com.evrenor.mistudy.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 宝宝得分信息列表bean类
 */
public class BabyScoreBean implements Parcelable {

    /**
     * The numeric level, such as 1, pairs with the display name in levelName. The two are set
     * independently, and nothing here checks that they agree.
     */
    private int level; //等级（如1 表示一级）
    private int starCount; //星星数量
    private int answerCount; //答题数量
    private int cupCount; //杯子数量
    private String levelName; //等级名称（如一级：）
    private int playCount; //播放次数（各关卡）

    public BabyScoreBean() {
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getStarCount() {
        return starCount;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public int getCupCount() {
        return cupCount;
    }

    public void setCupCount(int cupCount) {
        this.cupCount = cupCount;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    /**
     * Reads four ints, the level name, then playCount. Because playCount comes after the string,
     * moving levelName in only one method would make playCount read string bytes.
     */
    protected BabyScoreBean(Parcel in) {
        level = in.readInt();
        starCount = in.readInt();
        answerCount = in.readInt();
        cupCount = in.readInt();
        levelName = in.readString();
        playCount = in.readInt();
    }

    /**
     * The enclosing beans' createTypedArrayList calls use this creator to rebuild each list
     * element.
     */
    public static final Creator<BabyScoreBean> CREATOR = new Creator<BabyScoreBean>() {
        @Override
        public BabyScoreBean createFromParcel(Parcel in) {
            return new BabyScoreBean(in);
        }

        @Override
        public BabyScoreBean[] newArray(int size) {
            return new BabyScoreBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(level);
        dest.writeInt(starCount);
        dest.writeInt(answerCount);
        dest.writeInt(cupCount);
        dest.writeString(levelName);
        dest.writeInt(playCount);
    }
}
