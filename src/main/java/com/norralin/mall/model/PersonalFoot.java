/*
 * Holds a product id, title, image path, price and status for one entry. All are read-only
 * Strings, so the price needs parsing before any arithmetic.
 */
package com.norralin.mall.model;

public class PersonalFoot {
	private String productId;
	private String title;
	private String imagePath;
	private String price;
	private String status;
	public String getProductId() {
		return productId;
	}
	public String getTitle() {
		return title;
	}
	public String getImagePath() {
		return imagePath;
	}
	public String getPrice() {
		return price;
	}
	public String getStatus() {
		return status;
	}
}
