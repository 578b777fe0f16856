/*
 * A Parcelable record describing one app update package. It holds the package type, size, hash and
 * URL, the app version string and hash, a description, a force flag and a version code. It is
 * rebuilt from a Parcel through CREATOR in the same field order writeToParcel uses.
 */
package com.evrenor.mistudy.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AppVersionBean implements Parcelable {

    private int packetType;     // 升级包类型
    /**
     * packSize is a long so sizes beyond the int range are kept; the unit is not fixed by this
     * class.
     */
    private long packSize;
    private String appVersion;
    private String packHash;
    private String packUrl;
    private String description;
    private String appHash;
    private int isForce;        // 0 选择升级; 1 强制升级
    private int versionCode;


    public AppVersionBean() {
    }

    /**
     * Read order is int, long, five strings, int, int, matching writeToParcel line for line.
     * Moving isForce or versionCode in only one of the two would swap them silently, since both
     * are ints.
     */
    protected AppVersionBean(Parcel in) {
        packetType = in.readInt();
        packSize = in.readLong();
        appVersion = in.readString();
        packHash = in.readString();
        packUrl = in.readString();
        description = in.readString();
        appHash = in.readString();
        isForce = in.readInt();
        versionCode = in.readInt();
    }

    public static final Creator<AppVersionBean> CREATOR = new Creator<AppVersionBean>() {
        @Override
        public AppVersionBean createFromParcel(Parcel in) {
            return new AppVersionBean(in);
        }

        @Override
        public AppVersionBean[] newArray(int size) {
            return new AppVersionBean[size];
        }
    };

    public long getPackSize() {
        return packSize;
    }

    public void setPackSize(long packSize) {
        this.packSize = packSize;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getPackHash() {
        return packHash;
    }

    public void setPackHash(String packHash) {
        this.packHash = packHash;
    }

    public String getPackUrl() {
        return packUrl;
    }

    public void setPackUrl(String packUrl) {
        this.packUrl = packUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the raw int; nothing here limits it to the two documented values.
     */
    public int getIsForce() {
        return isForce;
    }

    public void setIsForce(int isForce) {
        this.isForce = isForce;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * packetType is exposed as a raw int with no range check.
     */
    public int getPacketType() {
        return packetType;
    }

    public void setPacketType(int packetType) {
        this.packetType = packetType;
    }

    public String getAppHash() {
        return appHash;
    }

    public void setAppHash(String appHash) {
        this.appHash = appHash;
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Strings may be null; Parcel records that and readString restores null.
        parcel.writeInt(packetType);
        parcel.writeLong(packSize);
        parcel.writeString(appVersion);
        parcel.writeString(packHash);
        parcel.writeString(packUrl);
        parcel.writeString(description);
        parcel.writeString(appHash);
        parcel.writeInt(isForce);
        parcel.writeInt(versionCode);
    }
}
