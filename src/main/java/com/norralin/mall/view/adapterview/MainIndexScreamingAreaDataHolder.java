/*
 * Builds and refills an image-only grid cell using rounded image options. It reuses the same
 * layout and image view id as the image-only newday second cell but with a different size ratio.
 * onCreateView inflates and sizes the cell, loads the picture and tags the cell with a one-view
 * ViewHolder. onUpdateView reads the image view back from that tag and loads the new item's
 * picture.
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

public class MainIndexScreamingAreaDataHolder extends DataHolder {
    /**
     * Cell width in pixels, the only input to the cell size.
     */
    private int mItemWidth;

    public MainIndexScreamingAreaDataHolder(Object mData,
            DisplayImageOptions[] options, int mItemWidth) {
        super(mData, options);
        this.mItemWidth = mItemWidth;
    }

    /**
     * The field name says no-round, but the options come from createRoundedDisplayImageOptions
     * with 20 as the last argument; they are built once per instance.
     */
    private DisplayImageOptions mDefaultNoRoundSmallAdvImageOptions = Utilities
            .createRoundedDisplayImageOptions(R.drawable.default_icon, true,
                    true, 20);

    @Override
    public View onCreateView(Context context, int position, Object data) {
        ActivityFloorItem item = (ActivityFloorItem) data;
        LinearLayout screamingArea = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.grid_item_main_index_newday_second, null);
        // Keeps a 345:204 ratio, e.g. width 345 gives 204 and width 300 gives 61200 / 345 = 177
        // after truncation.
        screamingArea.setLayoutParams(new AbsListView.LayoutParams(mItemWidth,
                mItemWidth * 204 / 345));
        // set the top imageview

        ImageView iv = (ImageView) screamingArea
                .findViewById(R.id.ivGridItemNewdaySecond);

        ImageLoader.getInstance().displayImage(item.getAppPic(), iv,
                mDefaultNoRoundSmallAdvImageOptions);

        // Only the image view is held, so onUpdateView reads index 0.
        ViewHolder holder = new ViewHolder(iv);
        screamingArea.setTag(holder);
        return screamingArea;
    }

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
