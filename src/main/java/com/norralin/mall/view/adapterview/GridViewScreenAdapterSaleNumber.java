/*
 * Drives one filter group's grid of option buttons and keeps each option's selected state in two
 * places. One is mapStatus, local to this adapter and keyed by the group label text joined
 * directly to the option text. The other is the static BaseNetController.thirdAttrMap, shared
 * beyond this adapter and keyed "label:option". The constructor rebuilds mapStatus from
 * thirdAttrMap, getView paints each button and the group header from that state, and a click flips
 * one option, updating both maps and the header. The enclosing list adapter is asked only whether
 * the group is expanded, which picks the up or down arrow icon.
 */
package com.norralin.mall.view.adapterview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.Options;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridViewScreenAdapterSaleNumber extends BaseAdapter {
	private List<Options> mList;
	private Context mContext;
	private LayoutInflater inflater;
	// 分组一二三名称
	private String groupName;
	private TextView typeTextView;
	private int pos;
	private TextView moreTextView;
	private ImageView moreImageView;
	private ListViewScreenAdapterSaleNumber listViewScreenAdapterSaleNumber;
	/**
	 * Keys join label and option with no separator, e.g. "Color" and "Red" give "ColorRed"; true
	 * means selected.
	 */
	private Map<String, Boolean> mapStatus;

	public GridViewScreenAdapterSaleNumber(
			List<Options> mList, Context mContext,
			int mPosition, Map<String, String> selectAttrMap, String groupName,
			TextView typeTextView, TextView moreTextView,
			ImageView moreImageView, ListViewScreenAdapterSaleNumber listViewScreenAdapter) {

		this.mList = mList;
		this.mContext = mContext;
		this.typeTextView = typeTextView;
		this.moreTextView = moreTextView;
		this.moreImageView = moreImageView;
		this.groupName = groupName;
		this.listViewScreenAdapterSaleNumber = listViewScreenAdapter;
		// Must run after mList, typeTextView and groupName are assigned, because setAttrStatus
		// reads all three.
		setAttrStatus();
		inflater = LayoutInflater.from(mContext);
	}

	/** 设置属性选择的状态 */
	@SuppressLint("UseSparseArrays")
	public void setAttrStatus() {
		mapStatus = new HashMap<String, Boolean>();
		for (int i = 0; i < mList.size(); i++) {
			// Every option starts false, so getView and the click handler find a key for each
			// option in mList.
			mapStatus.put(typeTextView.getText().toString() + mList.get(i).getOptions(), false);
		}
		// 标记已选中的属性
		for (Map.Entry<String, String> entry : BaseNetController.thirdAttrMap
				.entrySet()) {
			// 判断能否相匹配,并且属性已被选中
			if (entry.getKey().contains(groupName)
					&& !entry.getValue().equals("")) {
				// Cuts out the first colon of the shared key to get the local form, e.g.
				// "Color:Red" becomes "ColorRed". The test above is a substring match on
				// groupName, and entries whose value is "" count as deselected and are skipped.
				mapStatus.put((entry.getKey().substring(0,
						entry.getKey().indexOf(":"))
						+ entry.getKey().substring(entry.getKey().indexOf(":") + 1,
								entry.getKey().length())), true);
			}
		}
	}

	/** 获取商品属性选择状态 */
	public Map<String, Boolean> getAttrStatus() {

		return mapStatus;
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
	
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
 		viewHodler vHodler = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.text_screen, null);
			vHodler = new viewHodler();
			vHodler.tv_screen = (TextView) convertView
					.findViewById(R.id.tv_screen);
			convertView.setTag(vHodler);
		} else {
			vHodler = (viewHodler) convertView.getTag();
		}
		vHodler.tv_screen.setText(mList.get(position).getOptions());
		vHodler.tv_screen.setTag(R.id.tag_name, mList.get(position).getAttributeId());
		// 解决选中状态，再回到筛选页面，筛选文字的颜色状态
		typeTextView.setTextColor(Color.parseColor("#8f8f8f"));
		moreTextView.setTextColor(Color.parseColor("#8f8f8f"));

		// Any non-empty shared entry whose key contains groupName turns the header orange and
		// picks the orange arrow; otherwise the grey just set stays.
		for (Map.Entry<String, String> entry : BaseNetController.thirdAttrMap
				.entrySet()) {
			if (entry.getKey().contains(groupName)	&& !entry.getValue().equals("")) {
				typeTextView.setTextColor(Color.parseColor("#ff4e00"));
				moreTextView.setTextColor(Color.parseColor("#ff4e00"));
				if (listViewScreenAdapterSaleNumber.isShowItem(typeTextView.getText().toString())) {
					moreImageView.setBackgroundResource(R.drawable.pack_up_orange_icon);
				}else {
					moreImageView.setBackgroundResource(R.drawable.pack_down_orange_icon);
				}
			}
		}

		// 筛选置顶状态
		if (getAttrStatus().get(typeTextView.getText().toString() + mList.get(position).getOptions())) {
			// mapStatus decides the button look; in both branches the plain tag becomes the lookup
			// key, apart from the attribute id kept under R.id.tag_name.
			vHodler.tv_screen
					.setBackgroundResource(R.drawable.button_cicle_corner_attribute_press);
			vHodler.tv_screen.setTag(typeTextView.getText().toString() + mList.get(position).getOptions());
			vHodler.tv_screen.setTextColor(Color.parseColor("#ffffff"));
		} else {
			vHodler.tv_screen
					.setBackgroundResource(R.drawable.button_cicle_corner_attribute_default);
			vHodler.tv_screen.setTag(typeTextView.getText().toString() + mList.get(position).getOptions());
			vHodler.tv_screen.setTextColor(Color.parseColor("#8f8f8f"));
		}
		// Captured as final so the click listener restyles this same row view.
		final viewHodler hodler = vHodler;
		// 开始搓属性
		vHodler.tv_screen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!getAttrStatus().get(typeTextView.getText().toString() + mList.get(position).getOptions())) {
					// 置顶
					hodler.tv_screen
							.setBackgroundResource(R.drawable.button_cicle_corner_attribute_press);
					getAttrStatus().put(typeTextView.getText().toString() + mList.get(position).getOptions(), true);
					hodler.tv_screen.setTextColor(Color.parseColor("#ffffff"));
					// Replaces the string key tag with a Boolean, so the plain tag's type depends
					// on whether the button was clicked.
					hodler.tv_screen.setTag(true);
					typeTextView.setTextColor(Color.parseColor("#ff4e00"));
					moreTextView.setTextColor(Color.parseColor("#ff4e00"));
					if (listViewScreenAdapterSaleNumber.isShowItem(typeTextView.getText().toString())) {
						moreImageView.setBackgroundResource(R.drawable.pack_up_orange_icon);
					}else {
						moreImageView.setBackgroundResource(R.drawable.pack_down_orange_icon);
					}
					
					// 选中状态， 搓绳子
					if (typeTextView.getText().toString().equals(mContext.getResources().getString(R.string.search_service))) {
						// The service group stores a fixed 1 after the attribute id, e.g.
						// "attributeId:1", instead of the option's opId.
						BaseNetController.thirdAttrMap.put(typeTextView.getText().toString() + ":" + mList.get(position).getOptions(), mList.get(position).getAttributeId()+":"+"1");
					}else {
						// Value is attribute id and opId joined by a colon; setAttrStatus turns
						// this key back into the local form.
						BaseNetController.thirdAttrMap.put(typeTextView.getText().toString() + ":" + mList.get(position).getOptions(), mList.get(position).getAttributeId()+":"+mList.get(position).getOpId());
					}
				} else {
					// 置底
					hodler.tv_screen
							.setBackgroundResource(R.drawable.button_cicle_corner_attribute_default);
					getAttrStatus().put(typeTextView.getText().toString() + mList.get(position).getOptions(), false);
					hodler.tv_screen.setTextColor(Color.parseColor("#8f8f8f"));
					hodler.tv_screen.setTag(false);
					// 判断当前属性分组，有没用选中属性，没有便置底
					if (!isHasSelectedAttr(typeTextView.getText().toString())) {
						typeTextView.setTextColor(Color
								.parseColor("#8f8f8f"));
						if (listViewScreenAdapterSaleNumber.isShowItem(typeTextView.getText().toString())) {
							moreImageView.setBackgroundResource(R.drawable.pack_up_default_icon);
						}else {
							moreImageView.setBackgroundResource(R.drawable.pack_down_default_icon);
						}
						moreTextView.setTextColor(Color.parseColor("#8f8f8f"));
					}
					// 删除取消属性选择的绳子
					for (Map.Entry<String, String> entry : BaseNetController.thirdAttrMap
							.entrySet()) {
						if (entry.getKey().equals(typeTextView.getText().toString() + ":"
								+ mList.get(position).getOptions())) {
							// Blanks the value instead of removing the entry while the loop is
							// iterating entrySet; "" is what setAttrStatus and getView treat as
							// deselected.
							BaseNetController.thirdAttrMap.put(entry.getKey(), "");
						}
					}
				}
			}
		});
		return convertView;

	}
	
	/**
	 * @param selectTypeName
	 * @return 判断属性分组，是否有被选中的属性
	 */
	public boolean isHasSelectedAttr(String selectTypeName) {
		boolean isHasSelected = false;
		// Substring match, so any mapStatus key containing selectTypeName counts; an empty map
		// gives false.
		for (Map.Entry<String, Boolean> entry2 : mapStatus.entrySet()) {
			// 判断能否相匹配,并且属性已被选中
			if (entry2.getKey().contains(selectTypeName)
					&& entry2.getValue()) {
				isHasSelected = true;
				break;
			}
		}
		return isHasSelected;
	}

	/**
	 * Caches the single TextView of text_screen in the row's tag to avoid repeated findViewById.
	 */
	class viewHodler {
		public TextView tv_screen;
	}

	
}
