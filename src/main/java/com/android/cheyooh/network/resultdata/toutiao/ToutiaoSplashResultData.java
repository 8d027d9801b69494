/*
 * Decodes a splash-ad reply as a protocol buffer bid response read straight from the stream, and
 * reports success when its status code is 0. The response is kept for the getter whether or not
 * that check passes.
 */
package com.android.cheyooh.network.resultdata.toutiao;

import com.android.cheyooh.Models.toutiao.ToutiaoBannerModel;
import com.android.cheyooh.Models.toutiao.ToutiaoProto;
import com.android.cheyooh.network.resultdata.BaseResultData;

import java.io.IOException;
import java.io.InputStream;

public class ToutiaoSplashResultData extends BaseResultData {
	ToutiaoProto.BidResponse response;
	ToutiaoBannerModel toutiaoBannerModel;

	@Override
	public boolean parseData(InputStream dateInput) {
		boolean ret = false;
		if (dateInput == null) {
			return ret;
		}

		try {
			ToutiaoProto.BidResponse response = ToutiaoProto.BidResponse.parseFrom(dateInput);
			this.response = response;
			if(response != null) {
				if(response.getStatusCode() == 0) {
					ret = true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

	public ToutiaoProto.BidResponse getBidResponse() {
		return response;
	}
}
