/*
 * Read-only id and name pair. TopicListBean holds a list of these.
 */
package com.norralin.mall.model;

public class TopicListCategory {
	private String id;
	private String name;
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}
