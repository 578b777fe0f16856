/*
 * A Parcelable record with a description, a hash, a size, a URL and a version code for a library.
 * It round-trips through Parcel via CREATOR and writeToParcel.
 */
package com.evrenor.mistudy.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ARFeatureBean implements Parcelable {

    private String description;
    private String libHash;
    private long libSize;
    private String libUrl;
    private int versionCode;

    public ARFeatureBean() {
    }

    /**
     * The read order is libHash, description, libUrl, libSize, versionCode, which differs from the
     * declaration order but must match writeToParcel exactly. A reordered field would read the
     * wrong string, or misalign the long and int reads.
     */
    protected ARFeatureBean(Parcel in) {
        libHash = in.readString();
        description = in.readString();
        libUrl = in.readString();
        libSize = in.readLong();
        versionCode = in.readInt();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild this type from a Parcel.
     */
    public static final Creator<ARFeatureBean> CREATOR = new Creator<ARFeatureBean>() {
        @Override
        public ARFeatureBean createFromParcel(Parcel in) {
            return new ARFeatureBean(in);
        }

        @Override
        public ARFeatureBean[] newArray(int size) {
            return new ARFeatureBean[size];
        }
    };

    public String getLibHash() {
        return libHash;
    }

    public void setLibHash(String libHash) {
        this.libHash = libHash;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLibUrl() {
        return libUrl;
    }

    public void setLibUrl(String libUrl) {
        this.libUrl = libUrl;
    }

    public long getLibSize() {
        return libSize;
    }

    public void setLibSize(long libSize) {
        this.libSize = libSize;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Null strings survive the round trip, since Parcel writes a marker that readString turns
        // back into null.
        parcel.writeString(libHash);
        parcel.writeString(description);
        parcel.writeString(libUrl);
        parcel.writeLong(libSize);
        parcel.writeInt(versionCode);
    }
}
