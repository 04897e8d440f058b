/*
 * Records one point entry as a type, point value, comment and creation time, all kept as read-only
 * Strings.
 */
package com.norralin.mall.model;

public class PointModel {
	private String type;
	private String point;
	private String comment;
	private String createTime;
	public String getType() {
		return type;
	}
	public String getPoint() {
		return point;
	}
	public String getComment() {
		return comment;
	}
	public String getCreateTime() {
		return createTime;
	}
}
