package com.evrenor.mistudy.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One audio of a content card level.
 */
public class ContentCardAudioBean implements Parcelable {

    private String audioName;

    public ContentCardAudioBean() {
    }

    protected ContentCardAudioBean(Parcel in) {
        audioName = in.readString();
    }

    public static final Creator<ContentCardAudioBean> CREATOR = new Creator<ContentCardAudioBean>() {
        @Override
        public ContentCardAudioBean createFromParcel(Parcel in) {
            return new ContentCardAudioBean(in);
        }

        @Override
        public ContentCardAudioBean[] newArray(int size) {
            return new ContentCardAudioBean[size];
        }
    };

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(audioName);
    }
}
