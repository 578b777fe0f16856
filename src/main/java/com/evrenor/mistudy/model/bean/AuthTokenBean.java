/*
 * A Parcelable holder for the tokens, signing key and algorithm, server token ID and expiry
 * returned by authentication. Its fields pass between components through Parcel in a fixed order.
 */
package com.evrenor.mistudy.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthTokenBean implements Parcelable {
    /**
     * token: The permission token used for the standard request
     * macKey: Standard request without tampering signature key
     * macAlgorithm: mac encryption algorithm corresponding to the key
     * jqdTokenId: The permission token ID of the business server
     * jqdToken:The permission token string of the business server
     * expiresIn: token expiration time
     */

    private String token;
    private String macKey;
    private String macAlgorithm;
    /**
     * jqdTokenId and expiresIn are longs; the class neither checks nor interprets the expiry value
     * or its unit.
     */
    private long jqdTokenId;
    private String jqdToken;
    private long expiresIn;

    public AuthTokenBean() {
    }

    /**
     * Fields are read as three strings, a long, a string and a long, exactly as writeToParcel
     * writes them. Reordering one side misreads values without any error, for example jqdTokenId
     * taking expiresIn.
     */
    protected AuthTokenBean(Parcel in) {
        token = in.readString();
        macKey = in.readString();
        macAlgorithm = in.readString();
        jqdTokenId = in.readLong();
        jqdToken = in.readString();
        expiresIn = in.readLong();
    }

    /**
     * CREATOR is the static field Android uses to rebuild an AuthTokenBean from a Parcel.
     */
    public static final Creator<AuthTokenBean> CREATOR = new Creator<AuthTokenBean>() {
        @Override
        public AuthTokenBean createFromParcel(Parcel in) {
            return new AuthTokenBean(in);
        }

        @Override
        public AuthTokenBean[] newArray(int size) {
            return new AuthTokenBean[size];
        }
    };

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMacKey() {
        return macKey;
    }

    public void setMacKey(String macKey) {
        this.macKey = macKey;
    }

    public String getMacAlgorithm() {
        return macAlgorithm;
    }

    public void setMacAlgorithm(String macAlgorithm) {
        this.macAlgorithm = macAlgorithm;
    }

    public long getJqdTokenId() {
        return jqdTokenId;
    }

    public void setJqdTokenId(long jqdTokenId) {
        this.jqdTokenId = jqdTokenId;
    }

    public String getJqdToken() {
        return jqdToken;
    }

    public void setJqdToken(String jqdToken) {
        this.jqdToken = jqdToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeString(macKey);
        dest.writeString(macAlgorithm);
        dest.writeLong(jqdTokenId);
        dest.writeString(jqdToken);
        dest.writeLong(expiresIn);
    }

    /**
     * Zero means no file descriptors are carried in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
