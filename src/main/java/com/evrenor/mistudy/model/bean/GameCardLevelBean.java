/*
 * Holds one game level result: game id and name, level number and name, a conclusion text with its
 * id, a creation time as a long, and a list of GameCardPlayBean plays. Its Parcel constructor and
 * writeToParcel walk the eight fields in one order, and the play list is rebuilt through
 * GameCardPlayBean.CREATOR. BabyGameCardBean nests lists of this class, so a change here also
 * affects how those cards round-trip.
 */
package com.evrenor.mistudy.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GameCardLevelBean implements Parcelable {

    private int gameId;
    private int level;
    private String gameName;
    private String levelName;
    private String conclusion;
    private int conclusion_id;
    private long createdAt;
    private List<GameCardPlayBean> playList;

    /**
     * Reads two ints, three strings, an int, a long and the play list, matching writeToParcel. The
     * three strings in a row are easy to mix up: swapping gameName and levelName in one method
     * still reads without error but exchanges their values.
     */
    protected GameCardLevelBean(Parcel in) {
        gameId = in.readInt();
        level = in.readInt();
        gameName = in.readString();
        levelName = in.readString();
        conclusion = in.readString();
        conclusion_id = in.readInt();
        // createdAt uses readLong to match writeLong. Reading it as an int would consume only half
        // its bytes and misalign the play list that follows.
        createdAt = in.readLong();
        playList = in.createTypedArrayList(GameCardPlayBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(gameId);
        dest.writeInt(level);
        dest.writeString(gameName);
        dest.writeString(levelName);
        dest.writeString(conclusion);
        dest.writeInt(conclusion_id);
        dest.writeLong(createdAt);
        dest.writeTypedList(playList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GameCardLevelBean> CREATOR = new Creator<GameCardLevelBean>() {
        @Override
        public GameCardLevelBean createFromParcel(Parcel in) {
            return new GameCardLevelBean(in);
        }

        @Override
        public GameCardLevelBean[] newArray(int size) {
            return new GameCardLevelBean[size];
        }
    };

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getConclusion() {
        return conclusion;
    }

    public void setConclusion(String conclusion) {
        this.conclusion = conclusion;
    }

    public int getConclusion_id() {
        return conclusion_id;
    }

    public void setConclusion_id(int conclusion_id) {
        this.conclusion_id = conclusion_id;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public List<GameCardPlayBean> getPlayList() {
        return playList;
    }

    public void setPlayList(List<GameCardPlayBean> playList) {
        this.playList = playList;
    }

    /**
     * A no-argument constructor for building instances directly, separate from the Parcel path.
     */
    public GameCardLevelBean() {
    }

}
