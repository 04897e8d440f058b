/*
 * Carries a search response: a result code and message, matching Product entries, attribute
 * entries, and service, category and brand lists whose entry types are nested here. The result
 * code, message, products and attributes have setters. The message has a setter but no getter, so
 * nothing in this class reads it back. SalesNoGoodsBean reuses the nested ServiceBean.
 */
package com.norralin.mall.model;

import java.util.List;

public class SearchResultBean {
	private String resCode;
	private String msg;
	private List<Product> productList;
	private List<AttributeBean> attributeList;
	private List<ServiceBean> serviceList;
	private List<CategoryBean> categoryList;
	private List<BrandBean> brandList;
	public String getResCode() {
		return resCode;
	}
	public void setResCode(String resCode) {
		this.resCode = resCode;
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
	public List<ServiceBean> getServiceList() {
		return serviceList;
	}
	public List<CategoryBean> getCategoryList() {
		return categoryList;
	}
	public List<BrandBean> getBrandList() {
		return brandList;
	}
	/**
	 * Pairs a field name with a comment text, both read-only.
	 */
	public static class ServiceBean {
		private String field;
		private String comment;
		public String getField() {
			return field;
		}
		public String getComment() {
			return comment;
		}
	}
	public static class CategoryBean {
		private String id;
		private String name;
		public String getId() {
			return id;
		}
		public String getName() {
			return name;
		}
	}
	/**
	 * brand_name keeps its underscore, which is matched by the getter getBrand_name.
	 */
	public static class BrandBean {
		private String id;
		private String brand_name;
		public String getId() {
			return id;
		}
		public String getBrand_name() {
			return brand_name;
		}
	}
}
