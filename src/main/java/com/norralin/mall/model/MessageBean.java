/*
 * Wraps a list of MsgList messages. Each message has a read-only id, title, status and creation
 * time, plus a selected flag. That flag is the only writable state, and it starts false.
 */
package com.norralin.mall.model;

import java.util.ArrayList;

public class MessageBean {
	private ArrayList<MsgList> msgList;
	public ArrayList<MsgList> getMsgList() {
		return msgList;
	}
	public static class MsgList {
		private String id;
		private String title;
		private String status;
		private String createTime;
		private boolean selected;
		public String getId() {
			return id;
		}
		public String getTitle() {
			return title;
		}
		public String getStatus() {
			return status;
		}
		public String getCreateTime() {
			return createTime;
		}
		public boolean isSelected() {
			return selected;
		}
		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}
}
