/*
 * Reports a payment result to the server by sending an order id and a result code as a form body
 * under a configurable command that defaults to pay_result.
 */
package com.android.cheyooh.network.engine.pay;

import android.content.Context;

import com.android.cheyooh.network.engine.BaseNetEngine;
import com.android.cheyooh.network.resultdata.BaseResultData;

/**
 * 支付成功回调通知服务端
 *
 */
public class OrderStateBackServiceEngine extends BaseNetEngine
{
    private String orderId;
    
    private int state;
    
    private String CMD = "pay_result";
    
    /**
     * Replaces the default command; the result data is keyed by the same value.
     */
    public OrderStateBackServiceEngine(String CMD,String orderId, int state)
    {
        mHttpMethod = 1;
        
        this.CMD = CMD;
        this.orderId = orderId;
        this.state = state;
        mResultData = new BaseResultData(CMD);
    }
    
    /**
     * Keeps the pay_result command from the field initializer.
     */
    public OrderStateBackServiceEngine(String orderId, int state)
    {
        mHttpMethod = 1;
        this.orderId = orderId;
        this.state = state;
        mResultData = new BaseResultData(CMD);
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
            // Values are appended as they are, e.g. orderId A1 and state 2 give
            // payOrderId=A1&resultType=2.
            content.append("payOrderId=").append(this.orderId);
            content.append("&resultType=").append(this.state);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return content.toString();
    }
    
}
