/*
 * A Parcelable record for one resource, holding its total size and downloaded size, hash, remote
 * URL, local path, picture URL, numeric ID and title. It crosses component boundaries through
 * Parcel using CREATOR and writeToParcel, and it prints all eight fields in toString for logging.
 */
package com.evrenor.mistudy.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ARResourceBean implements Parcelable {

    /**
     * arSize and downloadedSize are separate longs; nothing here keeps downloadedSize within
     * arSize.
     */
    private long arSize;
    private long downloadedSize;
    private String arHash;
    private String arUrl;
    private String arPath;
    private String picUrlMedium;
    private int id;
    private String title;

    public ARResourceBean() {
    }

    /**
     * Fields are read as long, long, four strings, int, string, the same sequence writeToParcel
     * uses. Any added field must go into both at the same position, or later reads shift onto the
     * wrong type.
     */
    protected ARResourceBean(Parcel in) {
        arSize = in.readLong();
        downloadedSize = in.readLong();
        arHash = in.readString();
        arUrl = in.readString();
        arPath = in.readString();
        picUrlMedium = in.readString();
        id = in.readInt();
        title = in.readString();
    }

    public static final Creator<ARResourceBean> CREATOR = new Creator<ARResourceBean>() {
        @Override
        public ARResourceBean createFromParcel(Parcel in) {
            return new ARResourceBean(in);
        }

        @Override
        public ARResourceBean[] newArray(int size) {
            return new ARResourceBean[size];
        }
    };

    public long getArSize() {
        return arSize;
    }

    public void setArSize(long arSize) {
        this.arSize = arSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public String getArHash() {
        return arHash;
    }

    public void setArHash(String arHash) {
        this.arHash = arHash;
    }

    public String getArUrl() {
        return arUrl;
    }

    public void setArUrl(String arUrl) {
        this.arUrl = arUrl;
    }

    public String getArPath() {
        return arPath;
    }

    public void setArPath(String arPath) {
        this.arPath = arPath;
    }

    public String getPicUrlMedium() {
        return picUrlMedium;
    }

    public void setPicUrlMedium(String picUrlMedium) {
        this.picUrlMedium = picUrlMedium;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Every field is listed, strings in quotes, so a null string shows as the word null without
     * quotes.
     */
    @Override
    public String toString() {
        return "ARResourceBean{" +
                "arSize=" + arSize +
                ", downloadedSize=" + downloadedSize +
                ", arHash='" + arHash + '\'' +
                ", arUrl='" + arUrl + '\'' +
                ", arPath='" + arPath + '\'' +
                ", picUrlMedium='" + picUrlMedium + '\'' +
                ", id=" + id +
                ", title='" + title + '\'' +
                '}';
    }

    /**
     * Zero signals that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A null string is written as a marker and read back as null, so unset URLs or paths
        // survive the round trip.
        parcel.writeLong(arSize);
        parcel.writeLong(downloadedSize);
        parcel.writeString(arHash);
        parcel.writeString(arUrl);
        parcel.writeString(arPath);
        parcel.writeString(picUrlMedium);
        parcel.writeInt(id);
        parcel.writeString(title);
    }
}
