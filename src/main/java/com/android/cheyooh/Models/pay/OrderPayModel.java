/*
 * Carries one mall order through purchase and payment. Before payment it holds the chosen product,
 * store, quantity and price; order id, status, buyer, phone, image and link fields are filled
 * later. Constructors cover three starts: a product with quantity 1, a product with an explicit
 * count, or an existing order given by type, activity and order_id. Static helpers map the string
 * status codes "1" to "5" to a localized label and to the next user action, read from app
 * resources. getTotalPrice recomputes the total from count and unitPrice on every call.
 */
package com.android.cheyooh.Models.pay;

import android.content.Context;

import com.android.cheyooh.tb.R;

import java.io.Serializable;

/**
 * 订单支付model
 * 
 * 
 */
public class OrderPayModel implements Serializable {

	private String storeId;
	private String produceName;
	private String produceDes;
	private String activity;
	private int count;
	private int type;
	/**
	 * Separate from orderId below; the three-argument constructor fills only this field, and
	 * nothing here copies one into the other.
	 */
	private String order_id;
	private String productId;
	private double unitPrice;
	private double totalPrice;
	private String OtherInfo;
	private String orderId;
	private String imageUrl;
	private String linkUrl;
	private String buyer;
	private String verifyPhone;
	private String orderStatus;
	private String commentStatus; // 评论状态
	private String rechargeType;
	private String oilCard; // 油卡号
	/**
	 * String price fields are independent of the double unitPrice and totalPrice; nothing here
	 * keeps the two forms in step.
	 */
	private String sTotalPrice;
	private String sUnitPrice;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getsUnitPrice() {
		return sUnitPrice;
	}

	public void setsUnitPrice(String sUnitPrice) {
		this.sUnitPrice = sUnitPrice;
	}

	/**
	 * Codes are compared with String.equals, so a null or unknown status matches none of them.
	 */
	private static final String ORDER_STATUS_PAY = "1";
	public static final String ORDER_STATUS_PAY_SUCCESS = "2";
	public static final String ORDER_STATUS_REFUND_SUCCESS = "3";
	public static final String ORDER_STATUS_CONSUMPTION = "4";
	public static final String ORDER_STATUS_EXPIRED = "5";

	public static boolean isPayStatus(String status) {
		// Calling equals on the constant makes a null status return false instead of throwing.
		return ORDER_STATUS_PAY.equals(status);
	}

	/**
	 * Returns "" for null or any code outside the five constants, so a caller can show the result
	 * without a null check.
	 */
	public static String getOrderStatus(Context context, String status) {
		String s = "";
		if (ORDER_STATUS_PAY.equals(status)) {
			s = context.getResources().getString(R.string.mall_order_status_pay);
		} else if (ORDER_STATUS_PAY_SUCCESS.equals(status)) {
			s = context.getResources().getString(R.string.mall_order_status_pay_success);
		} else if (ORDER_STATUS_REFUND_SUCCESS.equals(status)) {
			s = context.getResources().getString(R.string.mall_order_status_refund_success);
		} else if (ORDER_STATUS_CONSUMPTION.equals(status)) {
			s = context.getResources().getString(R.string.mall_order_status_consumption);
		} else if (ORDER_STATUS_EXPIRED.equals(status)) {
			s = context.getResources().getString(R.string.mall_order_status_expired);
		}
		return s;
	}

	public static String getOrderAction(Context context, String status) {
		String s = "";
		if (ORDER_STATUS_PAY.equals(status)) {
			s = context.getResources().getString(R.string.mall_order_action_pay);
		} else if (ORDER_STATUS_PAY_SUCCESS.equals(status) || ORDER_STATUS_EXPIRED.equals(status)) {
			s = context.getResources().getString(R.string.mall_order_action_refund);
		} else if (ORDER_STATUS_CONSUMPTION.equals(status)) {
			s = context.getResources().getString(R.string.mall_order_action_comment);
		}
		return s;
	}

	public String getRechargeType() {
		return rechargeType;
	}

	public void setRechargeType(String rechargeType) {
		this.rechargeType = rechargeType;
	}

	public String getOilCard() {
		return oilCard;
	}

	public void setOilCard(String oilCard) {
		this.oilCard = oilCard;
	}

	public String getsTotalPrice() {
		return sTotalPrice;
	}

	public void setsTotalPrice(String sTotalPrice) {
		this.sTotalPrice = sTotalPrice;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getCommentStatus() {
		return commentStatus;
	}

	public void setCommentStatus(String commentStatus) {
		this.commentStatus = commentStatus;
	}

	public OrderPayModel() {

	}

	/**
	 * Count defaults to 1, so getTotalPrice equals unitPrice; for example, unitPrice 9.9 gives a
	 * total of 9.9.
	 */
	public OrderPayModel(String storeId, String productId, String produceName, double unitPrice) {
		this.productId = productId;
		this.storeId = storeId;
		this.unitPrice = unitPrice;
		this.produceName = produceName;
		this.count = 1;
	}

	/**
	 * The count is taken as given: 0 gives a total of 0, and a negative count gives a negative
	 * total.
	 */
	public OrderPayModel(String storeId, String productId, String produceName, double unitPrice, int count) {
		this.productId = productId;
		this.storeId = storeId;
		this.unitPrice = unitPrice;
		this.produceName = produceName;
		this.count = count;
	}

	/**
	 * Used for an order that already exists; product fields stay null and count stays 0, so
	 * getTotalPrice returns 0.0.
	 */
	public OrderPayModel(int type, String activity, String order_id) {
		this.type = type;
		this.activity = activity;
		this.order_id = order_id;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getOtherInfo() {
		return OtherInfo;
	}

	public void setOtherInfo(String otherInfo) {
		// The field name starts with a capital letter, so it does not clash with the parameter and
		// needs no this.
		OtherInfo = otherInfo;
	}

	public String getProduceDes() {
		return produceDes;
	}

	public void setProduceDes(String produceDes) {
		this.produceDes = produceDes;
	}

	public String getProduceName() {
		return produceName;
	}

	public void setProduceName(String produceName) {
		this.produceName = produceName;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public double getTotalPrice() {
		// Overwrites the stored total on each read; count 3 and unitPrice 2.5 give 7.5, and
		// because these are doubles, a result such as 3 × 0.1 is not exactly 0.3.
		totalPrice = count * unitPrice;
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		// A value set here lasts only until the next getTotalPrice call replaces it with count ×
		// unitPrice.
		this.totalPrice = totalPrice;
	}

	public double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public String getBuyer() {
		return buyer;
	}

	public void setBuyer(String buyer) {
		this.buyer = buyer;
	}

	public String getVerifyPhone() {
		return verifyPhone;
	}

	public void setVerifyPhone(String verifyPhone) {
		this.verifyPhone = verifyPhone;
	}
}
