/*
 * Holds IndexPromotion entries split into two separate lists, indexAdvList and indexNoAdvList. It
 * sorts nothing itself, so the code that fills it decides which list each entry joins, and both
 * lists start null.
 */
package com.norralin.mall.model;

import java.io.Serializable;
import java.util.List;

public class IndexAdvPromotion implements Serializable{

	private static final long serialVersionUID = 1L;
	public List<IndexPromotion> getIndexAdvList() {
		return indexAdvList;
	}
	public void setIndexAdvList(List<IndexPromotion> indexAdvList) {
		this.indexAdvList = indexAdvList;
	}
	public List<IndexPromotion> getIndexNoAdvList() {
		return indexNoAdvList;
	}
	public void setIndexNoAdvList(List<IndexPromotion> indexNoAdvList) {
		this.indexNoAdvList = indexNoAdvList;
	}
	private List<IndexPromotion> indexAdvList;
	private List<IndexPromotion> indexNoAdvList;

}
