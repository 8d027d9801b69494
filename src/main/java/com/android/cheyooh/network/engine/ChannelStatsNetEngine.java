/*
 * Reports the app's install channel as an extra channel parameter on the configured channel_stats
 * URL. The channel is read once from the manifest meta-data in the constructor.
 */
package com.android.cheyooh.network.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.android.cheyooh.network.resultdata.BaseResultData;

/**
 * 渠道统计：首次进入应用时上报安装渠道（清单 meta-data UMENG_CHANNEL，没有则为 "official"）
 */
public class ChannelStatsNetEngine extends BaseNetEngine {
    private static final String CMD = "channel_stats";
    /**
     * Kept when the meta-data or its key is missing, or when the package lookup fails.
     */
    private String mChannel = "official";

    public ChannelStatsNetEngine(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString("UMENG_CHANNEL") != null) {
                mChannel = info.metaData.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mResultData = new BaseResultData(CMD);
    }

    @Override
    protected String getCommand() {
        return CMD;
    }

    @Override
    protected String getHttpUrl(Context context) {
        String httpUrl = super.getHttpUrl(context);
        if (httpUrl == null) {
            return null;
        }
        // Example: channel "abc" turns "..?uid=..&ver=.." into "..?uid=..&ver=..&channel=abc";
        // Uri.encode escapes any reserved characters.
        return httpUrl + (httpUrl.indexOf("?") > 0 ? "&" : "?") + "channel=" + Uri.encode(mChannel);
    }
}
