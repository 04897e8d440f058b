/*
 * Turns the promotion entries of a product detail into list rows, each with an optional title and
 * a description. Entries of type "2" get a per-person purchase limit added to the description. The
 * constructor and setData copy the incoming list into the adapter's own list, so later adds or
 * removes on the caller's list do not change the rows. getView reuses recycled rows through a
 * ViewHolder kept in the view tag.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.model.GoodDetailBean;

import java.util.ArrayList;

public class MydefinelistAdapter extends BaseAdapter {

	/**
	 * Adapter-owned copy of the entries; getCount, getItem and getView all index into it, so
	 * positions match this list.
	 */
	private ArrayList<GoodDetailBean.ProductMap.PromotionInfo> promotionInfos = null;
	private Context mContext;
	/**
	 * The goodsType passed to the constructor; the value "5" hides the image in every row.
	 */
	private String auctionType = null;
	
	
	public MydefinelistAdapter(Context mContext ,ArrayList<GoodDetailBean.ProductMap.PromotionInfo> promotionInfoslist, String goodsType) {
		promotionInfos = new ArrayList<GoodDetailBean.ProductMap.PromotionInfo>();
		this.mContext = mContext;
		auctionType = goodsType;
		// Copies the entries one by one, so a null list throws here.
		for (int i = 0; i < promotionInfoslist.size(); i++) {
			promotionInfos.add(promotionInfoslist.get(i));
		}
	}
	
	public void setData(ArrayList<GoodDetailBean.ProductMap.PromotionInfo> promotionInfoSlist) {
		if (promotionInfos.size() > 0) {
			promotionInfos.clear();
		}
		// Swaps in a fresh copy, then notifies the ListView so it asks for getCount and getView
		// again.
		promotionInfos = new ArrayList<GoodDetailBean.ProductMap.PromotionInfo>(promotionInfoSlist);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return promotionInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return promotionInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and looks up child views only for a new row; a recycled row reads its cached
		// holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_my_define, null);
			holder.activityTitleTextView = (TextView) convertView.findViewById(R.id.tv_activity_title);
			holder.activityDescTextView = (TextView) convertView.findViewById(R.id.tv_activity_desc);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_add_price_purchase_sales_promotion);
			holder.activityTitleRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_activity_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Visibility is set on every bind in both branches, because a recycled row may still carry
		// the previous state; null, empty or any other value shows the image.
		if (!TextUtils.isEmpty(auctionType) && auctionType.equals("5")) {
			holder.imageView.setVisibility(View.GONE);
		}else{
			holder.imageView.setVisibility(View.VISIBLE);
		}
		
		GoodDetailBean.ProductMap.PromotionInfo promotionInfo = promotionInfos.get(position);
		// A null entry leaves whatever text the recycled row already showed.
		if(promotionInfo != null){
			if(!TextUtils.isEmpty(promotionInfo.getText())){
				holder.activityTitleRelativeLayout.setVisibility(View.VISIBLE);
				holder.activityTitleTextView.setText(promotionInfo.getText());
			}else{
				holder.activityTitleRelativeLayout.setVisibility(View.GONE);
			}
			
			// For content "X" and lnum "3" this gives "X，每人限购3件"; an empty lnum shows the content
			// alone.
			if (promotionInfo.getType().equals("2")) {//限量活动有限购数
				if(!TextUtils.isEmpty(promotionInfo.getLnum())){
					holder.activityDescTextView.setText(promotionInfo.getContent()+"，每人限购"+promotionInfo.getLnum()+"件");
				}else{
					holder.activityDescTextView.setText(promotionInfo.getContent());
				}
			}else {
				holder.activityDescTextView.setText(promotionInfo.getContent());
			}
		}
		
		return convertView;
	}
	
	/**
	 * Caches the four child views of one row so findViewById runs once per inflated view.
	 */
	class ViewHolder{
		public TextView activityTitleTextView;
		public TextView activityDescTextView;
		public ImageView imageView;
		public RelativeLayout activityTitleRelativeLayout;
	}

}
