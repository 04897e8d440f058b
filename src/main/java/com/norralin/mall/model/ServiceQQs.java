/*
 * A serializable holder for a single qq string, read-only here.
 */
package com.norralin.mall.model;

import java.io.Serializable;

public class ServiceQQs implements Serializable {
	private static final long serialVersionUID = 1L;
	private String qq;
	public String getQq() {
		return qq;
	}
}
