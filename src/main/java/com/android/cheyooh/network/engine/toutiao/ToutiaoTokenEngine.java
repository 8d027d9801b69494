/*
 * Obtains an access token for the device: the signed auth fields (nonce, timestamp, signature,
 * partner) go in the URL query, while device identifiers go in a form body posted under method
 * code 1.
 */
package com.android.cheyooh.network.engine.toutiao;

import android.content.Context;

import com.android.cheyooh.network.engine.BaseNetEngine;
import com.android.cheyooh.network.resultdata.toutiao.ToutiaoTokenResultData;

public class ToutiaoTokenEngine extends BaseNetEngine
{
    long nonce;
    long timestamp;
    String signature;
    String partner;
    String udid;
    String openudid;
    String os;
    String os_version;
    String device_model;
    
    @Override
    protected String getHttpUrl(Context context)
    {
        String url = "http://open.snssdk.com/auth/access/device/?" + "nonce=" + nonce+ "&timestamp="+ timestamp+ "&signature="+ signature
                +"&partner="+partner;
        return url;
    }

    /**
     * The device fields are read only by getHttpPostData and the auth fields only by getHttpUrl.
     */
    public ToutiaoTokenEngine(long nonce, long timestamp, String signature, String partner, String udid,String openudid,
            String os,String os_version,String device_model)
    {
        this.nonce = nonce;
        this.timestamp = timestamp;
        this.signature = signature;
        this.partner = partner;
        this.udid=udid;
        this.openudid=openudid;
        this.os=os;
        this.os_version=os_version;
        this.device_model=device_model;
        mHttpMethod = 1;
        mResultData = new ToutiaoTokenResultData();
    }
    
    @Override
    protected String getHttpPostData(Context context)
    {

        // Each field is appended as it is in a fixed order, e.g.
        // openudid=O&udid=U&os=Android&os_version=9&device_model=M; a null field is written as the
        // text null by StringBuilder.
        StringBuilder postData = new StringBuilder();

        postData.append("openudid=").append(openudid);
        postData.append("&udid=").append(udid);
        postData.append("&os=").append(os);
        postData.append("&os_version=").append(os_version);
        postData.append("&device_model=").append(device_model);
        return postData.toString();
    }
   }
