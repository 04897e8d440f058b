/*
 * Read-only holder of four strings (appPic, appType, appParam, appTitle). It has getters only and
 * no setters or constructor, so nothing in it assigns the fields.
 */
package com.norralin.mall.model;

public class StartAdvPic {
	private String appPic;
	private String appType;
	private String appParam;
	private String appTitle;
	public String getAppPic() {
		return appPic;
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
