/*
 * Read-only update info: version code, description, download path and a force-update flag. The
 * flag is kept as a string, not a boolean, so callers compare its text.
 */
package com.norralin.mall.model;

public class VersionUpdate {
	private String versionCode;
	private String description;
	private String downloadPath;
	private String isForceUpdate;
	public String getVersionCode() {
		return versionCode;
	}
	public String getDescription() {
		return description;
	}
	public String getDownloadPath() {
		return downloadPath;
	}
	public String getIsForceUpdate() {
		return isForceUpdate;
	}
}
