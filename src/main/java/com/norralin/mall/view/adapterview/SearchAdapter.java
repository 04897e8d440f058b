/*
 * Shows saved search keywords as a list, highlighting the row set through setSelectItem. The
 * adapter receives the history containers and the clear button so that a tap on the button can run
 * DeleteAllSearchLabelTask. That task gets the same label list, this adapter and both containers
 * to work with.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.model.SearchLabel;
import com.norralin.mall.task.DeleteAllSearchLabelTask;

import java.util.List;

public class SearchAdapter extends BaseAdapter {

	private Context mContext;

	private List<SearchLabel> searchLabels;

	/**
	 * Kept only to pass to DeleteAllSearchLabelTask, together with historyContentRelativeLayout.
	 */
	private RelativeLayout historySearchRelativeLayout = null;

	private RelativeLayout historyContentRelativeLayout = null;

	/**
	 * The adapter attaches the clear-history click handler to this button on every getView call.
	 */
	private Button clearHistoryButton = null;

	public SearchAdapter(Context mContext, List<SearchLabel> searchLabels, RelativeLayout historySearchRelativeLayout, RelativeLayout historyContentRelativeLayout, Button clearHistoryButton) {
		this.mContext = mContext;
		this.searchLabels = searchLabels;
		this.historySearchRelativeLayout = historySearchRelativeLayout;
		this.historyContentRelativeLayout = historyContentRelativeLayout;
		this.clearHistoryButton = clearHistoryButton;
	}

	@Override
	public int getCount() {
		return searchLabels.size();
	}

	@Override
	public Object getItem(int location) {
		return searchLabels.get(location);
	}

	@Override
	public long getItemId(int location) {
		return location;
	}

	@Override
	public View getView(final int location, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext)
					.inflate(R.layout.adapter_search_item, null);
			viewHolder = new ViewHolder();
			viewHolder.contenTextView = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.searchImageView = (ImageView) convertView
					.findViewById(R.id.iv_search_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A null label or an empty keyword leaves the text view empty.
		viewHolder.contenTextView.setText("");
		if (searchLabels.get(location) != null) {
			if (!TextUtils.isEmpty(searchLabels.get(location).getKw())) {
				viewHolder.contenTextView.setText(searchLabels.get(location).getKw());
			}
		}
		// The highlighted row gets the fixed highlight colour and every other row gets white, so a
		// recycled row never keeps a stale highlight.
		if (location==selectItem){
			convertView.setBackgroundColor(Color.parseColor("#F4F2F3"));
		}else{
			convertView.setBackgroundColor(Color.WHITE);
		}

		// Each getView replaces the button's listener. Every replacement captures the same adapter
		// fields, so whichever was set last behaves identically.
		clearHistoryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DeleteAllSearchLabelTask deleteAllSearchLabelTask = new DeleteAllSearchLabelTask(mContext, searchLabels, SearchAdapter.this, historySearchRelativeLayout, historyContentRelativeLayout);
				deleteAllSearchLabelTask.execute();

			}
		});

		return convertView;
	}

	/**
	 * -1 matches no row, so nothing is highlighted until setSelectItem is called.
	 */
	private int selectItem = -1;

	/**
	 * The change takes effect only when rows are next drawn, for example after
	 * notifyDataSetChanged.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	static final class ViewHolder {
		public ImageView searchImageView;
		public TextView contenTextView;
	}
}
