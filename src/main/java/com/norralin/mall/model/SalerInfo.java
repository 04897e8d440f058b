/*
 * Holds an id, nickname, qq value and mobile number, all read-only Strings; Order keeps one of
 * these through setSalerInfo.
 */
package com.norralin.mall.model;

import java.io.Serializable;

public class SalerInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String nickName;
	private String qq;
	private String mobileNumber;
	public String getId() {
		return id;
	}
	public String getNickName() {
		return nickName;
	}
	public String getQq() {
		return qq;
	}
	public String getMobileNumber() {
		return mobileNumber;
	}
}
