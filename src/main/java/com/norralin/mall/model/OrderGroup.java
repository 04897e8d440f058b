/*
 * Groups several Order objects with group-level payment data: a number, type, paid marker, payment
 * deadline, current time, item count and money values. Most amounts are Strings, while the two
 * discounts are BigDecimal, so the Strings must be parsed before the two kinds can be combined.
 * Only currentTime has a setter.
 */
package com.norralin.mall.model;

import java.math.BigDecimal;
import java.util.ArrayList;

public class OrderGroup {
	private String id;
	private String groupNum;
	private String orderType;
	private String isPay;
	/**
	 * The deadline and the current time are both Strings, so any difference between them can be
	 * computed only after both are parsed.
	 */
	private String payEndTime;
	private String currentTime;
	private int productNum;
	private String amount;
	private String credits;
	private String giftCard;
	private String purse;
	private String freight;
	private String totalMoney;
	private BigDecimal bizDiscount;
	private BigDecimal mallDiscount;
	/**
	 * The orders in this group, each carrying its own items and amounts.
	 */
	private ArrayList<Order> orderList;
	public String getId() {
		return id;
	}
	public String getGroupNum() {
		return groupNum;
	}
	public String getOrderType() {
		return orderType;
	}
	public String getIsPay() {
		return isPay;
	}
	public String getPayEndTime() {
		return payEndTime;
	}
	public String getCurrentTime() {
		return currentTime;
	}
	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}
	public int getProductNum() {
		return productNum;
	}
	public String getAmount() {
		return amount;
	}
	public String getCredits() {
		return credits;
	}
	public String getGiftCard() {
		return giftCard;
	}
	public String getPurse() {
		return purse;
	}
	public String getFreight() {
		return freight;
	}
	public String getTotalMoney() {
		return totalMoney;
	}
	public BigDecimal getBizDiscount() {
		return bizDiscount;
	}
	public BigDecimal getMallDiscount() {
		return mallDiscount;
	}
	public ArrayList<Order> getOrderList() {
		return orderList;
	}
}
