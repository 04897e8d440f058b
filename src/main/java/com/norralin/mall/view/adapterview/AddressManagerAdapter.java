/*
 * List adapter for shipping addresses whose rows pair a full-width address area with a right-hand
 * panel of fixed width. getView inflates and sizes each row once and caches its views in a
 * ViewHolder. On every call it rebinds the text, the icon and the panel's position tag. A tap on
 * the panel goes to the registered onRightItemClickListener, with the row position read from that
 * tag.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.model.AddressBean;

import java.util.List;

public class AddressManagerAdapter extends BaseAdapter {
	private Context mContext;
	private List<AddressBean> mAddressBeans = null;
	/**
	 * Pixel width given to each row's right panel; the address area is set to match its parent.
	 */
	private int mRightWidth = 0;

	/**
	 * 单击事件监听器
	 */
	private onRightItemClickListener mListener = null;
	
	public AddressManagerAdapter(Context context, List<AddressBean> addresses, int rightWidth) {
		mContext = context;
		mAddressBeans = addresses;
		mRightWidth = rightWidth;
	}

	@Override
	public int getCount() {
		// The list must not be null; it is read on every call rather than copied.
		return mAddressBeans.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the AddressBean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_address_manager, null, false);
			holder = new ViewHolder();
			holder.receiverName = (TextView) convertView.findViewById(R.id.tv_receiver_name);
			holder.receiverPhoneNumber = (TextView) convertView.findViewById(R.id.tv_receiver_phone);
			holder.receiverAddress = (TextView) convertView.findViewById(R.id.tv_receiver_address);
			holder.addressRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_address);
			
			holder.itemRight = (RelativeLayout) convertView.findViewById(R.id.item_right);
			
			// Sizes are applied only when a row is inflated; recycled rows keep them.
			LayoutParams itemWidths = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			holder.addressRelativeLayout.setLayoutParams(itemWidths);
			
			LayoutParams rightParams = new LayoutParams(mRightWidth, LayoutParams.MATCH_PARENT);
			holder.itemRight.setLayoutParams(rightParams);
			
			// Reports the position of the row currently bound to this view.
			holder.itemRight.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// mListener is read at click time, so a listener set after the rows are built
					// still receives clicks.
					if (mListener != null) {
						mListener.onRightItemClick(v, (Integer) v.getTag());
					}
				}
			});
			holder.receiverAddressIcon = (ImageView) convertView.findViewById(R.id.iv_address_icon);
			// Captures the layout's original icon before any rebind, so a recycled row that showed
			// the default icon can be restored.
			holder.normalIcon = holder.receiverAddressIcon.getDrawable();
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.receiverName.setText(mAddressBeans.get(position).getReceiverName());
		holder.receiverPhoneNumber.setText(mAddressBeans.get(position).getReceiverPhoneNumber());
		// The text is the address, then the address detail, four spaces, and the postcode, or
		// nothing when the postcode is null.
		holder.receiverAddress.setText(mAddressBeans.get(position).getAddress() + mAddressBeans.get(position).getAddress_detail()+"    " + (mAddressBeans.get(position).getReceiverPostcode() == null ? "" : mAddressBeans.get(position).getReceiverPostcode()));
		// The tag is reset on every bind because a recycled row is reused for other positions, and
		// the click handler reads it.
		holder.itemRight.setTag(position);
		// Status "1" gets the default-address icon; other statuses, null included, keep the
		// layout's icon.
		if("1".equals(mAddressBeans.get(position).getStatus())){
			holder.receiverAddressIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.address_icon_default));
		} else {
			holder.receiverAddressIcon.setImageDrawable(holder.normalIcon);
		}

		return convertView;
	}
	
	/**
	 * 设置监听器
	 */
	public void setOnRightItemClickListener(onRightItemClickListener li) {
		mListener = li;
	}

	static class ViewHolder {
		public TextView receiverName;
		public TextView receiverPhoneNumber;
		public TextView receiverAddress;
		public RelativeLayout addressRelativeLayout;
		public RelativeLayout itemRight;
		public ImageView receiverAddressIcon;
		public Drawable normalIcon;
	}

	/**
	 * 单击事件监听器接口
	 */
	public interface onRightItemClickListener {
		/**
		 * position is the adapter position of the row whose panel was tapped.
		 */
		void onRightItemClick(View v, int position);
	}
}
