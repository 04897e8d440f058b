/*
 * Mutable structure for submitting an order. It has top-level payment fields, then a list of
 * per-store orders, and each of those holds its own list of items. Every amount, id and count is a
 * String, so callers format numbers themselves; nothing here validates or sums them. A caller
 * builds it bottom-up: fill OrderItem objects, put them in a SubmitOrder's list, then attach the
 * SubmitOrder list through setOrderList.
 */
package com.norralin.mall.model;

import java.util.ArrayList;

public class SubmitOrderBean {
	private String type;
	private String amount;
	private String credits;
	private String giftCard;
	private String purse;
	private String stageId;
	private String freeFreightCouponId;
	private String shopAddressId;
	/**
	 * One entry per store. The setter stores the caller's list reference, not a copy, so later
	 * changes the caller makes to that list show up here.
	 */
	private ArrayList<SubmitOrder> orderList;
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getCredits() {
		return credits;
	}
	public void setCredits(String credits) {
		this.credits = credits;
	}
	public String getGiftCard() {
		return giftCard;
	}
	public void setGiftCard(String giftCard) {
		this.giftCard = giftCard;
	}
	public String getPurse() {
		return purse;
	}
	public void setPurse(String purse) {
		this.purse = purse;
	}
	public void setStageId(String stageId) {
		this.stageId = stageId;
	}
	public void setFreeFreightCouponId(String freeFreightCouponId) {
		this.freeFreightCouponId = freeFreightCouponId;
	}
	public void setShopAddressId(String shopAddressId) {
		this.shopAddressId = shopAddressId;
	}
	public void setOrderList(ArrayList<SubmitOrder> orderList) {
		this.orderList = orderList;
	}
	/**
	 * Per-store part of the order: store, coupon, product total and remark, plus the items bought
	 * from that store. It has setters only.
	 */
	public static class SubmitOrder {
		private String storeId;
		private String couponId;
		private String productTotalPrice;
		private String remark;
		private ArrayList<OrderItem> orderItemList;
		public void setStoreId(String storeId) {
			this.storeId = storeId;
		}
		public void setCouponId(String couponId) {
			this.couponId = couponId;
		}
		/**
		 * Nothing here derives this from orderItemList. Whatever the caller passes is kept as
		 * given.
		 */
		public void setProductTotalPrice(String productTotalPrice) {
			this.productTotalPrice = productTotalPrice;
		}
		public void setRemark(String remark) {
			this.remark = remark;
		}
		public void setOrderItemList(ArrayList<OrderItem> orderItemList) {
			this.orderItemList = orderItemList;
		}
		/**
		 * One purchased product line. Price and quantity are strings, for example "12.50" and "2",
		 * and this class does no arithmetic on them.
		 */
		public static class OrderItem {
			private String productId;
			private String actType;
			private String actId;
			private String price;
			private String quantity;
			public String getProductId() {
				return productId;
			}
			public void setProductId(String productId) {
				this.productId = productId;
			}
			public void setActType(String actType) {
				this.actType = actType;
			}
			public void setActId(String actId) {
				this.actId = actId;
			}
			public String getPrice() {
				return price;
			}
			public void setPrice(String price) {
				this.price = price;
			}
			public String getQuantity() {
				return quantity;
			}
			public void setQuantity(String quantity) {
				this.quantity = quantity;
			}
		}
	}
}
