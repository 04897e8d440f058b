/*
 * A list view that, on each touch-down, records the raw Y, resets needConsumeTouch, snapshots
 * whether the list sits at its top for isallowDragTop, and fires the optional onInit callback;
 * every touch event then keeps the parent from intercepting before normal dispatch runs.
 */
package com.norralin.mall.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class CommentPullListView extends ListView {

	public interface onInit {
		public void onInit();
	}

	private onInit init;

	public CommentPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	boolean allowDragTop = true;
	float downY = 0;
	boolean needConsumeTouch = true;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getRawY();
			needConsumeTouch = true;
			allowDragTop = isAtTop();
			if (init != null) {
				init.onInit();
			}
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
		}
		// 始终阻止父控件拦截触摸事件
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}

	public boolean isallowDragTop() {
		return allowDragTop;
	}

	/**
	 * An empty list counts as at the top; otherwise position 0 must be visible with its top edge
	 * less than 2 pixels away, so a top of -1 passes and -2 fails.
	 */
	public boolean isAtTop() {
		boolean resultValue = false;
		int childNum = this.getChildCount();
		if (childNum == 0)
			resultValue = true;
		else if (this.getFirstVisiblePosition() == 0) {
			View firstView = this.getChildAt(0);
			if (Math.abs(firstView.getTop()) < 2)
				resultValue = true;
		}
		return resultValue;
	}

	public void setInitListen(onInit init) {
		this.init = init;
	}
}
