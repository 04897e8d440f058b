/*
 * Builds grid cells for discounted items on the main page: a picture plus three text lines taken
 * from an ActivityFloorItem. onCreateView inflates and sizes the cell, fills its four child views
 * and keeps them in a ViewHolder tag in a fixed order. onUpdateView reads them back by index and
 * writes the same four values. Both methods must agree on that order, and the second only works on
 * views made by the first.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.model.ActivityFloorItem;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.ViewHolder;

public class MainIndexValueDataHolder extends DataHolder {

    /** 每个Item的宽度 */
    private int mItemWidth;
    /** 默认图片载入配置 */
    private DisplayImageOptions mDefaultNoRoundSmallAdvImageOptions;


    /**
     * itemWidth sets each cell's pixel width and, through a fixed ratio, its height. The option
     * array goes to DataHolder, while pictures load with the set made here.
     */
    public MainIndexValueDataHolder(Object data, DisplayImageOptions[] imageOptions, int itemWidth) {
        super(data, imageOptions);

        // 创建默认图片载入配置
        mDefaultNoRoundSmallAdvImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.default_icon, true, true);
        mItemWidth = itemWidth;
    }

    /**
     * Height is width * 248 / 234 in integer arithmetic: 234 gives 248, and 300 gives 74400 / 234
     * = 317 after truncation. The second text line is the tv_money string resource followed by the
     * item's second title, so the currency prefix comes from resources, not from the data. The
     * ViewHolder order is image, then first, second and third text, and onUpdateView reads indexes
     * 0 to 3 in that order.
     */
    @Override
    public View onCreateView(Context context, int position, Object data) {
        // 强制转换内容
        ActivityFloorItem floorItem = (ActivityFloorItem) data;

        // 新建特惠商品的View/加载View
        RelativeLayout rlSpecial = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.grid_item_main_value, null);
        // 按宽度比例设置此View的尺寸
        rlSpecial.setLayoutParams(new AbsListView.LayoutParams(mItemWidth, mItemWidth * 248 / 234));

        // 获取组件
        ImageView ivSpecial = (ImageView) rlSpecial.findViewById(R.id.ivGridLayoutItemMainSpecialNormal);
        // 载入特惠列表的图片
        ImageLoader.getInstance().displayImage(floorItem.getAppPic(), ivSpecial, mDefaultNoRoundSmallAdvImageOptions);
        // 获取组件
        TextView tvFirst = (TextView) rlSpecial.findViewById(R.id.tvGridLayoutItemNormalBottomFirst);
        // 设置特惠产品名称
        tvFirst.setText(floorItem.getAppFirstTitle());
        // 获取组件
        TextView tvSecond = (TextView) rlSpecial.findViewById(R.id.tvGridLayoutItemNormalBottomSecond);
        // 设置特惠价格
        tvSecond.setText(context.getString(R.string.tv_money)+floorItem.getAppSecondTitle());
        // 获取组件
        TextView tvThird = (TextView) rlSpecial.findViewById(R.id.tvGridLayoutItemNormalBottomSecondOld);
        // 设置第三行标题
        tvThird.setText(floorItem.getAppThirdTitle());

        // 生成Holder对象，并绑定到该View上，进行过更新组件使用
        ViewHolder viewHolder = new ViewHolder(ivSpecial, tvFirst, tvSecond, tvThird);
        // 绑定Holder对象
        rlSpecial.setTag(viewHolder);

        return rlSpecial;
    }

    /**
     * Every field is rewritten, not only the picture, because a reused cell still shows the
     * previous item's texts. The cell size set in onCreateView is left unchanged.
     */
    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {
        // 强制转换内容
        ActivityFloorItem floorItem = (ActivityFloorItem) data;
        // 获取Holder
        ViewHolder viewHolder = (ViewHolder) view.getTag();

        // 获取组件
        ImageView ivSpecial = (ImageView) viewHolder.getParams()[0];
        // 载入特惠列表的图片
        ImageLoader.getInstance().displayImage(floorItem.getAppPic(), ivSpecial, mDefaultNoRoundSmallAdvImageOptions);
        // 获取组件
        TextView tvFirst = (TextView) viewHolder.getParams()[1];
        // 设置特惠产品名称
        tvFirst.setText(floorItem.getAppFirstTitle());
        // 获取组件
        TextView tvSecond = (TextView) viewHolder.getParams()[2];
        // 设置特惠价格
        tvSecond.setText(context.getString(R.string.tv_money)+floorItem.getAppSecondTitle());
        // 获取组件
        TextView tvThird = (TextView) viewHolder.getParams()[3];
        // 设置第三行标题
        tvThird.setText(floorItem.getAppThirdTitle());
    }

}
