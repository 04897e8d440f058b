/*
 * Wraps one row of the shopping cart list, either a product or a shop header as chosen by type,
 * and links add-on purchase items to their host row. A host keeps its add-ons in addBuyChilds, and
 * an add-on can point back through addbuyHost, but addChild and setAddbuyHost each set only one
 * side, so callers must set both. Selection flows down: setCkStatus writes the flag to the wrapper
 * and to its MlCartProduct.
 */
package com.norralin.mall.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MlCartProductWrapper implements Serializable{
	private static final long serialVersionUID = 1L;
	private String serviceQQ;
	private MlCartProductWrapper addbuyHost;
	private boolean isAddbuy; //是否是加购商品 只能系统 没法手动配置
	private double goodsPostage;
	private String shopSellerId;
	private String shopNickName;
	private String bondedZoneLimitedAmount;
	private String goodsId;
	private String goodsPayWay;
	private MlCartProduct mlCartProduct;
	/**
	 * Boxed, so it is null until setCkStatus runs, and unboxing it before then throws
	 * NullPointerException.
	 */
	private Boolean ckStatus;//是否被选中
	private int type;//购物车列表的显示类型(001商品,002店铺)
	/**
	 * Created empty, so addChild and unselectallChild work on a fresh wrapper; getAddBuyChilds
	 * hands out this same list, not a copy.
	 */
	private List<MlCartProductWrapper> addBuyChilds = new ArrayList<MlCartProductWrapper>();
	private String shopID;
	private String shopName;
	
	
	public boolean isPromotion(){
		return mlCartProduct!=null && mlCartProduct.isPromotion();
	}
	
	/**
	 * Reads through mlCartProduct without the null check that isPromotion makes, so call
	 * isPromotion first; isPromotion returns false when no product is set.
	 */
	public ShoppingPromotion getPromotion(){
		return mlCartProduct.getPromotion();
	}
	
	public List<MlCartProductWrapper> getAddBuyChilds() {
		return addBuyChilds;
	}
	
	public void addChild(MlCartProductWrapper append){
		addBuyChilds.add(append);
	}
	
	/**
	 * Goes through setCkStatus for each add-on, so every child's MlCartProduct is unchecked too,
	 * not only the wrapper flag.
	 */
	public void unselectallChild(){
		for(int i=0;i<addBuyChilds.size();i++){
			addBuyChilds.get(i).setCkStatus(false);
		}
	}
	
	public boolean isAddbuy() {
		return isAddbuy;
	}
	public void setAddbuy(boolean isAddbuy) {
		this.isAddbuy = isAddbuy;
	}
	public MlCartProductWrapper getAddbuyHost() {
		return addbuyHost;
	}
	public void setAddbuyHost(MlCartProductWrapper addbuyHost) {
		this.addbuyHost = addbuyHost;
	}
	public String getShopSellerId() {
		return shopSellerId;
	}
	public void setShopSellerId(String shopSellerId) {
		this.shopSellerId = shopSellerId;
	}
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
	public String getBondedZoneLimitedAmount() {
		return bondedZoneLimitedAmount;
	}
	public void setBondedZoneLimitedAmount(String bondedZoneLimitedAmount) {
		this.bondedZoneLimitedAmount = bondedZoneLimitedAmount;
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
		if(mlCartProduct!=null)
			mlCartProduct.setChecked(ckStatus);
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
