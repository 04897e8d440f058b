package com.norralin.mall.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that passes its scroll changes to a ScrollInterface, so a page title bar can fade in.
 */
public class TopicDetailWebView extends WebView {

	private ScrollInterface mScrollInterface;

	public TopicDetailWebView(Context context) {
		super(context);
	}

	public TopicDetailWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCustomScroolChangeListener(ScrollInterface scrollInterface) {
		mScrollInterface = scrollInterface;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mScrollInterface != null) {
			mScrollInterface.onSChanged(l, t, oldl, oldt);
		}
	}

	public interface ScrollInterface {
		void onSChanged(int l, int t, int oldl, int oldt);
	}
}
