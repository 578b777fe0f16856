/*
 * Holds one play inside a game level, a name and an int pass value. It is Parcelable so
 * GameCardLevelBean can nest a list of it, and both the Parcel constructor and writeToParcel use
 * the order string, then int.
 */
package com.evrenor.mistudy.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GameCardPlayBean implements Parcelable {

    private String playName;
    /**
     * pass is an int, not a boolean, and nothing here limits it to 0 or 1.
     */
    private int pass;

    protected GameCardPlayBean(Parcel in) {
        playName = in.readString();
        pass = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(playName);
        dest.writeInt(pass);
    }

    /**
     * GameCardLevelBean's createTypedArrayList uses this creator to rebuild each play in its list.
     */
    public static final Creator<GameCardPlayBean> CREATOR = new Creator<GameCardPlayBean>() {
        @Override
        public GameCardPlayBean createFromParcel(Parcel in) {
            return new GameCardPlayBean(in);
        }

        @Override
        public GameCardPlayBean[] newArray(int size) {
            return new GameCardPlayBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPlayName() {
        return playName;
    }

    public void setPlayName(String playName) {
        this.playName = playName;
    }

    public int getPass() {
        return pass;
    }

    public void setPass(int pass) {
        this.pass = pass;
    }

    public GameCardPlayBean() {
    }
}
