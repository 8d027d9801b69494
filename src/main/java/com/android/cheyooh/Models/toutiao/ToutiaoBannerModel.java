/*
 * Builds the JSON body for a banner-ad request and also serves as the target type for the reply:
 * Gson fills the public fields by their JSON names, down through Ad, Creative and Image. build()
 * returns an empty instance only so that getJson can be called on it.
 */
package com.android.cheyooh.Models.toutiao;

import android.content.Context;
import android.os.Build;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 头条信息流横幅广告的应答（由 Gson 按 JSON 字段名填充）；build().getJson() 生成请求 JSON
 */
public class ToutiaoBannerModel {
    // 20000 表示成功
    public int status_code;
    /**
     * This is null when the reply has no ads field, so check it before iterating.
     */
    public List<Ad> ads;

    public static ToutiaoBannerModel build() {
        return new ToutiaoBannerModel();
    }

    /**
     * 横幅广告位请求：应用、设备和一个广告位
     */
    public String getJson(Context context) {
        JsonObject app = new JsonObject();
        // The app block identifies the caller by this id and by the running package name.
        app.addProperty("appid", "YOUR_TOUTIAO_APP_ID");
        app.addProperty("package_name", context.getPackageName());
        JsonObject device = new JsonObject();
        device.addProperty("os", "android");
        device.addProperty("os_version", Build.VERSION.RELEASE);
        device.addProperty("model", Build.MODEL);
        JsonObject adslot = new JsonObject();
        adslot.addProperty("id", "YOUR_TOUTIAO_BANNER_ADSLOT_ID");
        // One slot that asks for a single ad.
        adslot.addProperty("ad_count", 1);
        JsonArray adslots = new JsonArray();
        adslots.add(adslot);
        JsonObject json = new JsonObject();
        // A new random id is made on each call, so every request carries a distinct request_id.
        json.addProperty("request_id", UUID.randomUUID().toString());
        json.addProperty("api_version", "1.0");
        json.add("app", app);
        json.add("device", device);
        json.add("adslots", adslots);
        return json.toString();
    }

    public static class Ad {
        public long ad_id;
        public Creative creative;
    }

    public static class Creative {
        public String title;
        // 落地页
        public String target_url;
        // 点击、展现监测地址
        public List<String> click_url;
        public List<String> show_url;
        public Image image;
        public ArrayList<Image> image_list;
    }

    public static class Image {
        public String url;
    }
}
