/*
 * Carries one package's attributes (picture URLs, counts, a preset flag, title and scene text, an
 * age entry and three lists of TypeBean entries) as a mutable bean that Android can pass between
 * components in a Parcel. writeToParcel flattens the fields in a fixed sequence, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same sequence, so the two must
 * always change together. The getters and setters only read and assign fields.
 */
package com.evrenor.mistudy.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MorePackageBean implements Parcelable {

    /**
     * picUrlBig : http://aaa.example/big.png
     * level : [{"id":53,"title":"初级"},{"id":54,"title":"中级"},{"id":55,"title":"高级"}]
     * brainpower : [{"id":43,"title":"视觉"},{"id":44,"title":"听觉"},{"id":45,"title":"触觉"},{"id":46,"title":"味觉"},{"id":47,"title":"嗅觉"},{"id":48,"title":"语言"},{"id":49,"title":"数学"},{"id":50,"title":"逻辑"},{"id":51,"title":"音乐"},{"id":52,"title":"身体运动"}]
     * cardCount : 24
     * isPreset : 1
     * title : 儿歌
     * scene : 游戏
     * field : [{"id":38,"title":"体育运动"},{"id":39,"title":"科技"},{"id":40,"title":"自然百科"},{"id":41,"title":"社会百科"},{"id":42,"title":"品格修养"}]
     * descUrl : http://aaa.example/desc.png
     * picUrlMedium : http://aaa.example/medium.png
     * miMallId : baifadoushenzhuan
     * id : 1
     * picUrlSmall : http://aaa.example/small.png
     * guide : 这是指导语专属文档id
     * age : {"id":9,"title":"5岁"}
     * knowledge : 82
     */

    private String picUrlBig;
    /**
     * isPreset is an int, matching the numeric 1 in the sample; no code here gives meaning to any
     * other value.
     */
    private int cardCount;
    private int isPreset;
    private String title;
    private String scene;
    private String descUrl;
    private String picUrlMedium;
    private String miMallId;
    private int id;
    private String picUrlSmall;
    private String guide;
    private TypeBean age;
    private String knowledge;
    /**
     * Each of the three lists may be null: writeTypedList writes a -1 length for null and
     * createTypedArrayList turns that back into null, so null survives a round trip instead of
     * becoming an empty list.
     */
    private List<TypeBean> level;
    private List<TypeBean> brainpower;
    private List<TypeBean> field;

    /**
     * localId is not among the keys in the sample above, but it still travels through the parcel
     * as the final int, so a value set on this object survives being parcelled.
     */
    private int localId;

    /**
     * Leaves every reference null and every int 0 until setters fill them in.
     */
    public MorePackageBean(){

    }

    /**
     * Parcel stores no field names, so each read must match the write at the same position in both
     * order and type; swapping the cardCount and isPreset reads, for example, would silently
     * exchange their values.
     */
    protected MorePackageBean(Parcel in) {
        picUrlBig = in.readString();
        level = in.createTypedArrayList(TypeBean.CREATOR);
        brainpower = in.createTypedArrayList(TypeBean.CREATOR);
        cardCount = in.readInt();
        isPreset = in.readInt();
        title = in.readString();
        scene = in.readString();
        field = in.createTypedArrayList(TypeBean.CREATOR);
        descUrl = in.readString();
        picUrlMedium = in.readString();
        miMallId = in.readString();
        id = in.readInt();
        picUrlSmall = in.readString();
        guide = in.readString();
        // The TypeBean class loader lets readParcelable resolve the class name that
        // writeParcelable stored; a null age is written as a null name and reads back as null.
        age = in.readParcelable(TypeBean.class.getClassLoader());
        knowledge = in.readString();
        localId = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild instances; createFromParcel delegates
     * to the Parcel constructor, and newArray sizes arrays for typed-array reads.
     */
    public static final Creator<MorePackageBean> CREATOR = new Creator<MorePackageBean>() {
        @Override
        public MorePackageBean createFromParcel(Parcel in) {
            return new MorePackageBean(in);
        }

        @Override
        public MorePackageBean[] newArray(int size) {
            return new MorePackageBean[size];
        }
    };

    /**
     * 0 means no field is a file descriptor, so no special contents flag applies.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument i is passed on to the nested age write, so nested objects see the same
     * flags.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(picUrlBig);
        parcel.writeTypedList(level);
        parcel.writeTypedList(brainpower);
        parcel.writeInt(cardCount);
        parcel.writeInt(isPreset);
        parcel.writeString(title);
        parcel.writeString(scene);
        parcel.writeTypedList(field);
        parcel.writeString(descUrl);
        parcel.writeString(picUrlMedium);
        parcel.writeString(miMallId);
        parcel.writeInt(id);
        parcel.writeString(picUrlSmall);
        parcel.writeString(guide);
        parcel.writeParcelable(age, i);
        parcel.writeString(knowledge);
        parcel.writeInt(localId);
    }

    public String getPicUrlBig() {
        return picUrlBig;
    }

    public void setPicUrlBig(String picUrlBig) {
        this.picUrlBig = picUrlBig;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it also change this bean.
     */
    public List<TypeBean> getLevel() {
        return level;
    }

    public void setLevel(List<TypeBean> level) {
        this.level = level;
    }

    public List<TypeBean> getBrainpower() {
        return brainpower;
    }

    public void setBrainpower(List<TypeBean> brainpower) {
        this.brainpower = brainpower;
    }

    public int getCardCount() {
        return cardCount;
    }

    public void setCardCount(int cardCount) {
        this.cardCount = cardCount;
    }

    public int getIsPreset() {
        return isPreset;
    }

    public void setIsPreset(int isPreset) {
        this.isPreset = isPreset;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public List<TypeBean> getField() {
        return field;
    }

    public void setField(List<TypeBean> field) {
        this.field = field;
    }

    public String getDescUrl() {
        return descUrl;
    }

    public void setDescUrl(String descUrl) {
        this.descUrl = descUrl;
    }

    public String getPicUrlMedium() {
        return picUrlMedium;
    }

    public void setPicUrlMedium(String picUrlMedium) {
        this.picUrlMedium = picUrlMedium;
    }

    public String getMiMallId() {
        return miMallId;
    }

    public void setMiMallId(String miMallId) {
        this.miMallId = miMallId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPicUrlSmall() {
        return picUrlSmall;
    }

    public void setPicUrlSmall(String picUrlSmall) {
        this.picUrlSmall = picUrlSmall;
    }

    public String getGuide() {
        return guide;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }

    public TypeBean getAge() {
        return age;
    }

    public void setAge(TypeBean age) {
        this.age = age;
    }

    public String getKnowledge() {
        return knowledge;
    }

    public void setKnowledge(String knowledge) {
        this.knowledge = knowledge;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }
}
