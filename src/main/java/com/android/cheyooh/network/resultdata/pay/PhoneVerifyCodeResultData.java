/*
 * Parses the SMS code reply. The info tag is checked, and a verify_code tag becomes a VerifyCode
 * holding phone, code and validity.
 */
package com.android.cheyooh.network.resultdata.pay;

import android.util.Xml;

import com.android.cheyooh.network.resultdata.BaseResultData;
import com.android.cheyooh.util.CheckPhoneVerifyCode.VerifyCode;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 短信验证码：&lt;verify_code phone=".." captcha=".." validity="秒"/&gt;；没有验证码时解析失败
 */
public class PhoneVerifyCodeResultData extends BaseResultData {
    private VerifyCode mVerifyCode;

    public PhoneVerifyCodeResultData(String expectPageType) {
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
                    Map<String, String> map = getXmlAttributes(parser);
                    if (parser.getName().equals(INFO_TAG)) {
                        if (!parseInfoTag(map)) {
                            return false;
                        }
                    } else if (parser.getName().equals("verify_code")) {
                        // 0 is the fallback validity when the attribute is missing or not numeric;
                        // a later verify_code tag replaces an earlier one.
                        mVerifyCode = new VerifyCode(map.get("phone"), map.get("captcha"),
                                parseInt(map.get("validity"), 0));
                    }
                }
                eventType = parser.next();
            }
            // Both conditions are required: an accepted reply with a nonzero error code, or one
            // with no verify_code tag, still fails.
            return mErrorCode == 0 && mVerifyCode != null;
        } catch (Exception e) {
            LogUtil.w(TAG, "parseXml error:" + e.toString());
        }
        return false;
    }

    public VerifyCode getVerifyCode() {
        return mVerifyCode;
    }
}
