/*
 * Fills one product row from a PersonalFoot record: its image, title, price with a money prefix,
 * and a status notice. onCreateView inflates the row, fills it and saves its five widgets in a
 * ViewHolder in a fixed order. onUpdateView takes the widgets back from that holder by index and
 * applies the same rules. That keeps a reused row consistent with a freshly built one.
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

/**
 * 我的关注广告列表
 */
public class PersonalAttentDataHolder extends DataHolder {
	
	/**
	 * Created once per holder and used for every image load in this row, with default_icon as the
	 * placeholder resource.
	 */
	private DisplayImageOptions mDefalutNoRoundAdvImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.default_icon, true, true);

	public PersonalAttentDataHolder(Object data, DisplayImageOptions[] options) {
		super(data, options);
	}
	
	@Override
	public View onCreateView(Context context, int position, Object data) {
		final PersonalFoot  attent = (PersonalFoot) data;
		// Inflated without a parent view, as in the other holders in this package.
		View view = LayoutInflater.from(context).inflate(R.layout.list_item_personal_foot, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_good_pic);
		ImageLoader.getInstance().displayImage(attent.getImagePath(), iv, mDefalutNoRoundAdvImageOptions);
		
		TextView tvTitleFirst = (TextView) view.findViewById(R.id.tv_good_title);
		tvTitleFirst.setText(attent.getTitle());
		
		TextView tvTitleSecond = (TextView) view.findViewById(R.id.tv_good_second_title);
		
		TextView tvPrice = (TextView) view.findViewById(R.id.tv_good_account);
		// The price is appended as-is after the money string, with no formatting applied.
		tvPrice.setText(context.getString(R.string.tv_money) + attent.getPrice());
		
		TextView tvFlat = (TextView) view.findViewById(R.id.tv_address);
		String status = attent.getStatus();
		// The notice appears only when status equals "2"; any other value, including null, hides
		// it, because the comparison is called on the literal.
		if("2".equals(status)) {
			tvFlat.setVisibility(View.VISIBLE);
			tvFlat.setText(context.getString(R.string.personal_my_foot_fail));
		} else {
			tvFlat.setVisibility(View.GONE);
		}
		
		// Widget order 0 image, 1 title, 2 second title, 3 price, 4 notice must match the indexes
		// used in onUpdateView.
		ViewHolder viewHolder = new ViewHolder(iv, tvTitleFirst, tvTitleSecond, tvPrice, tvFlat);
		view.setTag(viewHolder);
		
		return view;
	}

	@Override
	public void onUpdateView(Context context, int position, View view, Object data) {
		final PersonalFoot attent = (PersonalFoot) data;
		// The tag must be the ViewHolder set in onCreateView, or the cast fails.
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		
		ImageView iv = (ImageView) viewHolder.getParams()[0];
		ImageLoader.getInstance().displayImage(attent.getImagePath(), iv, mDefalutNoRoundAdvImageOptions);
		
		TextView tvTitleFirst = (TextView) viewHolder.getParams()[1];
		tvTitleFirst.setText(attent.getTitle());
		
		TextView tvTitleSecond = (TextView) viewHolder.getParams()[2];
		
		TextView tvPrice = (TextView) viewHolder.getParams()[3];
		tvPrice.setText(context.getString(R.string.tv_money) + attent.getPrice());
		
		TextView tvFlat = (TextView) viewHolder.getParams()[4];
		String status = attent.getStatus();
		// Visibility is set in both branches so a reused row never keeps the notice from the
		// record it showed before.
		if("2".equals(status)) {
			tvFlat.setVisibility(View.VISIBLE);
			tvFlat.setText(context.getString(R.string.personal_my_foot_fail));
		} else {
			tvFlat.setVisibility(View.GONE);
		}
	}
}
