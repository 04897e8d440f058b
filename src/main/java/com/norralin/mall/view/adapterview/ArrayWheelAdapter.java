/*
 * Supplies province names to a wheel picker: each index maps to the ProvinceModel at that
 * position, and its name is the text shown.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;

import com.norralin.mall.model.ProvinceModel;

import java.util.ArrayList;

/**
 * 循环的文字滚动适配器.
 */
public class ArrayWheelAdapter extends AbstractWheelTextAdapter {
	
	// items
	 private ArrayList<ProvinceModel> items;

	/**
	 * Constructor.
	 *
	 * @param context the current context
	 * @param datas the items
	 */
	public ArrayWheelAdapter(Context context, ArrayList<ProvinceModel> datas) {
		super(context);
		// A null list is swapped for an empty one so getItemsCount returns 0 instead of failing.
		if (null != datas) {
			this.items = datas;
		} else {
			items = new ArrayList<ProvinceModel>();
		}
		setEmptyItemResource(-1);
	}

	@Override
	public CharSequence getItemText(int index) {
		// Out-of-range indexes, including negatives, return null instead of throwing.
		if (items != null && index >= 0 && index < items.size()) {
			ProvinceModel date = items.get(index);
			return date.getName();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}
}
