/*
 * Checks the status label and action text that OrderPayModel gives for each order status code,
 * including an unknown code and null, which both give empty strings.
 */
package com.android.cheyooh.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.cheyooh.Models.pay.OrderPayModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderPayModelTest {

    @Test
    public void eachStatusHasItsLabelAndAction() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Each row holds a code, a label and an action; code "3" has a label but no action, while
        // "9" and null have neither.
        String[][] expected = {{"1", "待支付", "去支付"}, {"2", "支付成功", "申请退款"}, {"3", "退款成功", ""},
                {"4", "已消费", "去评价"}, {"5", "已过期", "申请退款"}, {"9", "", ""}, {null, "", ""}};
        for (String[] e : expected) {
            assertEquals(e[1], OrderPayModel.getOrderStatus(ctx, e[0]));
            assertEquals(e[2], OrderPayModel.getOrderAction(ctx, e[0]));
        }
        assertTrue(OrderPayModel.isPayStatus("1"));
    }
}
