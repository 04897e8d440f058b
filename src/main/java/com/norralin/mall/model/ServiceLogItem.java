/*
 * Records one log entry by user name, remark and creation time. The time is given twice, as
 * createTime and createTimeLong, and both are Strings. All values are read-only here.
 */
package com.norralin.mall.model;

import java.io.Serializable;

public class ServiceLogItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userName;
	private String remark;
	private String createTime;
	private String createTimeLong;
	public String getUserName() {
		return userName;
	}
	public String getRemark() {
		return remark;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getCreateTimeLong() {
		return createTimeLong;
	}
}
