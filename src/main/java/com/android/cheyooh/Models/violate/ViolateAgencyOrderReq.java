/*
 * Collects the contact name, the phone number and the selected violation ids for an agency order,
 * through plain setters and getters.
 */
package com.android.cheyooh.Models.violate;

/**
 * 违章代办下单请求
 */
public class ViolateAgencyOrderReq {
    private String name;
    /**
     * Example: the selected ids 12 and 34 become "12,34".
     */
    private String orderId; // 违章id，逗号分隔
    private String phoneNumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
