/*
 * Shows a fixed unpaid-order notice as the whole screen; it reads no intent extras and offers no
 * actions.
 */
package com.android.cheyooh.activity.pay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.android.cheyooh.tb.R;

/**
 * 取消支付后回到的订单界面：提示订单尚未付款
 */
public class PaySubmitOrderActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.pay_submit_order_unpaid);
        setContentView(text);
    }
}
