/*
 * Holds the server's answer to a payment request: order id, payment type, a payment info string
 * and, optionally, a WeiXinOrder carrying signing fields. Two static builders turn an attribute
 * map parsed from XML into the model or into a WeiXinOrder, and each returns null for a null map.
 */
package com.android.cheyooh.Models.pay;

import com.android.cheyooh.pay.WeiXinOrder;

import java.util.Map;

/**
 * 验证支付结果
 * 
 * 
 */
public class PayConfirmResultModel {
	private String orderId;
	private String AliPayInfo;
	private String payOrderId;
	private int payType;
	private WeiXinOrder weiXinOrder;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getAliPayInfo() {
		return AliPayInfo;
	}

	public void setAliPayInfo(String aliPayInfo) {
		AliPayInfo = aliPayInfo;
	}

	public String getPayOrderId() {
		return payOrderId;
	}

	public void setPayOrderId(String payOrderId) {
		this.payOrderId = payOrderId;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public WeiXinOrder getWeiXinOrder() {
		return weiXinOrder;
	}

	public void setWeiXinOrder(WeiXinOrder weiXinOrder) {
		this.weiXinOrder = weiXinOrder;
	}

	/**
	 * 从XML map 到 Object
	 * 
	 * @param attrMap
	 * @return
	 */
	public static PayConfirmResultModel buildFromXmlMap(Map<String, String> attrMap) {
		PayConfirmResultModel model = new PayConfirmResultModel();
		// A null map yields null rather than an empty model, so callers must check the result.
		if (attrMap == null) {
			model = null;
		} else {
			try {
				// Parsed first: a missing or non-numeric "pay_type" throws, the empty catch
				// swallows it, and order_id and pay_info are never read, so every field keeps its
				// default.
				model.payType = Integer.valueOf(attrMap.get("pay_type"));
				model.orderId = attrMap.get("order_id");
				model.AliPayInfo = attrMap.get("pay_info");
			} catch (Exception e) {
			}
		}
		return model;
	}

	/**
	 * 从XML map 到 Object
	 * 
	 * @param attrMap
	 * @return
	 */
	public static WeiXinOrder buildWXOrderFromXmlMap(Map<String, String> attrMap) {
		WeiXinOrder model = new WeiXinOrder();
		if (attrMap == null) {
			model = null;
		} else {
			// Each key is copied as is; an absent key just leaves that field null, with no error.
			model.setAppId(attrMap.get("appid"));
			model.setPartnerId(attrMap.get("partnerid"));
			model.setPrepayId(attrMap.get("prepayid"));
			model.setNonceStr(attrMap.get("noncestr"));
			model.setTimeStamp(attrMap.get("timestamp"));
			model.setSign(attrMap.get("sign"));
		}
		return model;
	}
}
