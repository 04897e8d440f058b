package com.norralin.mall.view.ptrrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norralin.mall.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 商城下拉刷新头(用于 PtrFrameLayout): 箭头、进度条和 "下拉刷新 / 释放立即刷新 / 正在刷新" 文字。
 * 用法: ptrFrame.setHeaderView(header); ptrFrame.addPtrUIHandler(header);
 */
public class PtrWowMallHeader extends FrameLayout implements PtrUIHandler {

	private static final int ROTATE_DURATION = 150;

	private ImageView mArrow;

	private ProgressBar mProgressBar;

	private TextView mDescription;

	public PtrWowMallHeader(Context context) {
		this(context, null);
	}

	public PtrWowMallHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh, this, false);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.pull_list_view_height)));
		mArrow = (ImageView) view.findViewById(R.id.arrow);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		mDescription = (TextView) view.findViewById(R.id.description);
		onUIReset(null);
	}

	/** 箭头转向: 0 度朝下(下拉刷新), 180 度朝上(释放刷新) */
	private void rotateArrow(float fromDegrees, float toDegrees) {
		RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(ROTATE_DURATION);
		animation.setFillAfter(true);
		mArrow.startAnimation(animation);
	}

	@Override
	public void onUIReset(PtrFrameLayout frame) {
		mArrow.clearAnimation();
		mArrow.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		mDescription.setText(R.string.pull_to_refresh);
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {
		onUIReset(frame);
	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		mArrow.clearAnimation();
		mArrow.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
		mDescription.setText(R.string.refreshing);
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
		if (status != PtrFrameLayout.PTR_STATUS_PREPARE || !isUnderTouch) {
			return;
		}
		// 拖动中越过刷新线时切换文字和箭头方向
		int offsetToRefresh = frame.getOffsetToRefresh();
		int currentPos = ptrIndicator.getCurrentPosY();
		int lastPos = ptrIndicator.getLastPosY();
		if (currentPos > offsetToRefresh && lastPos <= offsetToRefresh) {
			mDescription.setText(R.string.release_to_refresh);
			rotateArrow(0, 180);
		} else if (currentPos < offsetToRefresh && lastPos >= offsetToRefresh) {
			mDescription.setText(R.string.pull_to_refresh);
			rotateArrow(180, 360);
		}
	}
}
