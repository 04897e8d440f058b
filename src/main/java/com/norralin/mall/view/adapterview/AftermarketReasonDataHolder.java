/*
 * Shows one return reason as a row with its text and a checkbox image, using the same layout as
 * the after-sale type rows. The box is on only when the reason's selected name is non-empty and
 * equal to the reason text. onUpdateView reruns that test on a recycled row.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norralin.mall.R;
import com.norralin.mall.model.Reason;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.ViewHolder;

public class AftermarketReasonDataHolder extends DataHolder {

	public AftermarketReasonDataHolder(Object data,
			DisplayImageOptions[] options) {
		super(data, options);
	}

	@Override
	public View onCreateView(Context context, int index, Object data) {
		Reason reason = (Reason) data;
		View view = LayoutInflater.from(context).inflate(
				R.layout.list_item_aftermarket_type, null);
		TextView tv = (TextView) view.findViewById(R.id.tvListItemAftermarketType);
		ImageView iv = (ImageView) view.findViewById(R.id.ivListItemAftermarketType);
		// A null selected name counts as empty for TextUtils.isEmpty, so equals is skipped and the
		// box shows off.
		if (!TextUtils.isEmpty(reason.getSelectedName())
				&& reason.getSelectedName().equals(reason.getReason())) {
			iv.setBackgroundResource(R.drawable.order_detail_checkbox_on);
		} else {
			iv.setBackgroundResource(R.drawable.order_detail_checkbox_off);
		}
		tv.setText(reason.getReason());
		// The text view goes in at index 0 and the image at index 1, the positions onUpdateView
		// reads.
		ViewHolder viewHolder = new ViewHolder(tv, iv);
		view.setTag(viewHolder);
		return view;
	}

	@Override
	public void onUpdateView(Context context, int index, View view, Object data) {
		Reason reason = (Reason) data;
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		TextView tv = (TextView) viewHolder.getParams()[0];
		ImageView iv = (ImageView) viewHolder.getParams()[1];
		// Both branches set a background, so a recycled row cannot keep a tick from the reason it
		// showed before.
		if (!TextUtils.isEmpty(reason.getSelectedName())
				&& reason.getSelectedName().equals(reason.getReason())) {
			iv.setBackgroundResource(R.drawable.order_detail_checkbox_on);
		} else {
			iv.setBackgroundResource(R.drawable.order_detail_checkbox_off);
		}
		tv.setText(reason.getReason());
	}
}
