/*
 * A serializable holder of three independent strings, unUsed, overdue and used, with a fixed UID
 * and plain accessors; nothing relates them or parses them.
 */
package com.norralin.mall.model;

import java.io.Serializable;

public class CouponPersonal implements Serializable {

	private static final long serialVersionUID = 1L;
	
	
	private String unUsed;
	
	private String overdue;
	
	private String used;

	public String getUnUsed() {
		return unUsed;
	}

	public void setUnUsed(String unUsed) {
		this.unUsed = unUsed;
	}

	public String getOverdue() {
		return overdue;
	}

	public void setOverdue(String overdue) {
		this.overdue = overdue;
	}

	public String getUsed() {
		return used;
	}

	public void setUsed(String used) {
		this.used = used;
	}
}
