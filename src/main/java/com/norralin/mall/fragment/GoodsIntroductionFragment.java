/*
 * Shows a goods description as HTML in a WebView. The text can arrive through the constructor,
 * through the goodsInfo argument or later through changeAttr, and it is kept in mIntro until the
 * view exists.
 */
package com.norralin.mall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * 商品图文详情，显示商品介绍的html内容
 */
public class GoodsIntroductionFragment extends BaseFragment {

    private String mIntro;
    private WebView mWebView;

    public GoodsIntroductionFragment() {
    }

    public GoodsIntroductionFragment(String intro) {
        mIntro = intro;
    }

    /**
     * GoodsDetailActivity以goodsInfo传入商品介绍
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // args must not be null here, because getString is called on it directly.
        mIntro = args.getString("goodsInfo");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new WebView(getActivity());
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        changeAttr(mIntro);
        return mWebView;
    }

    /**
     * 切换规格后刷新商品介绍
     */
    public void changeAttr(String intro) {
        mIntro = intro;
        // Before onCreateView runs, mWebView is null, so the text is only stored; onCreateView
        // then loads it. A null intro leaves the page that is already shown unchanged.
        if (mWebView != null && intro != null) {
            mWebView.loadDataWithBaseURL(null, intro, "text/html", "utf-8", null);
        }
    }

    @Override
    protected String getRefreshType() {
        return null;
    }
}
