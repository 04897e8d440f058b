/*
 * Shows one ActivityFloorAdv as a banner image in a DataHolder-based list, using the same row
 * layout as the index banner. The image loads through a SimpleDraweeView from the item's app
 * picture URL. onCreateView inflates the row and keeps the drawee view in a ViewHolder tag.
 * onUpdateView reads it back from index 0 and sets the new URI.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.model.ActivityFloorAdv;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.ViewHolder;

public class MainIndexFloorAdvDataHolder extends DataHolder {

	private DisplayImageOptions mDefalutNoRoundAdvImageOptions = Utilities
			.createNoRoundedDisplayImageOptions(R.drawable.default_icon,
					true, true);

	public MainIndexFloorAdvDataHolder(Object data, DisplayImageOptions[] options) {
		super(data, options);
	}

	@Override
	public View onCreateView(Context context, int pos, Object data) {
		ActivityFloorAdv city = (ActivityFloorAdv) data;
		View view = LayoutInflater.from(context).inflate(R.layout.list_item_main_index_adv,
				null);
		SimpleDraweeView ivAdv = (SimpleDraweeView) view.findViewById(R.id.ivListItemMainIndexAdvSpecial);
		// getAppPic is parsed into a Uri for the drawee view to load and display.
		ivAdv.setImageURI(Uri.parse(city.getAppPic()));
		ViewHolder viewHolder = new ViewHolder(ivAdv);
		view.setTag(viewHolder);
		return view;
	}

	@Override
	public void onUpdateView(Context context, int pos, View view, Object data) {
		ActivityFloorAdv city = (ActivityFloorAdv) data;
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		// Index 0 holds the drawee view stored in onCreateView, so the cast matches.
		SimpleDraweeView ivAdv = (SimpleDraweeView) viewHolder
				.getParams()[0];
		ivAdv.setImageURI(Uri.parse(city.getAppPic()));
	}

}
