/*
 * Reads the whole JSON reply into a string and builds one InmobiModel from the first entry of ads.
 * Every eventTracking key is kept together with its url list. An absent or empty ads array counts
 * as success with no model.
 */
package com.android.cheyooh.network.resultdata.inmobi;

import com.android.cheyooh.Models.inmobi.InmobiModel;
import com.android.cheyooh.Models.inmobi.InmobiModel.EventTracking;
import com.android.cheyooh.breakrules.query.IOUtils;
import com.android.cheyooh.network.resultdata.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Inmobi 应答(JSON)：ads[0] 的 title、imgUrl、landingPage 与 eventTracking{mt:{urls:[..]}}；
 * 没有广告时 getInmobiModel() 为 null
 */
public class InmobiResultData extends BaseResultData {
    private InmobiModel mInmobiModel;

    public InmobiResultData() {
        mExpectPageType = "inmobi";
    }

    @Override
    public boolean parseData(InputStream dateInput) {
        if (!super.parseData(dateInput)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(IOUtils.inputStream2String(dateInput));
            JSONArray ads = json.optJSONArray("ads");
            if (ads == null || ads.length() == 0) {
                // Returns true, so a true result alone does not mean an ad arrived.
                return true;
            }
            JSONObject ad = ads.getJSONObject(0);
            InmobiModel model = new InmobiModel();
            model.setTitle(ad.optString("title"));
            // imgUrl is mandatory: getString throws when it is missing and the whole parse fails,
            // while title and landingPage fall back to an empty string.
            model.setImgUrl(ad.getString("imgUrl"));
            model.setLandingPage(ad.optString("landingPage"));
            JSONObject tracking = ad.optJSONObject("eventTracking");
            if (tracking != null) {
                Iterator<String> keys = tracking.keys();
                while (keys.hasNext()) {
                    String mt = keys.next();
                    EventTracking eventTracking = new EventTracking(mt);
                    // A tracking value that is not an object throws and fails the parse; a missing
                    // urls array just leaves that event's list empty.
                    JSONArray urls = tracking.getJSONObject(mt).optJSONArray("urls");
                    for (int i = 0; urls != null && i < urls.length(); i++) {
                        eventTracking.urls.add(urls.getString(i));
                    }
                    model.getEventTrackingList().add(eventTracking);
                }
            }
            // The model is stored only after every field has parsed, so a failed parse leaves the
            // field unchanged.
            mInmobiModel = model;
            return true;
        } catch (Exception e) {
            LogUtil.w("InmobiResultData", "parseJson error:" + e.toString());
            return false;
        }
    }

    public InmobiModel getInmobiModel() {
        return mInmobiModel;
    }
}
