/*
 * Reads a token response as JSON. When its integer "ret" is 0, it stores the access token and
 * expires_in from the nested "data" object for the getters.
 */
package com.android.cheyooh.network.resultdata.toutiao;

import com.android.cheyooh.breakrules.query.IOUtils;
import com.android.cheyooh.network.resultdata.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ToutiaoTokenResultData extends BaseResultData {
	private long expires_in;
	private String access_token;

	@Override
	public boolean parseData(InputStream dateInput) {
		String json = IOUtils.inputStream2String(dateInput);
		LogUtil.d("Toutiao Result", json);

		try {
            JSONObject ret = new JSONObject(json);
            int retcode = ret.getInt("ret");
            if (retcode == 0) {
                JSONObject data = ret.getJSONObject("data");
                access_token = data.getString("access_token");
                // If this key is missing, access_token has already been replaced while expires_in
                // keeps its old value.
                expires_in = data.getLong("expires_in");
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
		return false;
	}

	public String getAccess_token() {
		return access_token;
	}

	public long getExpires_in() {
		return expires_in;
	}

}
