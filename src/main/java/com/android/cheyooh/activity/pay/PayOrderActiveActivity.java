/*
 * Pay-order screen for on-site scan mode. After the base class reads the order from the intent,
 * PageFrom is set to 1. The screen adds a layout that shows only the order's product name. Both
 * command hooks return null: a null pay command is passed to the confirm engine as is, and a null
 * back command makes the base skip its state report after payment.
 */
package com.android.cheyooh.activity.pay;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cheyooh.Models.pay.OrderInfoModel;
import com.android.cheyooh.tb.R;

/**
 *
 * <p>活动扫现场模式支付订单界面</p>
 */
public class PayOrderActiveActivity extends PayOrderActiveBaseActivity {

    // 自定义界面父容器
    LinearLayout customLayout;
    // 订单名称
    TextView orderName;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        PageFrom = 1;
    }

    @Override
    protected ViewGroup addCustomLayout() {
        // This field hides the base class's protected customLayout. Here it holds the inflated
        // child view, while the base field is the container that child is added into.
        customLayout = (LinearLayout) getLayoutInflater().inflate(
                R.layout.activity_payorder_active, null);
        orderName = (TextView) customLayout.findViewById(R.id.order_name);
        return customLayout;
    }

    @Override
    protected void initCustomLayout(OrderInfoModel infoModel) {
        // initData calls this only when infoModel is not null, so orderName is filled only for
        // orders actually received.
        orderName.setText(infoModel.getProductName());
    }

    // 现场模式不需要
    @Override
    protected String getPayCommand() {
        return null;
    }

    // 现场模式不需要
    @Override
    protected String getOrderStateBackCommand() {
        return null;
    }
}
