/*
 * Holds five read-only strings: a status, an icon URL and an app type, parameter and title. The
 * class is serializable, and nothing in it assigns these values.
 */
package com.norralin.mall.model;

import java.io.Serializable;

public class IndexSuspensionButton implements Serializable {
	private static final long serialVersionUID = 1L;
	private String status;
	private String iconUrl;
	private String appType;
	private String appParam;
	private String appTitle;
	public String getStatus() {
		return status;
	}
	public String getIconUrl() {
		return iconUrl;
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
