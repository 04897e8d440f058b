/*
 * Holds one balance entry as four read-only strings. purse is text, so a caller parses it before
 * any arithmetic.
 */
package com.norralin.mall.model;

public class BalanceChildModel {
	private String type;
	private String purse;
	private String comment;
	private String createTime;
	public String getType() {
		return type;
	}
	public String getPurse() {
		return purse;
	}
	public String getComment() {
		return comment;
	}
	public String getCreateTime() {
		return createTime;
	}
}
