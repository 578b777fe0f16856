/*
 * A Parcelable record for one card, holding its ID, type, name, answer and play counters, picture
 * and AR flag. It passes between components through Parcel, with the constructor reading fields in
 * the order writeToParcel writes them.
 */
package com.evrenor.mistudy.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BabyCardBean implements Parcelable {

    private int cardId;
    private int cardType;   // 卡片类型
    private String cardName;
    /**
     * answerCount, answerRight and playCount are independent ints; no rule here ties answerRight
     * to answerCount.
     */
    private int answerCount;
    private int answerRight;
    private int playCount;
    private String cardPic;
    private int isAr;       // 0 不是AR卡片, 1是AR卡片

    public BabyCardBean() {
    }

    /**
     * Read order is int, int, string, three ints, string, int. Because most fields are ints, a
     * reorder on one side would still parse but place counts in the wrong fields, so change both
     * methods together.
     */
    protected BabyCardBean(Parcel in) {
        cardId = in.readInt();
        cardType = in.readInt();
        cardName = in.readString();
        answerCount = in.readInt();
        answerRight = in.readInt();
        playCount = in.readInt();
        cardPic = in.readString();
        isAr = in.readInt();
    }

    /**
     * CREATOR is the static field Android uses to rebuild a BabyCardBean from a Parcel.
     */
    public static final Creator<BabyCardBean> CREATOR = new Creator<BabyCardBean>() {
        @Override
        public BabyCardBean createFromParcel(Parcel in) {
            return new BabyCardBean(in);
        }

        @Override
        public BabyCardBean[] newArray(int size) {
            return new BabyCardBean[size];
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

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public int getAnswerRight() {
        return answerRight;
    }

    public void setAnswerRight(int answerRight) {
        this.answerRight = answerRight;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public String getCardPic() {
        return cardPic;
    }

    public void setCardPic(String cardPic) {
        this.cardPic = cardPic;
    }

    /**
     * Returns the raw int; nothing restricts it to 0 or 1.
     */
    public int getIsAr() {
        return isAr;
    }

    public void setIsAr(int isAr) {
        this.isAr = isAr;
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
        parcel.writeInt(cardId);
        parcel.writeInt(cardType);
        parcel.writeString(cardName);
        parcel.writeInt(answerCount);
        parcel.writeInt(answerRight);
        parcel.writeInt(playCount);
        parcel.writeString(cardPic);
        parcel.writeInt(isAr);
    }
}
