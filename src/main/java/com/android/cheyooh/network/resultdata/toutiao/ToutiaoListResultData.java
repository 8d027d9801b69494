/*
 * Parses a list response: the body is logged, mapped onto a list model by the shared JSON helper,
 * and accepted only when the model's ret is 0; otherwise its msg becomes the error tip.
 */
package com.android.cheyooh.network.resultdata.toutiao;

import com.android.cheyooh.Models.toutiao.ToutiaoListModel;
import com.android.cheyooh.breakrules.query.IOUtils;
import com.android.cheyooh.network.resultdata.BaseResultData;
import com.android.cheyooh.util.JsonParse;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;

public class ToutiaoListResultData extends BaseResultData {
	ToutiaoListModel model;

	@Override
	public boolean parseData(InputStream dateInput) {
		String json = IOUtils.inputStream2String(dateInput);
		LogUtil.d("Toutiao Result", json);

		try {
            model = JsonParse.getJsonParse().parseJson(json, ToutiaoListModel.class);
            // A null model from the helper would throw here and land in the catch as a failure.
            if(model.getRet() != 0) {
            	mErrorTip = model.getMsg();
            	return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

		return true;
	}

	public ToutiaoListModel getModel() {
		return model;
	}

}
