/*
 * Collects the values for one payment request as mutable strings: order, product, quantity, store
 * and address ids, several amount fields, a platform, a remark and a mobile number. Callers fill
 * it through setters in any order. Nothing here validates, parses or cross-checks the values.
 */
package com.norralin.mall.model;

public class DownPayModel {
	private String orderId;
	private String productId;
	private String quantity;
	private String storeId;
	private String shopAddressId;
	/**
	 * amount, purse, giftCard and score are Strings, so any arithmetic on them needs parsing
	 * first. A null or non-numeric value makes Double.parseDouble throw.
	 */
	private String amount;
	private String purse;
	private String giftCard;
	private String score;
	private String platform;
	private String remark;
	private String ysRemindMobile;
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getQuantity() {
		return quantity;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	public String getStoreId() {
		return storeId;
	}
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
	public String getShopAddressId() {
		return shopAddressId;
	}
	public void setShopAddressId(String shopAddressId) {
		this.shopAddressId = shopAddressId;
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
	public String getGiftCard() {
		return giftCard;
	}
	public void setGiftCard(String giftCard) {
		this.giftCard = giftCard;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getPlatform() {
		return platform;
	}
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getYsRemindMobile() {
		return ysRemindMobile;
	}
	public void setYsRemindMobile(String ysRemindMobile) {
		this.ysRemindMobile = ysRemindMobile;
	}
}
