/*
 * Describes one level of a content card: level number, level name, play count and a list of
 * ContentCardAudioBean audio entries. It is Parcelable so it can pass between Android components.
 * The Parcel constructor and writeToParcel share the order int, string, int, list, and the audio
 * list is rebuilt through ContentCardAudioBean.CREATOR.
 */
package com.evrenor.mistudy.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ContentCardLevelBean implements Parcelable {

    private int level;
    private String levelName;
    private int playCount;
    private List<ContentCardAudioBean> audioList;

    public ContentCardLevelBean() {
    }

    /**
     * Mirrors writeToParcel. A null audio list written there reads back as null here, so callers
     * that iterate audioList should check for null.
     */
    protected ContentCardLevelBean(Parcel in) {
        level = in.readInt();
        levelName = in.readString();
        playCount = in.readInt();
        audioList = in.createTypedArrayList(ContentCardAudioBean.CREATOR);
    }

    public static final Creator<ContentCardLevelBean> CREATOR = new Creator<ContentCardLevelBean>() {
        @Override
        public ContentCardLevelBean createFromParcel(Parcel in) {
            return new ContentCardLevelBean(in);
        }

        @Override
        public ContentCardLevelBean[] newArray(int size) {
            return new ContentCardLevelBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(level);
        dest.writeString(levelName);
        dest.writeInt(playCount);
        dest.writeTypedList(audioList);
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    /**
     * Returns the stored list reference, so edits through it affect what writeToParcel later
     * writes.
     */
    public List<ContentCardAudioBean> getAudioList() {
        return audioList;
    }

    public void setAudioList(List<ContentCardAudioBean> audioList) {
        this.audioList = audioList;
    }
}
