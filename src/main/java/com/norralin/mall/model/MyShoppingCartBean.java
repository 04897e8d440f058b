/*
 * One group of cart products, identified by goodsId, carrying its pay way, postage and a
 * percentMaxed string along with the MlCartProduct list. MyShoppingCartHead keeps a list of these,
 * so cart data nests head, then this bean, then products. Setters store the given list as is, and
 * mlCartProducts starts null.
 */
package com.norralin.mall.model;

import java.io.Serializable;
import java.util.List;

public class MyShoppingCartBean implements Serializable{
	private static final long serialVersionUID = 1L;

	private String goodsId;                                  
	private String goodsPayWay;
	private double goodsPostage;
	private String percentMaxed;
	private List<MlCartProduct> mlCartProducts;
	
	
	public String getPercentMaxed() {
		return percentMaxed;
	}
	public void setPercentMaxed(String percentMaxed) {
		this.percentMaxed = percentMaxed;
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
	public List<MlCartProduct> getMlCartProducts() {
		return mlCartProducts;
	}
	public void setMlCartProducts(List<MlCartProduct> mlCartProducts) {
		this.mlCartProducts = mlCartProducts;
	}

		
}
