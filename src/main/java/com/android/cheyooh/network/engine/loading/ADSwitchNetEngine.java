/*
 * Requests the startup ad switch through its config command and appends one query fragment
 * supplied by the caller.
 */
package com.android.cheyooh.network.engine.loading;

import android.content.Context;

import com.android.cheyooh.network.engine.BaseNetEngine;
import com.android.cheyooh.network.resultdata.loading.ADSwitchResultData;

/**
 * 开屏广告开关：命令加一个附加参数（如 "fmt=json"）
 */
public class ADSwitchNetEngine extends BaseNetEngine {
    private String mCmd;
    private String mParam;

    public ADSwitchNetEngine(String cmd, String param) {
        mCmd = cmd;
        mParam = param;
        mResultData = new ADSwitchResultData(cmd);
    }

    @Override
    protected String getCommand() {
        return mCmd;
    }

    @Override
    protected String getHttpUrl(Context context) {
        String httpUrl = super.getHttpUrl(context);
        if (httpUrl == null) {
            return null;
        }
        // mParam is added verbatim, so it must already be encoded; for example "fmt=json" yields
        // "...&fmt=json".
        return httpUrl + (httpUrl.indexOf("?") > 0 ? "&" : "?") + mParam;
    }
}
