/*
 * Holds one native ad and its tracking URLs grouped by event type. The tracking list is created
 * empty with the object and has no setter, so it is filled through the list that
 * getEventTrackingList returns.
 */
package com.android.cheyooh.Models.inmobi;

import java.util.ArrayList;
import java.util.List;

/**
 * Inmobi 原生广告：标题、图片、落地页与展示/点击监测地址
 */
public class InmobiModel {
    private String title;
    private String imgUrl;
    private String landingPage;
    private List<EventTracking> eventTrackingList = new ArrayList<EventTracking>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLandingPage() {
        return landingPage;
    }

    public void setLandingPage(String landingPage) {
        this.landingPage = landingPage;
    }

    public List<EventTracking> getEventTrackingList() {
        return eventTrackingList;
    }

    /**
     * 一类事件的监测地址，mt 为事件类型："18" 展示，"8" 点击
     */
    public static class EventTracking {
        public String mt;
        /**
         * Starts empty and is never null, so callers can add URLs directly and iterate without a
         * null check.
         */
        public List<String> urls = new ArrayList<String>();

        public EventTracking(String mt) {
            this.mt = mt;
        }
    }
}
