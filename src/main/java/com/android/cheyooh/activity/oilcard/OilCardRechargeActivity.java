/*
 * Shows the oil card recharge screen with only its title set; it reads no intent extras, so it can
 * be opened without any.
 */
package com.android.cheyooh.activity.oilcard;

import android.app.Activity;
import android.os.Bundle;

import com.android.cheyooh.tb.R;

/**
 * 加油卡充值界面（支付结果页返回到这里，不带参数）
 */
public class OilCardRechargeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.components_oil_card_recharge);
    }
}
