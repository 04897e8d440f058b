/*
 * Holds an attribute id, an option id, option text and a tag, all writable. The tag has a setter
 * but no getter, so nothing in this class exposes it once it is set.
 */
package com.norralin.mall.model;

import java.io.Serializable;

public class Options implements Serializable {
	private static final long serialVersionUID = 1L;
	private String attributeId;
	private String opId;
	private String options;
	private String tag;
	public String getAttributeId() {
		return attributeId;
	}
	public void setAttributeId(String attributeId) {
		this.attributeId = attributeId;
	}
	public String getOpId() {
		return opId;
	}
	public void setOpId(String opId) {
		this.opId = opId;
	}
	public String getOptions() {
		return options;
	}
	public void setOptions(String options) {
		this.options = options;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
}
