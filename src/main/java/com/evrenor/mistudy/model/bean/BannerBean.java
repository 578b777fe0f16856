package com.evrenor.mistudy.model.bean;

/**
 * 商城轮播图, as the server's /sys/banners list gives it and BannerInfoDao stores it.
 */
public class BannerBean {

    private String picUrl; // 图片地址
    private String descUrl; // 详情地址
    private String description;
    private int position;
    private int type;
    private String title;

    public BannerBean() {
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getDescUrl() {
        return descUrl;
    }

    public void setDescUrl(String descUrl) {
        this.descUrl = descUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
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
}
