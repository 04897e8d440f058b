package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 滚轮文字适配器: each wheel item is a centred TextView showing getItemText(index).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	/** As empty item resource: a blank TextView made in code. */
	public static final int TEXT_VIEW_ITEM_RESOURCE = -1;

	private final Context context;
	private int emptyItemResource;
	private final DataSetObservable observable = new DataSetObservable();

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The text of the item at index.
	 */
	protected abstract CharSequence getItemText(int index);

	/**
	 * What fills the wheel above the first item and below the last: TEXT_VIEW_ITEM_RESOURCE for
	 * blank TextViews, anything else for nothing.
	 */
	public void setEmptyItemResource(int emptyItemResource) {
		this.emptyItemResource = emptyItemResource;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView textView = convertView instanceof TextView ? (TextView) convertView : newTextView();
		textView.setText(getItemText(index));
		return textView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		if (emptyItemResource != TEXT_VIEW_ITEM_RESOURCE) {
			return null;
		}
		TextView textView = convertView instanceof TextView ? (TextView) convertView : newTextView();
		textView.setText("");
		return textView;
	}

	private TextView newTextView() {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(16);
		textView.setTextColor(0xFF333333);
		textView.setLines(1);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		textView.setPadding(0, padding, 0, padding);
		return textView;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
