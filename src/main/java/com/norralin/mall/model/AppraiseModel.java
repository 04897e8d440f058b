/*
 * Holds one page of product appraisals: the comment list, a total, five per-category counts, three
 * rate strings and a CSS string for each rate. Every value is stored exactly as given. None of the
 * rates or CSS strings is derived here from the counts, so callers must keep them consistent.
 */
package com.norralin.mall.model;

import java.util.List;

public class AppraiseModel {
	
	private List<CommnetsList> commentsList;
	/**
	 * Counts and total are strings, so any arithmetic on them needs parsing first.
	 */
	private String total;
	private String bNum;
	private String gNum;
	private String mNum;
	private String tNum;
	private String pNum;
	private String badRate;
	private String goodRate;
	private String middleRate;
	/**
	 * CSS strings sit beside the rates and change only through their own setters.
	 */
	private String badRateCss;
	private String goodRateCss;
	private String middleRateCss;
	public String getBadRateCss() {
		return badRateCss;
	}
	public void setBadRateCss(String badRateCss) {
		this.badRateCss = badRateCss;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getMiddleRateCss() {
		return middleRateCss;
	}
	public void setMiddleRateCss(String middleRateCss) {
		this.middleRateCss = middleRateCss;
	}
	public String getGoodRateCss() {
		return goodRateCss;
	}
	public void setGoodRateCss(String goodRateCss) {
		this.goodRateCss = goodRateCss;
	}
	/**
	 * Accessors keep the field's lowercase first letter (getmNum, not getMNum), so callers must
	 * use these exact spellings.
	 */
	public String getmNum() {
		return mNum;
	}
	public void setmNum(String mNum) {
		this.mNum = mNum;
	}
	public String gettNum() {
		return tNum;
	}
	public void settNum(String tNum) {
		this.tNum = tNum;
	}
	public String getpNum() {
		return pNum;
	}
	public void setpNum(String pNum) {
		this.pNum = pNum;
	}
	public String getbNum() {
		return bNum;
	}
	public void setbNum(String bNum) {
		this.bNum = bNum;
	}
	
	public String getMiddleRate() {
		return middleRate;
	}
	public void setMiddleRate(String middleRate) {
		this.middleRate = middleRate;
	}
	public String getGoodRate() {
		return goodRate;
	}
	public void setGoodRate(String goodRate) {
		this.goodRate = goodRate;
	}
	public String getgNum() {
		return gNum;
	}
	public void setgNum(String gNum) {
		this.gNum = gNum;
	}
	public List<CommnetsList> getCommentsList() {
		return commentsList;
	}
	public void setCommentsList(List<CommnetsList> commentsList) {
		this.commentsList = commentsList;
	}
	public String getBadRate() {
		return badRate;
	}
	public void setBadRate(String badRate) {
		this.badRate = badRate;
	}
	
}
