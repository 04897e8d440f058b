/*
 * Draws one grid cell on the personal page that shows only an icon and a label, with the label
 * taken from the data object. The icon is picked by comparing the label with six string resources,
 * such as collect, footprint, address and phone. A label that matches none of them leaves the icon
 * as it is. onCreateView builds the cell and saves the icon and name views in a ViewHolder.
 * onUpdateView runs the same matching on the saved views, so both branch lists must be kept in
 * step.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norralin.mall.R;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.ViewHolder;

/**
 * 我的页面其他类别
 */
public class PersonalCategoryOtherDataHolder extends DataHolder {

	public PersonalCategoryOtherDataHolder(Object data, DisplayImageOptions[] options) {
		super(data, options);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		// A null data object becomes the text "null", which matches no label.
		String name = String.valueOf(data);
		View view = LayoutInflater.from(context).inflate(R.layout.grid_item_personal_category_other, null);
		// Uses the same height dimension as the message-category cells, so both kinds of cell line
		// up in one grid.
		view.setLayoutParams(
				new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, 
						context.getResources().getDimensionPixelSize(R.dimen.personal_category_message_item_height)));
		
		ImageView ivIcon = (ImageView) view.findViewById(R.id.ivGridItemPersonalOtherIcon);
		TextView tvName = (TextView) view.findViewById(R.id.tvGridItemPersonalOtherName);
		tvName.setText(name);

		// Matching uses localized resource strings, so the data must come from those same
		// resources for an icon to be set.
		if(context.getString(R.string.personal_my_order_collect).equals(name)) { //我的收藏
			ivIcon.setImageResource(R.drawable.personal_collect_login);
		}else if(context.getString(R.string.personal_my_order_foot).equals(name)) { //我的足迹
			ivIcon.setImageResource(R.drawable.personal_foot_login);
		}else if(context.getString(R.string.personal_my_order_address).equals(name)) { //收货地址
			ivIcon.setImageResource(R.drawable.personal_address_login);
		}else if(context.getString(R.string.personal_my_order_talk).equals(name)) {
			ivIcon.setImageResource(R.drawable.personal_service_login);
		}else if(context.getString(R.string.personal_my_order_phone).equals(name)) { //客服热线
			ivIcon.setImageResource(R.drawable.personal_phone_login);
		}else if(context.getString(R.string.personal_my_order_help).equals(name)) {
			ivIcon.setImageResource(R.drawable.personal_help_login);
		}
		
		// Index 0 is the icon and index 1 is the name, which is the order onUpdateView casts them
		// back in.
		ViewHolder viewHolder = new ViewHolder(ivIcon, tvName);
		view.setTag(viewHolder);
		
		return view;
	}

	@Override
	public void onUpdateView(Context context, int position, View view, Object data) {
		String name = String.valueOf(data);
		// The tag is cast to the ViewHolder stored by onCreateView, so only views built by this
		// holder can be rebound.
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		
		ImageView ivIcon = (ImageView) viewHolder.getParams()[0];
		TextView tvName = (TextView) viewHolder.getParams()[1];
		
		tvName.setText(name);

		if(context.getString(R.string.personal_my_order_collect).equals(name)) { //我的收藏
			ivIcon.setImageResource(R.drawable.personal_collect_login);
		}else if(context.getString(R.string.personal_my_order_foot).equals(name)) { //我的足迹
			ivIcon.setImageResource(R.drawable.personal_foot_login);
		}else if(context.getString(R.string.personal_my_order_address).equals(name)) { //收货地址
			ivIcon.setImageResource(R.drawable.personal_address_login);
		}else if(context.getString(R.string.personal_my_order_talk).equals(name)) {
			ivIcon.setImageResource(R.drawable.personal_service_login);
		}else if(context.getString(R.string.personal_my_order_phone).equals(name)) { //客服热线
			ivIcon.setImageResource(R.drawable.personal_phone_login);
		}else if(context.getString(R.string.personal_my_order_help).equals(name)) {
			ivIcon.setImageResource(R.drawable.personal_help_login);
		}
	}

}
