/*
 * Holds one gift card's name, balance, status, range and dates as strings, plus its log entries.
 * getGiftCardLogList returns the stored list itself, not a copy. Unlike its log entries, this
 * class is not Serializable.
 */
package com.norralin.mall.model;

import java.util.ArrayList;

public class GiftCardListModel {
	private String cardName;
	private String balance;
	private String status;
	private String range;
	private String createTime;
	private String endDate;
	private ArrayList<GiftCardLogListModel> giftCardLogList;
	public String getCardName() {
		return cardName;
	}
	public String getBalance() {
		return balance;
	}
	public String getStatus() {
		return status;
	}
	public String getRange() {
		return range;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getEndDate() {
		return endDate;
	}
	public ArrayList<GiftCardLogListModel> getGiftCardLogList() {
		return giftCardLogList;
	}
}
