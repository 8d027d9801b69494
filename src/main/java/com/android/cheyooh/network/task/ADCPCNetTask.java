/*
 * Reports an ad click on a new background thread and ignores the reply. requestADCPC wraps a
 * CPCNetEngine in a NetTask tagged NET_TAG_CPC. The engine uses the caller's command and adds the
 * ad id and ad code as encoded query parameters to the URL its base class resolves.
 */
package com.android.cheyooh.network.task;

import android.content.Context;
import android.net.Uri;

import com.android.cheyooh.network.engine.BaseNetEngine;
import com.android.cheyooh.network.resultdata.BaseResultData;

/**
 * 广告点击(CPC)上报，不关心结果
 */
public class ADCPCNetTask {
    private static final int NET_TAG_CPC = 10002;

    /**
     * @param cmd 上报命令，如 "ad_cpc_statistics"
     */
    public static void requestADCPC(Context context, String adId, String adCode, String cmd) {
        NetTask task = new NetTask(context, new CPCNetEngine(cmd, adId, adCode), NET_TAG_CPC);
        new Thread(task).start();
    }

    static class CPCNetEngine extends BaseNetEngine {
        private String mCmd;
        private String mAdId;
        private String mAdCode;

        CPCNetEngine(String cmd, String adId, String adCode) {
            mCmd = cmd;
            // Null ids become empty strings, so both parameters are always sent, e.g.
            // ad_id=&ad_code=b.
            mAdId = adId == null ? "" : adId;
            mAdCode = adCode == null ? "" : adCode;
            mResultData = new BaseResultData(cmd);
        }

        @Override
        protected String getCommand() {
            return mCmd;
        }

        @Override
        protected String getHttpUrl(Context context) {
            String httpUrl = super.getHttpUrl(context);
            // If the base class has no URL, this returns null and adds no parameters.
            if (httpUrl == null) {
                return null;
            }
            // Uses "&" when the URL already has a "?" after its first character, e.g.
            // ".../cpc?u=1" becomes ".../cpc?u=1&ad_id=7&ad_code=b"; otherwise "?" starts the
            // query.
            return httpUrl + (httpUrl.indexOf("?") > 0 ? "&" : "?") + "ad_id=" + Uri.encode(mAdId)
                    + "&ad_code=" + Uri.encode(mAdCode);
        }
    }
}
