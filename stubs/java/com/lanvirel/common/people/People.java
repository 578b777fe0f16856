/* Stand-in for the device SDK's People: a signed-in account of the device cloud. */
package com.lanvirel.common.people;

import android.os.Parcel;
import android.os.Parcelable;

public class People implements Parcelable {

    private final String userId;
    private final String userName;
    private final String icon;

    public People(String userId, String userName, String icon) {
        this.userId = userId;
        this.userName = userName;
        this.icon = icon;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(icon);
    }

    public static final Creator<People> CREATOR = new Creator<People>() {
        @Override
        public People createFromParcel(Parcel in) {
            return new People(in.readString(), in.readString(), in.readString());
        }

        @Override
        public People[] newArray(int size) {
            return new People[size];
        }
    };
}
