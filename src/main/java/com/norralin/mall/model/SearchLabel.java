/*
 * Holds one keyword string, read through getKw, with no setter here.
 */
package com.norralin.mall.model;

public class SearchLabel {
	private String kw;
	public String getKw() {
		return kw;
	}
}
