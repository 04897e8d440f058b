/*
 * Shows one announcement. The loader sends the intent's "id" to a detail request and parses only
 * the response's "data" object into MsgNotice with Gson. onCreateResult then builds a page from
 * that data: the notice category name as toolbar title, the title, the formatted update time and a
 * WebView. The WebView loads the notice's url when it has one and otherwise renders its HTML
 * content.
 */
package com.norralin.mall.view.activity.message;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.MsgCategory;
import com.norralin.mall.model.MsgNotice;
import com.norralin.mall.util.DensityUtil;
import com.norralin.mall.util.FormatUtils;
import com.norralin.mall.view.activity.BaseLoadActivity;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 公告详情(id为公告id)：标题、时间和公告内容
 */
public class MessageDetailActivity extends BaseLoadActivity<MsgNotice> {

    @Override
    protected BaseTaskLoader<MsgNotice> onCreateLoader() {
        // Read once and captured as final so the background loader can use it; a missing extra
        // sends a null id.
        final String id = getIntent().getStringExtra("id");
        return new BaseTaskLoader<MsgNotice>(this) {
            @Override
            protected MsgNotice loadInBackgroundImpl(boolean isRefresh) throws Exception {
                Map<String, String> requestParams = new HashMap<String, String>();
                requestParams.put("id", id);
                // A GET request with the id as its only parameter; the third argument is passed as
                // null.
                String rsp = BaseNetController.request("https://api.shop.example/user/msg/notice/detail", "GET", null,
                        requestParams);
                // getJSONObject throws JSONException when "data" is missing or not an object, and
                // the exception leaves loadInBackgroundImpl, which declares Exception. Fields
                // outside "data" never reach Gson.
                return new Gson().fromJson(new JSONObject(rsp).getJSONObject("data").toString(), MsgNotice.class);
            }

            @Override
            protected void onReleaseData(MsgNotice data) {
            }
        };
    }

    @Override
    protected View onCreateResult(BaseTaskLoader<MsgNotice> loader, MsgNotice data) {
        View view = LayoutInflater.from(this).inflate(R.layout.genericactivity, null);
        ((TextView) view.findViewById(R.id.tvGenericSecondTopToolbar)).setText(MsgCategory.NOTICE.getName(this));
        view.findViewById(R.id.ivGenericSecondTopToolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtil.dip2px(this, 15);
        TextView tvTitle = new TextView(this);
        // Title takes padding on top and both sides and the time only on the sides, so the two
        // lines sit together under one 15dp top margin.
        tvTitle.setPadding(padding, padding, padding, 0);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvTitle.setText(data.title);
        content.addView(tvTitle);
        TextView tvTime = new TextView(this);
        tvTime.setPadding(padding, 0, padding, 0);
        tvTime.setTextColor(Color.GRAY);
        // updateTime is passed straight to formatDateTime, unlike the trading message, whose time
        // is parsed from a string first.
        tvTime.setText(FormatUtils.formatDateTime(data.updateTime));
        content.addView(tvTime);
        // 公告有链接时显示链接页面，否则显示公告内容
        WebView webView = new WebView(this);
        // TextUtils.isEmpty counts both null and "" as no link, so an empty url falls back to
        // content; with neither, the WebView stays blank.
        if (!TextUtils.isEmpty(data.url)) {
            webView.loadUrl(data.url);
        } else if (data.content != null) {
            // With a null base URL, relative paths inside the HTML content have no site to resolve
            // against.
            webView.loadDataWithBaseURL(null, data.content, "text/html", "utf-8", null);
        }
        // MATCH_PARENT lets the WebView take the remaining height below the title and time.
        content.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) view.findViewById(R.id.llGenericWrap)).addView(content);
        return view;
    }

}
