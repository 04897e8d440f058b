/*
 * Splits coupons into usable and unusable lists for one store id and tracks the currently chosen
 * coupon; all values are held by reference.
 */
package com.norralin.mall.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChooseCouponModel implements Serializable {

	private static final long serialVersionUID = -3335653462082213L;

 	private List<CouponModel> canUseCouponList;

	private List<CouponModel> noUseCouponList;

	private String storedId;

	private CouponModel currentModel;

	public List<CouponModel> getCanUseCouponList() {
		return canUseCouponList;
	}

	/**
	 * Takes an ArrayList although the field and getter use List, so a caller holding only a List
	 * cannot pass it here, unlike setNoUseCouponList.
	 */
	public void setCanUseCouponList(ArrayList<CouponModel> canUseCouponList) {
		this.canUseCouponList = canUseCouponList;
	}

	public List<CouponModel> getNoUseCouponList() {
		return noUseCouponList;
	}

	public void setNoUseCouponList(List<CouponModel> noUseCouponList) {
		this.noUseCouponList = noUseCouponList;
	}

	public String getStoredId() {
		return storedId;
	}

	public void setStoredId(String storedId) {
		this.storedId = storedId;
	}

	public CouponModel getCurrentModel() {
		return currentModel;
	}

	public void setCurrentModel(CouponModel currentModel) {
		this.currentModel = currentModel;
	}




}
