/*
 * Network engine for the ad_news_ads command; its result holder is created with the same string
 * getCommand returns.
 */
package com.android.cheyooh.network.engine.info;

import com.android.cheyooh.network.engine.BaseNetEngine;
import com.android.cheyooh.network.resultdata.info.InfoListResultData;

public class InfoListEngine extends BaseNetEngine
{
    @Override
    protected String getCommand()
    {
        return "ad_news_ads";
    }
    
    public InfoListEngine()
    {
        mResultData = new InfoListResultData(getCommand());
    }
}
