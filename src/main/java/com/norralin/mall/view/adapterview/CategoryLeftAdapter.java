/*
 * Builds first-level category rows in code. Each row is a 50dp-high horizontal layout holding a
 * 3dp colored marker line and a name TextView. The ids set on both views let findViewById reach
 * them on reused rows. selectedPosition decides which row shows the line and colored text.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.fragment.CategoryFragment;
import com.norralin.mall.model.Category;
import com.norralin.mall.util.DensityUtil;

import java.util.List;

/**
 * 分类页左侧的一级分类列表，每行左边一条选中竖线加分类名，首行默认选中
 */
public class CategoryLeftAdapter extends BaseAdapter {

	private Context context;
	private List<Category> list;
	/**
	 * Starts at 0, so the first row is highlighted before any click.
	 */
	private int selectedPosition = 0;

	public CategoryLeftAdapter(Context context, List<Category> list, CategoryFragment fragment) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must be non-null; there is no null check here, unlike the search adapter.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelectedPosition(int selectedPosition) {
		// Only stores the position; rows keep their old look until the list redraws them, e.g.
		// after notifyDataSetChanged.
		this.selectedPosition = selectedPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LinearLayout row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setBackgroundResource(R.drawable.cglist_bg_solid);
			int height = DensityUtil.dip2px(context, 50);
			row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
			View line = new View(context);
			line.setId(R.id.view_vertical_line);
			line.setBackgroundColor(Color.parseColor("#d57954"));
			row.addView(line, new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 3), height));
			TextView tv = new TextView(context);
			tv.setId(R.id.list_category_left_tvname);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			// Zero width with weight 1 lets the name take all the width left after the line.
			row.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
			convertView = row;
		}
		TextView tv = (TextView) convertView.findViewById(R.id.list_category_left_tvname);
		tv.setText(list.get(position).getName());
		// 初始选中第一项，之后是CategoryFragment点击时记下的行
		if (position == selectedPosition) {
			// Both branches reset the line and color, because a reused row would otherwise keep
			// the previous row's highlight.
			convertView.findViewById(R.id.view_vertical_line).setVisibility(View.VISIBLE);
			tv.setTextColor(Color.parseColor("#d57954"));
		} else {
			convertView.findViewById(R.id.view_vertical_line).setVisibility(View.GONE);
			tv.setTextColor(Color.parseColor("#000000"));
		}
		return convertView;
	}
}
