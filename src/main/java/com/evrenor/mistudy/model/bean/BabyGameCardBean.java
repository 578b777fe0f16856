/*
 * Holds one card's id, type, name, total count and its list of GameCardLevelBean entries, and
 * passes them between Android components as a Parcelable. The Parcel constructor reads the fields
 * in exactly the order writeToParcel writes them, so the two methods must change together. The
 * nested list is handled by GameCardLevelBean.CREATOR, which in turn reads each level's own play
 * list.
 */
package com.evrenor.mistudy.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BabyGameCardBean implements Parcelable {

    private int cardId;
    private int cardType;
    private String cardName;
    private int totalCount;
    private List<GameCardLevelBean> gameList;

    public BabyGameCardBean() {
    }

    /**
     * Reads in the same sequence writeToParcel uses: int, int, string, int, then the typed list. A
     * list written as null comes back as null rather than as an empty list.
     */
    protected BabyGameCardBean(Parcel in) {
        cardId = in.readInt();
        cardType = in.readInt();
        cardName = in.readString();
        totalCount = in.readInt();
        gameList = in.createTypedArrayList(GameCardLevelBean.CREATOR);
    }

    /**
     * Android finds this creator by reflection on a public static field named CREATOR, so its name
     * and modifiers cannot change.
     */
    public static final Creator<BabyGameCardBean> CREATOR = new Creator<BabyGameCardBean>() {
        @Override
        public BabyGameCardBean createFromParcel(Parcel in) {
            return new BabyGameCardBean(in);
        }

        @Override
        public BabyGameCardBean[] newArray(int size) {
            return new BabyGameCardBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cardId);
        dest.writeInt(cardType);
        dest.writeString(cardName);
        dest.writeInt(totalCount);
        // Writes a length prefix, then each element through its own writeToParcel, so the element
        // type must match the CREATOR used on the read side.
        dest.writeTypedList(gameList);
    }

    public int getCardId() {
        return cardId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's edits change this bean.
     */
    public List<GameCardLevelBean> getGameList() {
        return gameList;
    }

    public void setGameList(List<GameCardLevelBean> gameList) {
        this.gameList = gameList;
    }
}
