/*
 * Ignores the body and judges a statistics report by the HTTP response code alone, succeeding only
 * when it is 200.
 */
package com.android.cheyooh.network.resultdata.toutiao;

import com.android.cheyooh.network.resultdata.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;

public class ToutiaoStatisticsResultData extends BaseResultData {
	@Override
	public boolean parseData(InputStream dateInput) {
		LogUtil.d("ToutiaoStatisticsResultData", "responseCode: " + getResponseCode());
		return getResponseCode() == 200;
	}

}
