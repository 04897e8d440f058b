/*
 * Describes one line of an order: its own id, its order and product ids, a full name, an image
 * path, spec values, a price and a quantity, a tradeDissension value and optional bonded-area tax
 * data. The product id, name, image, spec values, price and quantity are writable. The nested
 * OrderItemBondedArea keeps tax and subsidy as read-only Strings.
 */
package com.norralin.mall.model;

import java.io.Serializable;

public class OrderItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String orderId;
	private String productId;
	private String fullName;
	private String imagePath;
	private String speVals;
	/**
	 * The price is a double and the quantity an int, so multiplying them carries binary
	 * floating-point rounding; for example, 0.1 times 3 gives 0.30000000000000004.
	 */
	private double price;
	private int quantity;
	private String tradeDissension;
	private OrderItemBondedArea orderItemBondedArea;
	public String getId() {
		return id;
	}
	public String getOrderId() {
		return orderId;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getFullName() {
		return fullName;
	}
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public String getSpeVals() {
		return speVals;
	}
	public void setSpeVals(String speVals) {
		this.speVals = speVals;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public int getQuantity() {
		return quantity;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	public String getTradeDissension() {
		return tradeDissension;
	}
	public OrderItemBondedArea getOrderItemBondedArea() {
		return orderItemBondedArea;
	}
	public static class OrderItemBondedArea implements Serializable {
		private static final long serialVersionUID = 1L;
		private String tax;
		private String taxSubsidy;
		public String getTax() {
			return tax;
		}
		public String getTaxSubsidy() {
			return taxSubsidy;
		}
	}
}
