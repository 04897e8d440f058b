/*
 * Read-only string fields for a topic's detail: a parameter, head-picture and vote status flags,
 * and vote, comment and forward counts. The counts stay strings, so callers parse them before
 * doing arithmetic.
 */
package com.norralin.mall.model;

public class TopicDetailBean {
	private String appParam;
	private String headPicStatus;
	private String voteStatus;
	private String voteNum;
	private String commentNum;
	private String forwardNum;
	public String getAppParam() {
		return appParam;
	}
	public String getHeadPicStatus() {
		return headPicStatus;
	}
	public String getVoteStatus() {
		return voteStatus;
	}
	public String getVoteNum() {
		return voteNum;
	}
	public String getCommentNum() {
		return commentNum;
	}
	public String getForwardNum() {
		return forwardNum;
	}
}
