/*
 * Holds one discount setting as two read-only strings, pieces and discount. Serializable with a
 * fixed version id.
 */
package com.norralin.mall.model;

import java.io.Serializable;

public class ActDiscountCfgLst implements Serializable {
	private static final long serialVersionUID = 1L;
	private String pieces;
	private String discount;
	public String getPieces() {
		return pieces;
	}
	public String getDiscount() {
		return discount;
	}
}
