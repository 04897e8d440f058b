/*
 * Describes one group entry: two network-side fields (appParam, appType) plus eleven basic fields
 * covering identity, text, large and small images with their URLs, and recommend, post, delete and
 * sort values. Because a full constructor is declared, Java provides no no-argument constructor.
 * Every instance therefore starts with all basic fields supplied, while the two network fields
 * stay null until their setters run.
 */
package com.norralin.mall.model;

import java.io.Serializable;

/**
 * 所有小组实例
 */
public class AllGroupItemModel implements Serializable {

	/********网络属性************/
	private String appParam;
	private String appType;
	
	
	/*****基本属性*********/
	// 小组Id
	private String id;
	// 小组名
	private String name;
	// 小组描述
	private String desc;
	// 小组大图
	private String pic;
	// 小组大图Url
	private String picUrl;
	// 小组小图
	private String tinyPic;
	// 小组小图Url
	private String tinyPicUrl;
	// 推荐状态
	private String recommend;
	// 发布状态
	private String postStatus;
	// 删除状态
	private String delStatus;
	// 排序
	private String sortIndex;

	/**
	 * Copies the eleven arguments straight into the matching fields in declaration order; nothing
	 * is validated, so nulls pass through unchanged.
	 */
	public AllGroupItemModel(String id, String name, String desc,
			String pic, String picUrl, String tinyPic, String tinyPicUrl,
			String recommend, String postStatus, String delStatus,
			String sortIndex) {
		super();
		this.id = id;
		this.name = name;
		this.desc = desc;
		this.pic = pic;
		this.picUrl = picUrl;
		this.tinyPic = tinyPic;
		this.tinyPicUrl = tinyPicUrl;
		this.recommend = recommend;
		this.postStatus = postStatus;
		this.delStatus = delStatus;
		this.sortIndex = sortIndex;
	}
	/**
	 * The network fields are filled only through these setters, never by the constructor.
	 */
	public String getAppParam() {
		return appParam;
	}
	public void setAppParam(String appParam) {
		this.appParam = appParam;
	}
	public String getAppType() {
		return appType;
	}
	public void setAppType(String appType) {
		this.appType = appType;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getTinyPic() {
		return tinyPic;
	}
	public void setTinyPic(String tinyPic) {
		this.tinyPic = tinyPic;
	}
	public String getTinyPicUrl() {
		return tinyPicUrl;
	}
	public void setTinyPicUrl(String tinyPicUrl) {
		this.tinyPicUrl = tinyPicUrl;
	}
	/**
	 * Recommend, post and delete states are plain strings with no fixed set of values in this
	 * class.
	 */
	public String getRecommend() {
		return recommend;
	}
	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}
	public String getPostStatus() {
		return postStatus;
	}
	public void setPostStatus(String postStatus) {
		this.postStatus = postStatus;
	}
	public String getDelStatus() {
		return delStatus;
	}
	public void setDelStatus(String delStatus) {
		this.delStatus = delStatus;
	}
	/**
	 * Sort position is a String, so comparing two values as text orders "10" before "9"; numeric
	 * ordering needs parsing first.
	 */
	public String getSortIndex() {
		return sortIndex;
	}
	public void setSortIndex(String sortIndex) {
		this.sortIndex = sortIndex;
	}

}
