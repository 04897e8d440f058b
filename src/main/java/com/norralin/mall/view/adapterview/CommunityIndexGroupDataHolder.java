/*
 * Builds grid cells for a community index group, each one a fixed-size LinearLayout holding one
 * ImageView. The cell at the last position (mTotalSize - 1) shows a bundled drawable. Every other
 * cell loads the promotion's tiny picture through the shared ImageLoader. onCreateView inflates
 * the cell and keeps the ImageView in a ViewHolder tag, and onUpdateView reads it back to rebind a
 * recycled cell.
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
import com.norralin.mall.model.IndexPromotion;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.ViewHolder;

public class CommunityIndexGroupDataHolder extends DataHolder {
	private int mItemWidth;
	private int mItemHeight;
	/**
	 * Item count used to spot the last cell. With a total of 8, position 7 gets the bundled
	 * drawable instead of a loaded image.
	 */
	private int mTotalSize;
	// 默认无圆圈图片
    private DisplayImageOptions mDefalutNoRoundAdvImageOptions = Utilities.createNoRoundedDisplayImageOptionsMemory(R.drawable.default_icon);

	public CommunityIndexGroupDataHolder(Object data, DisplayImageOptions[] options, int itemWidth, int itemHeight, int totalSize) {
		super(data, options);
		this.mItemWidth = itemWidth;
		this.mItemHeight = itemHeight;
		this.mTotalSize = totalSize;
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		IndexPromotion promotion = (IndexPromotion) data;
		LinearLayout ll = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.grid_item_community_index_group, null);
		// The layout is inflated without a parent, so the size is set here with AbsListView params
		// to fit the grid.
		ll.setLayoutParams(new AbsListView.LayoutParams(mItemWidth, mItemHeight));
		ImageView iv = (ImageView) ll.findViewById(R.id.ivGridItemCommunityIndexGroup);
		if(position == mTotalSize-1){
			iv.setImageResource(R.drawable.community_index_group_total);
		}else{
			ImageLoader.getInstance().displayImage(promotion.getTinyPicUrl(), iv, mDefalutNoRoundAdvImageOptions);
		}
		// The ImageView sits at params index 0, which is where onUpdateView casts it back from.
		ViewHolder viewHolder = new ViewHolder(iv);
		ll.setTag(viewHolder);
		return ll;
	}

	@Override
	public void onUpdateView(Context context, int postion, View view, Object data) {
		IndexPromotion promotion = (IndexPromotion) data;
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		ImageView iv = (ImageView) viewHolder.getParams()[0];
		// The same last-position check runs on rebind because a recycled cell may move to or from
		// the last slot.
		if(postion == mTotalSize-1){
			iv.setImageResource(R.drawable.community_index_group_total);
		}else{
			ImageLoader.getInstance().displayImage(promotion.getTinyPicUrl(), iv, mDefalutNoRoundAdvImageOptions);
		}
	}
}
