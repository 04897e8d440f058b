/*
 * Serializable set of navigation parameters that one screen hands to another: ids, search filters,
 * an index, topic and gift-card data, and a login flag. Every field is a plain getter and setter
 * pair with no checks, so any string field may be null and login defaults to false.
 * MyBalanceFragment reads it through getSerializable and uses only type.
 */
package com.norralin.mall.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Action implements Serializable {
	/**
	 * With a fixed version id, instances serialized before a compatible field change can still be
	 * read back.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * MyBalanceFragment passes this value to MybalanceLoader unchanged as the balance filter.
	 */
	private String type;
	private String url;
	private String goodsId;
	private String productId;
	private String orderId;
	private String index;
	private String keyword;
	private String brands;
	/**
	 * The accessor names keep the m prefix, as getmCategoryId and getmAttributes, and callers must
	 * use them as spelled.
	 */
	private String mCategoryId;
	private String mAttributes;
	private String sort;
	private String services;
	private String tag;
	private String themeId;
	private String secondId;
	private String thirdId;
	private String categoryType;
	private String topicCategoryId;
	private String topicArticleIds;
	private String giftCardBalance;
	/**
	 * Stored by reference. The setter keeps the caller's list and the getter returns that same
	 * list, so changes show through both. Its elements must be Serializable, or serializing a
	 * non-empty list fails.
	 */
	private ArrayList<GiftCardLogListModel> giftCardLogList;
	/**
	 * A primitive field, so an Action on which setLogin was never called reads false.
	 */
	private boolean login;
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getGoodsId() {
		return goodsId;
	}
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getIndex() {
		return index;
	}
	public void setIndex(String index) {
		this.index = index;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public String getBrands() {
		return brands;
	}
	public void setBrands(String brands) {
		this.brands = brands;
	}
	public String getmCategoryId() {
		return mCategoryId;
	}
	public void setmCategoryId(String mCategoryId) {
		this.mCategoryId = mCategoryId;
	}
	public String getmAttributes() {
		return mAttributes;
	}
	public void setmAttributes(String mAttributes) {
		this.mAttributes = mAttributes;
	}
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public String getServices() {
		return services;
	}
	public void setServices(String services) {
		this.services = services;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getThemeId() {
		return themeId;
	}
	public void setThemeId(String themeId) {
		this.themeId = themeId;
	}
	public String getSecondId() {
		return secondId;
	}
	public void setSecondId(String secondId) {
		this.secondId = secondId;
	}
	public String getThirdId() {
		return thirdId;
	}
	public void setThirdId(String thirdId) {
		this.thirdId = thirdId;
	}
	public String getCategoryType() {
		return categoryType;
	}
	public void setCategoryType(String categoryType) {
		this.categoryType = categoryType;
	}
	public String getTopicCategoryId() {
		return topicCategoryId;
	}
	public void setTopicCategoryId(String topicCategoryId) {
		this.topicCategoryId = topicCategoryId;
	}
	public String getTopicArticleIds() {
		return topicArticleIds;
	}
	public void setTopicArticleIds(String topicArticleIds) {
		this.topicArticleIds = topicArticleIds;
	}
	public String getGiftCardBalance() {
		return giftCardBalance;
	}
	public void setGiftCardBalance(String giftCardBalance) {
		this.giftCardBalance = giftCardBalance;
	}
	public ArrayList<GiftCardLogListModel> getGiftCardLogList() {
		return giftCardLogList;
	}
	public void setGiftCardLogList(ArrayList<GiftCardLogListModel> giftCardLogList) {
		this.giftCardLogList = giftCardLogList;
	}
	public boolean isLogin() {
		return login;
	}
	public void setLogin(boolean login) {
		this.login = login;
	}
}
