/*
 * Builds a signed click-log request as a URL carrying nonce, timestamp, signature, partner and
 * access token, sent under method code 0.
 */
package com.android.cheyooh.network.engine.toutiao;

import android.content.Context;

import com.android.cheyooh.network.engine.BaseNetEngine;
import com.android.cheyooh.network.resultdata.toutiao.ToutiaoClickResultData;

public class ToutiaoClickEngine extends BaseNetEngine
{
    long nonce;
    long timestamp;
    String signature;
    String partner;
    String token;
    private String parmeter;
    public ToutiaoClickEngine(long nonce, long timestamp, String signature, String partner,String token,String parmeter)
    {
        this.parmeter=parmeter;
        mHttpMethod = 0;
        this.nonce = nonce;
        this.timestamp = timestamp;
        this.signature = signature;
        this.partner = partner;
        this.token = token;
        mResultData = new ToutiaoClickResultData();
    }

    @Override
    protected String getHttpUrl(Context context)
    {
        // parmeter is appended straight after the token value, so it must start with & to form its
        // own parameters.
        String url = "http://open.snssdk.com/log/app_log_for_partner/v3/?nonce=" + nonce+ "&timestamp="+ timestamp+ "&signature="+ signature
                + "&partner="+partner
                + "&access_token="+token+parmeter;
        // Every space is removed from the whole URL, including any inside values such as the
        // signature.
        url = url.replace(" ", "");
        return url;
    }
   }
