/*
 * Turns a banner response into a model. The stream is read as text and Gson maps the JSON. Success
 * means a non-null model whose status code is 20000.
 */
package com.android.cheyooh.network.resultdata.toutiao;

import com.android.cheyooh.Models.toutiao.ToutiaoBannerModel;
import com.android.cheyooh.breakrules.query.IOUtils;
import com.android.cheyooh.network.resultdata.BaseResultData;
import com.google.gson.Gson;

import java.io.InputStream;

public class ToutiaoBannerResultData extends BaseResultData {
	ToutiaoBannerModel toutiaoBannerModel;

	@Override
	public boolean parseData(InputStream dateInput) {
		boolean ret = false;
		if (dateInput == null) {
			return ret;
		}

		try {
			String json = IOUtils.inputStream2String(dateInput);
			if (null == json || "".equals(json)) {
				return ret;
			}
			Gson gson = new Gson();
			ToutiaoBannerModel toutiaoBannerModel = gson.fromJson(json, ToutiaoBannerModel.class);
			// The model is stored before the status check, so the getter also returns a model
			// whose status code failed.
			this.toutiaoBannerModel = toutiaoBannerModel;
			if((toutiaoBannerModel != null)&&(toutiaoBannerModel.status_code==20000)){
				ret = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

	public ToutiaoBannerModel getToutiaoBannerModel() {
		return toutiaoBannerModel;
	}
}
