package com.norralin.mall.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 可放在滚动容器(CustScrollView、DragLayout)里的 WebView: 网页还能朝手指拖动的方向滚动时由自己处理,
 * 滚到顶部或底部后交给外层容器
 */
public class CustWebView extends WebView {

	private float mDownY;

	public CustWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// 手指下移时网页向上滚(方向 -1), 上移时向下滚(方向 1)
			int direction = ev.getY() > mDownY ? -1 : 1;
			getParent().requestDisallowInterceptTouchEvent(canScrollVertically(direction));
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
