/*
 * Requests a splash ad by posting a binary bid request to a fixed endpoint, using method code 4
 * and overriding the byte-array body hook rather than the string one.
 */
package com.android.cheyooh.network.engine.toutiao;

import android.content.Context;

import com.android.cheyooh.Models.toutiao.BuildRequestUtil;
import com.android.cheyooh.Models.toutiao.ToutiaoProto;
import com.android.cheyooh.network.engine.BaseNetEngine;
import com.android.cheyooh.network.resultdata.toutiao.ToutiaoSplashResultData;

public class ToutiaoSplashEngine extends BaseNetEngine
{

    public ToutiaoSplashEngine()
    {
        mHttpMethod = 4;
        mResultData = new ToutiaoSplashResultData();
    }
    
    @Override
    protected String getHttpUrl(Context context)
    {
        String url = "http://ad.toutiao.com/lb/api/online";
        return url;
    }
    
    @Override
    protected byte[] getHttpPostByteArrayData(Context context)
    {
        // The request is assembled from the context on each call and serialized with toByteArray.
        ToutiaoProto.BidRequest request = BuildRequestUtil.request(context);
        byte[] data = request.toByteArray();
        return data;
    }
}
