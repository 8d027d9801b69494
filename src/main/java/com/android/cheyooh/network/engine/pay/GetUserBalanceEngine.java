/*
 * Asks for the account balance with a form POST whose only field is the logged-in user's mobile
 * number.
 */
package com.android.cheyooh.network.engine.pay;

import android.content.Context;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.network.engine.BaseNetEngine;
import com.android.cheyooh.network.resultdata.pay.GetUserBalanceResultData;

/**
 * 查询登录用户（按登录手机号）的账户余额
 */
public class GetUserBalanceEngine extends BaseNetEngine {
    public GetUserBalanceEngine() {
        mHttpMethod = 1;
        mResultData = new GetUserBalanceResultData(getCommand());
    }

    @Override
    protected String getCommand() {
        return "user_balance";
    }

    @Override
    protected String getHttpPostData(Context context) {
        // Produces a body like mobile=N, where N is the stored number inserted as is.
        return "mobile=" + UserInfo.getUserInfo(context).getMobile();
    }
}
