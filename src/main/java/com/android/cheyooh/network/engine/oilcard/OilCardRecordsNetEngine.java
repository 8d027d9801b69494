/*
 * Requests one page of oil card recharge records from the configured command URL, passing the page
 * number as a query parameter.
 */
package com.android.cheyooh.network.engine.oilcard;

import android.content.Context;

import com.android.cheyooh.network.engine.BaseNetEngine;
import com.android.cheyooh.network.resultdata.oilcard.OilCardRecordsResultData;

/**
 * 加油卡充值记录（按页请求）
 */
public class OilCardRecordsNetEngine extends BaseNetEngine {
    // 请求的页码，从1开始
    private int mPage;

    public OilCardRecordsNetEngine(Context context, int page) {
        mPage = page;
        // getCommand only returns a constant, so calling it from the constructor works.
        mResultData = new OilCardRecordsResultData(getCommand(), context);
    }

    @Override
    protected String getCommand() {
        return "oil_card_records";
    }

    @Override
    protected String getHttpUrl(Context context) {
        String httpUrl = super.getHttpUrl(context);
        if (httpUrl == null) {
            return null;
        }
        // Example: page 2 appends "&page=2" after the common parameters.
        return httpUrl + (httpUrl.indexOf("?") > 0 ? "&" : "?") + "page=" + mPage;
    }
}
