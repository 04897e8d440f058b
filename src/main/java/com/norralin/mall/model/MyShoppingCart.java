/*
 * Serializable cart entry that pairs one cart product with its shop, service contact and delivery
 * details, mostly through plain getters and setters. The one coupled setter is setCkStatus, which
 * pushes the checked flag down to the held MlCartProduct, so the product must be set first for the
 * flag to reach it.
 */
package com.norralin.mall.model;

import java.io.Serializable;

public class MyShoppingCart implements Serializable {
	private static final long serialVersionUID = 1L;
	private String shopNickName;// 客服名称
	private String serviceQQ;// 客服QQ
	private MlCartProduct mlCartProduct;// 我的购物车商品
	private String goodsId;// 商品ID
	private String goodsPayWay;// 物流
	private double goodsPostage;// 运费
	/**
	 * Boxed, so it stays null until setCkStatus is called.
	 */
	private Boolean ckStatus;
	private String shopID;
	private int type;
	private String shopName;

	public String getShopNickName() {
		return shopNickName;
	}

	public void setShopNickName(String shopNickName) {
		this.shopNickName = shopNickName;
	}

	public String getServiceQQ() {
		return serviceQQ;
	}

	public void setServiceQQ(String serviceQQ) {
		this.serviceQQ = serviceQQ;
	}

	public MlCartProduct getMlCartProduct() {
		return mlCartProduct;
	}

	public void setMlCartProduct(MlCartProduct mlCartProduct) {
		this.mlCartProduct = mlCartProduct;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsPayWay() {
		return goodsPayWay;
	}

	public void setGoodsPayWay(String goodsPayWay) {
		this.goodsPayWay = goodsPayWay;
	}

	public double getGoodsPostage() {
		return goodsPostage;
	}

	public void setGoodsPostage(double goodsPostage) {
		this.goodsPostage = goodsPostage;
	}

	public Boolean getCkStatus() {
		return ckStatus;
	}

	public void setCkStatus(Boolean ckStatus) {
		this.ckStatus = ckStatus;
		// Skipped when no product is attached yet, and a later setMlCartProduct does not copy
		// ckStatus across, so call setCkStatus after setting the product.
		if (mlCartProduct != null) {
			mlCartProduct.setChecked(ckStatus);
		}
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getShopID() {
		return shopID;
	}

	public void setShopID(String shopID) {
		this.shopID = shopID;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

}
