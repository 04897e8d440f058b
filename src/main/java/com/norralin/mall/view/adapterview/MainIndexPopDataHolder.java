/*
 * Builds and refills a tall grid cell showing an item's picture and its first, second and third
 * titles as plain text. onCreateView inflates a RelativeLayout cell, sizes it from the width given
 * to the constructor, fills it and tags it with a ViewHolder of the four views. onUpdateView reads
 * those views back from the tag by index and sets the same four values for the new item. No prefix
 * or paint flags are applied to any title.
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

public class MainIndexPopDataHolder extends DataHolder {
    /**
     * Cell width in pixels; the cell height is derived from it.
     */
    private int mItemWidth;

    public MainIndexPopDataHolder(Object mData, DisplayImageOptions[] options,
            int mItemWidth) {
        super(mData, options);
        this.mItemWidth = mItemWidth;
    }

    /**
     * Non-rounded options with the default icon, created once per instance and used by both
     * methods.
     */
    private DisplayImageOptions mDefaultNoRoundSmallAdvImageOptions = Utilities
            .createNoRoundedDisplayImageOptions(R.drawable.default_icon, true,
                    true);

    @Override
    public View onCreateView(Context context, int position, Object data) {
        ActivityFloorItem item = (ActivityFloorItem) data;
        RelativeLayout specialOffer = (RelativeLayout) LayoutInflater.from(
                context).inflate(R.layout.grid_item_main_index_pop, null);
        // Same 236:420 ratio as the tall cells elsewhere, e.g. width 300 gives 126000 / 236 = 533
        // after truncation.
        specialOffer.setLayoutParams(new AbsListView.LayoutParams(mItemWidth,
                mItemWidth * 420 / 236));
        // set the top imageview

        ImageView iv = (ImageView) specialOffer
                .findViewById(R.id.ivGridLayoutItemMainSpecialNormal);

        ImageLoader.getInstance().displayImage(item.getAppPic(), iv,
                mDefaultNoRoundSmallAdvImageOptions);

        // set the title
        TextView tvTitle = (TextView) specialOffer
                .findViewById(R.id.tvGridLayoutItemNormalBottomFirst);
        tvTitle.setText(item.getAppFirstTitle());

        // set second title
        TextView tvSecond = (TextView) specialOffer
                .findViewById(R.id.tvGridLayoutItemNormalBottomSecond);
        tvSecond.setText(item.getAppSecondTitle());

        // set third title
        TextView tvThird = (TextView) specialOffer
                .findViewById(R.id.tvGridLayoutItemNormalBottomSecondOld);
        // The third title goes into the view with the id ending in SecondOld, and is shown exactly
        // as stored.
        tvThird.setText(item.getAppThirdTitle());

        // Index order for onUpdateView: image 0, first title 1, second title 2, third title 3.
        ViewHolder holder = new ViewHolder(iv, tvTitle, tvSecond, tvThird);
        specialOffer.setTag(holder);
        return specialOffer;
    }

    @Override
    public void onUpdateView(Context context, int position,
            View convertView, Object data) {
        ActivityFloorItem item = (ActivityFloorItem) data;
        // Expects the four-view tag built by this class's onCreateView.
        ViewHolder holder = (ViewHolder) convertView.getTag();

        ImageView iv = (ImageView) holder.getParams()[0];
        ImageLoader.getInstance().displayImage(item.getAppPic(), iv,
                mDefaultNoRoundSmallAdvImageOptions);

        TextView tvTitle = (TextView) holder.getParams()[1];
        tvTitle.setText(item.getAppFirstTitle());

        TextView tvSecond = (TextView) holder.getParams()[2];
        tvSecond.setText(item.getAppSecondTitle());

        TextView tvThird = (TextView) holder.getParams()[3];
        tvThird.setText(item.getAppThirdTitle());
    }
}
