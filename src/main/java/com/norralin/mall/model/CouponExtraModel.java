/*
 * Wraps a CouponModel with a store id and a coupon id; the coupon id here is its own field, and
 * nothing keeps it equal to the wrapped coupon's.
 */
package com.norralin.mall.model;

public class CouponExtraModel {

	private String storeID;
	private String couponId;
	private CouponModel coupon;

	public String getStoreID() {
		return storeID;
	}

	public void setStoreID(String storeID) {
		this.storeID = storeID;
	}

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public CouponModel getCoupon() {
		return coupon;
	}

	public void setCoupon(CouponModel coupon) {
		this.coupon = coupon;
	}

}
