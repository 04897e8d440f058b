/*
 * Builds single-picture grid cells for a main-page floor from ActivityFloorItem data. It uses the
 * same cell layout and image id as the theme pavilion cells, but with a 242:217 height ratio.
 * onCreateView inflates, sizes and fills the cell and keeps the ImageView in a ViewHolder tag;
 * onUpdateView takes it from the tag to load another picture.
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

public class MainIndexValueNewDataHolder extends DataHolder {


    /** 每个Item的宽度 */
    private int mItemWidth;
    /** 默认图片载入配置 */
    private DisplayImageOptions mDefaultNoRoundSmallAdvImageOptions;


    public MainIndexValueNewDataHolder(Object data, DisplayImageOptions[] imageOptions, int itemWidth) {
        super(data, imageOptions);

        // 创建默认图片载入配置
        mDefaultNoRoundSmallAdvImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.default_icon, true, true);

        // 设置数据内容
        mItemWidth = itemWidth;
    }

    /**
     * Height is width * 242 / 217 with integer division: a 217-pixel cell is 242 high, and a
     * 300-pixel cell is 72600 / 217 = 334. The view is inflated without a parent, so the
     * AbsListView params set here decide its size in the grid.
     */
    @Override
    public View onCreateView(Context context, int position, Object data) {
        // 强制转换内容
        ActivityFloorItem floorItem = (ActivityFloorItem) data;
        // 加载View
        LinearLayout ll = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.grid_item_main_index_newday_second, null);
        // 按宽度比例设置此View的尺寸
        ll.setLayoutParams(new AbsListView.LayoutParams(mItemWidth, mItemWidth * 242 / 217));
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
     * Only the picture changes. The tag must be the ViewHolder from onCreateView, with the
     * ImageView at index 0.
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
