/*
 * Represents one review in a list: the reviewer, the text, the images, and three optional Reply
 * blocks (reply, append and appendReply) that share the nested Reply type. Only the vote count and
 * the vote flag have setters, so a caller can update them in place while the other fields stay
 * fixed.
 */
package com.norralin.mall.model;

import java.util.ArrayList;

public class CommnetsList {
	private String id;
	private String userNickName;
	private String absoluteAvatar;
	private String comment;
	private String speVals;
	private String createTime;
	/**
	 * voteNum and voteFlag are primitives and read 0 and false when unset. The setters do not keep
	 * them in step, so a caller that changes one must update the other.
	 */
	private int voteNum;
	private boolean voteFlag;
	private ArrayList<String> imgs;
	private Reply reply;
	private Reply append;
	private Reply appendReply;
	public String getId() {
		return id;
	}
	public String getUserNickName() {
		return userNickName;
	}
	public String getAbsoluteAvatar() {
		return absoluteAvatar;
	}
	public String getComment() {
		return comment;
	}
	public String getSpeVals() {
		return speVals;
	}
	public String getCreateTime() {
		return createTime;
	}
	public int getVoteNum() {
		return voteNum;
	}
	public void setVoteNum(int voteNum) {
		this.voteNum = voteNum;
	}
	public boolean isVoteFlag() {
		return voteFlag;
	}
	public void setVoteFlag(boolean voteFlag) {
		this.voteFlag = voteFlag;
	}
	public ArrayList<String> getImgs() {
		return imgs;
	}
	public Reply getReply() {
		return reply;
	}
	public Reply getAppend() {
		return append;
	}
	public Reply getAppendReply() {
		return appendReply;
	}
	public static class Reply {
		private String comment;
		private String days;
		private ArrayList<String> replyImgs;
		public String getComment() {
			return comment;
		}
		public String getDays() {
			return days;
		}
		public ArrayList<String> getReplyImgs() {
			return replyImgs;
		}
	}
}
