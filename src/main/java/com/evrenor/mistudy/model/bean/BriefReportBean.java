/*
 * Holds a short report: time spent, play count, star and cup counts, a float rank and an honour
 * text. It passes between Android components as a Parcelable, and toString lists all six fields
 * for logging.
 */
package com.evrenor.mistudy.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BriefReportBean implements Parcelable {

    //时间
    private int timeSpend;
    //次数
    private int playCount;
    //星星数量
    private int starCount;
    //杯子数量
    private int cupCount;
    //宝宝排名
    private float rank;
    //宝宝荣誉
    private String honour;

    public BriefReportBean() {
    }


    /**
     * Reads four ints, one float, then the honour string, the same sequence writeToParcel uses. A
     * missing or extra read would shift every later field.
     */
    protected BriefReportBean(Parcel in) {
        timeSpend = in.readInt();
        playCount = in.readInt();
        starCount = in.readInt();
        cupCount = in.readInt();
        // rank is a float on both sides. Switching one side to readInt or writeInt would keep the
        // byte count but reinterpret the bits, so a rank like 0.5 would come back as an unrelated
        // large integer.
        rank = in.readFloat();
        honour = in.readString();
    }

    public static final Creator<BriefReportBean> CREATOR = new Creator<BriefReportBean>() {
        @Override
        public BriefReportBean createFromParcel(Parcel in) {
            return new BriefReportBean(in);
        }

        @Override
        public BriefReportBean[] newArray(int size) {
            return new BriefReportBean[size];
        }
    };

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

    public int getStarCount() {
        return starCount;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
    }

    public int getCupCount() {
        return cupCount;
    }

    public void setCupCount(int cupCount) {
        this.cupCount = cupCount;
    }

    public float getRank() {
        return rank;
    }

    public void setRank(float rank) {
        this.rank = rank;
    }

    public String getHonour() {
        return honour;
    }

    public void setHonour(String honour) {
        this.honour = honour;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(timeSpend);
        dest.writeInt(playCount);
        dest.writeInt(starCount);
        dest.writeInt(cupCount);
        // honour is written last and may be null, which readString restores as null.
        dest.writeFloat(rank);
        dest.writeString(honour);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Prints honour in quotes and rank with Java's float formatting, so a rank of 3 shows as 3.0.
     */
    @Override
    public String toString() {
        return "BriefReportBean{" +
                "timeSpend=" + timeSpend +
                ", playCount=" + playCount +
                ", starCount=" + starCount +
                ", cupCount=" + cupCount +
                ", rank=" + rank +
                ", honour='" + honour + '\'' +
                '}';
    }
}
