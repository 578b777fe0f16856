/*
 * Bundles study totals (total time, average time and a knowledge count) with a list of
 * StudyRecordChartBean points, and makes the bundle Parcelable. writeToParcel writes the three
 * ints and then the list through writeTypedList, which calls each point's own writeToParcel; the
 * constructor reads them back in that order using StudyRecordChartBean.CREATOR.
 */
package com.evrenor.mistudy.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class StudyRecordBean implements Parcelable {

    /**
     * totalTimeSpend : 180
     * avgTimeSpend : 20
     * knowledgeCount : 46
     * records : [{"data":"2017-07-13","count":5},{"data":"2017-07-14","count":2},{"data":"2017-07-15","count":6},{"data":"2017-07-16","count":1},{"data":"2017-07-17","count":20},{"data":"2017-07-18","count":3},{"data":"2017-07-19","count":7}]
     */

    private int totalTimeSpend;
    /**
     * avgTimeSpend is stored as given; nothing here computes it from totalTimeSpend or the
     * records.
     */
    private int avgTimeSpend;
    private int knowledgeCount;
    /**
     * May be null: a null list is written with length -1 and reads back as null.
     */
    private List<StudyRecordChartBean> records;

    public StudyRecordBean(){

    }

    /**
     * The three ints must be read before the list, in the same order they were written.
     */
    protected StudyRecordBean(Parcel in) {
        totalTimeSpend = in.readInt();
        avgTimeSpend = in.readInt();
        knowledgeCount = in.readInt();
        records = in.createTypedArrayList(StudyRecordChartBean.CREATOR);
    }

    public static final Creator<StudyRecordBean> CREATOR = new Creator<StudyRecordBean>() {
        @Override
        public StudyRecordBean createFromParcel(Parcel in) {
            return new StudyRecordBean(in);
        }

        @Override
        public StudyRecordBean[] newArray(int size) {
            return new StudyRecordBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(totalTimeSpend);
        parcel.writeInt(avgTimeSpend);
        parcel.writeInt(knowledgeCount);
        parcel.writeTypedList(records);
    }

    public int getTotalTimeSpend() {
        return totalTimeSpend;
    }

    public void setTotalTimeSpend(int totalTimeSpend) {
        this.totalTimeSpend = totalTimeSpend;
    }

    public int getAvgTimeSpend() {
        return avgTimeSpend;
    }

    public void setAvgTimeSpend(int avgTimeSpend) {
        this.avgTimeSpend = avgTimeSpend;
    }

    public int getKnowledgeCount() {
        return knowledgeCount;
    }

    public void setKnowledgeCount(int knowledgeCount) {
        this.knowledgeCount = knowledgeCount;
    }

    /**
     * Returns the stored list reference without copying it.
     */
    public List<StudyRecordChartBean> getRecords() {
        return records;
    }

    public void setRecords(List<StudyRecordChartBean> records) {
        this.records = records;
    }
}
