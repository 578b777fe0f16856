/*
 * Holds one jqd token record (an id, an expiry value and the token string) and moves it between
 * Android components as a Parcelable. writeToParcel writes the three fields, and the Parcel
 * constructor reads them back, which CREATOR calls. The read order must match the write order.
 */
package com.evrenor.mistudy.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * jqd令牌刷新的数据
 */

public class RefreshTokenBean implements Parcelable {
    private long jqdTokenId;
    private long jqdExpireAt;
    private String jqdToken;

    public RefreshTokenBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: long id, long expiry, then the string.
     * Swapping the two longs would not fail, but it would quietly exchange id and expiry.
     */
    protected RefreshTokenBean(Parcel in) {
        jqdTokenId = in.readLong();
        jqdExpireAt = in.readLong();
        jqdToken = in.readString();
    }

    public long getJqdExpireAt() {
        return jqdExpireAt;
    }

    public String getJqdToken() {
        return jqdToken;
    }

    public long getJqdTokenId() {
        return jqdTokenId;
    }

    public void setJqdExpireAt(long jqdExpireAt) {
        this.jqdExpireAt = jqdExpireAt;
    }

    public void setJqdToken(String jqdToken) {
        this.jqdToken = jqdToken;
    }

    public void setJqdTokenId(long jqdTokenId) {
        this.jqdTokenId = jqdTokenId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(jqdTokenId);
        dest.writeLong(jqdExpireAt);
        dest.writeString(jqdToken);
    }

    /**
     * Android calls this to rebuild beans from a Parcel and to size arrays of them.
     */
    public static final Creator<RefreshTokenBean> CREATOR = new Creator<RefreshTokenBean>() {

        @Override
        public RefreshTokenBean createFromParcel(Parcel in) {
            return new RefreshTokenBean(in);
        }

        @Override
        public RefreshTokenBean[] newArray(int size) {
            return new RefreshTokenBean[size];
        }
    };
}
