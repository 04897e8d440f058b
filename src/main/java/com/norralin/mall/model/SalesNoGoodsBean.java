/*
 * Carries a message and lists of Product, attribute and service entries, reusing
 * SearchResultBean.ServiceBean for the services. The message, products and attributes have
 * setters; the service list has only a getter, so no code here replaces it.
 */
package com.norralin.mall.model;

import java.util.List;

public class SalesNoGoodsBean {
	private String msg;
	private List<Product> productList;
	private List<AttributeBean> attributeList;
	private List<SearchResultBean.ServiceBean> serviceList;
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public List<Product> getProductList() {
		return productList;
	}
	public void setProductList(List<Product> productList) {
		this.productList = productList;
	}
	public List<AttributeBean> getAttributeList() {
		return attributeList;
	}
	public void setAttributeList(List<AttributeBean> attributeList) {
		this.attributeList = attributeList;
	}
	public List<SearchResultBean.ServiceBean> getServiceList() {
		return serviceList;
	}
}
