/*
 * Holds one top-up record read from an XML tag's attributes. All four values stay strings, and
 * there are no setters, so only buildFromXmlMap fills them.
 */
package com.android.cheyooh.Models.oilcard;

import java.util.Map;

/**
 * 一条加油卡充值记录
 */
public class OilRecordModel {
    // 充值时间
    private String mTime;
    // 加油卡号
    private String mCardNo;
    // 充值金额（元）
    private String mMoney;
    // 状态说明，如“充值成功”
    private String mState;

    /**
     * 由 record 标签的属性生成：time、card、money、state
     */
    public static OilRecordModel buildFromXmlMap(Map<String, String> map) {
        OilRecordModel model = new OilRecordModel();
        // An attribute missing from the map leaves its field null, and the money value is not
        // parsed.
        model.mTime = map.get("time");
        model.mCardNo = map.get("card");
        model.mMoney = map.get("money");
        model.mState = map.get("state");
        return model;
    }

    public String getTime() {
        return mTime;
    }

    public String getCardNo() {
        return mCardNo;
    }

    public String getMoney() {
        return mMoney;
    }

    public String getState() {
        return mState;
    }
}
