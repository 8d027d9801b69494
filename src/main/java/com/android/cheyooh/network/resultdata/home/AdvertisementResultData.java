/*
 * Parses an ad slot's XML reply into an ordered list of ads plus a display time. After the base
 * check on the stream, a pull parser walks the start tags. The info tag goes through parseInfoTag,
 * the ads tag supplies display_time, and each ad tag becomes one AdvertisementModel appended in
 * document order. Success needs an accepted info tag and an mErrorCode of 0.
 */
package com.android.cheyooh.network.resultdata.home;

import android.util.Xml;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.network.resultdata.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 广告位应答：&lt;ads display_time="秒"&gt; 下的 &lt;ad id code title pic_url link_url click_type/&gt;
 */
public class AdvertisementResultData extends BaseResultData {
    private static final String TAG = "AdvertisementResultData";
    private List<AdvertisementModel> mAds = new ArrayList<AdvertisementModel>();
    private String mDisplayTime;

    public AdvertisementResultData(String command) {
        mExpectPageType = command;
    }

    @Override
    public boolean parseData(InputStream dateInput) {
        if (!super.parseData(dateInput)) {
            return false;
        }
        // Stays false when no info tag appears, so a reply without one fails.
        boolean ret = false;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(dateInput, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    // Attributes are collected for every start tag; a missing attribute reaches
                    // the model as null.
                    Map<String, String> map = getXmlAttributes(parser);
                    if (tag.equals(INFO_TAG)) {
                        ret = parseInfoTag(map);
                        if (!ret) {
                            LogUtil.w(TAG, "parseInfoTag error...");
                            return false;
                        }
                    } else if (tag.equals("ads")) {
                        mDisplayTime = map.get("display_time");
                    } else if (tag.equals("ad")) {
                        AdvertisementModel ad = new AdvertisementModel(map.get("id"),
                                parseInt(map.get("click_type"), -1), map.get("pic_url"), map.get("link_url"));
                        ad.setAdCode(map.get("code"));
                        ad.setTitle(map.get("title"));
                        mAds.add(ad);
                    }
                }
                // Advancing here, after each tag is handled, keeps the loop going until
                // END_DOCUMENT.
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // 错误码非 0 时视为失败
        return ret && mErrorCode == 0;
    }

    /**
     * 第 index 个广告，没有则返回 null
     */
    public AdvertisementModel getModelByIndex(int index) {
        // Example: with two ads, index 1 returns the second one, and index 2 or -1 returns null.
        return index >= 0 && index < mAds.size() ? mAds.get(index) : null;
    }

    /**
     * 显示时长(秒)，如 "3" 或 "2.5"
     */
    public String getDisplayTime() {
        return mDisplayTime;
    }
}
