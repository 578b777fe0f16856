/*
 * One chart point, a text label named data and an integer count, made Parcelable so that a list of
 * points can travel inside StudyRecordBean.
 */
package com.evrenor.mistudy.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class StudyRecordChartBean implements Parcelable {

    /**
     * data : 2017-07-13
     * count : 5
     */

    private String data;
    /**
     * data stays a String (date-like text in the sample), and no parsing happens here.
     */
    private int count;

    public StudyRecordChartBean(){

    }

    /**
     * Reads data and then count, the same order writeToParcel uses.
     */
    protected StudyRecordChartBean(Parcel in) {
        data = in.readString();
        count = in.readInt();
    }

    public static final Creator<StudyRecordChartBean> CREATOR = new Creator<StudyRecordChartBean>() {
        @Override
        public StudyRecordChartBean createFromParcel(Parcel in) {
            return new StudyRecordChartBean(in);
        }

        @Override
        public StudyRecordChartBean[] newArray(int size) {
            return new StudyRecordChartBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(data);
        parcel.writeInt(count);
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
