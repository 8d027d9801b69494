/*
 * Pay-order screen for blind scan mode. After the base class reads the order, it also reads the
 * ordering user's name and phone from the intent. It inflates a layout with those two fields and
 * fills them after the base initData. It returns both pay commands, so the base also reports the
 * payment state back. Its cancel action is empty, so confirming the cancel dialog only closes the
 * collected screens.
 */
package com.android.cheyooh.activity.pay;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cheyooh.tb.R;

/**
 *
 * <p>活动盲扫模式支付订单界面</p>
 */
public class PayOrderAgencyActiveActivity extends PayOrderActiveBaseActivity {

    // Intent携带字段
    public static final String AGENCY_ORDER_USER_NAME = "agency_username";
    public static final String AGENCY_ORDER_USER_PHONE = "agency_userphone";

    // 自定义界面父容器
    LinearLayout customLayout;

    // 用户显示参数
    private TextView orderUserNameTV;
    private TextView orderUserPhoneTV;

    // 下单用户参数
    private String orderUserName = "";
    private String orderUserPhone = "";


    @Override
    protected ViewGroup addCustomLayout() {
        customLayout = (LinearLayout) getLayoutInflater().inflate(
                R.layout.activity_payorder_agency_active, null);
        orderUserNameTV = (TextView) customLayout.findViewById(R.id.order_user_name);
        orderUserPhoneTV = (TextView) customLayout.findViewById(R.id.order_user_phone);
        return customLayout;
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getString returns null for a missing key, which replaces the empty-string
            // default.
            orderUserName = bundle.getString(AGENCY_ORDER_USER_NAME);
            orderUserPhone = bundle.getString(AGENCY_ORDER_USER_PHONE);
        }
    }

    @Override
    protected void CancelPayOrderAction() {
    }

    @Override
    protected void initData() {
        super.initData();
        // This runs after super.initData because addCustomLayout, called earlier from initView, is
        // where these views were found.
        orderUserNameTV.setText(orderUserName);
        orderUserPhoneTV.setText(orderUserPhone);
    }

    @Override
    protected String getPayCommand() {
        return "agency_pay";
    }

    @Override
    protected String getOrderStateBackCommand() {
        return "agency_pay_result";
    }
}
