/*
 * Pairs an ad picture URL with a product URL in a plain mutable bean; unlike most sibling models
 * it is not Serializable.
 */
package com.norralin.mall.model;

public class AdvertisementBean {
	private String adPicUrl;

	private String adPrdUrl;
	public String getAdPicUrl() {
		return adPicUrl;
	}
	public void setAdPicUrl(String adPicUrl) {
		this.adPicUrl = adPicUrl;
	}
	public String getAdPrdUrl() {
		return adPrdUrl;
	}
	public void setAdPrdUrl(String adPrdUrl) {
		this.adPrdUrl = adPrdUrl;
	}
	
	
}
