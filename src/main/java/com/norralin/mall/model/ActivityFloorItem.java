/*
 * Describes one entry inside a floor: a type and parameter pair, four title strings, a picture and
 * its size. All values are read-only strings, including isAppBigPic, so a caller compares its text
 * rather than testing a boolean.
 */
package com.norralin.mall.model;

import java.io.Serializable;

public class ActivityFloorItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String appType;
	private String appParam;
	private String appTitle;
	private String appFirstTitle;
	private String appSecondTitle;
	private String appThirdTitle;
	private String appPic;
	private String appPicSize;
	private String isAppBigPic;
	public String getAppType() {
		return appType;
	}
	public String getAppParam() {
		return appParam;
	}
	public String getAppTitle() {
		return appTitle;
	}
	public String getAppFirstTitle() {
		return appFirstTitle;
	}
	public String getAppSecondTitle() {
		return appSecondTitle;
	}
	public String getAppThirdTitle() {
		return appThirdTitle;
	}
	public String getAppPic() {
		return appPic;
	}
	public String getAppPicSize() {
		return appPicSize;
	}
	public String getIsAppBigPic() {
		return isAppBigPic;
	}
}
