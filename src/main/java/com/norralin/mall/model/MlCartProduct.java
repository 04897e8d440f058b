/*
 * Represents one product line in a cart: identifiers, name, image, spec values, quantity, stock,
 * prices, tax and subsidy rates, and a validity state. A line may carry a ShoppingPromotion. It
 * may also hold nested MlCartProduct lines in jjgProducts, which makes the type recursive. Only
 * the quantity, checked state, product id, jjgId and bizType can be written through setters; the
 * other private fields are read-only here.
 */
package com.norralin.mall.model;

import java.io.Serializable;
import java.util.List;

public class MlCartProduct implements Serializable {
	private static final long serialVersionUID = 1L;
	private String productId;
	private String pId;
	private String actId;
	private String actType;
	private String jjgId;
	private String jjgTitle;
	private String productName;
	private String productImage;
	private String productSpeVals;
	private String productSpeValsHTML;
	private int productNum;
	private int productStock;
	/**
	 * Prices are doubles while prePrice and bondedAreaSubPrice are Strings, so the two kinds must
	 * be converted before they can be compared or combined.
	 */
	private double productPrice;
	private String prePrice;
	private double productPrice4BondedArea;
	private String bondedAreaSubPrice;
	private double combinedTaxRate;
	private double subsidyRate;
	private String storageArea;
	private String bizType;
	private String zy;
	private String dipercent;
	private String validState;
	private ShoppingPromotion promotion;
	private List<MlCartProduct> jjgProducts;
	/**
	 * These four fields are public and are read and written directly, with no accessors.
	 */
	public String productIdCopy;
	public String percentMaxed;
	public String percentMaxedName;
	public String depreciate;
	/**
	 * A boxed Boolean, so it is null until setChecked is called; unboxing it in a condition before
	 * then throws a NullPointerException.
	 */
	private Boolean checked;
	public Boolean isChecked() {
		return checked;
	}
	public void setChecked(Boolean checked) {
		this.checked = checked;
	}
	/**
	 * Returns true whenever promotion is non-null, whatever that promotion contains.
	 */
	public boolean isPromotion() {
		return promotion != null;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getpId() {
		return pId;
	}
	public String getActId() {
		return actId;
	}
	public String getActType() {
		return actType;
	}
	public String getJjgId() {
		return jjgId;
	}
	public void setJjgId(String jjgId) {
		this.jjgId = jjgId;
	}
	public String getJjgTitle() {
		return jjgTitle;
	}
	public String getProductName() {
		return productName;
	}
	public String getProductImage() {
		return productImage;
	}
	public String getProductSpeVals() {
		return productSpeVals;
	}
	public String getProductSpeValsHTML() {
		return productSpeValsHTML;
	}
	public int getProductNum() {
		return productNum;
	}
	public void setProductNum(int productNum) {
		this.productNum = productNum;
	}
	public int getProductStock() {
		return productStock;
	}
	public double getProductPrice() {
		return productPrice;
	}
	public String getPrePrice() {
		return prePrice;
	}
	public double getProductPrice4BondedArea() {
		return productPrice4BondedArea;
	}
	public String getBondedAreaSubPrice() {
		return bondedAreaSubPrice;
	}
	public double getCombinedTaxRate() {
		return combinedTaxRate;
	}
	public double getSubsidyRate() {
		return subsidyRate;
	}
	public String getStorageArea() {
		return storageArea;
	}
	public String getBizType() {
		return bizType;
	}
	public void setBizType(String bizType) {
		this.bizType = bizType;
	}
	public String getZy() {
		return zy;
	}
	public String getDipercent() {
		return dipercent;
	}
	public String getValidState() {
		return validState;
	}
	public ShoppingPromotion getPromotion() {
		return promotion;
	}
	public List<MlCartProduct> getJjgProducts() {
		return jjgProducts;
	}
}
