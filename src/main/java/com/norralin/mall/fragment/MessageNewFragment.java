/*
 * Loads an unread-count summary in the background and builds one row per MsgCategory value, in
 * enum order, each followed by a divider line. Clicking a row opens MessageListActivity with that
 * category. A long press hands the row, its divider and the category's nativeInt (as a string) to
 * DialogUtils. The "MessageNewFragment" refresh type lets a broadcast reload the counts.
 */
package com.norralin.mall.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norralin.mall.loader.MsgReminderLoader;
import com.norralin.mall.model.MsgCategory;
import com.norralin.mall.model.MsgRemind;
import com.norralin.mall.util.DensityUtil;
import com.norralin.mall.util.DialogUtils;
import com.norralin.mall.view.activity.message.MessageListActivity;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;

/**
 * 消息中心：按分类列出消息及未读数，点击进入该分类的消息列表，长按删除该分类
 */
public class MessageNewFragment extends BaseLoaderFragment<MsgRemind> {

    @Override
    protected BaseTaskLoader<MsgRemind> onCreateLoader() {
        return new BaseTaskLoader<MsgRemind>(getActivity()) {
            @Override
            protected MsgRemind loadInBackgroundImpl(boolean isRefresh) throws Exception {
                // 取不到时为null，各分类不显示未读数
                return new MsgReminderLoader().loadInBackgroundImpl();
            }

            @Override
            protected void onReleaseData(MsgRemind data) {
            }
        };
    }

    @Override
    protected View onCreateResult(BaseTaskLoader<MsgRemind> loader, MsgRemind data) {
        LinearLayout view = new LinearLayout(getActivity());
        view.setOrientation(LinearLayout.VERTICAL);
        // 15 dp is converted to pixels once and used for all four sides of every row's text.
        int padding = DensityUtil.dip2px(getActivity(), 15);
        for (final MsgCategory category : MsgCategory.values()) {
            final LinearLayout row = new LinearLayout(getActivity());
            row.setBackgroundColor(Color.WHITE);
            TextView tv = new TextView(getActivity());
            tv.setTextColor(Color.parseColor("#313131"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setPadding(padding, padding, padding, padding);
            // A null summary gives 0 for every category, so each row then shows only the category
            // name.
            int unRead = getUnReadNum(data, category);
            // 有未读消息时在分类名后显示未读数
            if (unRead > 0) {
                // For example, a count of 3 gives the name followed by "（3）", using full-width
                // brackets.
                tv.setText(category.getName(getActivity()) + "（" + unRead + "）");
            } else {
                tv.setText(category.getName(getActivity()));
            }
            row.addView(tv);
            // The divider is created before the listeners so that the long-press handler can pass
            // it along with its row.
            final View line = new View(getActivity());
            line.setBackgroundColor(Color.parseColor("#E5E5E5"));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MessageListActivity.class);
                    intent.putExtra("category", category);
                    startActivity(intent);
                }
            });
            // 长按删除该分类的全部消息，删除成功后隐藏该行
            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    DialogUtils.getInstance(getActivity()).showDeleteMsgNewDialog(getActivity(), row, line,
                            String.valueOf(category.nativeInt));
                    // Returning true consumes the long press, so the row's click listener does not
                    // also fire.
                    return true;
                }
            });
            view.addView(row, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A height of 1 is one pixel, not 1 dp.
            view.addView(line, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        }
        return view;
    }

    private int getUnReadNum(MsgRemind data, MsgCategory category) {
        if (data == null) {
            return 0;
        }
        // Each named category reads its own count field. Any category not named here reads
        // data.activity.
        switch (category) {
            case LOGISTICS:
                return data.logistics;
            case TRANSACTION:
                return data.trading;
            case ASSETS:
                return data.assets;
            case NOTICE:
                return data.notice;
            default:
                return data.activity;
        }
    }

    @Override
    protected String getRefreshType() {
        // 消息列表页读过消息后发此广播刷新未读数
        return "MessageNewFragment";
    }
}
