package com.norralin.mall.view.adapterview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮视图适配器接口
 */
public interface WheelViewAdapter {
    /**
     *  获取 元素数目
     */
    public int getItemsCount();
    
    /**
     * 返回指定位置的元素视图
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 返回空元素视图
     */
    public View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * 注册DataSetObserver 监听器
     */
    public void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * 注销DataSetObserver
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
