/*
 * Sends a tracking hit to a caller-supplied URL under method code 0; the URL is used unchanged, so
 * any query parameters must already be in it.
 */
package com.android.cheyooh.network.engine.toutiao;

import android.content.Context;

import com.android.cheyooh.network.engine.BaseNetEngine;
import com.android.cheyooh.network.resultdata.toutiao.ToutiaoStatisticsResultData;

public class ToutiaoStatisticsEngine extends BaseNetEngine
{
    private String url;
    
    public ToutiaoStatisticsEngine(String url)
    {
        this.url = url;
        mHttpMethod = 0;
        mResultData = new ToutiaoStatisticsResultData();
    }
    
    @Override
    protected String getHttpUrl(Context context)
    {
        return url;
    }
}
