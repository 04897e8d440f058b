/*
 * Logged-in user's profile. ThirdLoginTask fills it with Gson from the response's data object.
 * Only payPwdSetType, pwd, nickName, avatar, email and mobileNumber have setters, so those are the
 * fields the app can change locally; the rest stay as parsed.
 */
package com.norralin.mall.model;

public class UserLoginBean {
	private String alias;
	/**
	 * ThirdLoginTask passes this as the IM password, with getId as the account.
	 */
	private String imAccountPwd;
	private String payPwdSetType;
	/**
	 * This is a primitive boolean, so it reads false when absent rather than null. Its getter is
	 * named getPwd, not isPwd.
	 */
	private boolean pwd;
	private String id;
	private String nickName;
	private String avatar;
	private String email;
	private String mobileNumber;
	private String gender;
	private String birthday;
	private String income;
	private String profession;
	private String follow;
	private String source;
	public String getAlias() {
		return alias;
	}
	public String getImAccountPwd() {
		return imAccountPwd;
	}
	public String getPayPwdSetType() {
		return payPwdSetType;
	}
	public void setPayPwdSetType(String payPwdSetType) {
		this.payPwdSetType = payPwdSetType;
	}
	public boolean getPwd() {
		return pwd;
	}
	public void setPwd(boolean pwd) {
		this.pwd = pwd;
	}
	public String getId() {
		return id;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getMobileNumber() {
		return mobileNumber;
	}
	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}
	public String getGender() {
		return gender;
	}
	public String getBirthday() {
		return birthday;
	}
	public String getIncome() {
		return income;
	}
	public String getProfession() {
		return profession;
	}
	public String getFollow() {
		return follow;
	}
	public String getSource() {
		return source;
	}
}
