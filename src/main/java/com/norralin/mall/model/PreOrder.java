/*
 * Serializable record of a pre-order: ids, step and status, money and credit values kept as
 * Strings, time points kept as long, and a reminder mobile number and remark. Each field has a
 * plain getter and setter with no checks or conversion, so any format or unit comes from whatever
 * fills it.
 */
package com.norralin.mall.model;

import java.io.Serializable;

public class PreOrder implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String orderId;
	private String ysId;
	/**
	 * Step is free text; nothing here restricts it to known values or ties it to the time fields.
	 */
	private String step;
	private String credits;
	private String creditsToMoney;
	private String currency;
	/**
	 * Amounts are Strings that are never parsed or added here, so totalMoney is not computed from
	 * amount, purse, credits or giftCard.
	 */
	private String amount;
	private String purse;
	private String totalMoney;
	/**
	 * Time fields are primitive long, so an unset time reads 0 rather than null, and a zero value
	 * cannot be told apart from an unset one.
	 */
	private long createTime;
	private String giftCard;
	
	/**
	 * The pay window start, end and pay time have independent setters; nothing checks that
	 * payStartTime comes before payEndTime.
	 */
	private long payStartTime;
	private long payEndTime;
	private long payTime;
	
	private long preSendTime;
	private long endTime;
	
	private String remindMobile;
	private String status;
	private String remark;
	

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getYsId() {
		return ysId;
	}

	public void setYsId(String ysId) {
		this.ysId = ysId;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public String getCredits() {
		return credits;
	}

	public void setCredits(String credits) {
		this.credits = credits;
	}

	public String getCreditsToMoney() {
		return creditsToMoney;
	}

	public void setCreditsToMoney(String creditsToMoney) {
		this.creditsToMoney = creditsToMoney;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getPurse() {
		return purse;
	}

	public void setPurse(String purse) {
		this.purse = purse;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getPayStartTime() {
		return payStartTime;
	}

	public void setPayStartTime(long payStartTime) {
		this.payStartTime = payStartTime;
	}

	public long getPayEndTime() {
		return payEndTime;
	}

	public void setPayEndTime(long payEndTime) {
		this.payEndTime = payEndTime;
	}

	public long getPayTime() {
		return payTime;
	}

	public void setPayTime(long payTime) {
		this.payTime = payTime;
	}

	public long getPreSendTime() {
		return preSendTime;
	}

	public void setPreSendTime(long preSendTime) {
		this.preSendTime = preSendTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getRemindMobile() {
		return remindMobile;
	}

	public void setRemindMobile(String remindMobile) {
		this.remindMobile = remindMobile;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getGiftCard() {
		return giftCard;
	}

	public void setGiftCard(String giftCard) {
		this.giftCard = giftCard;
	}



}
