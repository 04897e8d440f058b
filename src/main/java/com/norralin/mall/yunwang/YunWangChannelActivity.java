/*
 * Builds a screen in code with a title and a list of the IM kit's conversations; tapping a row
 * opens that conversation's chat screen through the kit's chatting intent.
 */
package com.norralin.mall.yunwang;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.norralin.mall.R;
import com.norralin.mall.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 云旺客服通道：列出IM里的会话，点击进入该会话的聊天
 */
public class YunWangChannelActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(R.string.personal_my_order_talk);
		layout.addView(title);

		// Without a kit, before initIMKit or after loginOut_Sample, the list is empty, so the
		// click handler below never runs with a null kit.
		final YWIMKit imKit = LoginSampleHelper.getInstance().getIMKit();
		// The list is read once here; conversations started later show only after the activity is
		// created again.
		final List<String> conversations = imKit == null ? new ArrayList<String>()
				: imKit.getConversationService().getConversationList();
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, conversations));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same list the adapter shows, so the row tapped and the
				// conversation opened match.
				startActivity(imKit.getChattingActivityIntent(conversations.get(position), "YOUR_IM_APP_KEY"));
			}
		});
		layout.addView(listView);
		setContentView(layout);
	}
}
