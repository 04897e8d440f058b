package com.norralin.mall.view.customview.wheel.views;

/**
 * 轮子视图适配器接口
 */
public interface WheelAdapter {
    /**
     * 获取项目的数量
     * 
     * @return 所有项目的数量
     */
    public int getItemsCount();

    /**
     * 获取一个项目
     * 
     * @param index
     *            项目在特定的索引
     * @return 指定索引的项目
     */
    public String getItem(int index);

    /**
     * 获取项目可以显示的最大长度
     * 
     * @return 项目可以显示的最大长度
     */
    public int getMaximumLength();
}
