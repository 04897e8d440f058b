/*
 * Serializable container for the data of one home page: two lists of IndexPromotion entries, one
 * MainIndexTopic, and lists of promotion floors, activity floors and floating buttons. It only
 * stores and returns references, so each setter keeps the caller's own list and later changes to
 * that list show through the getters. Every field starts null until its setter runs.
 */
package com.norralin.mall.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Index implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<IndexPromotion> activities; //活动专场
	private ArrayList<IndexPromotion> hotSpotPromotion;//手Q微商城兴趣选购-（活动专场）
	private MainIndexTopic doubleTopTitles;//手Q微商城首页上轮播FOCUS
	private ArrayList<PromotionFloor> promotionFloors;//手Q微商城首页-运营专场
	private ArrayList<ActivityFloor> activityFloors;//手Q微商城首页楼层（主题活动）
	private ArrayList<IndexSuspensionButton> indexSuspensionButtonList;
	public ArrayList<IndexPromotion> getActivities() {
		return activities;
	}
	public void setActivities(ArrayList<IndexPromotion> activities) {
		this.activities = activities;
	}
	public ArrayList<IndexPromotion> getHotSpotPromotion() {
		return hotSpotPromotion;
	}
	public void setHotSpotPromotion(ArrayList<IndexPromotion> hotSpotPromotion) {
		this.hotSpotPromotion = hotSpotPromotion;
	}
	/**
	 * The getter and setter for doubleTopTitles are named TopTitles, so JavaBeans-style tools that
	 * map by accessor see a topTitles property, while anything that maps by field name sees
	 * doubleTopTitles.
	 */
	public MainIndexTopic getTopTitles() {
		return doubleTopTitles;
	}
	public void setTopTitles(MainIndexTopic topTitles) {
		this.doubleTopTitles = topTitles;
	}
	public ArrayList<PromotionFloor> getPromotionFloors() {
		return promotionFloors;
	}
	public void setPromotionFloors(ArrayList<PromotionFloor> promotionFloors) {
		this.promotionFloors = promotionFloors;
	}
	public ArrayList<ActivityFloor> getActivityFloors() {
		return activityFloors;
	}
	public void setActivityFloors(ArrayList<ActivityFloor> activityFloors) {
		this.activityFloors = activityFloors;
	}
	public ArrayList<IndexSuspensionButton> getIndexSuspensionButtonList() {
		return indexSuspensionButtonList;
	}
	public void setIndexSuspensionButtonList(ArrayList<IndexSuspensionButton> indexSuspensionButtonList) {
		this.indexSuspensionButtonList = indexSuspensionButtonList;
	}
	
	
}
