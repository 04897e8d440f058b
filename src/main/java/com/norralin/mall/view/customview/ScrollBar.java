package com.norralin.mall.view.customview;

import android.view.View;

/**
 * Indicator drawn for tab labels. Its height and width are computed from the current tab width, so
 * they can differ between tabs.
 */
public interface ScrollBar {
    public enum Gravity {
        TOP,      //滚动条在顶部，占用高度
        TOP_FLOAT,//滚动条在顶部，不占用高度
        BOTTOM,   //滚动条在底部，占用高度
        BOTTOM_FLOAT,//滚动条在底部，不占用高度
        CENTENT,//滚动条位于每一项的中部
        CENTENT_BACKGROUND;//滚动条中部显示,高度与标签视图一致
    }

    /**
     * 滚动条的高度
     */
    int getHeight(int tabWidth);

    /**
     * 滚动条的宽度
     */
    int getWidth(int tabWidth);

    /**
     * 获取滚动条的方位
     */
    Gravity getGravity();

    /**
     * 当页面滚动的时候会走此方法
     *
     * @param position       当前所在的页码
     * @param offset         当页面发生滚动时为0-1.0
     * @param offsetPixels   滚动的像素值
     */
    void onPageScrolled(int position, float offset, int offsetPixels);

    /**
     * 获取滑动条
     * <p><b>注意: 不要每次都new View</b></p>
     */
    View getSlideView();
}
