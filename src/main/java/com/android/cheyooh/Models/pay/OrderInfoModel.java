/*
 * Carries the data of an order awaiting payment through setters and getters. It is Serializable,
 * so a whole order can be stored through Java serialization.
 */
package com.android.cheyooh.Models.pay;

import java.io.Serializable;

/**
 * 待支付订单信息
 */
public class OrderInfoModel implements Serializable {
    private int count;
    private String serial_no;
    /**
     * Stored exactly as given; no rounding or currency formatting is done here.
     */
    private double totalCost;
    private String productName;

    public void setCount(int count) {
        this.count = count;
    }

    public String getSerial_no() {
        return serial_no;
    }

    public void setSerial_no(String serial_no) {
        this.serial_no = serial_no;
    }

    public double getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(double totalCost) {
        this.totalCost = totalCost;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
