/*
 * Shows a shipment's tracking entries as list rows, one row per entry from the
 * LogisticsMessageBean. The entry list is taken from the bean once, in the constructor. Each row
 * shows its own entry's time and text. Shipment-wide fields come from the bean held in
 * logisticsMessageBean: goods image, item count, state label, carrier and tracking number. getView
 * inflates a row only when no recycled view is passed and caches its widgets in a ViewHolder tag
 * before rebinding. Row 0 is styled as the current step and is the only row whose summary block is
 * visible.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.model.LogisticsMessageBean;

import java.util.ArrayList;
import java.util.List;

public class LogisticsAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Row i is bound from logistics.get(i), so this list's size is the row count.
	 */
	private List<LogisticsMessageBean.Logistics> logistics = null;
	/**
	 * Image options with default_icon as the placeholder, shared by the goods image of every row.
	 */
	private DisplayImageOptions mDefalutNoRoundAdvImageOptions = Utilities
			.createNoRoundedDisplayImageOptions(R.drawable.default_icon, true,
					true);
	/**
	 * Shipment-level data read by every row; setBean can replace it, but the entry list stays as
	 * it is.
	 */
	private LogisticsMessageBean logisticsMessageBean;

	public LogisticsAdapter(Context context,
			LogisticsMessageBean logisticsMessage) {
		mContext = context;
		logistics = new ArrayList<LogisticsMessageBean.Logistics>();
		logisticsMessageBean = logisticsMessage;
		// The list returned by getLogistics replaces the empty list created just above.
		logistics = logisticsMessage.getLogistics();
	}

	@Override
	public int getCount() {
		return logistics.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the entry, so callers index logistics themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means there is no recycled row, so inflate one and cache its widgets
		// in the tag; otherwise reuse the cached holder.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_logistics_tracking, null);
			viewHolder.logisticDateTextView = (TextView) convertView
					.findViewById(R.id.tv_logistics_date);
			viewHolder.contentTextView = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.logisticsStatusImageView = (ImageView) convertView
					.findViewById(R.id.iv_logistics_status);
			viewHolder.contentLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_content);
			viewHolder.goodImageView = (ImageView) convertView
					.findViewById(R.id.iv_good);
			viewHolder.goodNumber = (TextView) convertView
					.findViewById(R.id.tv_good_number);
			viewHolder.goodStatus = (TextView) convertView
					.findViewById(R.id.tv_good_status_now);
			viewHolder.logisticsCompanyOrderTextView = (TextView) convertView
					.findViewById(R.id.tv_logistics_company_order);
			viewHolder.logisticsCompany = (TextView) convertView
					.findViewById(R.id.tv_logistics_company_now);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The summary block is shown only on the first row. VISIBLE is set explicitly because a
		// recycled row may come from a later position where it was GONE.
		if (position != 0) {
			viewHolder.contentLinearLayout.setVisibility(View.GONE);
		} else {
			viewHolder.contentLinearLayout.setVisibility(View.VISIBLE);
		}
		// Each entry's time list needs at least two elements; for ["a", "b"] the text is "a  b",
		// joined with two spaces.
		viewHolder.logisticDateTextView.setText(logistics.get(position).getTime().get(0) + "  " + logistics.get(position).getTime().get(1));
		viewHolder.contentTextView.setText(logistics.get(position).getContext());
		viewHolder.logisticsStatusImageView
				.setBackgroundResource(R.drawable.befor_logistics_status_icon);

		// The first row gets the current-status icon and highlight colour. Other rows are reset to
		// the earlier-step icon and colour, so recycled rows lose the highlight.
		if (position == 0) {
			viewHolder.logisticsStatusImageView
					.setBackgroundResource(R.drawable.current_logistics_status_icon);
			viewHolder.logisticDateTextView.setTextColor(mContext
					.getResources().getColor(
							R.color.personal_order_selected_color));
		} else {
			viewHolder.logisticsStatusImageView
					.setBackgroundResource(R.drawable.befor_logistics_status_icon);
			viewHolder.logisticDateTextView.setTextColor(mContext
					.getResources().getColor(R.color.font_color_16));
		}
		LogisticsMessageBean.Logistics logisticsBean = logistics.get(position);
		List<String> strTime = logisticsBean.getTime();
		viewHolder.logisticDateTextView.setText(strTime.get(0) + "  " + strTime.get(1));
		// A null path is still passed to displayImage, so the loader applies its empty-URI
		// handling to this recycled view.
		if (logisticsMessageBean.getImagePath() != null) {
			ImageLoader.getInstance().displayImage(
					logisticsMessageBean.getImagePath(),
					viewHolder.goodImageView, mDefalutNoRoundAdvImageOptions);
		} else {
			ImageLoader.getInstance().displayImage(null,
					viewHolder.goodImageView, mDefalutNoRoundAdvImageOptions);
		}
		// getItemCnt must be non-null because toString is called on it. Its text replaces the
		// placeholder character in tv_good_number; for a count of 3, that character becomes "3".
		if (!TextUtils.isEmpty(logisticsMessageBean.getItemCnt().toString())) {
			String number = mContext.getResources().getString(R.string.tv_good_number).replace("四", logisticsMessageBean.getItemCnt().toString());
			viewHolder.goodNumber.setText(number);
		}
		// The state is a decimal string used as an index into seven labels. For "3" the label is
		// state[3], and "7" or "-1" give an empty text. A null or empty state leaves the old text;
		// a non-numeric one makes parseInt throw NumberFormatException.
		if (logisticsMessageBean.getState() != null) {
			if(!logisticsMessageBean.getState().equals("")) {
				String[] state = new String[] {"在途中", "已揽件", "疑难件", "已签收", "退签或者异常签收", "派件中", "退回中"};
				if(Integer.parseInt(logisticsMessageBean.getState()) < 7 && 
					Integer.parseInt(logisticsMessageBean.getState()) >= 0) {
					viewHolder.goodStatus.setText(state[Integer.parseInt(logisticsMessageBean.getState())]);
				}else {
					viewHolder.goodStatus.setText("");
				}	
			}
		}
		// A null or empty carrier name or tracking number leaves the view's current text
		// unchanged.
		if (logisticsMessageBean.getLogisticsType() != null) {
			if (!logisticsMessageBean.getLogisticsType().equals("")) {
				viewHolder.logisticsCompany.setText(logisticsMessageBean.getLogisticsType());
			}
		}
		if (logisticsMessageBean.getLogisticsNo() != null) {
			if(!logisticsMessageBean.getLogisticsNo().equals("")) {
				viewHolder.logisticsCompanyOrderTextView.setText(logisticsMessageBean.getLogisticsNo());
			}

		}
		return convertView;
	}

	/**
	 * A null bean is ignored. Otherwise only the shipment-level fields change, and
	 * notifyDataSetChanged rebinds the visible rows.
	 */
	public void setBean(LogisticsMessageBean bean) {
		if (null != bean) {
			logisticsMessageBean = bean;
			notifyDataSetChanged();
		}
	}
	/**
	 * Caches a row's widgets in its tag so recycled rows skip findViewById.
	 */
	public static final class ViewHolder {
		public TextView logisticDateTextView;
		public TextView contentTextView;
		public ImageView logisticsStatusImageView;
		public LinearLayout contentLinearLayout;
		public ImageView goodImageView;
		public TextView goodNumber;
		public TextView goodStatus;
		public TextView logisticsCompanyOrderTextView;
		public TextView logisticsCompany;
	}
}
