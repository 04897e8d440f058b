/*
 * Groups one after-sales record with the Order and OrderItem it refers to. The orderItemId string
 * sits beside the full OrderItem object, and nothing here keeps the two consistent.
 */
package com.norralin.mall.model;

import java.io.Serializable;

public class AfterMarket implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String orderItemId;
	private String claimType;
	private String status;
	private String statusName;
	/**
	 * amountRefund is a primitive double, so it reads 0.0 when never set. An absent refund and a
	 * zero refund therefore look the same. freight stays a String.
	 */
	private double amountRefund;
	private String freight;
	private Order order;
	private OrderItem orderItem;
	public String getId() {
		return id;
	}
	public String getOrderItemId() {
		return orderItemId;
	}
	public String getClaimType() {
		return claimType;
	}
	public String getStatus() {
		return status;
	}
	public String getStatusName() {
		return statusName;
	}
	public double getAmountRefund() {
		return amountRefund;
	}
	public String getFreight() {
		return freight;
	}
	public Order getOrder() {
		return order;
	}
	public OrderItem getOrderItem() {
		return orderItem;
	}
}
