/*
 * Renders one filter group of a search-filter screen as a grid of tappable option labels, and
 * keeps each option's selected state in step with the static selection maps on BaseNetController.
 * Category, brand and service groups key their options by attribute id; every other group keys
 * them by group name plus option text. The constructor builds a map of those keys set to false,
 * then marks as true the keys already held in the shared maps. getView draws each label from that
 * map and recolors the group's header views. Its click listener flips one key, writes the change
 * back to the matching shared map, and for the category group starts a
 * SearchFiltrateAttributeTask.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.AttributeBean;
import com.norralin.mall.model.Options;
import com.norralin.mall.task.SearchFiltrateAttributeTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class GridViewScreenAdapter extends BaseAdapter {

	/**
	 * Selection flag per option, keyed the same way the option label's tag is set in getView, so a
	 * click can update the flag through the tag alone.
	 */
	private Map<String, Boolean> mapStatus ;
	private List<Options> mList;
	private Context mContext;
	
	private String groupName;
	private LayoutInflater inflater;
	/**
	 * Consulted only through itemIsShow, to choose between the pack-up and pack-down arrow for
	 * this group's header.
	 */
	private ListViewScreenAdapter listViewScreenAdapter;
	private AttributeBean attributeBean;
	private String keyword;
	
	/**
	 * typeTextView, moreTextView and moreImageView belong to the group header, outside the grid;
	 * getView and clicks recolor them to show whether the group has any selection.
	 */
	private TextView typeTextView; //类别
	private TextView moreTextView;
	private ImageView moreImageView;
	
	
	/**
	 * mContext, mList and attributeBean must be assigned before setAttrStatus and
	 * signSelectedAttributes run, because both read them; keyword and typeTextView are set
	 * afterwards since neither call uses them.
	 */
	public GridViewScreenAdapter(List<Options> mList, Context mContext ,int mPositon , Map<String, String> map ,String title ,AttributeBean attributeBean,String keyword,TextView typeTextView,TextView moreTextView,ImageView moreImageView,ListViewScreenAdapter listViewScreenAdapter) {
		super();
		this.mList = mList;
		this.mContext = mContext;
		this.listViewScreenAdapter=listViewScreenAdapter;
		this.groupName = title;
		this.moreImageView=moreImageView;
		this.attributeBean = attributeBean;
		this.moreTextView = moreTextView;
		setAttrStatus(groupName);
		signSelectedAttributes(groupName); //进来时标记上已选择的过滤属性
		inflater = LayoutInflater.from(mContext);
		this.keyword=keyword;
		this.typeTextView = typeTextView;
	}
	/**
	 * Leaves every field unset; only the full constructor fills mapStatus, the context and the
	 * header views.
	 */
	public GridViewScreenAdapter() {}


	/**
	 * 把所有的过滤属性都初始化为状态未选中
	 */
	public void setAttrStatus(String groupName) {
		// The category, brand and service groups are compared against string resources, so the
		// same group names must come from those resources wherever the adapter is created.
		if(groupName.equals(mContext.getResources().getString(R.string.search_category)) || groupName.equals(mContext.getResources().getString(R.string.search_brand)) || groupName.equals(mContext.getResources().getString(R.string.search_service))){
			mapStatus = new HashMap<String, Boolean>();
			for(int i = 0 ; i < mList.size() ; i++){
				mapStatus.put(mList.get(i).getAttributeId(), false);
			}
		}else{
			mapStatus = new HashMap<String, Boolean>();
			for(int i = 0 ; i < mList.size() ; i++){
				// For a group named Color with option Red the key is ColorRed, matching the keys
				// that clicks write into filtrateMap.
				mapStatus.put(groupName+mList.get(i).getOptions(), false);
			}
		}
	}

	/**
	 * 如果有已选择的过滤属性，进来时标记为已选中
	 */
	private void signSelectedAttributes(String title) {
		if(title.equals(mContext.getResources().getString(R.string.search_category))){ 
			// Takes the first id of each non-empty list; the category click path stores exactly
			// one id per list, so no selected id is skipped.
			Iterator<Entry<String, List<String>>> iterator = BaseNetController.categoryMap.entrySet().iterator();
			while(iterator.hasNext()){
				Map.Entry<String, List<String>> entry = iterator.next();
				List<String> categoryIdList = entry.getValue();
				if(categoryIdList.size()>0){
					mapStatus.put(categoryIdList.get(0), true);
				}
			}
			
		}else if(title.equals(mContext.getResources().getString(R.string.search_brand))){
			// Marks by value, because brandsMap and serviceMap map label keys to attribute ids,
			// while mapStatus for these groups is keyed by id.
			Iterator<Entry<String, String>> iterator = BaseNetController.brandsMap.entrySet().iterator();
			while(iterator.hasNext()){
				Map.Entry<String, String> entry = iterator.next();
				String brandsId = entry.getValue();
				mapStatus.put(brandsId, true);
			}
			
		}else if(title.equals(mContext.getResources().getString(R.string.search_service))){
			Iterator<Entry<String, String>> iterator = BaseNetController.serviceMap.entrySet().iterator();
			while(iterator.hasNext()){
				Map.Entry<String, String> entry = iterator.next();
				String serviceId = entry.getValue();
				mapStatus.put(serviceId, true);
			}
			
		}else{
			// Only keys already present in mapStatus are marked, so entries from other groups in
			// filtrateMap leave this group untouched, and only when the title matches the bean's
			// name.
			Iterator<Entry<String, String>> iterator = BaseNetController.filtrateMap.entrySet().iterator();
			while(iterator.hasNext()){
				Map.Entry<String, String> entry = iterator.next();
				if(mapStatus.containsKey(entry.getKey())){
					if(title.equals(attributeBean.getName()))
						mapStatus.put(entry.getKey(), true);
				}
			}
		}
	}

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
		// Uses the position as the id, since options carry no numeric id here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler = null ;
		if(convertView == null){
			// The row is inflated once and its TextView cached in the holder tag, so recycled rows
			// skip findViewById.
			convertView = inflater.inflate(R.layout.text_screen, null);
			hodler = new ViewHodler();
			hodler.tv_screen = (TextView) convertView.findViewById(R.id.tv_screen);
			convertView.setTag(hodler);
		}else{
			hodler = (ViewHodler) convertView.getTag();
		}
		
		hodler.tv_screen.setText(mList.get(position).getOptions());
		
		if(groupName.equals(mContext.getResources().getString(R.string.search_category)) || groupName.equals(mContext.getResources().getString(R.string.search_brand)) || groupName.equals(mContext.getResources().getString(R.string.search_service)) ){
			// The tag becomes the mapStatus key for this option, which the click listener reads
			// back.
			hodler.tv_screen.setTag(mList.get(position).getAttributeId());
			if(groupName.equals(mContext.getResources().getString(R.string.search_category))){
				if(BaseNetController.categoryMap.size()>0){
					// Orange marks a group that has at least one selection in its shared map, grey
					// one with none; the arrow icon then follows itemIsShow.
					typeTextView.setTextColor(Color.parseColor("#ff4e00"));
					moreTextView.setTextColor(Color.parseColor("#ff4e00"));
					if(listViewScreenAdapter.itemIsShow(groupName)){
						moreImageView.setBackgroundResource(R.drawable.pack_up_orange_icon);
					}else{
						moreImageView.setBackgroundResource(R.drawable.pack_down_orange_icon);
					}
				}else{
					moreTextView.setTextColor(Color.parseColor("#8f8f8f"));
					typeTextView.setTextColor(Color.parseColor("#8f8f8f"));
					if(listViewScreenAdapter.itemIsShow(groupName)){
						moreImageView.setBackgroundResource(R.drawable.pack_up_default_icon);
					}else{
						moreImageView.setBackgroundResource(R.drawable.pack_down_default_icon);
					}
				}
			}
			if(groupName.equals(mContext.getResources().getString(R.string.search_brand))){
				if(BaseNetController.brandsMap.size()>0){
					typeTextView.setTextColor(Color.parseColor("#ff4e00"));
					moreTextView.setTextColor(Color.parseColor("#ff4e00"));
					if(listViewScreenAdapter.itemIsShow(groupName)){
						moreImageView.setBackgroundResource(R.drawable.pack_up_orange_icon);
					}else{
						moreImageView.setBackgroundResource(R.drawable.pack_down_orange_icon);
					}
				}else{
					typeTextView.setTextColor(Color.parseColor("#8f8f8f"));
					moreTextView.setTextColor(Color.parseColor("#8f8f8f"));
					if(listViewScreenAdapter.itemIsShow(groupName)){
						moreImageView.setBackgroundResource(R.drawable.pack_up_default_icon);
					}else{
						moreImageView.setBackgroundResource(R.drawable.pack_down_default_icon);
					}
				}
			}
			if(groupName.equals(mContext.getResources().getString(R.string.search_service))){
				if(BaseNetController.serviceMap.size()>0){
					typeTextView.setTextColor(Color.parseColor("#ff4e00"));
					moreTextView.setTextColor(Color.parseColor("#ff4e00"));
					if(listViewScreenAdapter.itemIsShow(groupName)){
						moreImageView.setBackgroundResource(R.drawable.pack_up_orange_icon);
					}else{
						moreImageView.setBackgroundResource(R.drawable.pack_down_orange_icon);
					}
				}else{
					typeTextView.setTextColor(Color.parseColor("#8f8f8f"));
					moreTextView.setTextColor(Color.parseColor("#8f8f8f"));
					if(listViewScreenAdapter.itemIsShow(groupName)){
						moreImageView.setBackgroundResource(R.drawable.pack_up_default_icon);
					}else{
						moreImageView.setBackgroundResource(R.drawable.pack_down_default_icon);
					}
				}
			}
			// Pressed background with white text for selected options, default background with
			// grey text otherwise.
			if(mapStatus.get(mList.get(position).getAttributeId())){
				hodler.tv_screen.setBackgroundResource(R.drawable.button_cicle_corner_attribute_press);
				hodler.tv_screen.setTextColor(Color.parseColor("#ffffff"));
			}else{
				hodler.tv_screen.setBackgroundResource(R.drawable.button_cicle_corner_attribute_default);
				hodler.tv_screen.setTextColor(Color.parseColor("#8f8f8f"));
			}
		}else{
			// Each entry whose key does not contain the group name paints the header grey, and the
			// first that does paints it orange and stops the loop, so any match wins. When
			// filtrateMap is empty the header is left as it was.
			Iterator<Entry<String, String>> iterator = BaseNetController.filtrateMap.entrySet().iterator();
			while(iterator.hasNext()){
				Map.Entry<String, String> entry = iterator.next();
				if(entry.getKey().contains(groupName)){
					if(listViewScreenAdapter.itemIsShow(groupName)){
						typeTextView.setTextColor(Color.parseColor("#ff4e00"));
						moreTextView.setTextColor(Color.parseColor("#ff4e00"));
						moreImageView.setBackgroundResource(R.drawable.pack_up_orange_icon);
					}else{
						typeTextView.setTextColor(Color.parseColor("#ff4e00"));
						moreTextView.setTextColor(Color.parseColor("#ff4e00"));
						moreImageView.setBackgroundResource(R.drawable.pack_down_orange_icon);
					}
					break;
				}else{
					typeTextView.setTextColor(Color.parseColor("#8f8f8f"));
					moreTextView.setTextColor(Color.parseColor("#8f8f8f"));
					if(listViewScreenAdapter.itemIsShow(groupName)){
						moreImageView.setBackgroundResource(R.drawable.pack_up_default_icon);
					}else{
						moreImageView.setBackgroundResource(R.drawable.pack_down_default_icon);
					}
				}
			}
			
			// Same key format as setAttrStatus, for example ColorRed.
			hodler.tv_screen.setTag(groupName+mList.get(position).getOptions());
			if(mapStatus.get(groupName+mList.get(position).getOptions())){
				hodler.tv_screen.setBackgroundResource(R.drawable.button_cicle_corner_attribute_press);
				hodler.tv_screen.setTextColor(Color.parseColor("#ffffff"));
			}else{
				hodler.tv_screen.setBackgroundResource(R.drawable.button_cicle_corner_attribute_default);
				hodler.tv_screen.setTextColor(Color.parseColor("#8f8f8f"));
			}
		}
		
		// A final copy, so the anonymous listener can reach this row's label.
		final ViewHodler next = hodler;
		next.tv_screen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(groupName.equals(mContext.getResources().getString(R.string.search_category)) || groupName.equals(mContext.getResources().getString(R.string.search_brand)) || groupName.equals(mContext.getResources().getString(R.string.search_service))){
					// The listener uses the position captured when the view was bound, so the
					// tapped option is the one shown at bind time.
					if(!mapStatus.get(mList.get(position).getAttributeId())){
						next.tv_screen.setBackgroundResource(R.drawable.button_cicle_corner_attribute_press);
						next.tv_screen.setTextColor(Color.parseColor("#ffffff"));
						if(groupName.equals(mContext.getResources().getString(R.string.search_category))){
							// Category is single-select: every true flag is reset to false and the
							// grid redrawn before the new choice is recorded.
							if(getAttrStatus().containsValue(true)){
								Iterator<Entry<String, Boolean>> iterator = getAttrStatus().entrySet().iterator();
								while(iterator.hasNext()){
									Map.Entry<String, Boolean> tmpEntry = iterator.next();
									if(tmpEntry.getValue()){
										getAttrStatus().put(tmpEntry.getKey(), false);
										notifyDataSetChanged();
									}
								}
							}
							
							// categoryMap is emptied, then holds one list under the category label
							// with just the tapped id.
							if(BaseNetController.categoryMap.size()>0){
								BaseNetController.categoryMap.clear();
							}
							List<String> list = new ArrayList<String>();
							list.add(mList.get(position).getAttributeId());
							BaseNetController.categoryMap.put(mContext.getResources().getString(R.string.search_category), list);
							Iterator<Entry<String, List<String>>> iterator = BaseNetController.categoryMap.entrySet().iterator();
							// Joins every stored id with no separator; with the single id 25
							// stored, categoryId is "25".
							String categoryId = "";
							while(iterator.hasNext()){
								Map.Entry<String, List<String>> entry = iterator.next();
								for(int i=0 ; i < entry.getValue().size() ; i ++)
									categoryId += entry.getValue().get(i);
							}
							// Passes the keyword and category id, with the other filter arguments
							// empty, and hands over this adapter and mapStatus.
							SearchFiltrateAttributeTask searchFiltrateAttributeTask = new SearchFiltrateAttributeTask(mContext,keyword, "",categoryId, "", "", "",GridViewScreenAdapter.this,mapStatus);
							searchFiltrateAttributeTask.execute();
						}else if(groupName.equals(mContext.getResources().getString(R.string.search_brand))){
							// Brand and service store label key to attribute id, so several
							// options in these groups can be selected at once.
							BaseNetController.brandsMap.put(groupName+mList.get(position).getOptions(), mList.get(position).getAttributeId());
						}else if(groupName.equals(mContext.getResources().getString(R.string.search_service))){
							BaseNetController.serviceMap.put(groupName+mList.get(position).getOptions(), mList.get(position).getAttributeId());
						}
						// Written after the shared map so the flag follows the tag key; for
						// category this comes after the reset loop and sets only the tapped
						// option.
						getAttrStatus().put(next.tv_screen.getTag().toString(), true);
					}else{
						if(groupName.equals(mContext.getResources().getString(R.string.search_category))){
							if(BaseNetController.categoryMap.size()>0){
								// Drops every stored list that holds the tapped id, which
								// deselects the category.
								Iterator<Entry<String, List<String>>> iterator = BaseNetController.categoryMap.entrySet().iterator();
								while(iterator.hasNext()){
									Map.Entry<String, List<String>> entry = iterator.next();
									if(entry.getValue().contains(mList.get(position).getAttributeId())){
										BaseNetController.categoryMap.remove(entry.getKey());
									}
								}
							}
							
							// Rebuilds categoryId from what is left, which after removing the only
							// selection is an empty string, and reruns the task with it.
							Iterator<Entry<String, List<String>>> iterator = BaseNetController.categoryMap.entrySet().iterator();
							String categoryId = "";
							while(iterator.hasNext()){
								Map.Entry<String, List<String>> entry = iterator.next();
								for(int i=0 ; i < entry.getValue().size() ; i ++)
									categoryId += entry.getValue().get(i);
							}
							SearchFiltrateAttributeTask searchFiltrateAttributeTask = new SearchFiltrateAttributeTask(mContext,keyword, "", categoryId, "", "", "",GridViewScreenAdapter.this,mapStatus);
							searchFiltrateAttributeTask.execute();
						}else if(groupName.equals(mContext.getResources().getString(R.string.search_brand))){
							// The key is removed only if present, so tapping an option that was
							// never stored leaves the map alone.
							if(BaseNetController.brandsMap.containsKey(groupName+mList.get(position).getOptions())){
								BaseNetController.brandsMap.remove(groupName+mList.get(position).getOptions());
							}
						}else if(groupName.equals(mContext.getResources().getString(R.string.search_service))){
							if(BaseNetController.serviceMap.containsKey(groupName+mList.get(position).getOptions())){
								BaseNetController.serviceMap.remove(groupName+mList.get(position).getOptions());
							}
						}
						next.tv_screen.setBackgroundResource(R.drawable.button_cicle_corner_attribute_default);
						next.tv_screen.setTextColor(Color.parseColor("#8f8f8f"));
						getAttrStatus().put(next.tv_screen.getTag().toString(), false);
					}
				}else{
					// Attribute groups other than the three id groups go through filtrateMap.
					if(!mapStatus.get(groupName+mList.get(position).getOptions())){
						next.tv_screen.setBackgroundResource(R.drawable.button_cicle_corner_attribute_press);
						next.tv_screen.setTextColor(Color.parseColor("#ffffff"));
						// The value joins attribute id and option id with a colon, for example
						// 12:3 for attribute 12 and option 3.
						BaseNetController.filtrateMap.put(groupName+mList.get(position).getOptions(), mList.get(position).getAttributeId()+":"+mList.get(position).getOpId());
						getAttrStatus().put(next.tv_screen.getTag().toString(), true);
						//当标记为已选时，颜色标记
						
						typeTextView.setTextColor(Color.parseColor("#ff4e00"));
						moreTextView.setTextColor(Color.parseColor("#ff4e00"));
						// The arrow state is looked up by the header's displayed text here, not by
						// groupName as in getView.
						if(listViewScreenAdapter.itemIsShow(typeTextView.getText().toString())){
							moreImageView.setBackgroundResource(R.drawable.pack_up_orange_icon);
						}else{
							moreImageView.setBackgroundResource(R.drawable.pack_down_orange_icon);
						}
					}else{
						if(BaseNetController.filtrateMap.containsKey(groupName+mList.get(position).getOptions())){
							BaseNetController.filtrateMap.remove(groupName+mList.get(position).getOptions());
						}
						// After removal the header stays orange while any filtrateMap key still
						// contains this group's name, and turns grey once none does.
						if(!isHasSelectedAttr(BaseNetController.filtrateMap , groupName)){
							typeTextView.setTextColor(Color.parseColor("#8f8f8f"));
							moreTextView.setTextColor(Color.parseColor("#8f8f8f"));
							if(listViewScreenAdapter.itemIsShow(typeTextView.getText().toString())){
								moreImageView.setBackgroundResource(R.drawable.pack_up_default_icon);
							}else{
								moreImageView.setBackgroundResource(R.drawable.pack_down_default_icon);
							}
						}else{
							typeTextView.setTextColor(Color.parseColor("#ff4e00"));
							moreTextView.setTextColor(Color.parseColor("#ff4e00"));
							if(listViewScreenAdapter.itemIsShow(typeTextView.getText().toString())){
								moreImageView.setBackgroundResource(R.drawable.pack_up_orange_icon);
							}else{
								moreImageView.setBackgroundResource(R.drawable.pack_down_orange_icon);
							}
						}
						next.tv_screen.setBackgroundResource(R.drawable.button_cicle_corner_attribute_default);
						next.tv_screen.setTextColor(Color.parseColor("#8f8f8f"));
						getAttrStatus().put(next.tv_screen.getTag().toString(), false);
					}
				}
			}
		});
		
		
		return convertView;
	}

	/**
	 * Replaces the group name, option list and bean; mapStatus is not rebuilt here, since only
	 * setAttrStatus builds it.
	 */
	public void setAttribute(String title , List<Options> mList,AttributeBean bean) {
		this.groupName = title;
		// The old list is cleared only when the new one is non-null and non-empty, after which the
		// field points at the new list.
		if(mList != null && mList.size()>0){
			this.mList.clear();
		}
		this.mList = mList;
		this.attributeBean = bean;
	}
	
	/**
	 * 判断是否有已选择的filtrateMap
	 */
	private boolean isHasSelectedAttr(Map<String, String> filtrateMap, String string) {
		// Substring match on keys: group Size matches the key SizeL, because keys are group name
		// plus option text.
		boolean flag = false;
		Iterator<Entry<String, String>> iterator = filtrateMap.entrySet().iterator();
		while(iterator.hasNext()){
			Map.Entry<String, String> entry = iterator.next();
			if(entry.getKey().contains(string)){
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	/**
	 * Caches the single label of a row so a recycled view is not searched again.
	 */
	static class ViewHodler{
		public TextView tv_screen;
	}

}
