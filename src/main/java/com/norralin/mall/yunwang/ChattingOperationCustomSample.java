/*
 * Sends a message through the IM kit held by LoginSampleHelper, so initIMKit must have run first.
 */
package com.norralin.mall.yunwang;

import com.alibaba.mobileim.conversation.YWMessage;

/**
 * 聊天界面的自定义操作
 */
public class ChattingOperationCustomSample {

	/**
	 * 在当前打开的聊天里发送消息(如商品链接)
	 */
	public static void sendCustomMsg(YWMessage message) {
		LoginSampleHelper.getInstance().getIMKit().sendMessage(message);
	}
}
