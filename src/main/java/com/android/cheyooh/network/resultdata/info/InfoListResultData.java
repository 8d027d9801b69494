/*
 * Turns an XML reply into a list of InformationModel ad entries. The info element is checked
 * against the expected page type through parseInfoTag, a news_ads element starts a fresh list, and
 * each ad element's attributes fill one model that is appended to it. Any exception during parsing
 * is logged and reported as false, and the canceled flag stops the loop early with false.
 */
package com.android.cheyooh.network.resultdata.info;

import android.util.Xml;

import com.android.cheyooh.Models.home.InformationModel;
import com.android.cheyooh.network.resultdata.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class InfoListResultData extends BaseResultData{

    List<InformationModel> infos;
    public InfoListResultData(String command) {
        mExpectPageType = command;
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
            // Cancellation is checked once per parser event, so a cancel set mid-stream ends the
            // parse before the next element is handled.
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
                        } else if (tag.equals("news_ads")) {
                            // A second news_ads element replaces the list and drops the ads
                            // gathered before it; ad elements must come after one, since until
                            // then infos is null.
                            infos = new ArrayList<InformationModel>();
                        } else if (tag.equals("ad")) {
                            map = getXmlAttributes(parser);
                            InformationModel model = new InformationModel();
                            model.setTitle(map.get("title"));
                            model.setAd_id(map.get("ad_id"));
                            model.setAd_code(map.get("ad_code"));
                            model.setPic(map.get("pic_url"));
                            model.setSub_title(map.get("sub_title"));
                            model.setAdvertisinUrl(map.get("link_url"));
                            String type = map.get("click_type");
                            // click_type, ad_type and sort_id are required numbers: a missing or
                            // non-numeric value makes Integer.valueOf throw, and the whole parse
                            // returns false through the catch.
                            model.setType(Integer.valueOf(type));
                            model.setAd_type(Integer.valueOf(map.get("ad_type")));
                            model.setSort_id(Integer.valueOf(map.get("sort_id")));
                            infos.add(model);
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
            LogUtil.w("InfoListResultData", "parseXml error:" + e.toString());
        }
        return false;
    }

    public List<InformationModel>  getInfos(){
        return infos;
    }
}
