/*
 * Carries the community home page content as two lists of IndexPromotion, banner and
 * recommendGroup, each stored and returned by reference with no copying.
 */
package com.norralin.mall.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CommunityIndex implements Serializable {

	private ArrayList<IndexPromotion> banner;

	private ArrayList<IndexPromotion> recommendGroup;

	public ArrayList<IndexPromotion> getBanner() {
		return banner;
	}

	public void setBanner(ArrayList<IndexPromotion> banner) {
		this.banner = banner;
	}

	public ArrayList<IndexPromotion> getRecommendGroup() {
		return recommendGroup;
	}

	public void setRecommendGroup(ArrayList<IndexPromotion> recommendGroup) {
		this.recommendGroup = recommendGroup;
	}

}
