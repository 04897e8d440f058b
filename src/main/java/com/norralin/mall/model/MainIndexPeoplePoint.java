/*
 * Pairs an app parameter with an app title; both are read-only and no code here sets them.
 */
package com.norralin.mall.model;

public class MainIndexPeoplePoint {
	private String appParam;
	private String appTitle;
	public String getAppParam() {
		return appParam;
	}
	public String getAppTitle() {
		return appTitle;
	}
}
