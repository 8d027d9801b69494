/*
 * Requests an SMS verification code with a form POST of the given phone number.
 */
package com.android.cheyooh.network.engine.pay;

import android.content.Context;

import com.android.cheyooh.network.engine.BaseNetEngine;
import com.android.cheyooh.network.resultdata.pay.PhoneVerifyCodeResultData;

/**
 * 获取手机短信验证码
 */
public class PhoneVerifyCodeEngine extends BaseNetEngine {
    private String phone;

    public PhoneVerifyCodeEngine(String phone) {
        mHttpMethod = 1;
        this.phone = phone;
        mResultData = new PhoneVerifyCodeResultData(getCommand());
    }

    @Override
    protected String getCommand() {
        return "phone_verify_code";
    }

    @Override
    protected String getHttpPostData(Context context) {
        // The phone string is inserted without encoding, giving a body such as phone=N.
        return "phone=" + phone;
    }
}
