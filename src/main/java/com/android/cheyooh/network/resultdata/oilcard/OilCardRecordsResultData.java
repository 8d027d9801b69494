/*
 * Parses a paged XML reply of oil card recharge records into a map from a formatted month label to
 * that month's records. The info element must pass parseInfoTag and also supplies the current and
 * total page, which hasMoreData compares. It also creates the month map, so a month element before
 * it throws and the parse returns false. Each record element is added under the most recent month
 * label.
 */
package com.android.cheyooh.network.resultdata.oilcard;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.android.cheyooh.Models.oilcard.OilRecordModel;
import com.android.cheyooh.network.resultdata.BaseResultData;
import com.android.cheyooh.tb.R;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;

public class OilCardRecordsResultData extends BaseResultData {

    private int currentPage = 1;
    private int totalpage = 1;

    private String recordMonth;
    
    private Map<String, LinkedList<OilRecordModel>> OilLinkModels;
    private Context context;
    
    public OilCardRecordsResultData(String cmd, Context context) {
        mExpectPageType = cmd;
        this.context = context;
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
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        tag = parser.getName();
                        if (tag.equals(INFO_TAG)) {
                            map = getXmlAttributes(parser);
                            if (!parseInfoTag(map)) {
                                return false;
                            } else {
                                // A missing or empty currentPage or totalPage counts as 1;
                                // non-numeric text throws and the parse returns false.
                                currentPage = Integer.valueOf(TextUtils.isEmpty(map.get("currentPage")) ? "1" : map.get("currentPage"));
                                totalpage = Integer.valueOf(TextUtils.isEmpty(map.get("totalPage")) ? "1" : map.get("totalPage"));
                                
                                // The descending view of a TreeMap iterates month labels in
                                // reverse string order, not in the order they arrive.
                                OilLinkModels = new TreeMap<String, LinkedList<OilRecordModel>>().descendingMap();
                            }
                        } else if (tag.equals("month")) {
                            map = getXmlAttributes(parser);
                            // The label comes from a string resource filled with the year and name
                            // attributes; a repeated month reuses the existing list, so its
                            // records are merged.
                            recordMonth = context.getString(R.string.oil_card_recharge_record_month, map.get("year"), map.get("name"));
                            if (!OilLinkModels.containsKey(recordMonth)) {
                                OilLinkModels.put(recordMonth, new LinkedList<OilRecordModel>());
                            }
                        } else if (tag.equals("record")) {
                            map = getXmlAttributes(parser);
                            // Records that appear before any month element are skipped, since
                            // recordMonth is still null.
                            if (!TextUtils.isEmpty(recordMonth)) {
                                OilLinkModels.get(recordMonth).add(OilRecordModel.buildFromXmlMap(map));
                            }
                        }
                        break;
                }
                eventType = parser.next();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    public boolean hasMoreData() {
        // True only while the current page is positive and below the total; for example page 2 of
        // 3 gives true and page 3 of 3 gives false.
        return currentPage > 0 && currentPage < totalpage;
    }

    public Map<String, LinkedList<OilRecordModel>> getOilLinkModels() {
        return OilLinkModels;
    }

}
