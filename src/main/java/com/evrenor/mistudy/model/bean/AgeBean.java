package com.evrenor.mistudy.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 适龄: the age range of a study package.
 */
public class AgeBean implements Parcelable {

    private String name;

    public AgeBean() {
    }

    protected AgeBean(Parcel in) {
        name = in.readString();
    }

    public static final Creator<AgeBean> CREATOR = new Creator<AgeBean>() {
        @Override
        public AgeBean createFromParcel(Parcel in) {
            return new AgeBean(in);
        }

        @Override
        public AgeBean[] newArray(int size) {
            return new AgeBean[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }
}
