/*
 * Lists search labels: each row inflates adapter_search_item and shows the label's getKw text in
 * tv_content. setIndex swaps the list and refreshes the view.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.model.SearchLabel;

import java.util.List;

/**
 * 关联商品搜索的历史记录和联想词列表
 */
public class AssociationGoodsSearchAdapter extends BaseAdapter {

	private Context mContext;
	private List<SearchLabel> searchLabels;

	public AssociationGoodsSearchAdapter(Context context, List<SearchLabel> searchLabels) {
		this.mContext = context;
		this.searchLabels = searchLabels;
	}

	/**
	 * 设置搜索词列表并刷新
	 */
	public void setIndex(List<SearchLabel> searchLabels) {
		this.searchLabels = searchLabels;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so setIndex(null) clears the rows.
		return searchLabels == null ? 0 : searchLabels.size();
	}

	@Override
	public Object getItem(int position) {
		return searchLabels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when there is no row to reuse; with a null parent, the layout params
			// of the XML root are not applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_search_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_content)).setText(searchLabels.get(position).getKw());
		return convertView;
	}
}
