/*
 * Plain holder for one advertisement's display data. Every field has a getter and a setter, and
 * the four-argument constructor fills only the id, click type, picture and link.
 */
package com.android.cheyooh.Models.ad;

/**
 * 广告：开屏广告、首页横幅与资讯中的推广项
 */
public class AdvertisementModel {
    private String title;
    private String adId;
    private String adCode;
    private String picUrl;      // 图片地址
    private String linkUrl;     // 点击跳转地址
    /**
     * The initializer also runs for the no-argument constructor, so an ad that is built empty and
     * never given a type keeps the not-clickable value.
     */
    private int clickType = -1; // 点击方式，-1 表示不可点
    /**
     * This stays 0 until it is set; the four-argument constructor does not touch it.
     */
    private long displayTime;   // 显示时长(毫秒)

    public AdvertisementModel() {
    }

    /**
     * After this constructor, title and adCode stay null and displayTime stays 0.
     */
    public AdvertisementModel(String adId, int clickType, String picUrl, String linkUrl) {
        this.adId = adId;
        this.clickType = clickType;
        this.picUrl = picUrl;
        this.linkUrl = linkUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public long getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(long displayTime) {
        this.displayTime = displayTime;
    }
}
