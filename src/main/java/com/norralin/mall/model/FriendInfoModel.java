/*
 * Holds name, nickName, phoneNum and url with full getters and setters. isMember is a primitive
 * int, so it reads 0 when unset and accepts any integer, not just two values.
 */
package com.norralin.mall.model;

public class FriendInfoModel {
	private String name;
	private String nickName;
	private String phoneNum;
	private String url;
	private int isMember;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getIsMember() {
		return isMember;
	}
	public void setIsMember(int isMember) {
		this.isMember = isMember;
	}
}
