/*
 * A Parcelable holder for two integer settings that can be passed between components through
 * Parcel.
 */
package com.evrenor.mistudy.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ARConfigBean implements Parcelable {

    private int firstEnter;
    private int firstGuide;

    public ARConfigBean() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other swaps the values.
     */
    protected ARConfigBean(Parcel in) {
        firstEnter = in.readInt();
        firstGuide = in.readInt();
    }

    public static final Creator<ARConfigBean> CREATOR = new Creator<ARConfigBean>() {
        @Override
        public ARConfigBean createFromParcel(Parcel in) {
            return new ARConfigBean(in);
        }

        @Override
        public ARConfigBean[] newArray(int size) {
            return new ARConfigBean[size];
        }
    };

    public int getFirstEnter() {
        return firstEnter;
    }

    public void setFirstEnter(int firstEnter) {
        this.firstEnter = firstEnter;
    }

    public int getFirstGuide() {
        return firstGuide;
    }

    public void setFirstGuide(int firstGuide) {
        this.firstGuide = firstGuide;
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(firstEnter);
        parcel.writeInt(firstGuide);
    }
}
