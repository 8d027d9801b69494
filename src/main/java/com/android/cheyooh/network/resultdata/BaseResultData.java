/*
 * Holds the common outcome of parsing a server reply: the page type, error code and tip read from
 * the reply's info element, plus a cancel flag that subclass parse loops can check. Subclasses set
 * the expected page type and call parseData here first for the null-input and setup checks. They
 * then walk the reply themselves, passing the info attributes gathered by getXmlAttributes to
 * parseInfoTag. The parseInt, parseFloat and parseDouble helpers turn attribute text into numbers
 * with a fallback.
 */
package com.android.cheyooh.network.resultdata;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class BaseResultData {
    protected static final String TAG = "BaseResultData";
    protected static final String INFO_TAG = "info";

    public int responseCode;
    protected String mErrorTip = null;
    protected int mErrorCode = -1;
    private String mPageType = null;
    /**
     * Must be non-null before either parseData runs, or it throws; the one-argument constructor or
     * a subclass constructor sets it.
     */
    public String mExpectPageType = null;
    protected boolean isParseDataCanceled = false;
    protected boolean mCanAgency = false;
    /**
     * Starts true and is never assigned; hasUpdate(Map) returns its result without storing it.
     */
    protected boolean hasUpdate=true;
    protected List<UserCarInfo> mCars;

    public BaseResultData() {
    }
    
    public BaseResultData(String expectPageType) {
        mExpectPageType = expectPageType;
    }
    
    public boolean isCanAgency() {
        return mCanAgency;
    }

    public void setCanAgency(boolean mCanAnency) {
        this.mCanAgency = mCanAnency;
    }
    
    public boolean isUpdate() {
        return hasUpdate;
    }

    public List<UserCarInfo> getCars() {
        return mCars;
    }

    public String getErrorTip() {
        return mErrorTip;
    }
    
    public String getPageType() {
        return mPageType;
    }
    
    public int getErrorCode() {
        return mErrorCode;
    }

    public String getExpectPageType() {
        return mExpectPageType;
    }

    public void setParseCanceled(boolean isCanceled) {
        isParseDataCanceled = isCanceled;
    }
    /**
     * @param xmlMap 解析info获得的Map
     * @return 返回true表示成功解析，并且命令类型与期望的一致。
     */
    protected boolean parseInfoTag(Map<String, String> xmlMap) {
        if (xmlMap == null) {
            return false;
        }

        // 检查命令类型
        mPageType = xmlMap.get("type");
        // The type must equal the expected one exactly, so a missing type attribute or any other
        // value fails here and is logged.
        if (mPageType == null || !mPageType.equals(mExpectPageType)) {
            LogUtil.w(TAG, "xml type error:" + mPageType);
            return false;
        }

        // 获取错误信息
        String error = xmlMap.get("error");
        if (error == null) {
            LogUtil.w(TAG, "xml error code wrong");
            return false;
        }
        // A non-numeric error attribute makes Integer.valueOf throw NumberFormatException, which
        // reaches the caller instead of returning false; a missing detail attribute leaves the tip
        // null.
        mErrorCode = Integer.valueOf(error);
        mErrorTip = xmlMap.get("detail");
        return true;
    }

    /**
     * @param xmlMap 解析info获得的Map
     * @return 返回是否更新数据
     */
    protected boolean hasUpdate(Map<String, String> xmlMap) {
        // Any non-zero number gives true and 0 gives false, while a missing map or attribute gives
        // false; for example "2" yields true. Non-numeric text throws NumberFormatException.
        boolean hasUpdate =false;
        if(xmlMap==null){
            return hasUpdate;
        }
        String hasUpdateString=xmlMap.get("hasUpdate");
        if(hasUpdateString == null){
            return hasUpdate;
        }
        int update = Integer.valueOf(hasUpdateString);
        if(update!=0){
            hasUpdate=true;
        }else{
            hasUpdate=false;
        }
        return hasUpdate;
    }

    /**
     * @param xmlMap 解析info获得的Map
     * @return 时间戳
     */
    protected String getTimeStamp(Map<String, String> xmlMap) {
        // The map must be non-null; a missing timestamp attribute returns null.
        String timestamp = xmlMap.get("timestamp");
        return timestamp;
    }

    /**
     * Copies each attribute of the parser's current element into a new map keyed by name, so an
     * element with no attributes yields an empty map. Call it while the parser sits on a
     * START_TAG, where the attribute accessors apply.
     */
    public static Map<String, String> getXmlAttributes(XmlPullParser parser) {
        Map<String, String> map = new HashMap<String, String>();

        for (int i = 0; i < parser.getAttributeCount(); ++i) {
            map.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        return map;
    }



    /**
     * 继承者应该先调用父类也就是本方法，再进行子类的处理
     * @param dateInput 返回的xml数据流
     * @return true表示成功，false表示失败
     */
    public boolean parseData(InputStream dateInput) {
        if (dateInput == null) {
            return false;
        }

        // Only the shared checks run here; the stream is left unread so the override can consume
        // it after this returns true.
        if (mExpectPageType == null) {
            throw new RuntimeException("mExpectPageType is not initialized, you should init it first");
        }

        return true;
    }

    public boolean parseData(String xml) {
        if (xml == null) {
            return false;
        }

        if (mExpectPageType == null) {
            throw new RuntimeException("mExpectPageType is not initialized, you should init it first");
        }


        return true;
    }
    /**
     * Returns defVal for null or unparsable text instead of throwing; for example parseInt("12",
     * 0) gives 12 and parseInt("1.5", 0) gives 0.
     */
    protected static int parseInt(String text, int defVal) {
        if (text != null) {
            try {
                defVal = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                // Just use default value.
            }
        }
        return defVal;
    }

    /**
     * Same fallback rule as parseInt, so parseFloat("abc", 1f) gives 1f.
     */
    protected static float parseFloat(String text, float defVal) {
        if (text != null) {
            try {
                defVal = Float.parseFloat(text);
            } catch (NumberFormatException e) {
                // Just use default value.
            }
        }
        return defVal;
    }

    protected static double parseDouble(String text, double defVal) {
        if (text != null) {
            try {
                defVal = Double.parseDouble(text);
            } catch (NumberFormatException e) {
                // Just use default value.
            }
        }
        return defVal;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
