/*
 * Describes one order: its numbers and status, consignee and address, timestamps, item count and
 * money amounts. It also links to bonded-area tax data, deposit and balance PreOrders, a SalerInfo
 * and the item list. Only the item list and the SalerInfo can be replaced through setters. The
 * nested OrderBondedArea holds the order tax, freight tax and subsidy as Strings.
 */
package com.norralin.mall.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Order implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String orderNum;
	private String orderStatus;
	private String orderType;
	private String step;
	private String consignee;
	private String phone;
	private String address;
	private String postalCode;
	/**
	 * Times are boxed Longs, so an unset time reads as null rather than zero.
	 */
	private Long createDate;
	private Long payTime;
	private Long sendTime;
	private Long confirmTime;
	private int productNum;
	/**
	 * Money values are boxed Doubles and may be null; unboxing an unset one throws a
	 * NullPointerException.
	 */
	private Double originalPrice;
	private Double freight;
	private Double bizDiscount;
	private Double mallDiscount;
	private Double totalMoney;
	private OrderBondedArea orderBondedArea;
	private PreOrder deposit;
	private PreOrder balance;
	private SalerInfo salerInfo;
	private ArrayList<OrderItem> orderItemList;
	public ArrayList<OrderItem> getOrderItemList() {
		return orderItemList;
	}
	/**
	 * Copies the given list into a new ArrayList, so this order does not keep a reference to the
	 * caller's list and any List implementation is accepted. A null argument stays null rather
	 * than becoming an empty list.
	 */
	public void setOrderItemList(List<OrderItem> orderItemList) {
		this.orderItemList = orderItemList == null ? null : new ArrayList<OrderItem>(orderItemList);
	}
	public String getId() {
		return id;
	}
	public String getOrderNum() {
		return orderNum;
	}
	public String getOrderStatus() {
		return orderStatus;
	}
	public String getOrderType() {
		return orderType;
	}
	public String getStep() {
		return step;
	}
	public String getConsignee() {
		return consignee;
	}
	public String getPhone() {
		return phone;
	}
	public String getAddress() {
		return address;
	}
	public String getPostalCode() {
		return postalCode;
	}
	public Long getCreateDate() {
		return createDate;
	}
	public Long getPayTime() {
		return payTime;
	}
	public Long getSendTime() {
		return sendTime;
	}
	public Long getConfirmTime() {
		return confirmTime;
	}
	public int getProductNum() {
		return productNum;
	}
	public Double getOriginalPrice() {
		return originalPrice;
	}
	public Double getFreight() {
		return freight;
	}
	public Double getBizDiscount() {
		return bizDiscount;
	}
	public Double getMallDiscount() {
		return mallDiscount;
	}
	public Double getTotalMoney() {
		return totalMoney;
	}
	public OrderBondedArea getOrderBondedArea() {
		return orderBondedArea;
	}
	public PreOrder getDeposit() {
		return deposit;
	}
	public PreOrder getBalance() {
		return balance;
	}
	public SalerInfo getSalerInfo() {
		return salerInfo;
	}
	public void setSalerInfo(SalerInfo salerInfo) {
		this.salerInfo = salerInfo;
	}
	public static class OrderBondedArea implements Serializable {
		private static final long serialVersionUID = 1L;
		private String orderTax;
		private String freightTax;
		private String taxSubsidy;
		public String getOrderTax() {
			return orderTax;
		}
		public String getFreightTax() {
			return freightTax;
		}
		public String getTaxSubsidy() {
			return taxSubsidy;
		}
	}
}
