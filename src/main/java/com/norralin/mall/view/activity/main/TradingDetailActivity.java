/*
 * Shows one trading message without any network request. It looks up the intent's "messageId" in
 * the static list MessageFragment.mMsgLists, which is filled elsewhere. It then adds a padded
 * vertical layout to the generic layout's llGenericWrap container, with a gray time line above the
 * message title. When the list is null or holds no matching id, both TextViews stay empty but are
 * still added.
 */
package com.norralin.mall.view.activity.main;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.fragment.MessageFragment;
import com.norralin.mall.model.MessageBean;
import com.norralin.mall.util.DensityUtil;
import com.norralin.mall.util.FormatUtils;
import com.norralin.mall.view.activity.BaseActivity;

/**
 * 交易消息详情：显示交易消息列表中messageId对应的消息
 */
public class TradingDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.genericactivity);
        ((TextView) findViewById(R.id.tvGenericSecondTopToolbar)).setText(R.string.message);
        findViewById(R.id.ivGenericSecondTopToolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Null when the extra is missing; equals then returns false for every message, so nothing
        // matches.
        String messageId = getIntent().getStringExtra("messageId");
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtil.dip2px(this, 15);
        content.setPadding(padding, padding, padding, padding);
        TextView tvTime = new TextView(this);
        tvTime.setTextColor(Color.GRAY);
        TextView tvContent = new TextView(this);
        tvContent.setTextColor(Color.BLACK);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        if (MessageFragment.mMsgLists != null) {
            for (MessageBean.MsgList msg : MessageFragment.mMsgLists) {
                // The null check on getId avoids a NullPointerException; the first message with an
                // equal id wins and break stops the scan there.
                if (msg.getId() != null && msg.getId().equals(messageId)) {
                    tvContent.setText(msg.getTitle());
                    try {
                        // createTime is read as epoch milliseconds in a string, e.g.
                        // "1500000000000" is parsed and formatted. A non-numeric or null value
                        // makes parseLong throw NumberFormatException, and the raw string is shown
                        // instead.
                        tvTime.setText(FormatUtils.formatDateTime(Long.parseLong(msg.getCreateTime())));
                    } catch (NumberFormatException e) {
                        tvTime.setText(msg.getCreateTime());
                    }
                    break;
                }
            }
        }
        // Adding order decides the layout: the time sits above the title.
        content.addView(tvTime);
        content.addView(tvContent);
        ((ViewGroup) findViewById(R.id.llGenericWrap)).addView(content);
    }

}
