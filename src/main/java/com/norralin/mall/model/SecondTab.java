/*
 * Bundles banner and product-category lists, both typed by nested classes of CategoryNew.Menu,
 * with a list of Product entries. All three lists are read-only here.
 */
package com.norralin.mall.model;

import java.util.ArrayList;
import java.util.List;

public class SecondTab {
	private ArrayList<CategoryNew.Menu.MenuBanner> bannerList;
	private ArrayList<CategoryNew.Menu.ProductCategory> categoryList;
	private List<Product> productList;
	public ArrayList<CategoryNew.Menu.MenuBanner> getBannerList() {
		return bannerList;
	}
	public ArrayList<CategoryNew.Menu.ProductCategory> getCategoryList() {
		return categoryList;
	}
	public List<Product> getProductList() {
		return productList;
	}
}
