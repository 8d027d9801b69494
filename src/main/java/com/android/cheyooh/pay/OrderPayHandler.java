/*
 * Starts an Alipay or WeChat payment through PaySdk on the given activity and passes the outcome
 * to the callback. setPayCallback must be called before either pay method. Each method treats the
 * SDK's return value as the result and reports state 1 on success, or the error code otherwise.
 */
package com.android.cheyooh.pay;

import android.app.Activity;

import paysdk.PaySdk;

/**
 * 调起支付宝 / 微信支付，并把支付结果交给 IPayCallBack
 */
public class OrderPayHandler {
    private Activity mActivity;
    private AliPay.IPayCallBack mCallBack;

    public OrderPayHandler(Activity activity) {
        mActivity = activity;
    }

    public void setPayCallback(AliPay.IPayCallBack callBack) {
        mCallBack = callBack;
    }

    // 支付宝支付
    public void mallPayAlipay(String orderId, String payInfo) {
        String status = PaySdk.alipay(mActivity, payInfo);
        // Only status "9000" counts as paid; any other status is passed on, parsed as a number, as
        // the error.
        if ("9000".equals(status)) {
            mCallBack.onPaycallback(orderId, 1);
        } else {
            mCallBack.onPayErrorcallback(Integer.parseInt(status), "alipay " + status);
        }
    }

    // 微信支付
    public void mallPayWXpay(String orderId, WeiXinOrder wxOrder, int score) {
        // A null order skips the SDK and reports error -1.
        int errCode = wxOrder == null ? -1 : PaySdk.wxPay(mActivity, wxOrder.getAppId(), wxOrder.getPartnerId(),
                wxOrder.getPrepayId(), wxOrder.getSign());
        if (errCode == 0) {
            mCallBack.onPaycallback(orderId, 1);
        } else {
            mCallBack.onPayErrorcallback(errCode, "weixin " + errCode);
        }
    }
}
