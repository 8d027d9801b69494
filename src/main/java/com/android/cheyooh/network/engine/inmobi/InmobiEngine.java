/*
 * Posts a caller-built JSON request to a fixed ad server URL and parses the reply with
 * InmobiResultData.
 */
package com.android.cheyooh.network.engine.inmobi;

import android.content.Context;

import com.android.cheyooh.network.engine.BaseNetEngine;
import com.android.cheyooh.network.resultdata.inmobi.InmobiResultData;

/**
 * Inmobi 原生广告请求：以 JSON 正文 POST 到广告服务器
 */
public class InmobiEngine extends BaseNetEngine {
    private static final String URL = "http://api.w.inmobi.com/showad/v3";
    private String mJson;

    public InmobiEngine(String json) {
        mJson = json;
        mHttpMethod = 3;
        mResultData = new InmobiResultData();
    }

    @Override
    protected String getHttpUrl(Context context) {
        // Bypasses the URL config, so neither a command lookup nor the common uid and ver
        // parameters apply.
        return URL;
    }

    @Override
    protected String getHttpPostData(Context context) {
        return mJson;
    }
}
