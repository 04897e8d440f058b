package com.norralin.mall.view.customview.wheel.views;

/**
 * 轮子改变监听器
 */
public interface OnWheelChangedListener {
    /**
     * 回调触发多数传递详细的新旧值
     * 
     * @param wheel
     *            发送事件的轮子
     * @param oldValue
     *            旧的轮子值
     * @param newValue
     *            新的轮子值
     */
    public void onChanged(WheelView wheel, int oldValue, int newValue);
}
