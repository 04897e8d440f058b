package com.norralin.mall.model;

import java.io.Serializable;
import java.util.List;

/**
 * Names one attribute and its list of Options, and both can be replaced through setters.
 * Serializing it also serializes every Options element, so Options must be Serializable too.
 */
public class AttributeBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private List<Options> options;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<Options> getOptions() {
		return options;
	}
	public void setOptions(List<Options> options) {
		this.options = options;
	}
}
