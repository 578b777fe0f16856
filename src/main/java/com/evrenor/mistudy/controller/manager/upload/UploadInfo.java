/*
 * Parcelable holder for one upload: the local file name given before the upload, an int type, and
 * the download link filled in after success. writeToParcel and the Parcel constructor move the
 * three fields in the same order. An instance can therefore be passed between Android components
 * and rebuilt through CREATOR.
 */
package com.evrenor.mistudy.controller.manager.upload;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 上传文件信息的实体类，提供上传前文件本地路径信息，上传后的远端下载 URL
 * <p>
 */

public class UploadInfo implements Parcelable {
    /**上传的文件名称*/
    private String uploadFileName;
    /**上传文件类型*/
    private int uploadType;
    /**上传后的下载链接*/
    private String downloadLink;

    /**
     * Android uses this to rebuild instances from a parcel and to create typed arrays of them.
     */
    public static final Creator<UploadInfo> CREATOR = new Creator<UploadInfo>() {
        @Override
        public UploadInfo createFromParcel(Parcel in) {
            return new UploadInfo(in);
        }

        @Override
        public UploadInfo[] newArray(int size) {
            return new UploadInfo[size];
        }
    };

    public UploadInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: string, int, string.
     * Changing one side alone would misread the parcel.
     */
    protected UploadInfo(Parcel in) {
        this.uploadFileName = in.readString();
        this.uploadType = in.readInt();
        this.downloadLink = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uploadFileName);
        dest.writeInt(this.uploadType);
        dest.writeString(this.downloadLink);
    }

    public String getUploadFileName() {
        return uploadFileName;
    }

    public void setUploadFileName(String uploadFileName) {
        this.uploadFileName = uploadFileName;
    }

    public int getUploadType() {
        return uploadType;
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }
}
