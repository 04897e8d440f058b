package com.norralin.mall.view.customview.wheel.views;

/**
 * 轮子滚动监听器
 */
public interface OnWheelScrollListener {
    /**
     * 滚动开始的回调
     * 
     * @param wheel
     *            滚动的轮子
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 滚动完成
     * 
     * @param wheel
     *            滚动的轮子
     */
    void onScrollingFinished(WheelView wheel);
}
