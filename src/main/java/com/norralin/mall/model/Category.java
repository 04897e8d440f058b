/*
 * Forms a category tree in which each Category holds a children list of the same type, so code
 * that walks it recurses. A walker must handle children being null as well as empty. cateLevel is
 * a primitive int and reads 0 when unset.
 */
package com.norralin.mall.model;

import java.util.ArrayList;

public class Category {
	private String id;
	private String name;
	private String imagePath;
	private String canPoint;
	private int cateLevel;
	private String appTitle;
	private String appApiType;
	private String appApiParam;
	private ArrayList<Category> children;
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getImagePath() {
		return imagePath;
	}
	public String getCanPoint() {
		return canPoint;
	}
	public int getCateLevel() {
		return cateLevel;
	}
	public String getAppTitle() {
		return appTitle;
	}
	public String getAppApiType() {
		return appApiType;
	}
	public String getAppApiParam() {
		return appApiParam;
	}
	public ArrayList<Category> getChildren() {
		return children;
	}
}
