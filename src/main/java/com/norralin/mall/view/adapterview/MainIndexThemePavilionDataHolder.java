/*
 * Builds grid cells for a main-page floor, each showing one ActivityFloorItem's picture in a cell
 * whose height is scaled from a fixed width. The constructor fixes the cell width and builds one
 * image-loading option set. onCreateView inflates the cell, sizes it, loads the picture and keeps
 * the ImageView in a ViewHolder tag. onUpdateView reads that tag back to load a new picture into
 * the same ImageView, so it only works on views made by onCreateView.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.model.ActivityFloorItem;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.ViewHolder;

/**
 * 主页面主题馆模块类
 */
public class  MainIndexThemePavilionDataHolder extends DataHolder {
    /** 每个Item的宽度 */
    private int mItemWidth;
    /** 默认图片载入配置 */
    private DisplayImageOptions mDefaultNoRoundSmallAdvImageOptions;

    /**
     * itemWidth is a pixel width, since it goes straight into AbsListView.LayoutParams. The
     * options array is handed to DataHolder, while pictures here load with the option set built
     * below.
     */
    public MainIndexThemePavilionDataHolder(Object data, DisplayImageOptions[] imageOptions, int itemWidth) {
        super(data, imageOptions);

        // 创建默认图片载入配置
        mDefaultNoRoundSmallAdvImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.default_icon, true, true);

        // 设置数据内容
        mItemWidth = itemWidth;
    }

    /**
     * Height is width * 255 / 220 with integer division, so a 220-pixel cell is 255 high and a
     * 300-pixel cell is 76500 / 220 = 347 after truncation. The layout is inflated with no parent,
     * so these AbsListView params are what the grid uses to size the cell. The ViewHolder keeps
     * only the ImageView, at index 0, which onUpdateView relies on.
     */
    @Override
    public View onCreateView(Context context, int position, Object data) {
        // 强制转换内容
        ActivityFloorItem floorItem = (ActivityFloorItem) data;
        // 加载View
        LinearLayout ll = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.grid_item_main_index_newday_second, null);
        // 按宽度比例设置此View的尺寸
        ll.setLayoutParams(new AbsListView.LayoutParams(mItemWidth, mItemWidth * 255 / 220));
        // 获取组件
        ImageView iv = (ImageView) ll.findViewById(R.id.ivGridItemNewdaySecond);
        // 载入图片
        ImageLoader.getInstance().displayImage(floorItem.getAppPic(), iv, mDefaultNoRoundSmallAdvImageOptions);
        // 组成Holder对象
        ViewHolder viewHolder = new ViewHolder(iv);
        // 绑定Holder对象
        ll.setTag(viewHolder);

        return ll;
    }

    /**
     * The view from onCreateView is reused without resizing, since the width fixed in the
     * constructor gives every cell the same height; only the picture is replaced, with the same
     * options.
     */
    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {
        // 强制转换内容
        ActivityFloorItem floorItem = (ActivityFloorItem) data;
        // 获取Holder
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        // 获取组件
        ImageView iv = (ImageView) viewHolder.getParams()[0];
        // 载入图片
        ImageLoader.getInstance().displayImage(floorItem.getAppPic(), iv, mDefaultNoRoundSmallAdvImageOptions);
    }

}
