/*
 * Holds one agency order whose values are fixed at construction. Its state comes from OrderState,
 * and each of those constants carries a display label.
 */
package com.android.cheyooh.Models.violate;

/**
 * 违章代办订单
 */
public class AgencyOrderModel {
    private OrderState mOrderState;
    // 车牌号
    private String mLpn;
    // 违章地点
    private String mLocation;
    // 违章时间
    private String mDate;
    // 罚款、服务费（元）
    private int mPenalty;
    /**
     * Both amounts are whole yuan, so fractional values cannot be represented here.
     */
    private int mFee;

    public AgencyOrderModel(OrderState orderState, String lpn, String location, String date, int penalty, int fee) {
        mOrderState = orderState;
        mLpn = lpn;
        mLocation = location;
        mDate = date;
        mPenalty = penalty;
        mFee = fee;
    }

    public OrderState getOrderState() {
        return mOrderState;
    }

    public String getLpn() {
        return mLpn;
    }

    public String getLocation() {
        return mLocation;
    }

    public String getDate() {
        return mDate;
    }

    public int getPenalty() {
        return mPenalty;
    }

    public int getFee() {
        return mFee;
    }

    /**
     * 订单状态及其显示名称
     */
    public enum OrderState {
        /**
         * Payment states come first, then handling states, then refund states.
         */
        O_S_UNPAY("待付款"),
        O_S_PAY_CONFIRM("付款确认中"),
        O_S_PAY_FAIL("付款失败"),
        O_S_HANDLEING("办理中"),
        O_S_HANDLE_SUCCESS("办理成功"),
        O_S_HANDLE_FILE("办理失败"),
        O_S_REFUND("退款中"),
        O_S_REFUND_SUCCESS("退款成功"),
        O_S_REFUND_FAIL("退款失败");

        /**
         * Each constant has a fixed label. Ordinals follow declaration order, so inserting a
         * constant shifts the ordinals of every constant after it.
         */
        private String mStateName;

        OrderState(String stateName) {
            mStateName = stateName;
        }

        public String getStateName() {
            return mStateName;
        }
    }
}
