/*
 * Parses the weather and oil price reply into two lists once the info tag has been accepted. Each
 * day tag adds a WeatherOfDay and each oil tag adds a NewOil, both in document order.
 */
package com.android.cheyooh.network.resultdata.weather;

import android.util.Xml;

import com.android.cheyooh.Models.NewOil;
import com.android.cheyooh.Models.WeatherOfDay;
import com.android.cheyooh.network.resultdata.BaseResultData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 天气与油价：info 之后是若干 day 标签（第一个为今天）和 oil 标签
 */
public class WeatherOilResultData extends BaseResultData {
    private ArrayList<WeatherOfDay> mWeatherDatas = new ArrayList<WeatherOfDay>();
    private ArrayList<NewOil> mOilDatas = new ArrayList<NewOil>();

    public WeatherOilResultData(String cmd) {
        super(cmd);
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
                    String tag = parser.getName();
                    // Attributes are read for every start tag; any missing attribute is passed on
                    // as null.
                    Map<String, String> map = getXmlAttributes(parser);
                    if (tag.equals(INFO_TAG)) {
                        if (!parseInfoTag(map)) {
                            return false;
                        }
                    } else if (tag.equals("day")) {
                        // Order is kept, so index 0 of getWeatherDatas holds the first day tag.
                        mWeatherDatas.add(new WeatherOfDay(map.get("pic"), map.get("low"), map.get("high"),
                                map.get("wash"), map.get("restrict")));
                    } else if (tag.equals("oil")) {
                        mOilDatas.add(new NewOil(map.get("name"), map.get("price")));
                    }
                }
                eventType = parser.next();
            }
            // A reply with no day or oil tags still returns true, with empty lists.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the field itself, so changes a caller makes to the list show up here.
     */
    public ArrayList<WeatherOfDay> getWeatherDatas() {
        return mWeatherDatas;
    }

    public ArrayList<NewOil> getOilDatas() {
        return mOilDatas;
    }
}
