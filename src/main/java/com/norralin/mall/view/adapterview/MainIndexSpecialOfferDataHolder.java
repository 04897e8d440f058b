/*
 * Builds and refills an image-only grid cell for a LinearLayout layout. onCreateView inflates the
 * cell, sizes it from the width given to the constructor, loads the item's picture and tags the
 * cell with a ViewHolder holding only the image view. onUpdateView reads that view back from the
 * tag and loads the new item's picture, so no view lookup happens on recycled cells.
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

public class MainIndexSpecialOfferDataHolder extends DataHolder {
    /**
     * Cell width in pixels; the cell height is computed from it.
     */
    private int mItemWidth;

    public MainIndexSpecialOfferDataHolder(Object mData,
            DisplayImageOptions[] options, int mItemWidth) {
        super(mData, options);
        this.mItemWidth = mItemWidth;
    }

    /**
     * Non-rounded options with the default icon, created once per instance and used for every
     * load.
     */
    private DisplayImageOptions mDefaultNoRoundSmallAdvImageOptions = Utilities
            .createNoRoundedDisplayImageOptions(R.drawable.default_icon, true,
                    true);

    @Override
    public View onCreateView(Context context, int position, Object data) {
        ActivityFloorItem item = (ActivityFloorItem) data;
        LinearLayout specialOffer = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.grid_item_main_index_special_offer, null);
        // Keeps a 338:200 ratio, e.g. width 338 gives 200 and width 300 gives 60000 / 338 = 177
        // after truncation.
        specialOffer.setLayoutParams(new AbsListView.LayoutParams(mItemWidth,
                mItemWidth * 200 / 338));
        // set the top imageview
        ImageView iv = (ImageView) specialOffer
                .findViewById(R.id.ivGridItemSpecialOffer);
        ImageLoader.getInstance().displayImage(item.getAppPic(), iv,
                mDefaultNoRoundSmallAdvImageOptions);

        // Only the image view is held, so onUpdateView reads index 0.
        ViewHolder holder = new ViewHolder(iv);
        specialOffer.setTag(holder);
        return specialOffer;
    }

    @Override
    public void onUpdateView(Context context, int position,
            View convertView, Object data) {
        ActivityFloorItem item = (ActivityFloorItem) data;
        // Expects the one-view tag built by this class's onCreateView.
        ViewHolder holder = (ViewHolder) convertView.getTag();

        ImageView iv = (ImageView) holder.getParams()[0];
        ImageLoader.getInstance().displayImage(item.getAppPic(), iv,
                mDefaultNoRoundSmallAdvImageOptions);
    }
}
