/*
 * Read-only model of one topic entry: text and preview fields, counters kept as strings, a numeric
 * creation time, a nested author, and two lists of categories and attached content. Every field
 * has a getter and no setter, so the object is filled from outside without any setter call.
 * Getters return the stored objects themselves, so a caller that edits a returned list edits this
 * bean.
 */
package com.norralin.mall.model;

import java.util.ArrayList;

public class TopicListBean {
	private String title;
	private String subTitle;
	private String previewPicUrl;
	private String gifStatus;
	private String appType;
	private String appParam;
	private String linkSecondGroupUrl;
	private String viewNum;
	private String voteNum;
	private String commentNum;
	/**
	 * This is the only numeric field. Unlike the string counters it defaults to 0 when never
	 * assigned, so 0 cannot be told apart from a missing value.
	 */
	private long createTime;
	private Author author;
	/**
	 * Both lists stay null unless filled from outside, since nothing here creates them. Check for
	 * null before iterating.
	 */
	private ArrayList<TopicListCategory> categoryList;
	private ArrayList<ContentCommunity> contentList;
	public String getTitle() {
		return title;
	}
	public String getSubTitle() {
		return subTitle;
	}
	public String getPreviewPicUrl() {
		return previewPicUrl;
	}
	public String getGifStatus() {
		return gifStatus;
	}
	public String getAppType() {
		return appType;
	}
	public String getAppParam() {
		return appParam;
	}
	public String getLinkSecondGroupUrl() {
		return linkSecondGroupUrl;
	}
	public String getViewNum() {
		return viewNum;
	}
	public String getVoteNum() {
		return voteNum;
	}
	public String getCommentNum() {
		return commentNum;
	}
	public long getCreateTime() {
		return createTime;
	}
	public Author getAuthor() {
		return author;
	}
	public ArrayList<TopicListCategory> getCategoryList() {
		return categoryList;
	}
	public ArrayList<ContentCommunity> getContentList() {
		return contentList;
	}
	/**
	 * Author summary for the topic: nickname, avatar and grade name, all strings.
	 */
	public static class Author {
		private String nickName;
		private String avatar;
		private String gradeName;
		public String getNickName() {
			return nickName;
		}
		public String getAvatar() {
			return avatar;
		}
		public String getGradeName() {
			return gradeName;
		}
	}
	/**
	 * One item attached to the topic, with mostly product-like fields. price, oldPrice and stock
	 * are strings, and bizType, zy and bonded are passed through here without interpretation.
	 */
	public static class ContentCommunity {
		private String type;
		private String productId;
		private String itemName;
		private String pic;
		private String imagePreviewUrl;
		private String price;
		private String oldPrice;
		private String stock;
		private String bizType;
		private String zy;
		private String bonded;
		public String getType() {
			return type;
		}
		public String getProductId() {
			return productId;
		}
		public String getItemName() {
			return itemName;
		}
		public String getPic() {
			return pic;
		}
		public String getImagePreviewUrl() {
			return imagePreviewUrl;
		}
		public String getPrice() {
			return price;
		}
		public String getOldPrice() {
			return oldPrice;
		}
		public String getStock() {
			return stock;
		}
		public String getBizType() {
			return bizType;
		}
		public String getZy() {
			return zy;
		}
		public String getBonded() {
			return bonded;
		}
	}
}
