/*
 * Models a shop product list: a total plus a list of ProductBean entries, each holding picture
 * URLs, text, two prices, flags and a release timestamp. Both classes are Parcelable. The outer
 * writeToParcel hands the list to writeTypedList, which calls each ProductBean's writeToParcel,
 * and reading reverses this through the two CREATOR fields. Each class reads its fields in exactly
 * the order it writes them, so a change on one side must be mirrored on the other.
 */
package com.evrenor.mistudy.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 商城 - 商品列表
 */
public class ProductListBean implements Parcelable {

    /**
     * total : 3
     * commodities : [{"packetId":55,"picUrlBig":"http://aaa.example/big1.png","description":"这是测试知识包描述","currentPrice":20,"isNew":0,"type":1,"title":"测试知识包","releaseAt":432000000,"content":"这是测试知识包内容","descUrl":"http://aaa.example/descUrl.png","picUrlMedium":"http://aaa.example/medium1.png","price":20,"id":0,"picUrlSmall":"http://aaa.example/small1.png","regine":0},{"packetId":56,"picUrlBig":"http://aaa.example/big2.png","description":"这是测试知识包描述2","currentPrice":30,"isNew":1,"type":1,"title":"测试知识包2","releaseAt":432000000,"content":"这是测试知识包内容2","descUrl":"http://aaa.example/descUrl2.png","picUrlMedium":"http://aaa.example/medium2.png","price":50,"id":0,"picUrlSmall":"http://aaa.example/small2.png","regine":0},{"packetId":1,"picUrlBig":"http://aa.example/big3.png","description":"试试d","currentPrice":2.2,"isNew":1,"type":1,"title":"a","releaseAt":1502070914000,"content":"","descUrl":"http://aa.example/a","picUrlMedium":"http://aa.example/a","price":1.2,"id":0,"picUrlSmall":"http://aa.example/a","regine":0}]
     */

    private int total;
    /**
     * total is stored on its own and is never computed from the size of commodities, so keeping
     * the two in step is up to whoever sets them.
     */
    private List<ProductBean> commodities;

    /**
     * Leaves total at 0 and commodities null until the setters run.
     */
    public ProductListBean(){

    }

    /**
     * Reads total first and then the list, mirroring writeToParcel; createTypedArrayList builds
     * each element with ProductBean.CREATOR and returns null when a null list was written.
     */
    protected ProductListBean(Parcel in) {
        total = in.readInt();
        commodities = in.createTypedArrayList(ProductBean.CREATOR);
    }

    /**
     * Found by name when a ProductListBean is read from a Parcel; createFromParcel delegates to
     * the constructor above.
     */
    public static final Creator<ProductListBean> CREATOR = new Creator<ProductListBean>() {
        @Override
        public ProductListBean createFromParcel(Parcel in) {
            return new ProductListBean(in);
        }

        @Override
        public ProductListBean[] newArray(int size) {
            return new ProductListBean[size];
        }
    };

    /**
     * 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * total must precede the list here, because the constructor reads it first.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(total);
        parcel.writeTypedList(commodities);
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns the stored list reference without copying it.
     */
    public List<ProductBean> getCommodities() {
        return commodities;
    }

    public void setCommodities(List<ProductBean> commodities) {
        this.commodities = commodities;
    }

    /**
     * Static so it can be created and parcelled without an outer ProductListBean; its CREATOR is
     * what the outer class uses to rebuild the commodities list.
     */
    public static class ProductBean implements Parcelable{
        /**
         * packetId : 55
         * picUrlBig : http://aaa.example/big1.png
         * description : 这是测试知识包描述
         * currentPrice : 20
         * isNew : 0
         * type : 1
         * title : 测试知识包
         * releaseAt : 432000000
         * content : 这是测试知识包内容
         * descUrl : http://aaa.example/descUrl.png
         * picUrlMedium : http://aaa.example/medium1.png
         * price : 20
         * id : 0
         * picUrlSmall : http://aaa.example/small1.png
         * regine : 0
         */

        private int packetId;
        private String picUrlBig;
        private String description;
        /**
         * Prices are floats because the sample holds fractions such as 2.2 and 1.2; a float stores
         * the nearest binary value, so 2.2 is not held exactly.
         */
        private float currentPrice;
        /**
         * isNew and type are plain ints with no checks; the sample shows 0 and 1 for isNew.
         */
        private int isNew;
        private int type;
        private String title;
        /**
         * A long is needed because the sample value 1502070914000 is larger than the int maximum
         * 2147483647.
         */
        private long releaseAt;
        private String content;
        private String descUrl;
        private String picUrlMedium;
        private float price;
        private int id;
        private String picUrlSmall;
        private int regine;

        public ProductBean(){

        }

        /**
         * Order and type must both match writeToParcel: releaseAt takes 8 bytes through readLong,
         * so reading it as an int would misalign every field after it.
         */
        protected ProductBean(Parcel in) {
            packetId = in.readInt();
            picUrlBig = in.readString();
            description = in.readString();
            currentPrice = in.readFloat();
            isNew = in.readInt();
            type = in.readInt();
            title = in.readString();
            releaseAt = in.readLong();
            content = in.readString();
            descUrl = in.readString();
            picUrlMedium = in.readString();
            price = in.readFloat();
            id = in.readInt();
            picUrlSmall = in.readString();
            regine = in.readInt();
        }

        /**
         * Used by the outer class for each list element as well as for standalone reads.
         */
        public static final Creator<ProductBean> CREATOR = new Creator<ProductBean>() {
            @Override
            public ProductBean createFromParcel(Parcel in) {
                return new ProductBean(in);
            }

            @Override
            public ProductBean[] newArray(int size) {
                return new ProductBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Keep this sequence identical to the constructor above.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(packetId);
            parcel.writeString(picUrlBig);
            parcel.writeString(description);
            parcel.writeFloat(currentPrice);
            parcel.writeInt(isNew);
            parcel.writeInt(type);
            parcel.writeString(title);
            parcel.writeLong(releaseAt);
            parcel.writeString(content);
            parcel.writeString(descUrl);
            parcel.writeString(picUrlMedium);
            parcel.writeFloat(price);
            parcel.writeInt(id);
            parcel.writeString(picUrlSmall);
            parcel.writeInt(regine);
        }

        public int getPacketId() {
            return packetId;
        }

        public void setPacketId(int packetId) {
            this.packetId = packetId;
        }

        public String getPicUrlBig() {
            return picUrlBig;
        }

        public void setPicUrlBig(String picUrlBig) {
            this.picUrlBig = picUrlBig;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public float getCurrentPrice() {
            return currentPrice;
        }

        public void setCurrentPrice(float currentPrice) {
            this.currentPrice = currentPrice;
        }

        public int getIsNew() {
            return isNew;
        }

        public void setIsNew(int isNew) {
            this.isNew = isNew;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public long getReleaseAt() {
            return releaseAt;
        }

        public void setReleaseAt(long releaseAt) {
            this.releaseAt = releaseAt;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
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

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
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

        public int getRegine() {
            return regine;
        }

        public void setRegine(int regine) {
            this.regine = regine;
        }
    }
}
