package com.norralin.mall.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Pairs a key and display text with a list of Reason entries. Only selectedName and reasonList can
 * change after creation, so a caller can record a choice or swap in a new list without touching
 * key or text.
 */
public class AfterMarketType implements Serializable {
	private static final long serialVersionUID = 1L;
	private String key;
	private String text;
	private String selectedName;
	private ArrayList<Reason> reasonList;
	public String getKey() {
		return key;
	}
	public String getText() {
		return text;
	}
	public String getSelectedName() {
		return selectedName;
	}
	public void setSelectedName(String selectedName) {
		this.selectedName = selectedName;
	}
	public ArrayList<Reason> getReasonList() {
		return reasonList;
	}
	public void setReasonList(ArrayList<Reason> reasonList) {
		this.reasonList = reasonList;
	}
}
