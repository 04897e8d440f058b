/*
 * Builds and refills one grid cell for an ActivityFloorItem. The cell shows a picture, a prefixed
 * current price, a prefixed struck-through list price and a description. onCreateView inflates the
 * cell, sizes it from the item width, fills it and stores its four child views in a ViewHolder
 * tag. onUpdateView reads that tag to refill a recycled cell without searching the view tree
 * again. The image options field is used by both paths, and the width given to the constructor is
 * the only size input.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.graphics.Paint;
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

public class MainIndexLimitBuyNewDataHolder extends DataHolder {
    /**
     * Cell width in pixels as passed in by the caller; the cell height is derived from it on every
     * inflate.
     */
    private int mItemWidth;

    public MainIndexLimitBuyNewDataHolder(Object mData,
            DisplayImageOptions[] options, int mItemWidth) {
        super(mData, options);
        this.mItemWidth = mItemWidth;
    }

    /**
     * Non-rounded options with the default icon, built once per holder instance when it is
     * constructed and used for every image load in both methods.
     */
    private DisplayImageOptions mDefaultNoRoundSmallAdvImageOptions = Utilities
            .createNoRoundedDisplayImageOptions(R.drawable.default_icon, true,
                    true);

    @Override
    public View onCreateView(Context context, int position, Object data) {
        ActivityFloorItem item = (ActivityFloorItem) data;

        // Keeps a 503:273 width-to-height ratio; multiplying before dividing keeps precision, e.g.
        // width 360 gives 98280 / 503 = 195 after integer truncation.
        int iHeight = mItemWidth * 273 / 503;

        // Inflating with a null root discards the layout parameters of the XML root, which is why
        // explicit list parameters are set on the next line.
        View view = LayoutInflater.from(context).inflate(
                R.layout.grid_item_main_index_limit_new, null);
        view.setLayoutParams(new AbsListView.LayoutParams(mItemWidth, iHeight));
        // set the top imageview

        ImageView ivTop = (ImageView) view
                .findViewById(R.id.ivGridItemMainLimitTop);

        ImageLoader.getInstance().displayImage(item.getAppPic(), ivTop,
                mDefaultNoRoundSmallAdvImageOptions);

        TextView tvPrice = (TextView) view
                .findViewById(R.id.tvGridItemMainLimitPrice);

        // The price line is the R.string.tv text followed by the item's second title; the list
        // price below uses the same prefix with the third title.
        tvPrice.setText(context.getString(R.string.tv)
                + item.getAppSecondTitle());

        TextView tvListPrice = (TextView) view
                .findViewById(R.id.tvGridItemMainLimitListPrice);

        tvListPrice.setText(context.getString(R.string.tv)
                + item.getAppThirdTitle());

        // setFlags replaces the paint's whole flag set, so strike-through and anti-aliasing are
        // the only flags left on it.
        tvListPrice.getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        TextView tvDesc = (TextView) view
                .findViewById(R.id.tvGridItemMainLimitDesc);
        tvDesc.setText(item.getAppFirstTitle());

        // The argument order fixes the indices onUpdateView reads: image 0, price 1, list price 2,
        // description 3.
        ViewHolder holder = new ViewHolder(ivTop, tvPrice, tvListPrice, tvDesc);
        view.setTag(holder);
        return view;
    }

    @Override
    public void onUpdateView(Context context, int position,
            View convertView, Object data) {
        ActivityFloorItem item = (ActivityFloorItem) data;
        // Expects convertView to come from this class's onCreateView; a view tagged with another
        // holder layout fails the casts or the indices below.
        ViewHolder holder = (ViewHolder) convertView.getTag();

        ImageView ivTop = (ImageView) holder.getParams()[0];
        ImageLoader.getInstance().displayImage(item.getAppPic(), ivTop,
                mDefaultNoRoundSmallAdvImageOptions);

        TextView tvPrice = (TextView) holder.getParams()[1];
        tvPrice.setText(context.getString(R.string.tv)
                + item.getAppSecondTitle());

        TextView tvListPrice = (TextView) holder.getParams()[2];
        tvListPrice.setText(context.getString(R.string.tv)
                + item.getAppThirdTitle());
        // Applied again on each update with the same replacing behaviour, so the list price stays
        // struck through on a recycled cell.
        tvListPrice.getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        TextView tvDesc = (TextView) holder.getParams()[3];
        tvDesc.setText(item.getAppFirstTitle());
    }
}
