/*
 * Per-store header of the shopping cart. It holds store and seller identity, contact fields,
 * postage, totals, coupons, return-freight options and the MyShoppingCartBean groups under this
 * store, so cart data nests head, then bean, then MlCartProduct. The class only holds values: it
 * computes no totals and checks no fields, so whoever builds it must set the amounts. Unlike
 * MyShoppingCartBean, it does not implement Serializable.
 */
package com.norralin.mall.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyShoppingCartHead{
	private String storeId;                                
	private String storeName;
	/**
	 * A single chosen CouponModel kept apart from storeCouponLst; nothing here checks that it is
	 * one of those coupons or clears it when the list changes.
	 */
	private CouponModel checkedBuyerCoupon;
	/**
	 * Public and without accessors, unlike the other fields, so callers read and write it
	 * directly.
	 */
	public String bizType;
	public CouponModel getCheckedBuyerCoupon() {
		return checkedBuyerCoupon;
	}
	public void setCheckedBuyerCoupon(CouponModel checkedBuyerCoupon) {
		this.checkedBuyerCoupon = checkedBuyerCoupon;
	}
	private ArrayList<CouponModel> storeCouponLst;
	public ArrayList<CouponModel> getStoreCouponLst() {
		return storeCouponLst;
	}
	public void setStoreCouponLst(ArrayList<CouponModel> storeCouponLst) {
		this.storeCouponLst = storeCouponLst;
	}
	/**
	 * storeTotalAmount and storeTotalPrice are separate doubles with no link between them here, so
	 * setting one leaves the other unchanged.
	 */
	private double storeTotalAmount;//用户购买这个商家的总金额
	private String sellerId;
	private String salerNickName;
	private String serviceQQ;
	private double storePostage;
	private String storePostageName;
	private String storePostageType;
	/**
	 * A string while storeTotalAmount is a double, so parse it before comparing the two.
	 */
	private String bondedZoneLimitedAmount;//保税区限额
	private String salerMobile;//商家电话
	private String remark;//商家备注
	
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * @return 商家电话
	 */
	public String getSalerMobile() {
		return salerMobile;
	}
	/**
	 * @param salerMobile
	 * 商家电话赋值
	 */
	public void setSalerMobile(String salerMobile) {
		this.salerMobile = salerMobile;
	}
	public String getBondedZoneLimitedAmount() {
		return bondedZoneLimitedAmount;
	}
	public void setBondedZoneLimitedAmount(String bondedZoneLimitedAmount) {
		this.bondedZoneLimitedAmount = bondedZoneLimitedAmount;
	}

	private double storeTotalPrice;
	
	private List<MyShoppingCartBean> mlCartGoodss;
	/**
	 * addressMap holds one address as string keys and values, and addressMaps holds a list of such
	 * maps; both start null.
	 */
	private Map<String, String> addressMap;
	private List<Map<String, String>> addressMaps;
	
	private List<ServiceQQs> serviceQQs;
	/**
	 * returnFareDemo holds one option and returnFareDemos a list; they are set separately, and
	 * nothing keeps the single one inside the list.
	 */
	private ReturnFareDemo returnFareDemo;
	private ArrayList<ReturnFareDemo> returnFareDemos;
	
    /**
     * A non-static inner class, so each instance holds a reference to its MyShoppingCartHead and
     * must be created as head.new ReturnFareDemo().
     */
    public class ReturnFareDemo {
		
		private String carryType;
		private String address;
		/**
		 * A string, unlike the double storePostage, so it needs parsing before any arithmetic.
		 */
		private String carryFee;
		private String text;
		
		public String getCarryType() {
			return carryType;
		}
		public void setCarryType(String carryType) {
			this.carryType = carryType;
		}
		public String getAddress() {
			return address;
		}
		public void setAddress(String address) {
			this.address = address;
		}
		public String getCarryFee() {
			return carryFee;
		}
		public void setCarryFee(String carryFee) {
			this.carryFee = carryFee;
		}
		public String getText() {
			return text;
		}
		public void setText(String text) {
			this.text = text;
		}
	}

	public List<ServiceQQs> getServiceQQs() {
		return serviceQQs;
	}
	public void setServiceQQs(List<ServiceQQs> serviceQQs) {
		this.serviceQQs = serviceQQs;
	}
	
	public String getStoreId() {
		return storeId;
	}
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
	public String getStoreName() {
		return storeName;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public String getSellerId() {
		return sellerId;
	}
	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}
	public String getSalerNickName() {
		return salerNickName;
	}
	public void setSalerNickName(String salerNickName) {
		this.salerNickName = salerNickName;
	}
	public String getServiceQQ() {
		return serviceQQ;
	}
	public void setServiceQQ(String serviceQQ) {
		this.serviceQQ = serviceQQ;
	}
	public double getStorePostage() {
		return storePostage;
	}
	public void setStorePostage(double storePostage) {
		this.storePostage = storePostage;
	}
	public String getStorePostageType() {
		return storePostageType;
	}
	public void setStorePostageType(String storePostageType) {
		this.storePostageType = storePostageType;
	}
	public double getStoreTotalPrice() {
		return storeTotalPrice;
	}
	public void setStoreTotalPrice(double storeTotalPrice) {
		this.storeTotalPrice = storeTotalPrice;
	}
	public List<MyShoppingCartBean> getMlCartGoodss() {
		return mlCartGoodss;
	}
	public void setMlCartGoodss(List<MyShoppingCartBean> mlCartGoodss) {
		this.mlCartGoodss = mlCartGoodss;
	}
	public Map<String, String> getAddressMap() {
		return addressMap;
	}
	public void setAddressMap(Map<String, String> addressMap) {
		this.addressMap = addressMap;
	}
	public List<Map<String, String>> getAddressMaps() {
		return addressMaps;
	}
	public void setAddressMaps(List<Map<String, String>> addressMaps) {
		this.addressMaps = addressMaps;
	}
	public String getStorePostageName() {
		return storePostageName;
	}
	public void setStorePostageName(String storePostageName) {
		this.storePostageName = storePostageName;
	}
	public ReturnFareDemo getReturnFareDemo() {
		return returnFareDemo;
	}
	public void setReturnFareDemo(ReturnFareDemo returnFareDemo) {
		this.returnFareDemo = returnFareDemo;
	}
	public ArrayList<ReturnFareDemo> getReturnFareDemos() {
		return returnFareDemos;
	}
	public void setReturnFareDemos(ArrayList<ReturnFareDemo> returnFareDemos) {
		this.returnFareDemos = returnFareDemos;
	}
	
	/**
	 * @return 用户购买这个商家的总金额
	 */
	public double getStoreTotalAmount() {
		return storeTotalAmount;
	}
	/**
	 * @param storeTotalAmount 用户购买这个商家的总金额
	 */
	public void setStoreTotalAmount(double storeTotalAmount) {
		this.storeTotalAmount = storeTotalAmount;
	}
	
}
