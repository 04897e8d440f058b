/*
 * Holds one gift-card log entry as four read-only strings. It is Serializable, so it can travel
 * inside a serialized list.
 */
package com.norralin.mall.model;

import java.io.Serializable;

public class GiftCardLogListModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String type;
	private String price;
	private String comment;
	private String createTime;
	public String getType() {
		return type;
	}
	public String getPrice() {
		return price;
	}
	public String getComment() {
		return comment;
	}
	public String getCreateTime() {
		return createTime;
	}
}
