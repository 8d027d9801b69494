/*
 * Holds one violation record built from an XML tag's attribute map: parseXml fills every field
 * from fixed attribute names, and the setters let other code adjust a record afterwards. The class
 * is Serializable, so records can be stored through Java serialization, for example in a Bundle.
 */
package com.android.cheyooh.Models;

import java.io.Serializable;
import java.util.Map;

/**
 * 一条违章记录（查询结果的 wz 标签 / 代办结果的 wz_agency 标签）
 */
public class TrafficViolation implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mTrafficViolationId;
    private String mLpn;
    private String mTime;
    private String mLocation;
    private String mReason;
    private int mPenalty;
    private int mPoints;
    // 处理状态：0 未处理，1 已下单，2 已处理
    private int mStatus;
    // 代办手续费
    private float mFee;
    private int mViewType;

    /**
     * 解析 wz 标签的属性；数字属性缺失或不合法时保持 0
     */
    public static TrafficViolation parseXml(Map<String, String> map) {
        // String attributes that are missing stay null, and nothing is trimmed or validated.
        TrafficViolation violation = new TrafficViolation();
        violation.mTrafficViolationId = map.get("wzid");
        violation.mLpn = map.get("lpn");
        violation.mTime = map.get("time");
        violation.mLocation = map.get("location");
        violation.mReason = map.get("reason");
        // Integer fields are parsed as float and then truncated, so "200.5" becomes 200 and "-1.9"
        // becomes -1.
        violation.mPenalty = (int) toNumber(map.get("penalty"));
        violation.mPoints = (int) toNumber(map.get("points"));
        // The status comes from the attribute named state, not status.
        violation.mStatus = (int) toNumber(map.get("state"));
        violation.mFee = toNumber(map.get("fee"));
        return violation;
    }

    /**
     * Returns 0 for null or non-numeric text instead of throwing, so one bad attribute never
     * aborts parsing of the whole record.
     */
    private static float toNumber(String text) {
        try {
            return text == null ? 0 : Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getTrafficViolationId() {
        return mTrafficViolationId;
    }

    public void setTrafficViolationId(String id) {
        mTrafficViolationId = id;
    }

    public String getLpn() {
        return mLpn;
    }

    public void setLpn(String lpn) {
        mLpn = lpn;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        mTime = time;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String location) {
        mLocation = location;
    }

    public String getReason() {
        return mReason;
    }

    public void setReason(String reason) {
        mReason = reason;
    }

    public int getPenalty() {
        return mPenalty;
    }

    public void setPenalty(int penalty) {
        mPenalty = penalty;
    }

    public int getPoints() {
        return mPoints;
    }

    public void setPoints(int points) {
        mPoints = points;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public float getFee() {
        return mFee;
    }

    public void setFee(float fee) {
        mFee = fee;
    }

    /**
     * 列表中的条目类型，所有记录同一种
     */
    public int getViewType() {
        // There is no setter, so this stays at the field default 0 unless a deserialized object
        // carried another value.
        return mViewType;
    }
}
