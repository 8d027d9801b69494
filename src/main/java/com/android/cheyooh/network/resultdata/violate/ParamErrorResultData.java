/*
 * Parses the reply sent when violation query parameters are rejected. The param tag's attributes
 * become the map behind getReason and the field getters. The rule tag's attributes become a Rule
 * whose keys mark the fields to re-enter and whose values are their input hints. Both start empty,
 * so before parsing, or when a tag is absent, the getters return null and every has...Rule check
 * is false.
 */
package com.android.cheyooh.network.resultdata.violate;

import android.util.Xml;

import com.android.cheyooh.network.resultdata.BaseResultData;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 查询参数有误的应答：info 之后
 * &lt;param reason=".." vin=".." vfn=".." rn=".." owner=".."/&gt; 为原因和已填的值，
 * &lt;rule vin="提示" .../&gt; 列出需要重新填写的项（属性值为输入提示）
 */
public class ParamErrorResultData extends BaseResultData {
    private Map<String, String> mParam = new HashMap<String, String>();
    private Rule mRule = new Rule(new HashMap<String, String>());

    public ParamErrorResultData(String cmd) {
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
                    if (tag.equals(INFO_TAG)) {
                        if (!parseInfoTag(getXmlAttributes(parser))) {
                            return false;
                        }
                    } else if (tag.equals("param")) {
                        // Replaces the whole map, so a second param tag discards the first one.
                        mParam = getXmlAttributes(parser);
                    } else if (tag.equals("rule")) {
                        // A second rule tag likewise replaces the earlier Rule rather than merging
                        // with it.
                        mRule = new Rule(getXmlAttributes(parser));
                    }
                }
                eventType = parser.next();
            }
            // A reply without param or rule tags still counts as parsed.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public String getReason() {
        return mParam.get("reason");
    }

    public String getVin() {
        return mParam.get("vin");
    }

    public String getVfn() {
        return mParam.get("vfn");
    }

    public String getRn() {
        return mParam.get("rn");
    }

    public String getOwner() {
        return mParam.get("owner");
    }

    public Rule getRule() {
        return mRule;
    }

    /**
     * 需要重填的项：车架号(vin)、发动机号(vfn)、登记证书号(rn)、车主姓名(owner)
     */
    public static class Rule {
        private Map<String, String> mHints;

        Rule(Map<String, String> hints) {
            mHints = hints;
        }

        /**
         * Key presence decides, so vin="" still counts as a rule with an empty hint. Example:
         * <rule vin="x" owner="y"/> makes hasVinRule and hasOwnerRule true and the other two
         * false.
         */
        public boolean hasVinRule() {
            return mHints.containsKey("vin");
        }

        public String getVinInputHint() {
            return mHints.get("vin");
        }

        public boolean hasVfnRule() {
            return mHints.containsKey("vfn");
        }

        public String getVfnInputHint() {
            return mHints.get("vfn");
        }

        public boolean hasRnRule() {
            return mHints.containsKey("rn");
        }

        public String getRnInputHint() {
            return mHints.get("rn");
        }

        public boolean hasOwnerRule() {
            return mHints.containsKey("owner");
        }

        public String getOwnerInputHint() {
            return mHints.get("owner");
        }
    }
}
