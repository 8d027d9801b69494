/*
 * Fetches one ad slot, using the slot name both as the config command and as the page type the
 * parser expects.
 */
package com.android.cheyooh.network.engine.home;

import com.android.cheyooh.network.engine.BaseNetEngine;
import com.android.cheyooh.network.resultdata.home.AdvertisementResultData;

/**
 * 请求某个广告位的广告，命令即广告位（如开屏广告 "ad_app_startup"）
 */
public class AdvertisementNetEngine extends BaseNetEngine {
    private String mCmd;

    public AdvertisementNetEngine(String cmd) {
        mCmd = cmd;
        mResultData = new AdvertisementResultData(cmd);
    }

    @Override
    protected String getCommand() {
        return mCmd;
    }
}
