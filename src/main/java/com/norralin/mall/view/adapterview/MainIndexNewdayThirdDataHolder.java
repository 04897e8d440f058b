/*
 * Builds and refills a tall grid cell with an item's picture, its first title and a button.
 * Tapping the button calls IndexFragment.jumpPage with the context and the item's type, param and
 * title. onCreateView inflates and sizes the cell, sizes and places the button, wires its click
 * and tags the cell with a ViewHolder of the three views. onUpdateView refreshes the image and
 * title and rebinds the click to the new item. The width given to the constructor drives both the
 * cell and the button size.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.fragment.IndexFragment;
import com.norralin.mall.model.ActivityFloorItem;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.ViewHolder;

public class MainIndexNewdayThirdDataHolder extends DataHolder {
    /**
     * Cell width in pixels; both the cell height and the button size are derived from it.
     */
    private int mItemWidth;

    public MainIndexNewdayThirdDataHolder(Object mData,
            DisplayImageOptions[] options, int mItemWidth) {
        super(mData, options);
        this.mItemWidth = mItemWidth;
    }

    /**
     * Non-rounded options with the default icon, created once per instance.
     */
    private DisplayImageOptions mDefaultNoRoundSmallAdvImageOptions = Utilities
            .createNoRoundedDisplayImageOptions(R.drawable.default_icon, true,
                    true);

    @Override
    public View onCreateView(final Context context, int position, Object data) {
        final ActivityFloorItem item = (ActivityFloorItem) data;
        RelativeLayout newDayThird = (RelativeLayout) LayoutInflater.from(
                context).inflate(R.layout.grid_item_main_index_newday_thrid,
                null);
        // A 236:420 ratio makes the cell taller than it is wide, e.g. width 236 gives 420 and
        // width 300 gives 126000 / 236 = 533.
        newDayThird.setLayoutParams(new AbsListView.LayoutParams(mItemWidth,
                mItemWidth * 420 / 236));
        // set the top imageview

        ImageView iv = (ImageView) newDayThird
                .findViewById(R.id.ivGridLayoutItemMainSpecialNormal);

        ImageLoader.getInstance().displayImage(item.getAppPic(), iv,
                mDefaultNoRoundSmallAdvImageOptions);

        // set the title
        TextView tvTitle = (TextView) newDayThird
                .findViewById(R.id.tvGridLayoutItemNormalBottomFirst);
        tvTitle.setText(item.getAppFirstTitle());

        Button btn = (Button) newDayThird
                .findViewById(R.id.btnGridItemMainIndexNewdayThird);

        // The button is half the cell width, with a height of 50/120 of that half; width 236 gives
        // 118 by 118 * 50 / 120 = 49. Halving first truncates odd widths, so 237 also gives 118.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                mItemWidth / 2, mItemWidth / 2 * 50 / 120);

        // The top margin comes from a dimension resource already converted to pixels; the other
        // three margins are zero.
        params.setMargins(0,
                context.getResources().getDimensionPixelSize(R.dimen.main_index_grid_limit_space),
                0, 0);
        params.gravity = Gravity.CENTER;

        btn.setLayoutParams(params);

        // The listener captures the final context and item, so each click opens the page for the
        // item bound when the listener was attached.
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IndexFragment.jumpPage(context, item.getAppType(),
                        item.getAppParam(), item.getAppTitle());

            }
        });

        // Index order for onUpdateView: image 0, title 1, button 2.
        ViewHolder holder = new ViewHolder(iv, tvTitle, btn);
        newDayThird.setTag(holder);
        return newDayThird;
    }

    @Override
    public void onUpdateView(final Context context, int position,
            View convertView, Object data) {
        final ActivityFloorItem item = (ActivityFloorItem) data;
        // Expects the three-view tag built by this class's onCreateView.
        ViewHolder holder = (ViewHolder) convertView.getTag();

        ImageView iv = (ImageView) holder.getParams()[0];
        ImageLoader.getInstance().displayImage(item.getAppPic(), iv,
                mDefaultNoRoundSmallAdvImageOptions);

        // set the title
        TextView tvTitle = (TextView) holder.getParams()[1];
        tvTitle.setText(item.getAppFirstTitle());
        
        Button btn = (Button)holder.getParams()[2];
        // The listener is replaced on every update so a click follows the newly bound item;
        // without this, a recycled button would still jump to the item it was created for. Button
        // size and margins are not reset here; they keep the values set in onCreateView.
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IndexFragment.jumpPage(context, item.getAppType(),
                        item.getAppParam(), item.getAppTitle());

            }
        });
    }
}
