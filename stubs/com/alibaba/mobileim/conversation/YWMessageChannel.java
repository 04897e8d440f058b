// Stand-in for the Alibaba mobile IM SDK's YWMessageChannel (com.alibaba.mobileim.conversation),
// which no registry serves: it makes text messages.
package com.alibaba.mobileim.conversation;

public class YWMessageChannel {

	public static YWMessage createTextMessage(String content) {
		return new YWMessage(content);
	}
}
