/*
 * A self-nesting region node: an area number and a name plus a cityList of the same type, so
 * nesting can reach any depth.
 */
package com.norralin.mall.model;

import java.util.ArrayList;

public class ProvinceModel {
	private String area_no;
	private String name;
	private ArrayList<ProvinceModel> cityList;
	public String getArea_no() {
		return area_no;
	}
	public String getName() {
		return name;
	}
	public ArrayList<ProvinceModel> getCityList() {
		return cityList;
	}
}
