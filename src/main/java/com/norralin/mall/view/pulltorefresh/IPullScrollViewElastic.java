/*
 * Declares what a pull-to-refresh header must offer: four status constants, a description setter,
 * elastic height changes, and access to its layout, arrow, progress bar and animation.
 */
package com.norralin.mall.view.pulltorefresh;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * 下拉刷新View接口
 * 
 */

public interface IPullScrollViewElastic {

	int STATUS_PULL_TO_REFRESH = 0;
	int STATUS_RELEASE_TO_REFRESH = 1;
	int STATUS_REFRESHING = 2;
	int STATUS_REFRESH_FINISHED = 3;

	public void setDesc(int status);

	public void changeElasticState(int height, boolean autoRefresh);

	public View getElasticLayout();

	public int getElasticHeight();

	public void showArrow(int visibility);

	public void showProgressBar(int visibility);

	public ImageView getArrow();

	public void clearAnimation();

	public void startAnimation(Animation anim);

}
