/*
 * Turns a map of attribute names to selection states into a list of Tem entries, one per map entry
 * in the map's iteration order, and renders each entry as a TextView inflated from
 * adapter_attribute. getView reuses rows through ViewHolder, which records the TextView's inflated
 * height, text colors and clickability so that each bind can restore them before applying the
 * styling for that entry's state. The state string picks the background, and "sizeNo" also greys
 * out the text and disables the row. setList rebuilds the list the same way as the constructor but
 * does not call notifyDataSetChanged, so callers must do that for the change to show.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.norralin.mall.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 商品属性
 */
public class AttributeGridViewAdapter extends BaseAdapter implements
		OnItemClickListener {
	/**
	 * Row order follows the map's iteration order; a HashMap gives no fixed order, and a
	 * LinkedHashMap keeps insertion order.
	 */
	List<Tem> mList;
	private Context mContext;

	/**
	 * name is the row text; select holds the state string that getView compares against "sizeS
	 * selected" and "sizeNo".
	 */
	public class Tem implements Serializable {
		private static final long serialVersionUID = 1L;
		private String name;
		private String select;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getSelect() {
			return select;
		}

		public void setSelect(String select) {
			this.select = select;
		}

	}

	@SuppressWarnings("unchecked")
	public AttributeGridViewAdapter(Context context,
			Map<String, String> groupAttribute) {
		mContext = context;
		mList = new ArrayList<Tem>();
		Iterator<Entry<String, String>> attributeIterator = groupAttribute
				.entrySet().iterator();
		while (attributeIterator.hasNext()) {
			Entry<String, String> entry = attributeIterator
					.next();
			Tem tem = new Tem();
			tem.setName(entry.getKey());
			tem.setSelect(entry.getValue());
			mList.add(tem);
		}
	}

	@Override
	public int getCount() {
		// Returns 0 for both a null list and an empty one.
		return mList != null && mList.size() > 0 ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the Tem; entries are read from mList
		// directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setList(Map<String, String> groupAttribute) {
		mList = new ArrayList<Tem>();
		Iterator<?> attributeIterator = groupAttribute.entrySet().iterator();
		while (attributeIterator.hasNext()) {
			@SuppressWarnings("unchecked")
			Entry<String, String> entry = (Entry<String, String>) attributeIterator
					.next();
			Tem tem = new Tem();
			tem.setName(entry.getKey());
			tem.setSelect(entry.getValue());
			mList.add(tem);
		}
	}

	public static class ViewHolder {
		public TextView attributeButton;
		/**
		 * Defaults are captured once at inflation so that every rebind can undo the state styling;
		 * without them, a row greyed out for "sizeNo" would stay grey after being reused for
		 * another entry.
		 */
		public int defaultHeight;
		public ColorStateList defaultTextColors;
		public boolean defaultClickable;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_attribute, null, false);
			viewHolder.attributeButton = (TextView) convertView
					.findViewById(R.id.attribute_one);
			viewHolder.defaultHeight = viewHolder.attributeButton
					.getLayoutParams().height;
			viewHolder.defaultTextColors = viewHolder.attributeButton
					.getTextColors();
			viewHolder.defaultClickable = viewHolder.attributeButton
					.isClickable();
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		Tem tem = mList.get(position);

		// The cast requires the TextView's parent in adapter_attribute to be a LinearLayout.
		LinearLayout.LayoutParams linearParams = (LayoutParams) viewHolder.attributeButton
				.getLayoutParams(); // 取控件textView当前的布局参数
		// Names longer than eight characters get a 50dp-tall row, e.g. a nine-character name;
		// shorter names go back to the inflated height.
		if (tem.getName().length() > 8) {
			linearParams.height = dip(mContext, 50);
			viewHolder.attributeButton.setLayoutParams(linearParams);
		} else {
			linearParams.height = viewHolder.defaultHeight;
			viewHolder.attributeButton.setLayoutParams(linearParams);
		}
		viewHolder.attributeButton.setText(tem.getName());
		// Color and clickability are reset first, so the branches below only need to change what
		// differs from the defaults.
		viewHolder.attributeButton.setTextColor(viewHolder.defaultTextColors);
		viewHolder.attributeButton.setClickable(viewHolder.defaultClickable);
		// "sizeS selected" gets the pressed background, "sizeNo" gets the normal background with
		// grey, unclickable text, and any other value, including null, gets the normal background.
		if ("sizeS selected".equals(tem.getSelect()))
			viewHolder.attributeButton
					.setBackgroundResource(R.drawable.button_cicle_corner_attribute_press);
		else if ("sizeNo".equals(tem.getSelect())) {
			viewHolder.attributeButton
					.setBackgroundResource(R.drawable.button_cicle_corner_attribute);
			viewHolder.attributeButton.setTextColor(Color.GRAY);
			viewHolder.attributeButton.setClickable(false);
		} else
			viewHolder.attributeButton
					.setBackgroundResource(R.drawable.button_cicle_corner_attribute);
		return convertView;
	}

	/**
	 * Treats its argument as dp despite the parameter name and returns pixels, truncated by the
	 * int cast; e.g. 50 at density 2.0 gives 100.
	 */
	private int dip(Context context, int pxValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				pxValue, context.getResources().getDisplayMetrics());

	}
}
