/*
 * Holds one ad's url and content strings.
 */
package com.norralin.mall.model;

public class ADInfo {
	private String url;
	private String content;
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
