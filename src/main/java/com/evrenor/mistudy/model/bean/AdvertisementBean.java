/*
 * Plain bean for a launch-screen advertisement: an image url, detail text, a title, a sort value,
 * and a validity window from effectiveAt to expireAt.
 */
package com.evrenor.mistudy.model.bean;

/**
 * 启动页广告, as the server's /sys/loadInfo list gives it and LoadInfoDao stores it. The times
 * are epoch milliseconds.
 */
public class AdvertisementBean {

    private String imgUrl; // 图片地址
    private long effectiveAt; // 开始时间
    private String detail; // 详情
    /**
     * sort is a primitive int, so a value never set reads as 0.
     */
    private int sort; // 排序
    private String title; // 标题
    /**
     * expireAt shares its epoch-millisecond unit with effectiveAt, so both can be compared
     * directly with System.currentTimeMillis().
     */
    private long expireAt; // 结束时间

    /**
     * The no-argument constructor lets the bean be built empty and then filled by the setters.
     */
    public AdvertisementBean() {
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public long getEffectiveAt() {
        return effectiveAt;
    }

    public void setEffectiveAt(long effectiveAt) {
        this.effectiveAt = effectiveAt;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getExpireAt() {
        return expireAt;
    }

    public void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }
}
