/*
 * Builds and refills an image-only grid cell. onCreateView inflates a LinearLayout cell, sizes it
 * from the width given to the constructor, loads the item's picture and tags the cell with a
 * one-view ViewHolder. onUpdateView reads the image view back from that tag and loads the new
 * item's picture into it.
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

public class MainIndexNewdaySecondDataHolder extends DataHolder {
    /**
     * Cell width in pixels, the only input to the cell size.
     */
    private int mItemWidth;

    public MainIndexNewdaySecondDataHolder(Object mData,
            DisplayImageOptions[] options, int mItemWidth) {
        super(mData, options);
        this.mItemWidth = mItemWidth;
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        ActivityFloorItem item = (ActivityFloorItem) data;
        LinearLayout newDaySecond = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.grid_item_main_index_newday_second, null);
        // Keeps a 237:185 ratio, e.g. width 237 gives 185 and width 300 gives 55500 / 237 = 234
        // after truncation.
        newDaySecond.setLayoutParams(new AbsListView.LayoutParams(mItemWidth,
                mItemWidth * 185 / 237));
        // set the top imageview
        ImageView iv = (ImageView) newDaySecond
                .findViewById(R.id.ivGridItemNewdaySecond);
        // The options field is declared further down, but instance initializers run during
        // construction, so it is already set by the time any view is built.
        ImageLoader.getInstance().displayImage(item.getAppPic(), iv,
                mDefaultNoRoundSmallAdvImageOptions);
        // Only the image view is held, so onUpdateView reads index 0.
        ViewHolder holder = new ViewHolder(iv);
        newDaySecond.setTag(holder);
        return newDaySecond;
    }

    /**
     * Non-rounded options with the default icon, built once per instance.
     */
    private DisplayImageOptions mDefaultNoRoundSmallAdvImageOptions = Utilities
            .createNoRoundedDisplayImageOptions(R.drawable.default_icon, true,
                    true);

    @Override
    public void onUpdateView(Context context, int position,
            View convertView, Object data) {
        ActivityFloorItem item = (ActivityFloorItem) data;
        // Expects the one-view tag from this class's onCreateView.
        ViewHolder holder = (ViewHolder) convertView.getTag();

        ImageView iv = (ImageView) holder.getParams()[0];
        ImageLoader.getInstance().displayImage(item.getAppPic(), iv,
                mDefaultNoRoundSmallAdvImageOptions);

    }
}
