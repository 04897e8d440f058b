/*
 * Holds a read-only reason text and a selectedName, which is the only value this class lets
 * callers change.
 */
package com.norralin.mall.model;

import java.io.Serializable;

public class Reason implements Serializable {
	private static final long serialVersionUID = 1L;
	private String reason;
	private String selectedName;
	public String getReason() {
		return reason;
	}
	public String getSelectedName() {
		return selectedName;
	}
	public void setSelectedName(String selectedName) {
		this.selectedName = selectedName;
	}
}
