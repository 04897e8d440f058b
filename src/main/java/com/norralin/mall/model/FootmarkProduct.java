/*
 * Holds one product entry in public fields, so callers may read and write them directly. The
 * setters and getters cover only some of the fields and add no checks.
 */
package com.norralin.mall.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Any change to the
 * fields changes it, and instances serialized earlier can then no longer be read.
 */
public class FootmarkProduct implements Serializable {
	public String productId;
	public String goodsId;
	public String storeId;
	public String categoryId;
	public String title;
	public String imagePath;
	/**
	 * price is a nullable Double, while priceDiff is a primitive double that reads 0.0 when unset.
	 */
	public Double price;
	public double priceDiff;
	public int stock;
	public String status;
	public String bizType;
	public String zy;
	public String bonded;
	public boolean isChecked;
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public void setPrice(Double price) {
		this.price = price;
	}
	public int getStock() {
		return stock;
	}
	public void setStock(int stock) {
		this.stock = stock;
	}
	public String getBizType() {
		return bizType;
	}
	public void setBizType(String bizType) {
		this.bizType = bizType;
	}
	public String getZy() {
		return zy;
	}
	public void setZy(String zy) {
		this.zy = zy;
	}
	public void setBonded(String bonded) {
		this.bonded = bonded;
	}
}
