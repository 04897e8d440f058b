/*
 * Shows a list of delivery addresses, one row each with receiver name, phone, a joined address
 * string, a check image and an icon marking the default address. The constructor picks the first
 * checked row by matching each address id against the id held in BaseNetController.extraModel.
 * setSetSelectIndex moves the check and redraws. Rows are recycled through ViewHolder, so every
 * bind resets each image and text.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.AddressList;

import java.util.List;

/**
 * @ClassName: DeliveryAddressAdapter
 * @Description: 收货地址adapter
 */

public class DeliveryAddressAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Used directly, not copied, and must be non-null because the constructor and getCount read it
	 * without a check.
	 */
	private List<AddressList> mAddressBeans = null;

	/**
	 * Index of the checked row; -1 matches no position, so no row is checked.
	 */
	private int setSelectIndex = -1;

	public DeliveryAddressAdapter(Context context,
			List<AddressList> addressBeans) {
		mAddressBeans = addressBeans;
		mContext = context;
		//默认选择的地址

		if (BaseNetController.extraModel.getAddressId() != null) {
			// If several addresses share the stored id, the last one wins; if none match, the
			// index stays -1. equals is called on each item's id, so ids are expected to be
			// non-null.
			for (int i = 0; i < addressBeans.size(); i++) {
				if (addressBeans.get(i).getId()
						.equals(BaseNetController.extraModel.getAddressId())) {
					setSelectIndex = i;
				}
			}
		}
	}

	@Override
	public int getCount() {
		return mAddressBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		// A new row gets its views looked up once and stored in the tag; a recycled row reuses
		// that holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_delivery_address, null, false);
			viewHolder.deliveryNameTextView = (TextView) convertView
					.findViewById(R.id.tv_consignee);
			viewHolder.deliveryPhoneTextView = (TextView) convertView
					.findViewById(R.id.tv_consignee_phone);
			viewHolder.deliveryAddressTextView = (TextView) convertView
					.findViewById(R.id.tv_delivery_address);
			viewHolder.radioButton = (ImageView) convertView
					.findViewById(R.id.rb_select);
			viewHolder.imageIcon = (ImageView) convertView
					.findViewById(R.id.iv_delivery_address);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Both branches set a background because a recycled row still shows the image from its
		// previous position.
		if (setSelectIndex == position) {
			viewHolder.radioButton
					.setBackgroundResource(R.drawable.order_detail_checkbox_on);
		} else {
			viewHolder.radioButton
					.setBackgroundResource(R.drawable.order_detail_checkbox_off);
		}

		viewHolder.deliveryNameTextView.setText(mAddressBeans.get(position)
				.getReceiver_name());
		viewHolder.deliveryPhoneTextView.setText(mAddressBeans.get(position)
				.getPhone_number());
		// The district is added only when it is non-null and non-empty; parts are joined with no
		// separator, so province "A", city "B", district "C", detail "D" gives "ABCD".
		if (mAddressBeans.get(position).getDistrict() != null
				&& !mAddressBeans.get(position).getDistrict().equals("")) {
			viewHolder.deliveryAddressTextView
					.setText(mAddressBeans.get(position).getProvince()
							+ mAddressBeans.get(position).getCity()
							+ mAddressBeans.get(position).getDistrict()
							+ mAddressBeans.get(position).getAddress_detail());
		} else {
			viewHolder.deliveryAddressTextView
					.setText(mAddressBeans.get(position).getProvince()
							+ mAddressBeans.get(position).getCity()
							+ mAddressBeans.get(position).getAddress_detail());
		}

		// Status "1" gets the default-address icon; a null status gets the normal icon.
		if ("1".equals(mAddressBeans.get(position).getStatus())) {
			viewHolder.imageIcon
					.setBackgroundResource(R.drawable.address_icon_default);
		} else {
			viewHolder.imageIcon.setBackgroundResource(R.drawable.address_icon);
		}

		return convertView;
	}

	static class ViewHolder {
		public TextView deliveryNameTextView;
		public TextView deliveryPhoneTextView;
		public TextView deliveryAddressTextView;
		public ImageView radioButton;
		public ImageView imageIcon;
	}

	public int getSetSelectIndex() {
		return setSelectIndex;
	}

	/**
	 * Takes any int; an index outside the list checks no row. notifyDataSetChanged rebinds the
	 * rows, so the old row shows unchecked and the new one checked.
	 */
	public void setSetSelectIndex(int setSelectIndex) {
		this.setSelectIndex = setSelectIndex;
		notifyDataSetChanged();
	}

}
