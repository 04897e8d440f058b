/*
 * Describes one purchased line item together with its merchant and up to two Comment objects. The
 * first comment and the appended one share the nested Comment type. Every field is read-only
 * through getters.
 */
package com.norralin.mall.model;

public class CommentUser {
	private String itemId;
	private String productId;
	private String fullName;
	private String productImagePathAbs;
	private String speVals;
	private String price;
	private String quantity;
	private String createDate;
	private SalerInfo merchant;
	private Comment comment;
	private Comment appendComment;
	public String getItemId() {
		return itemId;
	}
	public String getProductId() {
		return productId;
	}
	public String getFullName() {
		return fullName;
	}
	public String getProductImagePathAbs() {
		return productImagePathAbs;
	}
	public String getSpeVals() {
		return speVals;
	}
	public String getPrice() {
		return price;
	}
	public String getQuantity() {
		return quantity;
	}
	public String getCreateDate() {
		return createDate;
	}
	public SalerInfo getMerchant() {
		return merchant;
	}
	public Comment getComment() {
		return comment;
	}
	public Comment getAppendComment() {
		return appendComment;
	}
	/**
	 * getImgs returns the stored array itself, so writing into it changes this object. grade is a
	 * String and must be parsed before any numeric use.
	 */
	public static class Comment {
		private String comment;
		private String grade;
		private String isModify;
		private String[] imgs;
		public String getComment() {
			return comment;
		}
		public String getGrade() {
			return grade;
		}
		public String getIsModify() {
			return isModify;
		}
		public String[] getImgs() {
			return imgs;
		}
	}
}
