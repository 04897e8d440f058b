/*
 * Builds and refills one grid cell showing an item's picture, a money-prefixed second title and
 * the first title below it. onCreateView inflates and sizes the cell from the width given to the
 * constructor, fills it and tags it with a ViewHolder of the three child views. onUpdateView
 * reuses that tag on a recycled cell and sets the same three values again.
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

public class MainIndexNewDayDataHolder extends DataHolder {
    /**
     * Cell width in pixels; the cell height is computed from it each time a cell is inflated.
     */
    private int mItemWidth;

    public MainIndexNewDayDataHolder(Object mData,
            DisplayImageOptions[] options, int mItemWidth) {
        super(mData, options);
        this.mItemWidth = mItemWidth;
    }

    /**
     * Non-rounded options with the default icon, created once per instance and used for both the
     * first load and every refill.
     */
    private DisplayImageOptions mDefaultNoRoundSmallAdvImageOptions = Utilities
            .createNoRoundedDisplayImageOptions(R.drawable.default_icon, true,
                    true);

    @Override
    public View onCreateView(Context context, int position, Object data) {
        ActivityFloorItem item = (ActivityFloorItem) data;
        // The cast requires the root of this layout to be a RelativeLayout; with a null root, the
        // XML root's layout parameters are lost and must be set explicitly.
        RelativeLayout newDay = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.grid_item_main_index_newday, null);
        // Height is five quarters of the width, e.g. width 200 gives 250; integer division
        // truncates, so width 201 gives 1005 / 4 = 251.
        newDay.setLayoutParams(new AbsListView.LayoutParams(mItemWidth, mItemWidth * 5 / 4));
        // set the top imageview

        ImageView iv = (ImageView) newDay
                .findViewById(R.id.ivGridItemMainIndexNewdayTop);

        ImageLoader.getInstance().displayImage(item.getAppPic(), iv,
                mDefaultNoRoundSmallAdvImageOptions);

        TextView tvFirst = (TextView) newDay
                .findViewById(R.id.tvGridItemMainIndexNewdayBottomFirst);

        // The R.string.tv_money text is placed before the second title; the first title goes into
        // the lower text view.
        tvFirst.setText(context.getString(R.string.tv_money)
                + item.getAppSecondTitle());

        TextView tvSecond = (TextView) newDay
                .findViewById(R.id.tvGridItemMainIndexNewdayBottomSecond);
        tvSecond.setText(item.getAppFirstTitle());

        // Index order for onUpdateView: image 0, money text 1, title 2.
        ViewHolder holder = new ViewHolder(iv, tvFirst, tvSecond);
        newDay.setTag(holder);
        return newDay;
    }

    @Override
    public void onUpdateView(Context context, int position,
            View convertView, Object data) {
        ActivityFloorItem item = (ActivityFloorItem) data;
        // Assumes the tag set by this class's onCreateView; the index reads below depend on that
        // order.
        ViewHolder holder = (ViewHolder) convertView.getTag();

        ImageView iv = (ImageView) holder.getParams()[0];
        ImageLoader.getInstance().displayImage(item.getAppPic(), iv,
                mDefaultNoRoundSmallAdvImageOptions);

        TextView tvFirst = (TextView) holder.getParams()[1];
        tvFirst.setText(context.getString(R.string.tv_money)
                + item.getAppSecondTitle());

        TextView tvSecond = (TextView) holder.getParams()[2];
        tvSecond.setText(item.getAppFirstTitle());
    }
}
