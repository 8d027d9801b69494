/*
 * Reads a JSON reply holding an error code and two integer switches, ad_type and news_type, under
 * data. Unlike the XML subclasses it never calls parseInfoTag, so the page type is not checked
 * against the expected one.
 */
package com.android.cheyooh.network.resultdata.loading;

import com.android.cheyooh.breakrules.query.IOUtils;
import com.android.cheyooh.network.resultdata.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;

import org.json.JSONObject;

public class ADSwitchResultData extends BaseResultData{
    int ad_type;
    int news_type;

    public ADSwitchResultData(String cmd) {
        mExpectPageType = cmd;
    }

    public int getAd_type(){
        return ad_type;
    }
    public int  getNews_type(){
        return news_type;
    }

    @Override
    public boolean parseData(InputStream dateInput) {
        if (!super.parseData(dateInput)) {
            return false;
        }
        try {
            String dataJson = IOUtils.inputStream2String(dateInput);
            LogUtil.w("ADSwitchResultData", dataJson);
            JSONObject jsonObject = new JSONObject(dataJson);
            // mErrorCode is stored before data is read, so it stays set even when a missing data
            // key or switch makes getInt throw and the method returns false.
            mErrorCode=jsonObject.getInt("error");
            JSONObject data_jsonObject = jsonObject.getJSONObject("data");
            ad_type = data_jsonObject.getInt("ad_type");
            news_type=data_jsonObject.getInt("news_type");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.w("ADSwitchResultData", "parseJson error:" + e.toString());
            return false;
        }
    }
}
