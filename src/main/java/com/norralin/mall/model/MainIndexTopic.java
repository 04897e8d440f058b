/*
 * Bundles a logo URL, a background URL and a list of TopicIndex entries. Serializing an instance
 * with a non-empty list also requires each TopicIndex to be serializable.
 */
package com.norralin.mall.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MainIndexTopic implements Serializable {
	private static final long serialVersionUID = 1L;
	private String logoUrl;
	private String backgroundUrl;
	private ArrayList<TopicIndex> topTitleList;
	public String getLogoUrl() {
		return logoUrl;
	}
	public String getBackgroundUrl() {
		return backgroundUrl;
	}
	public ArrayList<TopicIndex> getTopTitleList() {
		return topTitleList;
	}
}
