/*
 * Holds a single name string, readable through its getter; no code here sets it.
 */
package com.norralin.mall.model;

public class HotSearchLabel {
	private String name;
	public String getName() {
		return name;
	}
}
