/*
 * Fetches a page of the car news stream: the URL carries the auth fields plus a min/max behot_time
 * window, with category, network, language and https flags fixed.
 */
package com.android.cheyooh.network.engine.toutiao;

import android.content.Context;

import com.android.cheyooh.network.engine.BaseNetEngine;
import com.android.cheyooh.network.resultdata.toutiao.ToutiaoListResultData;

public class ToutiaoListEngine extends BaseNetEngine
{
    long nonce;
    long timestamp;
    String signature;
    String partner;
    String token;
    long min_behot_time;
    long max_behot_time;
    /**
     * All fields are stored only for getHttpUrl to read.
     */
    public ToutiaoListEngine(long nonce, long timestamp, String signature, String partner,String token,long min_behot_time,long max_behot_time)
    {
        mHttpMethod = 0;
        this.nonce = nonce;
        this.timestamp = timestamp;
        this.signature = signature;
        this.partner = partner;
        this.token = token;
        this.min_behot_time=min_behot_time;
        this.max_behot_time=max_behot_time;
        mResultData = new ToutiaoListResultData();
    }

    @Override
    protected String getHttpUrl(Context context)
    {
        // Values are concatenated as they are; for example min_behot_time 0 and max_behot_time
        // 1500 add &min_behot_time=0&max_behot_time=1500 before the fixed trailing flags.
        String url = "http://open.snssdk.com/data/stream/v3/?nonce=" + nonce+ "&timestamp="+ timestamp+ "&signature="+ signature
                +"&partner="+partner
                +"&access_token="+token
                +"&category=news_car"+"&min_behot_time=" + min_behot_time +"&max_behot_time="+max_behot_time
                +"&ac=unknown&language=simplified&https=0";
        return url;
    }
}
