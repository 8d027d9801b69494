/*
 * Logs the click response body and treats it as success only when its JSON has an integer "ret" of
 * 0; non-JSON text, a missing key or any other exception yields false.
 */
package com.android.cheyooh.network.resultdata.toutiao;

import com.android.cheyooh.breakrules.query.IOUtils;
import com.android.cheyooh.network.resultdata.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;

import org.json.JSONObject;

public class ToutiaoClickResultData extends BaseResultData {

	@Override
	public boolean parseData(InputStream dateInput) {
		String json = IOUtils.inputStream2String(dateInput);
		LogUtil.d("Toutiao Result", json);

		try {
            JSONObject ret = new JSONObject(json);
            int retcode = ret.getInt("ret");
            if(retcode == 0)
            	return true;
            else
            	return false;
            
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
	}
}
