package com.norralin.mall.view.pulltorefresh;

import android.view.View;

/**
 * 下拉状态改变回调接口
 */
public interface OnPullListener {
	
	/**
	 * 开始下拉时回调
	 * @param view
	 * @param update
	 */
    public void onBeginPull(View view, boolean update);

    /**
     * 进入正在刷新状态时回调
     * @param view
     */
    public void onRefreshing(View view);

    /**
     * 下拉滚动过程中回调
     * @param view
     * @param percent
     * @param update
     */
    public void onScroll(View view, float percent, boolean update);

    /**
     * 准备好刷新时回调
     * @param view
     */
    public void onReady(View view);
    
    
    /**
     * 回调当取消刷新动作
     * @param view
     */
    public void onCanceled(View view);
}
