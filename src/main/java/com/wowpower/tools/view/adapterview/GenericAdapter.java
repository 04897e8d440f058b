/*
 * Adapter over DataHolders that decides per row whether to recycle: it records in a weak map which
 * holder class created each view, and recycles a view only for a holder of exactly that class.
 */
package com.wowpower.tools.view.adapterview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 以DataHolder列表为数据的通用Adapter。每一项的View由其DataHolder创建和更新；
 * 复用的View只交给创建它的同一类DataHolder更新，否则重新创建。
 */
public class GenericAdapter extends BaseAdapter {

	private final Context mContext;

	private List<DataHolder> mHolders = new ArrayList<DataHolder>();

	/** 每个View由哪一类DataHolder创建 */
	private final Map<View, Class<?>> mViewCreators = new WeakHashMap<View, Class<?>>();

	public GenericAdapter(Context context) {
		mContext = context;
	}

	/**
	 * 以holders为全部数据并刷新。列表不复制，调用方之后对它的修改在notifyDataSetChanged后显示。
	 */
	public void setDataHolders(List<DataHolder> holders) {
		mHolders = holders != null ? holders : new ArrayList<DataHolder>();
		notifyDataSetChanged();
	}

	public DataHolder queryDataHolder(int position) {
		return mHolders.get(position);
	}

	public void removeDataHolder(int position) {
		// Removes from the same list the caller passed to setDataHolders.
		mHolders.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mHolders.size();
	}

	@Override
	public Object getItem(int position) {
		return mHolders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when items are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataHolder holder = mHolders.get(position);
		// Example: a view built by one holder class arriving at a row of another class is ignored
		// and a new view is created; subclasses count as different classes.
		if (convertView != null && mViewCreators.get(convertView) == holder.getClass()) {
			holder.onUpdateView(mContext, position, convertView, holder.getData());
			return convertView;
		}
		View view = holder.onCreateView(mContext, position, holder.getData());
		mViewCreators.put(view, holder.getClass());
		return view;
	}

}
