/*
 * Builds the payment confirmation request: a form body naming the order (or a serial number when
 * no order id is given), the payment type and the balance to use, posted under a command that
 * defaults to pay_order_info.
 */
package com.android.cheyooh.network.engine.pay;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.network.engine.BaseNetEngine;
import com.android.cheyooh.network.engine.NetCacheStrategy.CacheStrategy;
import com.android.cheyooh.network.resultdata.pay.PayConfirmResultData;

/**
 * 支付订单确定
 */
public class PayConfirmEngine extends BaseNetEngine
{
    private String orderId;
    
    private String serial_no;
    
    private int payType;
    
    private String CMD = "pay_order_info";
    
    private double useBalance;
    
    /**
     * A null or empty CMD keeps the default command; mResultData is built afterwards from
     * this.CMD, so it matches getCommand.
     */
    public PayConfirmEngine(String CMD, String orderId, int payType, double useBalance, String serial_no)
    {
        if (!TextUtils.isEmpty(CMD))
        {
            this.CMD = CMD;
        }
        mHttpMethod = 1;
        this.orderId = orderId;
        this.payType = payType;
        this.useBalance = useBalance;
        this.serial_no = serial_no;
        mResultData = new PayConfirmResultData(this.CMD);
        // All three constructors install the same CacheStrategy(false).
        mCacheStrategy = new CacheStrategy(false);
    }
    
    public PayConfirmEngine(String CMD, String orderId, int payType, double useBalance)
    {
        if (!TextUtils.isEmpty(CMD))
        {
            this.CMD = CMD;
        }
        mHttpMethod = 1;
        this.orderId = orderId;
        this.payType = payType;
        this.useBalance = useBalance;
        mResultData = new PayConfirmResultData(this.CMD);
        mCacheStrategy = new CacheStrategy(false);
    }
    
    /**
     * Uses the default command and leaves useBalance at 0.0.
     */
    public PayConfirmEngine(String orderId, int payType, String serial_no)
    {
        mHttpMethod = 1;
        this.orderId = orderId;
        this.payType = payType;
        this.serial_no = serial_no;
        mResultData = new PayConfirmResultData(CMD);
        mCacheStrategy = new CacheStrategy(false);
    }
    
    @Override
    protected String getCommand()
    {
        return CMD;
    }
    
    @Override
    protected String getHttpPostData(Context context)
    {
        StringBuffer content = new StringBuffer();
        try
        {
            // orderId wins whenever it is non-empty and serial_no is sent only otherwise, e.g.
            // orderId "", serial_no S9, payType 2, useBalance 0 give
            // serial_no=S9&pay_type=2&use_balance=0.0.
            if (!TextUtils.isEmpty(orderId))
                content.append("order_id=").append(this.orderId);
            else
                content.append("serial_no=").append(this.serial_no);
            content.append("&pay_type=").append(this.payType);
            // The balance is written as the double's decimal text, so 5 becomes 5.0.
            content.append("&use_balance=").append(this.useBalance);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return content.toString();
    }
    
}
