/*
 * A Parcelable card that carries a list of ContentCardLevelBean entries along with its ID, type
 * and name. The list is parcelled element by element through ContentCardLevelBean's own CREATOR.
 */
package com.evrenor.mistudy.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BabyContentCardBean implements Parcelable {

    private int cardId;
    private int cardType;
    private String cardName;
    private List<ContentCardLevelBean> levelList;

    public BabyContentCardBean() {
    }

    /**
     * createTypedArrayList rebuilds each level with ContentCardLevelBean.CREATOR and returns null
     * when a null list was written, so levelList may be null after unparcelling.
     */
    protected BabyContentCardBean(Parcel in) {
        cardId = in.readInt();
        cardType = in.readInt();
        cardName = in.readString();
        levelList = in.createTypedArrayList(ContentCardLevelBean.CREATOR);
    }

    public static final Creator<BabyContentCardBean> CREATOR = new Creator<BabyContentCardBean>() {
        @Override
        public BabyContentCardBean createFromParcel(Parcel in) {
            return new BabyContentCardBean(in);
        }

        @Override
        public BabyContentCardBean[] newArray(int size) {
            return new BabyContentCardBean[size];
        }
    };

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

    public List<ContentCardLevelBean> getLevelList() {
        return levelList;
    }

    /**
     * Stores the caller's list reference without copying it, so later changes to that list show
     * through this bean.
     */
    public void setLevelList(List<ContentCardLevelBean> levelList) {
        this.levelList = levelList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeTypedList writes the count and then each element, or a negative count for a null list,
     * which the reading constructor relies on.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(cardId);
        parcel.writeInt(cardType);
        parcel.writeString(cardName);
        parcel.writeTypedList(levelList);
    }
}
