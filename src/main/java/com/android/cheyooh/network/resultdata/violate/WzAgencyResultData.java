/*
 * Parses an XML reply listing violations that an agency can handle. After the inherited parseData
 * accepts the stream, a pull parser walks it. The info element is checked by the inherited
 * parseInfoTag, and each wz_agency element's attributes are turned into a violation by parseXml. A
 * violation is kept only when it has zero points. The list is created on the first wz_agency
 * element, so it stays null when the reply has none.
 */
package com.android.cheyooh.network.resultdata.violate;

import android.text.TextUtils;
import android.util.Xml;

import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.network.resultdata.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class WzAgencyResultData extends BaseResultData {
    private static final String TAG = "WzAgencyResultData";
    private ArrayList<TrafficViolation> trafficViolations;

    public WzAgencyResultData(String command){
        mExpectPageType = command;
    }

    @Override
    public boolean parseData(InputStream dateInput) {
        boolean ret = super.parseData(dateInput);

        if (!ret) return false;

        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(dateInput, "UTF-8");
            int event = parser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        if (tag.equals("info")) {
                            Map<String, String> map = getXmlAttributes(parser);
                            ret = parseInfoTag(map);
                            if (!ret) {
                                LogUtil.w(TAG, "parseInfoTag error...");
                                return ret;
                            }
                        } else if (tag.equals("wz_agency")) { //代办项
                            if (trafficViolations == null) {
                                trafficViolations = new ArrayList<TrafficViolation>();
                            }
                            Map<String, String> map = getXmlAttributes(parser);
                            TrafficViolation data = parseXml(map);
                            // Items with penalty points are dropped: an element with points "3" is
                            // left out, while one with points "0" is kept.
                            if (data.getPoints() == 0)
                                trafficViolations.add(data);
                        }
                        break;
                }
                event = parser.next();
            }
            // Reaching END_DOCUMENT counts as success even when no wz_agency element qualified.
            ret = true;
        } catch (Exception e) {
            // Any exception, including a number format error thrown from parseXml, returns false;
            // items added earlier stay in the list.
            e.printStackTrace();
            return false;
        }
        return ret;
    }

    public ArrayList<TrafficViolation> getTrafficVioloations() {
        return trafficViolations;
    }

    //解析代办项
    public TrafficViolation parseXml(Map<String, String> map) {
        // Builds a fresh violation from one element's attribute map; absent keys give null
        // strings, and numeric fields are set only when present.
        TrafficViolation weiZhang = new TrafficViolation();
        //违章id
        weiZhang.setTrafficViolationId(map.get("wzid"));
        //车牌号
        weiZhang.setLpn(map.get("lpn"));
        //违章时间
        weiZhang.setTime(map.get("time"));
        //违章地点
        weiZhang.setLocation(map.get("location"));
        //原因
        weiZhang.setReason(map.get("reason"));
        //罚款数
        String strPenalty = map.get("penalty");
        // An empty or absent penalty leaves the model's value untouched, while a non-numeric one
        // throws NumberFormatException out of this method.
        if (null != strPenalty && strPenalty.length() > 0) {
            int penalty = Integer.valueOf(strPenalty);
            weiZhang.setPenalty(penalty);
        }
        //扣分数
        String strPoints = map.get("points");
        // Points follow the same rule as penalty, and the zero-point filter in parseData reads the
        // result.
        if (null != strPoints && strPoints.length() > 0) {
            int points = Integer.valueOf(strPoints);
            weiZhang.setPoints(points);
        }
        //处理状态
        String strStatus = map.get("state");
        // Unlike penalty and points, a bad state value is caught and only printed, so the item is
        // still built.
        if (!TextUtils.isEmpty(strStatus)) {
            try {
                int status = Integer.parseInt(strStatus);
                weiZhang.setStatus(status);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //手续费
        String strFee = map.get("fee");
        // A non-numeric fee throws, like penalty and points, and that fails the whole parse in
        // parseData.
        if (!TextUtils.isEmpty(strFee)) {
            float fee = Float.parseFloat(strFee);
            weiZhang.setFee(fee);
        }
        return weiZhang;
    }
}
