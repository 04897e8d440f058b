// Stand-in for the Alibaba mobile IM SDK's YWMessage (com.alibaba.mobileim.conversation), which
// no registry serves: a text message.
package com.alibaba.mobileim.conversation;

public class YWMessage {

	private final String mContent;

	YWMessage(String content) {
		mContent = content;
	}

	public String getContent() {
		return mContent;
	}
}
