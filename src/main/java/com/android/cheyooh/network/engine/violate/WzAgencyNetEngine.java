/*
 * Requests agency service data for one request id by adding a requestid parameter to the base URL
 * built for the wz_agency command.
 */
package com.android.cheyooh.network.engine.violate;

import android.content.Context;

import com.android.cheyooh.network.engine.BaseNetEngine;
import com.android.cheyooh.network.resultdata.violate.WzAgencyResultData;

/**
 * 代办业务
 */
public class WzAgencyNetEngine extends BaseNetEngine
{
    String requestid;
    public WzAgencyNetEngine(String requestid)
    {
        this.requestid = requestid;
        mResultData = new WzAgencyResultData(getCommand());
    }
    @Override
    protected String getCommand()
    {
        return "wz_agency";
    }
    @Override
    protected String getHttpUrl(Context context)
    {
        // A null base URL is returned as null without adding anything.
        String httpUrl = super.getHttpUrl(context);
        if(httpUrl == null){
            return null;
        }
        StringBuffer url = new StringBuffer(httpUrl);
        
        // A ? after the first character means a query already exists, so the id joins with &, e.g.
        // base?cmd=x becomes base?cmd=x&requestid=7.
        if(httpUrl.indexOf("?") > 0){
            url.append("&");
        } else{
            url.append("?");
        }
        url.append("requestid=");
        url.append(requestid);
        return url.toString();
    }
    
    
  

}
