/*
 * Parses a payment confirmation XML reply into a PayConfirmResultModel. The info element must
 * match the expected page type, order_info builds the model, and a WXPay element adds an order
 * built from its own attributes to that model. Exceptions are logged and give false, and the
 * canceled flag ends the loop early with false.
 */
package com.android.cheyooh.network.resultdata.pay;

import android.util.Xml;

import com.android.cheyooh.Models.pay.PayConfirmResultModel;
import com.android.cheyooh.network.resultdata.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class PayConfirmResultData extends BaseResultData {

    private PayConfirmResultModel payConfirmResultModel;

    public PayConfirmResultData(String expectPageType) {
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
            Map<String, String> map = null;
            String tag = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (isParseDataCanceled) {
                    return false;
                }

                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        tag = parser.getName();
                        if (tag.equals(INFO_TAG)) {
                            map = getXmlAttributes(parser);
                            if (!parseInfoTag(map)) {
                                LogUtil.w(TAG, "parseInfoTag error...");
                                return false;
                            }
                        } else if (tag.equals("order_info")) {
                            map = getXmlAttributes(parser);
                            // A later order_info element replaces the model, discarding any WXPay
                            // order set on the earlier one.
                            payConfirmResultModel = PayConfirmResultModel.buildFromXmlMap(map);
                        } else if (tag.equals("WXPay")) {
                            map = getXmlAttributes(parser);
                            // WXPay must follow order_info; before it the model is null, the call
                            // throws, and the catch makes the parse return false.
                            payConfirmResultModel.setWeiXinOrder(PayConfirmResultModel.buildWXOrderFromXmlMap(map));
                        }
                        break;
                    default:
                        break;
                }

                eventType = parser.next();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.w("AskPriceResultData", "parseXml error:" + e.toString());
        }
        return false;
    }

    /**
     * Null until an order_info element has been parsed.
     */
    public PayConfirmResultModel getPayConfirmResultModel() {
        return payConfirmResultModel;
    }
}
