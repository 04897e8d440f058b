/*
 * Lists payment-method labels. Each row gets an icon chosen by its position and a check mark that
 * is on only for the selected index. setSelectIndex stores the choice and redraws the list, and
 * getSelectIndex returns that choice to the caller. The constructor stores the labels list as it
 * is given.
 */
package com.norralin.mall.view.adapterview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norralin.mall.R;

import java.util.List;

/**
 * @Code(选择支付方式列表的适配原) 
 */
public class CashierAdapt extends BaseAdapter {
	private Context mContext;
	private List<String> mList;
	private boolean isBondedArea;
	
	public CashierAdapt(Context mContext, List<String> mList, boolean isBondedArea) {
		this.mContext = mContext;
		this.mList = mList;
		this.isBondedArea = isBondedArea;
	}
	
	/**
	 * Starts at 0, so the first row is shown as selected until setSelectIndex is called.
	 */
	private int setSelectIndex;
	
	public int getSelectIndex() {
		return this.setSelectIndex;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int arg0, View convertView, ViewGroup arg2) {
		ViewHolder holdver;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cashier_paytype, null);
			holdver = new ViewHolder();
			holdver.icon = (ImageView) convertView.findViewById(R.id.image_icon);
			holdver.item = (TextView) convertView.findViewById(R.id.item_text);
			holdver.selectIcon = (ImageView) convertView.findViewById(R.id.select);
			convertView.setTag(holdver);
		} else {
			holdver = (ViewHolder) convertView.getTag();
		}
		    // Text and icon are set for every row, including a reused one, before its check mark
		    // is updated.
		    holdver.item.setText(mList.get(arg0));
		    // The icon depends on the row position, not the label text, so labels must be passed
		    // in this order. Row 0 gets the alpay icon, rows 1 and 2 both get the wechat icon, and
		    // any later row gets no icon.
		    switch (arg0) {
			case 0:
				holdver.icon.setBackground(mContext.getResources().getDrawable(R.drawable.icon_alpay));
				break;
			case 1:
				holdver.icon.setBackground(mContext.getResources().getDrawable(R.drawable.icon_wechat));
				break;
			case 2:
				holdver.icon.setBackground(mContext.getResources().getDrawable(R.drawable.icon_wechat));
				break;
			default:
				// The icon is cleared so a recycled row does not keep a previous payment icon.
				holdver.icon.setBackground(null);
				break;
			}
		
		// Every row sets the check mark on or off, so after a redraw exactly the selected row is
		// checked. An index outside the list leaves no row checked.
		if (setSelectIndex==arg0) {
			holdver.selectIcon.setBackgroundResource(R.drawable.order_detail_checkbox_on);
		} else {
			holdver.selectIcon.setBackgroundResource(R.drawable.order_detail_checkbox_off);
			
		}
		return convertView;
	}
	
	public final class ViewHolder {
		public ImageView icon;
		public TextView item;
		public ImageView selectIcon;
	}

	public void setSelectIndex(int setSelectIndex) {
		this.setSelectIndex = setSelectIndex;
		// Redrawing turns off the check mark of the previously selected row.
		notifyDataSetChanged();
	}

}
