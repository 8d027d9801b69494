/*
 * Reads the order serial number from the XML reply once the info tag has been accepted.
 */
package com.android.cheyooh.network.resultdata.violate;

import android.util.Xml;

import com.android.cheyooh.network.resultdata.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 代办下单结果：&lt;order serial_no=".."/&gt;
 */
public class ViolateAgencySubmitOrderResultData extends BaseResultData {
    private String mSerialNo;

    public ViolateAgencySubmitOrderResultData(String expectPageType) {
        mExpectPageType = expectPageType;
    }

    @Override
    public boolean parseData(InputStream dateInput) {
        if (!super.parseData(dateInput)) {
            return false;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(dateInput, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (parser.getName().equals(INFO_TAG)) {
                        if (!parseInfoTag(getXmlAttributes(parser))) {
                            return false;
                        }
                    } else if (parser.getName().equals("order")) {
                        // A later order tag overwrites an earlier one; with no order tag,
                        // getSerialNo stays null.
                        mSerialNo = parser.getAttributeValue(null, "serial_no");
                    }
                }
                eventType = parser.next();
            }
            // Returns true even when no order tag appeared, so callers must check getSerialNo for
            // null; a rejected info tag or an exception returns false.
            return true;
        } catch (Exception e) {
            LogUtil.w(TAG, "parseXml error:" + e.toString());
        }
        return false;
    }

    public String getSerialNo() {
        return mSerialNo;
    }
}
