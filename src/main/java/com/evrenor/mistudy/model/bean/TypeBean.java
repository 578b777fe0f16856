package com.evrenor.mistudy.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分类: a field, brain power or level of a study package.
 */
public class TypeBean implements Parcelable {

    private String name;

    public TypeBean() {
    }

    protected TypeBean(Parcel in) {
        name = in.readString();
    }

    public static final Creator<TypeBean> CREATOR = new Creator<TypeBean>() {
        @Override
        public TypeBean createFromParcel(Parcel in) {
            return new TypeBean(in);
        }

        @Override
        public TypeBean[] newArray(int size) {
            return new TypeBean[size];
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
