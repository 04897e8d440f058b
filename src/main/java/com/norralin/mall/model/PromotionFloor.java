/*
 * Pairs a background colour with a list of Promotion entries; both are read-only here and both
 * types are Serializable.
 */
package com.norralin.mall.model;

import java.io.Serializable;
import java.util.List;

public class PromotionFloor implements Serializable {
	private static final long serialVersionUID = 1L;
	private String bgColor;
	private List<Promotion> productPromotionList;
	public String getBgColor() {
		return bgColor;
	}
	public List<Promotion> getProductPromotionList() {
		return productPromotionList;
	}
}
