/*
 * Builds and refreshes one order item row for an OrderItem. The row shows the image, the full
 * name, the price with the my_order_group_rmb prefix, spec values and the quantity. onCreateView
 * inflates and fills the row and tags it with a ViewHolder of six views. onUpdateView reads those
 * views back by index and refills them, so both methods must keep the same order.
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
import com.norralin.mall.model.OrderItem;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.ViewHolder;

public class OrderItemDataHolder extends DataHolder {

	/**
	 * Options built by createNoRoundedDisplayImageOptionsMemory with default_icon as the
	 * placeholder; every image load uses these in place of the constructor's options.
	 */
	private DisplayImageOptions mDefalutNoRoundAdvImageOptions = Utilities
			.createNoRoundedDisplayImageOptionsMemory(R.drawable.default_icon);

	public OrderItemDataHolder(Object data,
			DisplayImageOptions[] displayImageOptions) {
		super(data, displayImageOptions);

	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		OrderItem orderItem = (OrderItem) data;
		View view = LayoutInflater.from(context).inflate(R.layout.list_item_order_last_item, null);
		ImageView ivPic = (ImageView) view.findViewById(R.id.ivItemOrderLastItemPic);
		ImageLoader.getInstance().displayImage(orderItem.getImagePath(), ivPic, mDefalutNoRoundAdvImageOptions);
		ImageView ivOnPic = (ImageView) view.findViewById(R.id.ivItemOrderLastItemOnPic);
		TextView tvDesc = (TextView) view.findViewById(R.id.tvItemOrderLastItemDesc);
		tvDesc.setText(orderItem.getFullName());
		TextView tvPrice = (TextView) view.findViewById(R.id.tvItemOrderLastItemPrice);
		tvPrice.getPaint().setFakeBoldText(true);
		tvPrice.setText(context.getString(R.string.my_order_group_rmb) + orderItem.getPrice());
		TextView tvAttributes = (TextView) view.findViewById(R.id.tvItemOrderLastItemAttributes);
		tvAttributes.setText(orderItem.getSpeVals());
		TextView tvNum = (TextView) view.findViewById(R.id.tvItemOrderLastItemNum);
		// The quantity is shown with an "x" prefix, e.g. 3 becomes "x3".
		tvNum.setText("x" + orderItem.getQuantity());
		
		// The holder order is picture, overlay picture, name, price, attributes and count, which
		// onUpdateView reads as indices 0 to 5.
		ViewHolder viewHolder = new ViewHolder(ivPic, ivOnPic, tvDesc, tvPrice, tvAttributes, tvNum);
		view.setTag(viewHolder);
		return view;
	}

	@Override
	public void onUpdateView(Context context, int position, View view, Object data) {
		OrderItem orderItem = (OrderItem) data;
		// The tag must be the holder set in onCreateView; each shown field is set again so nothing
		// from an earlier item remains.
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		ImageView ivPic = (ImageView) viewHolder.getParams()[0];
		ImageLoader.getInstance().displayImage(orderItem.getImagePath(), ivPic, mDefalutNoRoundAdvImageOptions);
		ImageView ivOnPic = (ImageView) viewHolder.getParams()[1];
		TextView tvDesc = (TextView) viewHolder.getParams()[2];
		tvDesc.setText(orderItem.getFullName());
		TextView tvPrice = (TextView) viewHolder.getParams()[3];
		tvPrice.getPaint().setFakeBoldText(true);
		tvPrice.setText(context.getString(R.string.my_order_group_rmb) + orderItem.getPrice());
		TextView tvAttributes = (TextView) viewHolder.getParams()[4];
		tvAttributes.setText(orderItem.getSpeVals());
		TextView tvNum = (TextView) viewHolder.getParams()[5];
		tvNum.setText("x" + orderItem.getQuantity());
		
	}
	
}
