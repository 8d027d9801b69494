package com.android.cheyooh.pay;

/**
 * 支付宝支付：结果通过 IPayCallBack 返回（支付由 OrderPayHandler 发起）
 */
public class AliPay {
    /**
     * OrderPayHandler calls these synchronously, on the thread that started the payment.
     */
    public interface IPayCallBack {
        // 支付结果：state 1 成功
        void onPaycallback(String orderId, int state);

        // 未支付或支付出错
        void onPayErrorcallback(int error, String detail);
    }
}
