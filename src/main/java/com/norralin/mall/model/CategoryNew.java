/*
 * Builds a two-branch structure. One branch is a list of Menu entries, each with its own banners,
 * brands and product categories; the other is a separate list of Advertising entries. The nested
 * classes are static, so they can be created without a CategoryNew instance, and every field is
 * read-only through getters.
 */
package com.norralin.mall.model;

import java.util.ArrayList;

public class CategoryNew {
	private String iconSwitch;
	private String wow;
	private ArrayList<Menu> menuList;
	private ArrayList<Advertising> adList;
	public String getIconSwitch() {
		return iconSwitch;
	}
	public String getWow() {
		return wow;
	}
	public ArrayList<Menu> getMenuList() {
		return menuList;
	}
	public ArrayList<Advertising> getAdList() {
		return adList;
	}
	/**
	 * One menu entry. Its three lists are independent, and any of them is null if never assigned,
	 * so callers check each one before iterating.
	 */
	public static class Menu {
		private String appParam;
		private String title;
		private String subTitle;
		private String titleColor;
		private String bgColor;
		private String icon;
		private String image;
		private String appType;
		private ArrayList<MenuBanner> bannerList;
		private ArrayList<BrandModel> brandList;
		private ArrayList<ProductCategory> mlProductCategoryList;
		public String getAppParam() {
			return appParam;
		}
		public String getTitle() {
			return title;
		}
		public String getSubTitle() {
			return subTitle;
		}
		public String getTitleColor() {
			return titleColor;
		}
		public String getBgColor() {
			return bgColor;
		}
		public String getIcon() {
			return icon;
		}
		public String getImage() {
			return image;
		}
		public String getAppType() {
			return appType;
		}
		public ArrayList<MenuBanner> getBannerList() {
			return bannerList;
		}
		public ArrayList<BrandModel> getBrandList() {
			return brandList;
		}
		public ArrayList<ProductCategory> getMlProductCategoryList() {
			return mlProductCategoryList;
		}
		/**
		 * MenuBanner and BrandModel declare the same four fields but are distinct types. A list of
		 * one cannot be passed where the other is expected, and a change to one class is not
		 * mirrored in the other.
		 */
		public static class MenuBanner {
			private String image;
			private String appType;
			private String appParam;
			private String appTitle;
			public String getImage() {
				return image;
			}
			public String getAppType() {
				return appType;
			}
			public String getAppParam() {
				return appParam;
			}
			public String getAppTitle() {
				return appTitle;
			}
		}
		public static class BrandModel {
			private String image;
			private String appType;
			private String appParam;
			private String appTitle;
			public String getImage() {
				return image;
			}
			public String getAppType() {
				return appType;
			}
			public String getAppParam() {
				return appParam;
			}
			public String getAppTitle() {
				return appTitle;
			}
		}
		/**
		 * Carries only an id and a name. It is a separate, smaller type than the top-level
		 * Category class and does not extend it.
		 */
		public static class ProductCategory {
			private String id;
			private String name;
			public String getId() {
				return id;
			}
			public String getName() {
				return name;
			}
		}
	}
	/**
	 * Adds a type and a title to the image, appType and appParam fields that the menu entries also
	 * use.
	 */
	public static class Advertising {
		private String type;
		private String title;
		private String image;
		private String appType;
		private String appParam;
		public String getType() {
			return type;
		}
		public String getTitle() {
			return title;
		}
		public String getImage() {
			return image;
		}
		public String getAppType() {
			return appType;
		}
		public String getAppParam() {
			return appParam;
		}
	}
}
