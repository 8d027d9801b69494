/*
 * Shows the oil card payment result screen. Both the layout's button and the title bar back action
 * open the recharge screen and then finish this one, so leaving the result always leads to a fresh
 * recharge page. The title bar's action, close and navigation callbacks do nothing.
 */
package com.android.cheyooh.activity.oilcard;

import android.content.Intent;
import android.view.View;

import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.tb.R;
import com.android.cheyooh.view.titlebar.TitleBarLayout;

/**
 * <p>加油卡支付结果界面</p>
 */
public class OilCardPayResultActivity extends BaseActivity implements View.OnClickListener,
        TitleBarLayout.TitleBarListener {
    @Override
    protected int getLayoutResId() {
        return R.layout.oil_card_recharge_pay_result;
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void initView() {
        findViewById(R.id.btn).setOnClickListener(this);
    }

    @Override
    protected void initTitle() {
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.titleBar);
        titleBar.setTitleBarListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.btn) {
            startOilCardRecharge();
            // Finishing after starting the recharge screen takes this result page off the back
            // stack, so pressing back on the recharge screen does not return here.
            finish();
        }
    }

    @Override
    public void onActionClick() {

    }

    @Override
    public void onBackClick() {
        startOilCardRecharge();
        finish();
    }

    @Override
    public void onCloseClick() {

    }

    @Override
    public void onNaviItemClick(int position) {

    }

    private void startOilCardRecharge() {
        Intent it = new Intent(this, OilCardRechargeActivity.class);
        startActivity(it);
    }
}
