/*
 * Shows a product's specification groups as an always-expanded list, with one child row per group
 * that holds a GridView of that group's values, and tracks which value is picked in each group.
 * Group names and per-group value maps come from static fields of GoodsDetailActivity when the
 * view is built. A value's selected state lives in its group's map as the string "sizeS selected",
 * versus "sizeS". GoodsDetailActivity.attributeIsSelected maps value names to ids. Each grid click
 * updates these maps and broadcasts the group-to-id map to the activity.
 */
package com.norralin.mall.view.customview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.model.GoodDetailBean.MpsjList;
import com.norralin.mall.model.GoodDetailBean.MpsjList.MpsvjList;
import com.norralin.mall.model.SerializableMap;
import com.norralin.mall.view.activity.category.GoodsDetailActivity;
import com.norralin.mall.view.adapterview.AttributeGridViewAdapter;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 自定义的一个扩展列表控件
 *
 */
public class DefinedExpandableListView extends ExpandableListView implements
		OnChildClickListener, OnGroupClickListener {
	/**
	 * Reads the product's groups from static fields of GoodsDetailActivity, so those must be
	 * filled before this view is built. The static str_group_items_ is rewritten by each new
	 * instance; each view reads its own group names, mGroupItems.
	 */
	public DefinedExpandableListView(Context context) {
		super(context);
		mContext = context;
		//在我们实例化的时候。将数据解析注入
		groupAttribute = GoodsDetailActivity.groupAttribute;
		mpsjLists = GoodsDetailActivity.mpsjLists;// 规格属性集合
		// 初始化成员数组
		mGroupItems = new String[mpsjLists.size()];
		str_group_items_ = mGroupItems;
		for (int i = 0; i < mpsjLists.size(); i++) {
			str_group_items_[i] = mpsjLists.get(i).getSpeName();
		}
		// 取消默认的展开收缩
		setGroupIndicator(null);
		// 隐藏右边滚动条
		this.setVerticalScrollBarEnabled(false);
		// 设置监听器
		this.setOnChildClickListener(this);
		this.setOnGroupClickListener(this);
		// 设置透明背景
		this.setCacheColorHint(0);
		// 设置分割线
		this.setDividerHeight(0);
		this.setChildrenDrawnWithCacheEnabled(false);
		// 设置无按钮
		setGroupIndicator(null);
		// 设置透明选择器
		Drawable dd_ = new ColorDrawable(Color.TRANSPARENT);
		this.setSelector(dd_);
		adapter = new ExpandInfoAdapter();
		this.setAdapter(adapter);
		// 默认展开
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			this.expandGroup(i);
		}
		hasSelectedAttributeId = new LinkedHashMap<String, String>();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private List<MpsjList> mpsjLists;

	/**
	 * attrs is not passed to super; only the one-argument setup runs.
	 */
	public DefinedExpandableListView(Context context, AttributeSet attrs) {
		this(context);
	}

	private Context mContext;
	public static String[] str_group_items_ = null;
	private String[] mGroupItems;
	private ExpandInfoAdapter adapter;

	/**
	 * Maps each group name to its values, keyed by value name, with the selection marker string as
	 * the value; its inner maps are edited in place by grid clicks.
	 */
	private Map<String, Map<String, String>> groupAttribute = null;
	/**
	 * Maps a group name to the id of the value picked in that group; the LinkedHashMap keeps
	 * groups in the order they were first picked.
	 */
	private Map<String, String> hasSelectedAttributeId = null;

	public class ExpandInfoAdapter extends BaseExpandableListAdapter {
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Looks up the group's value map and calls get with an Integer key.
			return groupAttribute.get(mGroupItems[groupPosition]).get(
					childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}
        
		@Override
		public View getChildView(final int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.expandable_child_item, null);
			}
			GridView attributesGridView = (GridView) convertView
					.findViewById(R.id.gv_attributes);
			//加入属性值到界面展示
			 final Map<String,String> temMap =groupAttribute.get(mGroupItems[groupPosition]);
		         // Rebuilds this group's entry in hasSelectedAttributeId from any value already
		         // marked selected, taking its id from attributeIsSelected by value name.
		         for(Map.Entry<String, String> temBean:temMap.entrySet()){
		        	 if(temBean.getValue().equals("sizeS selected")){
		        		 Iterator it =  GoodsDetailActivity.attributeIsSelected.entrySet().iterator();
		        			while(it.hasNext()){
		        				Map.Entry<String, String> entry = (Entry<String, String>) it.next();
		        				if(temBean.getKey().equals(entry.getKey())){
		        				hasSelectedAttributeId.put(mGroupItems[groupPosition],entry.getValue());
		        				}
		        			}
		        	 }
		         }
			final AttributeGridViewAdapter attributeGridViewAdapter = new AttributeGridViewAdapter(
					mContext, temMap);
			attributesGridView.setAdapter(attributeGridViewAdapter);
			attributesGridView.setOnItemClickListener(new OnItemClickListener() {
				//修改属性点击方法
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The clicked cell is taken to be a LinearLayout whose first child
						// TextView shows the value name, which is matched against the map keys.
						LinearLayout lll = (LinearLayout)view;
						TextView v = (TextView) lll.getChildAt(0);
						Map<String,String> attributeMap =groupAttribute.get(mGroupItems[groupPosition]);
						Iterator attributeIterator = attributeMap.entrySet().iterator();
						while(attributeIterator.hasNext()){
							Map.Entry<String,String> attributeIteratorEntity =(Entry<String, String>) attributeIterator.next();
							// Example: with {Red: "sizeS selected", Blue: "sizeS"}, a click on
							// Blue sets Red to "sizeS" and removes Red from attributeIsSelected,
							// so only one value per group stays selected.
							if(!attributeIteratorEntity.getKey().equals(v.getText())){
							if(attributeIteratorEntity.getValue().equals("sizeS selected")){
							   attributeMap.put(attributeIteratorEntity.getKey(), "sizeS");
							   GoodsDetailActivity.attributeIsSelected.remove(attributeIteratorEntity.getKey());
							}
							}else{
								// A click on an already selected value clears it and drops the
								// group from hasSelectedAttributeId.
								if(attributeIteratorEntity.getValue().equals("sizeS selected")){
								   // 再次点击已选中的属性则取消选中
								   attributeMap.put(attributeIteratorEntity.getKey(), "sizeS");
								   hasSelectedAttributeId.remove(mGroupItems[groupPosition]);
								   GoodsDetailActivity.attributeIsSelected.remove(attributeIteratorEntity.getKey());
								}else{
								   attributeMap.put(attributeIteratorEntity.getKey(), "sizeS selected");
								   //查找并加入
									
								   for(int i = 0;i<mpsjLists.size();i++)
								     {
									MpsjList mpsvjLists = mpsjLists.get(i);
									List<MpsvjList> mpsvjList = mpsvjLists.getMpsvjList();
									for(int j = 0;j<mpsvjList.size();j++)
									{
										MpsvjList mpsvjListBean = mpsvjList.get(j);
										
										if(attributeIteratorEntity.getKey().equals(mpsvjListBean.getSpeValName())){
											GoodsDetailActivity.attributeIsSelected.put(attributeIteratorEntity.getKey(), mpsvjListBean.getSpeValId());
										}
									}
								}
								   // Copies the new value's id into hasSelectedAttributeId under
								   // this group, so the broadcast below carries it.
								   Iterator it =  GoodsDetailActivity.attributeIsSelected.entrySet().iterator();
									while(it.hasNext()){
										Map.Entry<String, String> entry = (Entry<String, String>) it.next();
										if(attributeIteratorEntity.getKey().equals(entry.getKey())){
										hasSelectedAttributeId.put(mGroupItems[groupPosition], entry.getValue());}
									}
								   
								}
							}
						}
						//将切换后的属性值广播给Activity，并且属性显示类别不刷新
						Intent broadIntent = new Intent("com.example.broadcasttest");
						SerializableMap serializableMap = new SerializableMap();
						serializableMap.setMap(hasSelectedAttributeId);
						Bundle bundle = new Bundle();
						bundle.putSerializable("serializableMap", serializableMap);
						broadIntent.putExtras(bundle);
						mContext.sendBroadcast(broadIntent);
						// The map edited above is handed back to the grid's adapter so the changed
						// markers are shown.
						attributeGridViewAdapter.setList(attributeMap);
						attributeGridViewAdapter.notifyDataSetChanged(); //只执行刷新代码不重新调用适配器。
					}
			      });
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// 只返回一个子项，属性值在内部的GridView中展示
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupAttribute.get(mGroupItems[groupPosition]);
		}

		@Override
		public int getGroupCount() {
			return groupAttribute.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// 加载父布局
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.group_item, null);
			}
			TextView tv_more = (TextView) convertView
					.findViewById(R.id.tv_more);
			// The arrow icon and label follow the expanded state each time the row is drawn.
			if (isExpanded) {
				convertView.findViewById(R.id.iv_arrow).setBackgroundResource(
						R.drawable.even_more_icon);
				tv_more.setText("收起");
			} else {
				convertView.findViewById(R.id.iv_arrow).setBackgroundResource(
						R.drawable.all_order_icon);
				tv_more.setText("更多");
			}
			TextView txt_group = (TextView) convertView
					.findViewById(R.id.id_group_txt);
			// The bounds check only keeps the label from reading past mGroupItems; the row is
			// still returned with its old text.
			if (groupPosition < mGroupItems.length) {
				txt_group.setText(mGroupItems[groupPosition]);
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are plain positions, so they are not stable when the data changes.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {

		// Returning false leaves the default group click handling in place.
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {

		// Returning false marks the child click as not handled here; selection is handled by the
		// grid's own listener.
		return false;
	}
}
