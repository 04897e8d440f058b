/*
 * Builds the search screen once the hot search labels have loaded. onCreateLoader supplies the
 * loader, and onCreateResult inflates the layout and turns each label into a tappable chip. It
 * then wires the input field so that every edit runs a SearchLabelTask with the trimmed text. Any
 * chosen keyword goes through search, which opens the result screen and closes this one. The
 * history views are kept in fields because each task is handed them.
 */
package com.norralin.mall.view.search;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.loader.SearchHotLabelLoader;
import com.norralin.mall.model.HotSearchLabel;
import com.norralin.mall.task.SearchLabelTask;
import com.norralin.mall.util.DensityUtil;
import com.norralin.mall.view.activity.BaseLoadActivity;
import com.norralin.mall.view.customview.MyViewGroup;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.List;

/**
 * 搜索页面：热门搜索词、搜索历史，输入时显示联想词，搜索后进入搜索结果页面
 */
public class SearchActivity extends BaseLoadActivity<List<HotSearchLabel>> {

    /**
     * Null until onCreateResult assigns it; loadSearchLabel passes this and the history views
     * below to every task it creates.
     */
    private EditText inputSearchEditText;
    private ListView historySearchListView;
    private RelativeLayout historySearchRelativeLayout;
    private RelativeLayout historyContentRelativeLayout;
    private Button clearHistoryButton;

    @Override
    protected BaseTaskLoader<List<HotSearchLabel>> onCreateLoader() {
        return new SearchHotLabelLoader(this);
    }

    @Override
    protected View onCreateResult(BaseTaskLoader<List<HotSearchLabel>> loader, List<HotSearchLabel> data) {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_search, null);
        view.findViewById(R.id.iv_back_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // These must be assigned before the text watcher is attached and before the field is
        // pre-filled, since both can call loadSearchLabel, which reads them.
        historySearchListView = (ListView) view.findViewById(R.id.lv_history_search);
        historySearchRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_history_search);
        historyContentRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_history_content);
        clearHistoryButton = (Button) view.findViewById(R.id.btn_clear_history);

        // 热门搜索词
        final View hotSearchView = view.findViewById(R.id.ll_hot_search);
        final MyViewGroup hotSearchGroup = (MyViewGroup) view.findViewById(R.id.vg_hot_search);
        // Each chip gets this padding above and below, and twice it at the left and right.
        int padding = DensityUtil.dip2px(this, 6);
        if (data != null) {
            for (final HotSearchLabel label : data) {
                TextView tv = new TextView(this);
                tv.setText(label.getName());
                tv.setTextColor(Color.parseColor("#313131"));
                tv.setBackgroundResource(R.drawable.button_cicle_corner_gray);
                tv.setPadding(padding * 2, padding, padding * 2, padding);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The label name is passed untrimmed; an empty name ends in the "enter a
                        // keyword" toast rather than a search.
                        search(label.getName());
                    }
                });
                hotSearchGroup.addView(tv);
            }
        }
        // A null list and an empty list both hide the hot section; a non-empty list leaves the
        // layout's own visibility.
        if (data == null || data.size() == 0) {
            hotSearchView.setVisibility(View.GONE);
        }

        inputSearchEditText = (EditText) view.findViewById(R.id.et_input_search_key);
        if (!TextUtils.isEmpty(BaseNetController.SEARCH_KEYWORD)) {
            inputSearchEditText.setHint(BaseNetController.SEARCH_KEYWORD);
        }
        // 输入内容变化时取联想词，清空时取搜索历史
        inputSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String kw = s.toString().trim();
                // With no chips the section stays hidden, even when the input is cleared;
                // otherwise it shows only while the trimmed input is empty.
                if (hotSearchGroup.getChildCount() > 0) {
                    hotSearchView.setVisibility(kw.length() == 0 ? View.VISIBLE : View.GONE);
                }
                // Runs on every edit, clearing included, in which case the empty string is passed.
                loadSearchLabel(kw);
            }
        });
        inputSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The event is null for a plain IME action, so it is checked before its key code
                // is read. Returning true consumes the search or Enter press.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    search(inputSearchEditText.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        view.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(inputSearchEditText.getText().toString().trim());
            }
        });

        // Setting the text fires afterTextChanged, which loads labels for it, so only the else
        // branch needs an explicit load. The selection then puts the cursor after the pre-filled
        // text.
        String keyword = getIntent().getStringExtra("keyword");
        if (!TextUtils.isEmpty(keyword)) {
            // 设置文字会触发联想词加载
            inputSearchEditText.setText(keyword);
            inputSearchEditText.setSelection(inputSearchEditText.getText().length());
        } else {
            loadSearchLabel("");
        }
        return view;
    }

    private void loadSearchLabel(String kw) {
        new SearchLabelTask(this, historySearchListView, this, historySearchRelativeLayout,
                historyContentRelativeLayout, clearHistoryButton, kw).execute();
    }

    private void search(String keyword) {
        // Callers trim first, so input of spaces alone gets the toast and the screen stays open.
        if (TextUtils.isEmpty(keyword)) {
            ToastManager.showShort(this, "请输入关键字");
            return;
        }
        Intent intent = new Intent(this, GoodsSearchResultActivity.class);
        intent.putExtra("keyword", keyword);
        startActivity(intent);
        // Finishing here means going back from the result screen does not return to this search
        // screen.
        finish();
    }

}
