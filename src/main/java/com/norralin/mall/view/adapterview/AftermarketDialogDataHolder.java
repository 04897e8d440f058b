/*
 * Shows one after-sale type as a row with its text and a checkbox image. The box is on only when
 * the item's selected name is non-empty and equal to its own text; otherwise it is off.
 * onUpdateView applies the same test to a recycled row through the holder.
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
import com.norralin.mall.model.AfterMarketType;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.ViewHolder;

public class AftermarketDialogDataHolder extends DataHolder {

	public AftermarketDialogDataHolder(Object data,
			DisplayImageOptions[] options) {
		super(data, options);
	}

	@Override
	public View onCreateView(Context context, int index, Object data) {
		AfterMarketType after = (AfterMarketType) data;
		View view = LayoutInflater.from(context).inflate(
				R.layout.list_item_aftermarket_type, null);
		TextView tv = (TextView) view.findViewById(R.id.tvListItemAftermarketType);
		ImageView iv = (ImageView) view.findViewById(R.id.ivListItemAftermarketType);
		// TextUtils.isEmpty treats null as empty, so equals is never called on a null selected
		// name and such a row shows unchecked.
		if (!TextUtils.isEmpty(after.getSelectedName())
				&& after.getSelectedName().equals(after.getText())) {
			iv.setBackgroundResource(R.drawable.order_detail_checkbox_on);
		} else {
			iv.setBackgroundResource(R.drawable.order_detail_checkbox_off);
		}
		tv.setText(after.getText());
		// Order matters: onUpdateView reads the text view at index 0 and the image at index 1.
		ViewHolder viewHolder = new ViewHolder(tv, iv);
		view.setTag(viewHolder);
		return view;
	}

	@Override
	public void onUpdateView(Context context, int index, View view, Object data) {
		AfterMarketType after = (AfterMarketType) data;
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		TextView tv = (TextView) viewHolder.getParams()[0];
		ImageView iv = (ImageView) viewHolder.getParams()[1];
		if (!TextUtils.isEmpty(after.getSelectedName())
				&& after.getSelectedName().equals(after.getText())) {
			iv.setBackgroundResource(R.drawable.order_detail_checkbox_on);
		} else {
			iv.setBackgroundResource(R.drawable.order_detail_checkbox_off);
		}
		// The background is set in both branches, so a reused row never keeps the previous item's
		// checkbox state.
		tv.setText(after.getText());
	}
}
