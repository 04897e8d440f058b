/*
 * Holds one floating picture's style and image URL, plus the appType, appParam and appTitle
 * triple, all as read-only strings.
 */
package com.norralin.mall.model;

public class FloatPic {
	private String floatStyle;
	private String appPicUrl;
	private String appType;
	private String appParam;
	private String appTitle;
	public String getFloatStyle() {
		return floatStyle;
	}
	public String getAppPicUrl() {
		return appPicUrl;
	}
	public String getAppType() {
		return appType;
	}
	public String getAppParam() {
		return appParam;
	}
	public String getAppTitle() {
		return appTitle;
	}
}
