/*
 * Reads the balance from the XML reply once the info tag has been accepted.
 */
package com.android.cheyooh.network.resultdata.pay;

import android.util.Xml;

import com.android.cheyooh.network.resultdata.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 用户余额：&lt;balance value="12.50"/&gt;
 */
public class GetUserBalanceResultData extends BaseResultData {
    private double mBalance;

    public GetUserBalanceResultData(String expectPageType) {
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
                    } else if (parser.getName().equals("balance")) {
                        // 0 is passed as the fallback when the value attribute is missing or not
                        // numeric.
                        mBalance = parseDouble(parser.getAttributeValue(null, "value"), 0);
                    }
                }
                eventType = parser.next();
            }
            // Reaching the end counts as success even without a balance tag, which leaves
            // getBalance at 0; a rejected info tag or a parser exception returns false.
            return true;
        } catch (Exception e) {
            LogUtil.w(TAG, "parseXml error:" + e.toString());
        }
        return false;
    }

    public double getBalance() {
        return mBalance;
    }
}
