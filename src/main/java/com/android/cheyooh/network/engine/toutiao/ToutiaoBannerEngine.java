/*
 * Requests banner ads by posting a JSON body, built from the banner model for the given context,
 * to a fixed ad endpoint under method code 3.
 */
package com.android.cheyooh.network.engine.toutiao;

import android.content.Context;

import com.android.cheyooh.Models.toutiao.ToutiaoBannerModel;
import com.android.cheyooh.network.engine.BaseNetEngine;
import com.android.cheyooh.network.resultdata.toutiao.ToutiaoBannerResultData;

public class ToutiaoBannerEngine extends BaseNetEngine
{
    /**请求参数*/
    private String req_json;
    public ToutiaoBannerEngine()
    {
        mHttpMethod = 3;
        mResultData = new ToutiaoBannerResultData();
    }
    
    @Override
    protected String getHttpUrl(Context context)
    {
        String url = "https://i.snssdk.com/api/ad/union/get_ads_json/";
        return url;
    }
    
    @Override
    protected String getHttpPostData(Context context)
    {
        // The body is rebuilt on each call and kept in req_json.
        req_json= ToutiaoBannerModel.build().getJson(context);
        return req_json;
    }
}
