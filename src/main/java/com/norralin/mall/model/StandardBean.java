/*
 * Pairs a name with a select value kept as a String; both can be set freely.
 */
package com.norralin.mall.model;

public class StandardBean {
	private String name;
	private String select;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSelect() {
		return select;
	}
	public void setSelect(String select) {
		this.select = select;
	}
}
