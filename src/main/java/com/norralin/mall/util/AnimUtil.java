/*
 * Flies a view from a start point to the end view along a curve. setAnim adds a full-screen
 * FrameLayout over the window's decor view, places the view at the start coordinates, and runs two
 * translations together. When the animation ends, the view is hidden and the overlay is removed in
 * a posted task. Each call adds its own overlay, so overlapping calls share no layout.
 */
package com.norralin.mall.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * 加入购物车动画: 商品图片从起点以抛物线飞入购物车图标
 */
public class AnimUtil {

	/**
	 * Duration in milliseconds, shared by both translations.
	 */
	private static final int DURATION = 800;

	private Context mContext;
	/** 终点(购物车图标) */
	private View mEndView;
	private Activity mActivity;

	public AnimUtil(Context context, View endView, Activity activity) {
		this.mContext = context;
		this.mEndView = endView;
		this.mActivity = activity;
	}

	/**
	 * @param view          飞行的图片, 由本类放入覆盖在窗口上的动画层
	 * @param startLocation 起点在窗口中的 x、y 坐标
	 */
	public void setAnim(final View view, int[] startLocation) {
		final ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
		final FrameLayout animLayout = new FrameLayout(mContext);
		decorView.addView(animLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		animLayout.addView(view);
		view.setX(startLocation[0]);
		view.setY(startLocation[1]);

		int[] endLocation = new int[2];
		// Both points are in window coordinates, so the offsets are end minus start. For example,
		// start (100, 800) and end (600, 100) move +500 across and -700 down.
		mEndView.getLocationInWindow(endLocation);
		// 水平匀速、竖直加速, 合成抛物线
		TranslateAnimation translateX = new TranslateAnimation(0, endLocation[0] - startLocation[0], 0, 0);
		translateX.setInterpolator(new LinearInterpolator());
		TranslateAnimation translateY = new TranslateAnimation(0, 0, 0, endLocation[1] - startLocation[1]);
		translateY.setInterpolator(new AccelerateInterpolator());
		// false lets each child keep its own interpolator instead of one shared interpolator.
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(translateX);
		set.addAnimation(translateY);
		set.setDuration(DURATION);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The view is hidden at once so it does not reappear at its start position when
				// the animation transform is cleared.
				view.setVisibility(View.GONE);
				// 不能在绘制回调中移除视图, 推迟到下一帧
				decorView.post(new Runnable() {
					@Override
					public void run() {
						decorView.removeView(animLayout);
					}
				});
			}
		});
		view.startAnimation(set);
	}
}
