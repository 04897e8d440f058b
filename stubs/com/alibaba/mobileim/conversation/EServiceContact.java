// Stand-in for the Alibaba mobile IM SDK's EServiceContact (com.alibaba.mobileim.conversation),
// which no registry serves: a customer-service account to chat with.
package com.alibaba.mobileim.conversation;

public class EServiceContact {

	private final String mUserId;

	public EServiceContact(String userId, int groupId) {
		mUserId = userId;
	}

	public String getUserId() {
		return mUserId;
	}

	// The bypass routes the chat on the server; there is none.
	public void setNeedByPass(boolean needByPass) {
	}
}
