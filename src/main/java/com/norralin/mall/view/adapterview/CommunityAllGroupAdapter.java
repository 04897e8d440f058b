/*
 * Supplies a list of banner rows, each one image as wide as the screen minus side spacing. Tapping
 * a row passes the item's appType, appParam and name to IndexFragment.jumpPage. setIndex swaps the
 * backing list and notifies the list view. getView inflates and sizes the image only when it has
 * no view to reuse, caching the views in a ViewHolder tag. Margins, image and click listener are
 * applied again on every call so that recycled rows match their position.
 */
package com.norralin.mall.view.adapterview;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.fragment.IndexFragment;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.AllGroupItemModel;

import java.util.List;

public class CommunityAllGroupAdapter extends BaseAdapter {
	private Activity mActivity;
	private RelativeLayout contentRelativeLayout;
	private List<AllGroupItemModel> allGroupItemModels;
	/**
	 * Image loading options built once per adapter, with default_icon as the fallback drawable.
	 */
	private DisplayImageOptions mDefalutNoRoundAdvImageOptions = Utilities
			.createNoRoundedDisplayImageOptionsMemory(R.drawable.default_icon);

	public CommunityAllGroupAdapter(Activity activity,
			List<AllGroupItemModel> allGroupItemModels,
			RelativeLayout contentRelativeLayout) {
		this.mActivity = activity;
		this.allGroupItemModels = allGroupItemModels;
		this.contentRelativeLayout = contentRelativeLayout;
	}

	/**
	 * Replaces the backing list. It must be non-null, since getCount and getView read it directly.
	 */
	public void setIndex(List<AllGroupItemModel> allGroupItemModels) {
		this.allGroupItemModels = allGroupItemModels;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return allGroupItemModels.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the AllGroupItemModel.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(mActivity,
					R.layout.adapter_community_all_group, null);
			viewHolder = new ViewHolder();
			viewHolder.itemLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_item);

			int space = mActivity.getResources().getDimensionPixelOffset(
					R.dimen.community_index_group_space);
			// Example: with a screen width of 1080 and a space of 20, the width is 1040 and the
			// height is (int)(1040 * 0.42) = 436, truncated.
			int itemGroupWidth = BaseNetController.screenWidth - space * 2;
			int itemGroupHeight = (int) (itemGroupWidth * 0.42);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					itemGroupWidth, itemGroupHeight);

			viewHolder.allGroupSecondBgImageView = (ImageView) convertView
					.findViewById(R.id.iv_all_group_second_bg);
			viewHolder.allGroupSecondBgImageView.setLayoutParams(layoutParams);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		int groupListSize = allGroupItemModels.size();
		int space = mActivity.getResources().getDimensionPixelOffset(
				R.dimen.community_index_group_space);
		// Only the last row gets a bottom margin. Other rows rely on the next row's top margin, so
		// every gap between rows is one space.
		if (position == (groupListSize - 1)) {
			// The existing params are changed in place and set back on each bind, because a
			// recycled view may still carry the last row's bottom margin.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.allGroupSecondBgImageView
					.getLayoutParams();
			layoutParams.setMargins(space, space, space, space);
			viewHolder.allGroupSecondBgImageView.setLayoutParams(layoutParams);
		} else {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.allGroupSecondBgImageView
					.getLayoutParams();
			layoutParams.setMargins(space, space, space, 0);
			viewHolder.allGroupSecondBgImageView.setLayoutParams(layoutParams);
		}
		// With an empty or null URL no load is started, any pending load for the recycled view is
		// cancelled and the default drawable is shown.
		if (!TextUtils.isEmpty(allGroupItemModels.get(position).getPicUrl())) {
			ImageLoader.getInstance().displayImage(
					allGroupItemModels.get(position).getPicUrl(),
					viewHolder.allGroupSecondBgImageView,
					mDefalutNoRoundAdvImageOptions);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(
					viewHolder.allGroupSecondBgImageView);
			viewHolder.allGroupSecondBgImageView
					.setImageResource(R.drawable.default_icon);
		}
		// The listener reads the model from the current list at click time using this bind's
		// position.
		viewHolder.itemLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IndexFragment.jumpPage(mActivity,
						allGroupItemModels.get(position).getAppType(), 
						allGroupItemModels.get(position).getAppParam(),
						allGroupItemModels.get(position).getName());
			}
		});
		return convertView;
	}

	/**
	 * Caches the image and the clickable row layout for reuse in getView.
	 */
	static class ViewHolder {
		private ImageView allGroupSecondBgImageView;
		private LinearLayout itemLinearLayout;
	}
}
