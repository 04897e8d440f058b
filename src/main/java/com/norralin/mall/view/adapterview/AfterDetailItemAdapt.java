/*
 * Adapter that lists service log entries as a timeline with the newest entry first. On each bind
 * it decides the list's order from the first two timestamps and maps the row position to a list
 * index accordingly. It then fills in the date and the user-plus-remark text, and marks row 0 as
 * the current step with its own icon and color.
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
import com.norralin.mall.model.ServiceLogItem;

import java.util.List;

public class AfterDetailItemAdapt extends BaseAdapter {
	private Context mContext;
	private List<ServiceLogItem> serviceLogList=null;
	
	public AfterDetailItemAdapt(Context mContext, List<ServiceLogItem> logList) {
		this.mContext=mContext;
		this.serviceLogList=logList;
	}

	@Override
	public int getCount() {
		// The list must not be null; it is read on every call.
		return serviceLogList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the ServiceLogItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_logistics_tracking, null);
			holder.logisticDateTextView = (TextView)convertView.findViewById(R.id.tv_logistics_date);
			holder.contentTextView = (TextView)convertView.findViewById(R.id.tv_content);
			holder.logisticsStatusImageView = (ImageView)convertView.findViewById(R.id.iv_logistics_status);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		// The content section of the layout is hidden for every row.
		convertView.findViewById(R.id.ll_content).setVisibility(View.GONE);
		ServiceLogItem serviceLogItem = null;
		// If the first entry is newer than the second, the list is taken as newest-first and used
		// as is; otherwise it is read in reverse. With three entries in ascending time, row 0
		// shows index 2 and row 2 shows index 0. A single entry maps row 0 to index 0.
		if(serviceLogList.size() >= 2){
			// createTimeLong must hold a numeric string, or parseLong throws.
			long firstTime = Long.parseLong(serviceLogList.get(0).getCreateTimeLong());
			long secondTime = Long.parseLong(serviceLogList.get(1).getCreateTimeLong());
			if(firstTime > secondTime){
				serviceLogItem = serviceLogList.get(position);
			} else {
				serviceLogItem = serviceLogList.get(serviceLogList.size()-position-1);
			}
		}else {
			serviceLogItem = serviceLogList.get(serviceLogList.size()-position-1);
		}
		holder.logisticDateTextView.setText(serviceLogItem.getCreateTime());
		holder.contentTextView.setText(serviceLogItem.getUserName()+"  "+serviceLogItem.getRemark());
		holder.logisticsStatusImageView.setBackgroundResource(R.drawable.befor_logistics_status_icon);
		// Both branches set the icon and the text color because a recycled row may still carry
		// another row's styling.
		if(position == 0){
			holder.logisticsStatusImageView.setBackgroundResource(R.drawable.current_logistics_status_icon);
			holder.logisticDateTextView.setTextColor(mContext.getResources().getColor(R.color.personal_order_selected_color));
		}else {
			holder.logisticsStatusImageView.setBackgroundResource(R.drawable.befor_logistics_status_icon);
			holder.logisticDateTextView.setTextColor(mContext.getResources().getColor(R.color.font_color_16));
		}
		
		return convertView;
	}
	
	public final static class ViewHolder {
		public TextView logisticDateTextView;
		public TextView contentTextView;
		public ImageView logisticsStatusImageView;
	}
}
