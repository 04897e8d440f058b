/*
 * Builds the pull-to-refresh header used by PullScrollView. The constructor inflates
 * R.layout.pull_to_refresh, looks up its arrow, progress bar and description views, and reads the
 * header height in pixels from a dimension resource. The other methods hand those views and the
 * height to PullScrollView or change their visibility, text and animation.
 */
package com.norralin.mall.view.pulltorefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norralin.mall.R;

public class PullScrollViewElasticImp implements IPullScrollViewElastic{
	
	private View mRefreshView;

	private ImageView mArrow;

	private ProgressBar mProgressBar;

	private TextView mDescription;

	private int mHeadContentHeight;
	
	private Context mContext;
	
	public PullScrollViewElasticImp(Context context) {
		this.mContext = context;
		init();
	}

	private void init() {
		// Inflated with a null parent, so its layout params come from PullScrollView when it is
		// added.
		mRefreshView = LayoutInflater.from(mContext).inflate(R.layout.pull_to_refresh, null);
		mArrow = (ImageView) mRefreshView.findViewById(R.id.arrow);
		mProgressBar = (ProgressBar) mRefreshView.findViewById(R.id.progress_bar);
		mDescription = (TextView) mRefreshView.findViewById(R.id.description);
		mHeadContentHeight = mContext.getResources().getDimensionPixelSize(R.dimen.pull_list_view_height);
	}

	@Override
	public View getElasticLayout() {
		return mRefreshView;
	}

	@Override
	public int getElasticHeight() {
		return mHeadContentHeight;
	}

	@Override
	public void showArrow(int visibility) {
		mArrow.setVisibility(visibility);
	}

	@Override
	public void startAnimation(Animation animation) {
		mArrow.startAnimation(animation);
	}
	
	@Override
	public void clearAnimation() {
		mArrow.clearAnimation();
	}

	@Override
	public void showProgressBar(int visibility) {
		mProgressBar.setVisibility(visibility);
	}

	@Override
	public void setDesc(int id) {
		// Resolves the string resource id with the constructor's context.
		mDescription.setText(mContext.getString(id));
	}

	/**
	 * Does nothing; PullScrollView updates the arrow, progress bar and text through the other
	 * methods.
	 */
	@Override
	public void changeElasticState(int state, boolean isBack) {
		
	}

	@Override
	public ImageView getArrow() {
		return mArrow;
	}
	
}
