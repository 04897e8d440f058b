/*
 * Builds and refills one grid cell with an item's picture, its first title and a prefixed second
 * title. onCreateView inflates the cell, sizes it from the width given to the constructor, fills
 * it and tags it with a ViewHolder of the three child views. onUpdateView takes a recycled cell,
 * reads the views back from that tag by index and refreshes all three values.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.model.ActivityFloorItem;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.ViewHolder;

public class MainIndexNewDayDataLatestHolder extends DataHolder {
    /**
     * Cell width in pixels; the cell height is derived from it on each inflate.
     */
    private int mItemWidth;

    public MainIndexNewDayDataLatestHolder(Object mData,
            DisplayImageOptions[] options, int mItemWidth) {
        super(mData, options);
        this.mItemWidth = mItemWidth;
    }

    /**
     * Non-rounded options with the default icon, created once per instance and shared by both
     * methods.
     */
    private DisplayImageOptions mDefaultNoRoundSmallAdvImageOptions = Utilities
            .createNoRoundedDisplayImageOptions(R.drawable.default_icon, true,
                    true);

    @Override
    public View onCreateView(Context context, int position, Object data) {
        ActivityFloorItem item = (ActivityFloorItem) data;

        // 300 * 4 / 720 reduces to 5/3, so width 360 gives 432000 / 720 = 600; multiplying first
        // avoids truncating the ratio itself.
        int iHeight = mItemWidth * 300 * 4 / 720;

        // Null root means the XML root's layout parameters are dropped, so the list parameters
        // below supply the size.
        View view = LayoutInflater.from(context).inflate(
                R.layout.grid_item_main_index_new_day, null);
        view.setLayoutParams(new AbsListView.LayoutParams(mItemWidth, iHeight));
        // set the top imageview

        ImageView ivTop = (ImageView) view
                .findViewById(R.id.ivGridItemMainNewDayTop);

        ImageLoader.getInstance().displayImage(item.getAppPic(), ivTop,
                mDefaultNoRoundSmallAdvImageOptions);

        TextView tvTitle = (TextView) view
                .findViewById(R.id.tvGridItemMainNewDayTitle);

        tvTitle.setText(item.getAppFirstTitle());

        TextView tvListPrice = (TextView) view
                .findViewById(R.id.tvGridItemMainNewDayListPrice);

        // The second title is shown after the R.string.tv prefix, with no strike-through applied
        // in this class.
        tvListPrice.setText(context.getString(R.string.tv)
                + item.getAppSecondTitle());

        // Index order for onUpdateView: image 0, title 1, price 2.
        ViewHolder holder = new ViewHolder(ivTop, tvTitle, tvListPrice);
        view.setTag(holder);
        return view;
    }

    @Override
    public void onUpdateView(Context context, int position,
            View convertView, Object data) {
        ActivityFloorItem item = (ActivityFloorItem) data;
        // Expects the ViewHolder tag and order set by this class's onCreateView.
        ViewHolder holder = (ViewHolder) convertView.getTag();

        ImageView ivTop = (ImageView) holder.getParams()[0];
        ImageLoader.getInstance().displayImage(item.getAppPic(), ivTop,
                mDefaultNoRoundSmallAdvImageOptions);

        TextView tvTitle = (TextView) holder.getParams()[1];
        tvTitle.setText(item.getAppFirstTitle());

        TextView tvListPrice = (TextView) holder.getParams()[2];
        tvListPrice.setText(context.getString(R.string.tv)
                + item.getAppSecondTitle());

    }
}
