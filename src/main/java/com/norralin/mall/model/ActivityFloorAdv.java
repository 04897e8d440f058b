/*
 * A serializable record for one advertisement slot tied to an activity floor. It holds web-facing
 * fields (title, picture, goods URL) beside a parallel set of app-facing fields (title, picture,
 * type, parameter, status), plus a begin and end time. Each accessor reads or writes exactly one
 * field with no checks, so any rule about which fields go together lives in the callers.
 */
package com.norralin.mall.model;

import java.io.Serializable;

public class ActivityFloorAdv implements Serializable{

	/**
	 * Fixed at 1L so instances serialized earlier still deserialize after compatible edits;
	 * changing it makes Java reject those older streams with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	private String id;
	
	private String actFloorId;
	
	private String name;
	
	private String title;
	
	private String webPic;
	
	/**
	 * Primitive long, so an unset time reads as 0 rather than null; the class itself fixes no unit
	 * and no ordering against endTime.
	 */
	private long beginTime ;
	
	private long endTime ;
	
	private String goodsUrl ;
	
	private String status ;
	
	/**
	 * Status and deletion flags are free-form strings; no set of allowed values is enforced here.
	 */
	private String isDel ;
	
	private String appTitle ;
	
	private String appPic ;
	
	private String appType ;
	
	private String appParam;
	
	private String appStatus ;
	
	private String actFloor ;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getActFloorId() {
		return actFloorId;
	}

	public void setActFloorId(String actFloorId) {
		this.actFloorId = actFloorId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getWebPic() {
		return webPic;
	}

	public void setWebPic(String webPic) {
		this.webPic = webPic;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getGoodsUrl() {
		return goodsUrl;
	}

	public void setGoodsUrl(String goodsUrl) {
		this.goodsUrl = goodsUrl;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIsDel() {
		return isDel;
	}

	public void setIsDel(String isDel) {
		this.isDel = isDel;
	}

	public String getAppTitle() {
		return appTitle;
	}

	public void setAppTitle(String appTitle) {
		this.appTitle = appTitle;
	}

	public String getAppPic() {
		return appPic;
	}

	public void setAppPic(String appPic) {
		this.appPic = appPic;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getAppParam() {
		return appParam;
	}

	public void setAppParam(String appParam) {
		this.appParam = appParam;
	}

	public String getAppStatus() {
		return appStatus;
	}

	public void setAppStatus(String appStatus) {
		this.appStatus = appStatus;
	}

	public String getActFloor() {
		return actFloor;
	}

	public void setActFloor(String actFloor) {
		this.actFloor = actFloor;
	}

	
	
}
