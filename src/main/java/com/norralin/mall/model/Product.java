/*
 * Describes a product listing with a goods id, a list of product ids, a category, a title, a list
 * of image paths, a price, stock and city, and the bizType, zy and bonded markers. All of these
 * are read-only here.
 */
package com.norralin.mall.model;

import java.io.Serializable;
import java.util.List;

public class Product implements Serializable {
	private static final long serialVersionUID = 1L;
	private String goodsId;
	private List<String> productId;
	private String categoryId;
	private String title;
	private List<String> imagePath;
	/**
	 * A boxed Double, so an absent price reads as null instead of zero.
	 */
	private Double price;
	private String stock;
	private String city;
	private String bizType;
	private String zy;
	private String bonded;
	public String getGoodsId() {
		return goodsId;
	}
	public List<String> getProductId() {
		return productId;
	}
	public String getCategoryId() {
		return categoryId;
	}
	public String getTitle() {
		return title;
	}
	public List<String> getImagePath() {
		return imagePath;
	}
	public Double getPrice() {
		return price;
	}
	public String getStock() {
		return stock;
	}
	public String getCity() {
		return city;
	}
	public String getBizType() {
		return bizType;
	}
	public String getZy() {
		return zy;
	}
	public String getBonded() {
		return bonded;
	}
}
