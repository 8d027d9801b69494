/*
 * Submits a violation agency order as a form POST of name, phone and violation ids taken from the
 * request object. The reply is parsed for the order serial number.
 */
package com.android.cheyooh.network.engine.violate;

import android.content.Context;

import com.android.cheyooh.Models.violate.ViolateAgencyOrderReq;
import com.android.cheyooh.network.engine.BaseNetEngine;
import com.android.cheyooh.network.resultdata.violate.ViolateAgencySubmitOrderResultData;

import java.net.URLEncoder;

/**
 * 提交违章代办订单，返回订单流水号
 */
public class ViolateAgencySubmitOrderNetEngine extends BaseNetEngine {
    private ViolateAgencyOrderReq req;

    public ViolateAgencySubmitOrderNetEngine(ViolateAgencyOrderReq req) {
        mHttpMethod = 1;
        this.req = req;
        mResultData = new ViolateAgencySubmitOrderResultData(getCommand());
    }

    @Override
    protected String getCommand() {
        return "agency_submit_order";
    }

    @Override
    protected String getHttpPostData(Context context) {
        // Name and ids are URL-encoded and phone is appended as is, giving a body shaped like
        // name=A+B&phone=N&wzids=ID.
        StringBuffer content = new StringBuffer();
        try {
            content.append("name=").append(URLEncoder.encode(req.getName(), "UTF-8"));
            content.append("&phone=").append(req.getPhoneNumber());
            content.append("&wzids=").append(URLEncoder.encode(req.getOrderId(), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content.toString();
    }
}
