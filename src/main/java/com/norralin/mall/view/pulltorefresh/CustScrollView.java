package com.norralin.mall.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.norralin.mall.view.customview.ObservableScrollable;
import com.norralin.mall.view.customview.OnScrollChangedCallback;

/**
 * 把滚动位置回调出去的 ScrollView(商品详情页据此改变标题栏透明度)
 */
public class CustScrollView extends ScrollView implements ObservableScrollable {

	private OnScrollChangedCallback mOnScrollChangedCallback;

	public CustScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
		mOnScrollChangedCallback = callback;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangedCallback != null) {
			mOnScrollChangedCallback.onScroll(l, t);
		}
	}
}
