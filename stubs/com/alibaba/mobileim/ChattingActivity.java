// Stand-in for the Alibaba mobile IM SDK's chatting screen (com.alibaba.mobileim), which no
// registry serves. There is no chat server: the screen shows the custom view the IM kit was given
// last, whom the chat is with, and the messages sent while it is open. The kit opens it through
// the action ACTION (the manifest gives it an intent-filter with that action and DEFAULT).
package com.alibaba.mobileim;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ChattingActivity extends Activity {

	public static final String ACTION = "com.alibaba.mobileim.CHATTING";
	static final String EXTRA_TARGET = "target";

	static ChattingActivity sShown;

	private TextView mText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		if (YWIMKit.sCustomView != null) {
			if (YWIMKit.sCustomView.getParent() != null) {
				((ViewGroup) YWIMKit.sCustomView.getParent()).removeView(YWIMKit.sCustomView);
			}
			layout.addView(YWIMKit.sCustomView);
		}
		mText = new TextView(this);
		mText.setText("Chat with " + getIntent().getStringExtra(EXTRA_TARGET));
		layout.addView(mText);
		setContentView(layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sShown = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		sShown = null;
	}

	void showSent(String content) {
		mText.append("\n" + content);
	}
}
