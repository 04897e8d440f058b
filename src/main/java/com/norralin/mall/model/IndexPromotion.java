/*
 * Carries the display data for one promotion: a name, a colour, several picture URLs and an app
 * type, parameter and title. No code in this class assigns the text fields, so they are read-only
 * to callers. Only the change flag is writable, and it has no getter.
 */
package com.norralin.mall.model;

import java.io.Serializable;

public class IndexPromotion implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String color;
	private String picUrl;
	private String tinyPicUrl;
	private String bgPic;
	private String appPic;
	private String appPicOne;
	private String appType;
	private String appParam;
	private String appTitle;
	/**
	 * Written only through setChange and never read back by this class; as a primitive it starts
	 * false.
	 */
	private boolean change;
	public String getName() {
		return name;
	}
	public String getColor() {
		return color;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public String getTinyPicUrl() {
		return tinyPicUrl;
	}
	public String getBgPic() {
		return bgPic;
	}
	public String getAppPic() {
		return appPic;
	}
	public String getAppPicOne() {
		return appPicOne;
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
	public void setChange(boolean change) {
		this.change = change;
	}
}
