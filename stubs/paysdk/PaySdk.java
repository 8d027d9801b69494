/*
 * Stand-in for the Alipay SDK (PayTask.pay) and the WeChat Pay SDK (IWXAPI.sendReq + WXPayEntryActivity),
 * which can't be had here. It never takes money: every payment answers unpaid (Alipay "6001" user
 * cancelled, WeChat errCode -2). Only a test's own call to setPaid(true) makes it answer paid
 * ("9000" / 0); nothing in the app calls setPaid.
 */
package paysdk;

import android.app.Activity;
import android.text.TextUtils;

public class PaySdk {
    private static volatile boolean sPaid = false;

    /** For tests only. */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    /** Alipay: returns the resultStatus ("9000" paid, "6001" not paid, "4000" bad order info). */
    public static String alipay(Activity activity, String payInfo) {
        if (TextUtils.isEmpty(payInfo)) {
            return "4000";
        }
        return sPaid ? "9000" : "6001";
    }

    /** WeChat Pay: returns the errCode (0 paid, -2 not paid, -1 bad order). */
    public static int wxPay(Activity activity, String appId, String partnerId, String prepayId, String sign) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(prepayId) || TextUtils.isEmpty(sign)) {
            return -1;
        }
        return sPaid ? 0 : -2;
    }
}
