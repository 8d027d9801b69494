/*
 * Parses a traffic-violation query reply in XML. The inherited parseData must accept the stream
 * first. A pull parser then walks the same stream, taking the request id, update time, site, deal
 * status and agency flag from the info element's attributes. Each wz element becomes a violation
 * appended to a list. The constructor stores the expected page type in the inherited
 * mExpectPageType field.
 */
package com.android.cheyooh.network.resultdata.violate;

import android.text.TextUtils;
import android.util.Xml;

import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.network.resultdata.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class TrafficViolationQueryResultData extends BaseResultData {
    private static final String TAG = TrafficViolationQueryResultData.class.getSimpleName();
    private String mRequestId;
    private String dealStatus;
    private List<TrafficViolation> mTrafficViolations;
    private String mLastUpdateTime;
    private String mTMBSite;

    public TrafficViolationQueryResultData(String cmd) {
        mExpectPageType = cmd;
    }

    public String getDealStatus() {
        return dealStatus;
    }

    public void setDealStatus(String dealStatus) {
        this.dealStatus = dealStatus;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public List<TrafficViolation> getTrafficViolationList() {
        return mTrafficViolations;
    }

    public String getLastUpdateTime() {
        return mLastUpdateTime;
    }

    public String gettmbSite() {
        return mTMBSite;
    }

    @Override
    public boolean parseData(InputStream dateInput) {
        // If the base parse returns false, the method returns at once, before any XML is read.
        boolean ret = super.parseData(dateInput);
        if (!ret)
            return false;

        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(dateInput, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        if ("info".equals(tag)) {
                            Map<String, String> map = getXmlAttributes(parser);
                            // parseInfoTag is inherited; a false result aborts the whole parse,
                            // and values set from earlier tags stay as they were.
                            ret = parseInfoTag(map);
                            if (!ret) {
                                LogUtil.w(TAG, "parseInfoTag error...");
                                return false;
                            }

                            mLastUpdateTime = map.get("lastUpdateTime");
                            mTMBSite = map.get("tmbSite");
                            mRequestId = map.get("requestid");
                            dealStatus = map.get("dealStatus");
                            String agency = map.get("can_wz_agency");
                            // Agency support is true only for the exact string "1"; null, empty or
                            // any other value gives false.
                            mCanAgency = !TextUtils.isEmpty(agency) && agency.equals("1");
                        } else if ("wz".equals(tag)) {
                            // The list is created lazily, so the getter returns null when the
                            // reply has no wz element.
                            if (mTrafficViolations == null) {
                                mTrafficViolations = new ArrayList<TrafficViolation>();
                            }

                            Map<String, String> attrs = getXmlAttributes(parser);
                            // Each wz element's attributes become one violation through the
                            // model's own parser, and items are appended in document order.
                            TrafficViolation data = TrafficViolation.parseXml(attrs);
                            mTrafficViolations.add(data);

                        }
                        break;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.w(TAG, "parseXml error:" + e.toString());
            return false;
        }

        return true;
    }
}
