// Stand-in for the Alibaba mobile IM SDK's conversation service (com.alibaba.mobileim.conversation),
// which no registry serves. There is no chat server, so nothing is ever unread; the conversations
// are the chats opened in this run (the ids of whom they are with).
package com.alibaba.mobileim.conversation;

import java.util.ArrayList;
import java.util.List;

public class IYWConversationService {

	private final List<String> mConversations = new ArrayList<String>();

	public int getAllUnreadCount() {
		return 0;
	}

	public List<String> getConversationList() {
		return mConversations;
	}
}
