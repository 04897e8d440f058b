/*
 * Collects checkout choices: an address id, myqId, a phone number, a remark array, an agreement
 * flag and a gift-card flag, plus coupon entries and an init marker. The coupon list starts empty
 * and has only a getter, so callers add to the returned list itself. The init marker changes only
 * through setInit.
 */
package com.norralin.mall.model;

import java.util.ArrayList;

public class OrderExtraModel {
	private String addressId;
	private String myqId;
	private String phoneNum;
	/**
	 * The same array object is stored and returned, so changes made through either the caller's
	 * reference or the getter's result are shared.
	 */
	private String[] remark;
	private boolean agree;
	private boolean giftCardChecked;
	private String init = "1";//新建时为"1"：首次结算请求带 init=1，由服务端预选优惠券
	private ArrayList<CouponExtraModel> couponExtraList = new ArrayList<CouponExtraModel>();
	public String getInit() {
		return init;
	}
	public void setInit(String init) {
		this.init = init;
	}
	public ArrayList<CouponExtraModel> getCouponExtraList() {
		return couponExtraList;
	}
	public String getAddressId() {
		return addressId;
	}
	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}
	public String getMyqId() {
		return myqId;
	}
	public void setMyqId(String myqId) {
		this.myqId = myqId;
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public String[] getRemark() {
		return remark;
	}
	public void setRemark(String[] remark) {
		this.remark = remark;
	}
	public boolean isAgree() {
		return agree;
	}
	public void setAgree(boolean agree) {
		this.agree = agree;
	}
	public boolean isGiftCardChecked() {
		return giftCardChecked;
	}
	public void setGiftCardChecked(boolean giftCardChecked) {
		this.giftCardChecked = giftCardChecked;
	}
}
