/*
 * Shows a payment outcome as a single text view: a status line, then the order id and amount
 * formatted into one string resource.
 */
package com.android.cheyooh.activity.pay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.android.cheyooh.tb.R;

/**
 * 支付结果界面：显示支付状态（1 成功，2 确认中，3 失败）、订单号和金额
 */
public class PayOrderResultActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as 0, and any state other than 1 or 2, including 0, shows the
        // failed text; a missing amount likewise shows as 0.
        int state = getIntent().getIntExtra("pay_store_state", 0);
        int stateRes = state == 1 ? R.string.pay_result_success
                : state == 2 ? R.string.pay_result_waiting : R.string.pay_result_failed;
        TextView text = new TextView(this);
        text.setText(getString(stateRes) + "\n" + getString(R.string.pay_result_order,
                getIntent().getStringExtra("pay_order_id"), getIntent().getDoubleExtra("pay_store_score", 0)));
        setContentView(text);
    }
}
