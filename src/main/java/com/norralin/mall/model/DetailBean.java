package com.norralin.mall.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Wraps a result code and message with a GoodDetailBean, the foucsOn flag and an AddressBean list
 * in one Serializable object. Serializing it also serializes the GoodDetailBean and each
 * AddressBean.
 */
public class DetailBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String resCode;
	private String resMsg;
	private boolean foucsOn;
	private GoodDetailBean goodDetailBean;
	private ArrayList<AddressBean> addressBeanList;
	public String getResCode() {
		return resCode;
	}
	public void setResCode(String resCode) {
		this.resCode = resCode;
	}
	public String getResMsg() {
		return resMsg;
	}
	public void setResMsg(String resMsg) {
		this.resMsg = resMsg;
	}
	/**
	 * A primitive boolean read through a get-prefixed accessor. It is false when never set.
	 */
	public boolean getFoucsOn() {
		return foucsOn;
	}
	public void setFoucsOn(boolean foucsOn) {
		this.foucsOn = foucsOn;
	}
	public GoodDetailBean getGoodDetailBean() {
		return goodDetailBean;
	}
	public void setGoodDetailBean(GoodDetailBean goodDetailBean) {
		this.goodDetailBean = goodDetailBean;
	}
	public ArrayList<AddressBean> getAddressBeanList() {
		return addressBeanList;
	}
}
