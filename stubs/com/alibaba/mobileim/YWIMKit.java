// Stand-in for the Alibaba mobile IM SDK's IM kit (com.alibaba.mobileim), which no registry serves.
// There is no chat server: a login succeeds at once, nothing is unread, and a chat opens the
// stand-in ChattingActivity, which shows whom the chat is with, the custom view set last above
// it, and the messages sent while it is open.
package com.alibaba.mobileim;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWMessage;

public class YWIMKit {

	static View sCustomView;

	private final IYWConversationService mConversationService = new IYWConversationService();

	public YWIMKit(String userId, String appKey) {
	}

	public void login(String password, final IWxCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess();
			}
		});
	}

	public IYWConversationService getConversationService() {
		return mConversationService;
	}

	public void showCustomView(View view) {
		sCustomView = view;
	}

	public Intent getChattingActivityIntent(String target, String appKey) {
		if (!mConversationService.getConversationList().contains(target)) {
			mConversationService.getConversationList().add(target);
		}
		return new Intent(ChattingActivity.ACTION).putExtra(ChattingActivity.EXTRA_TARGET, target);
	}

	public Intent getChattingActivityIntent(EServiceContact contact) {
		return getChattingActivityIntent(contact.getUserId(), null);
	}

	public void sendMessage(YWMessage message) {
		if (ChattingActivity.sShown != null) {
			ChattingActivity.sShown.showSent(message.getContent());
		}
	}
}
