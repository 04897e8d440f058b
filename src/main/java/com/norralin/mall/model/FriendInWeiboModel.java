/*
 * Stores wid, name and url strings, each assignable through its setter.
 */
package com.norralin.mall.model;

public class FriendInWeiboModel {
	private String wid;
	private String name;
	private String url;
	public void setWid(String wid) {
		this.wid = wid;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
