/*
 * Shows every item of a list as a checkbox with multiple selection, keeping the chosen items in a
 * separate list. Clicking a box adds or removes its item and redraws. setChooseInfo rebuilds the
 * selection from another list by matching value strings. getChooseInfo returns the live selection
 * list, not a copy.
 */
package com.norralin.mall.view.adapterview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.norralin.mall.R;
import com.norralin.mall.model.FieldOneModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 关注信息
 */
public class FollowAdapt extends BaseAdapter {
	private Activity mActivity;
	private List<FieldOneModel> followChooseList;//筛选数据
	private List<FieldOneModel> follow;//所有数据
	private int lastIndex=-1;//标记最后操作的item index
	private int 	currentIndex = -1; //标记当前点击的index

	public FollowAdapt(Activity activity, List<FieldOneModel> follow) {
		super();
		this.mActivity = activity;
		this.follow = follow;
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		if (follow == null) {
			this.follow = new ArrayList<FieldOneModel>();
		}
		followChooseList = new ArrayList<FieldOneModel>();
	}

	@Override
	public int getCount() {
		return follow.size();
	}

	@Override
	public FieldOneModel getItem(int position) {
		return follow.get(position);
	}


	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(mActivity).inflate(
					R.layout.item_follow, null);
		}
		final CheckBox cb_follow_info = (CheckBox) view.findViewById(R.id.cb_follow_info);

		cb_follow_info.setText(getItem(position).getValue());
		// The check state is taken from the selection on every bind, so recycled rows don't keep
		// an old state; List.contains uses the model's equals.
		if (followChooseList.contains(getItem(position))) {
			cb_follow_info.setChecked(true);
		}else {
			cb_follow_info.setChecked(false);
		}

		// The listener is set again on each bind so its captured position matches the row
		// currently shown.
		cb_follow_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// CompoundButton toggles itself before the click listener runs, so isChecked
				// already gives the new state.
				if (!cb_follow_info.isChecked()) {
					followChooseList.remove(getItem(position));
				}else {
					followChooseList.add(getItem(position));
				}
				notifyDataSetChanged();
			}
		});

		return view;
	}




	public List<FieldOneModel> getChooseInfo() {
		return followChooseList;
	}

	//修改
	public void setChooseInfo(List<FieldOneModel> followChooseList) {
		this.followChooseList.clear();
		for (int i = 0; i < followChooseList.size(); i++) {
			for (int j = 0; j < follow.size(); j++) {
				if (follow.get(j).getValue().equals(followChooseList.get(i).getValue())) {
					this.followChooseList.add(getItem(j));
				}
			}
		}
		notifyDataSetChanged();
	}
}
