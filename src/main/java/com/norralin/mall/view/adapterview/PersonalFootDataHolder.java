/*
 * Binds one PersonalFoot record to a list row for the adapter framework behind DataHolder:
 * onCreateView inflates the row, fills it and tags it with a ViewHolder, and onUpdateView reuses
 * that tag to refill a recycled row. Each row shows the image, title and currency-prefixed price,
 * plus a failure label only when the record's status is "2".
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.model.PersonalFoot;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.ViewHolder;

public class PersonalFootDataHolder extends DataHolder {
	
	/**
	 * Display options for this holder's image loads: not rounded, with default_icon as the
	 * placeholder.
	 */
	private DisplayImageOptions mDefalutNoRoundAdvImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.default_icon, true, true);
	
	
	public PersonalFootDataHolder(Object data, DisplayImageOptions[] options) {
		super(data, options);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		PersonalFoot foot = (PersonalFoot)data;
		View view = LayoutInflater.from(context).inflate(R.layout.list_item_personal_foot, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_good_pic);
		ImageLoader.getInstance().displayImage(foot.getImagePath(), iv, mDefalutNoRoundAdvImageOptions);
		TextView tvTitleFirst = (TextView) view.findViewById(R.id.tv_good_title);
		tvTitleFirst.setText(foot.getTitle());
		TextView tvTitleSecond = (TextView) view.findViewById(R.id.tv_good_second_title);
		TextView tvPrice = (TextView) view.findViewById(R.id.tv_good_account);
		// The price is the localized tv_money prefix followed by the raw price value, with no
		// formatting applied.
		tvPrice.setText(context.getString(R.string.tv_money)+foot.getPrice());
		TextView tvFlat = (TextView) view.findViewById(R.id.tv_address);
		// Only the exact status string "2" shows the failure label; any other value, including
		// null, hides it with GONE, so it takes no space.
		if ("2".equals(foot.getStatus())) {
			tvFlat.setVisibility(View.VISIBLE);
			tvFlat.setText(context.getString(R.string.personal_my_foot_fail));
		}else{
			tvFlat.setVisibility(View.GONE);
		}
		// onUpdateView reads the views back by index, so this order (image, title, second title,
		// price, label) must stay fixed.
		ViewHolder viewHolder = new ViewHolder(iv, tvTitleFirst, tvTitleSecond, tvPrice, tvFlat);
		view.setTag(viewHolder);
		return view;
	}

	@Override
	public void onUpdateView(Context context, int position, View convertView, Object data) {
		PersonalFoot foot = (PersonalFoot)data;
		// The view must come from onCreateView; a view without this ViewHolder tag fails the cast
		// or the index lookups.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		ImageView iv = (ImageView) viewHolder.getParams()[0];
		ImageLoader.getInstance().displayImage(foot.getImagePath(), iv, mDefalutNoRoundAdvImageOptions);
		TextView tvTitleFirst = (TextView) viewHolder.getParams()[1];
		tvTitleFirst.setText(foot.getTitle());
		TextView view = (TextView) viewHolder.getParams()[2];
	    TextView tvPrice = (TextView) viewHolder.getParams()[3];
	    tvPrice.setText(context.getString(R.string.tv_money)+foot.getPrice());
	    TextView tvFlat = (TextView) viewHolder.getParams()[4];
	    if ("2".equals(foot.getStatus())) {
	    	tvFlat.setVisibility(View.VISIBLE);
			tvFlat.setText(context.getString(R.string.personal_my_foot_fail));
		}else{
			tvFlat.setVisibility(View.GONE);
		}
	}
}
