/*
 * Read-only comment record with four ids (id, aid, pid, toMid), a nickname and the text. It has
 * getters only, and nothing here links pid or toMid to other comments.
 */
package com.norralin.mall.model;

public class TopicDetailCommentBean {
	private String id;
	private String aid;
	private String pid;
	private String toMid;
	private String nickName;
	private String content;
	public String getId() {
		return id;
	}
	public String getAid() {
		return aid;
	}
	public String getPid() {
		return pid;
	}
	public String getToMid() {
		return toMid;
	}
	public String getNickName() {
		return nickName;
	}
	public String getContent() {
		return content;
	}
}
