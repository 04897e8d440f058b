/*
 * Holds a total count as a String, so callers parse it before doing arithmetic.
 */
package com.norralin.mall.model;

public class MessageUnReadNum {
	private String total;
	public String getTotal() {
		return total;
	}
}
