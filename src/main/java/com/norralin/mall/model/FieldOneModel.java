/*
 * Pairs a fixed id with a value that callers may replace through setValue.
 */
package com.norralin.mall.model;

public class FieldOneModel {
	private String id;
	private String value;
	public String getId() {
		return id;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
