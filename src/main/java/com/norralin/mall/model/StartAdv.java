/*
 * Holds a media type and a list of StartAdvPic entries, both read-only here.
 */
package com.norralin.mall.model;

import java.util.ArrayList;

public class StartAdv {
	private String mediaType;
	private ArrayList<StartAdvPic> appPicList;
	public String getMediaType() {
		return mediaType;
	}
	public ArrayList<StartAdvPic> getAppPicList() {
		return appPicList;
	}
}
