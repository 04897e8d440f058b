/*
 * Backs a grid on a product detail page that shows either recommended products or related
 * articles, never both at once: whenever productList is non-null it wins in getCount, getItem and
 * getView, and articleList is used only when productList is null. For products, getView builds a
 * title with icons in front of it for the bizType, bonded and zy flags, and shows the price, the
 * picture and a sold-out badge; a tap opens the product detail screen through GenericActivity. For
 * articles it hides the price block, widens the cell when there are only one or two articles, and
 * hands a tap to IndexFragment.jumpPage. In both modes a tap can also finish fragmentActivity,
 * depending on isFinishOnClick.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.fragment.IndexFragment;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.Action;
import com.norralin.mall.model.GoodDetailBean;
import com.norralin.mall.model.Product;
import com.norralin.mall.view.activity.GenericActivity;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GoodDetailHotRecommendedAdapter extends BaseAdapter {

	/**
	 * Used to inflate cells, build image spans and start activities; fragmentActivity is kept
	 * separately so that it can be finished after a tap.
	 */
	private Context mContext;
	//处理热门焦点图片http请求显示
	private 	DisplayImageOptions mDefalutNoRoundAdvImageOptions = Utilities.createNoRoundedDisplayImageOptions(
	R.drawable.default_icon, true,true); 

	/**
	 * When both lists are null getCount returns 0; when both are set, articleList is ignored.
	 */
	private ArrayList<Product>  productList =  null;
	private ArrayList<GoodDetailBean.Article>  articleList =  null;
	private FragmentActivity fragmentActivity;
	//点击后是否通过fragmentActivity调用finish方法结束当前页面
	private boolean isFinishOnClick = true;
	public GoodDetailHotRecommendedAdapter(Context mContext, FragmentActivity fragmentActivity, ArrayList<Product>  productList , ArrayList<GoodDetailBean.Article>  articleList,boolean isFinishOnClick) {
		this.mContext = mContext;
		this.fragmentActivity = fragmentActivity;
		this.productList = productList;
		this.articleList = articleList;
		this.isFinishOnClick = isFinishOnClick;
	}

	@Override
	public int getCount() {
		// Product mode takes precedence: articleList is counted only when productList is null.
		int listSize = 0;
		if(productList!=null){
			listSize = productList.size();
		}else if(articleList!=null){
			listSize = articleList.size();		
		}
		return listSize;
	}

	@Override
	public Object getItem(int position) {
		Object object = null;
		if(productList!=null){
			object = productList.get(position);
			return object;
		}else if(articleList!=null){
			object = articleList.get(position);		
		}
		return	object;
		
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Cell views are inflated once and their children are cached in a ViewHolder on the tag. A
		// recycled view reuses them, so every visibility, text and listener below must be set on
		// each call, or the previous row's values would show through.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_good_detail_hot_goods, null);
			viewHolder.hotImageView = (SimpleDraweeView) convertView.findViewById(R.id.iv_good_detail_hot_image);
			viewHolder.imageDescTextView = (TextView) convertView.findViewById(R.id.tv_hot_image_title);
			viewHolder.hotRelativeLayout=(RelativeLayout)convertView.findViewById(R.id.rl_good_detail_hot);
			viewHolder.goodPriceTextView=(TextView)convertView.findViewById(R.id.tv_price);
			viewHolder.sellOutImageView=(ImageView)convertView.findViewById(R.id.iv_good_detail_sell_out);
			viewHolder.goodDetailRecommendGoodPriceRelativeLayout=(RelativeLayout)convertView.findViewById(R.id.ll_good_detail_recommend_good_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if(productList!=null){//归属于该商品详情页面的推荐商品列表.
			viewHolder.goodDetailRecommendGoodPriceRelativeLayout.setVisibility(View.VISIBLE);
			String isSelf= productList.get(position).getBizType();
			String isMail=productList.get(position).getZy();
			String isFreeZone=null;
			if(!TextUtils.isEmpty(productList.get(position).getBonded())){
			isFreeZone=productList.get(position).getBonded();
			}
			// Each of bizType, zy and bonded counts only when it equals the string "1"; any other
			// value, including null, leaves the plain title.
			if("1".equals(isSelf)||"1".equals(isMail)||"1".equals(isFreeZone)){
				// Each marker is prefixed to the title and then covered by an ImageSpan, so it is
				// drawn as an icon. Markers are written in the order self, bonded, mail, which
				// fixes the icon order. Example: bizType and zy are "1" and the title is "Tea",
				// giving "@@ %%% Tea", with self_employed_icon over 0–2 and direct_mail_icon over
				// 3–6.
				String rexgString="@@";
				String rexgString2 ="%%%";
				String rexgStringThree ="&&&&";
				StringBuffer sb=new StringBuffer();
				if("1".equals(isSelf)){
					sb.append(rexgString).append(" ");
				}
				if(!TextUtils.isEmpty(isFreeZone)&& "1".equals(isFreeZone)){
					sb.append(rexgStringThree).append(" ");
				}
				if("1".equals(isMail)){
					sb.append(rexgString2).append(" ");
				}
				CharSequence text=sb.toString()+productList.get(position).getTitle();
				SpannableStringBuilder builder = new SpannableStringBuilder(text);
				Pattern pattern=Pattern.compile(rexgString);
				Matcher matcher=pattern.matcher(text);
				Pattern pattern2=Pattern.compile(rexgString2);
				Matcher matcher2=pattern2.matcher(text);
				Pattern patternThree=Pattern.compile(rexgStringThree);
				Matcher matcherThree=patternThree.matcher(text);
				//通过正则匹配到这个字符串是的话 , 就给这个字符串使用imageSpan进行替换
				while (matcher.find()){
					builder.setSpan(new ImageSpan(mContext, R.drawable.self_employed_icon), matcher.start(), matcher.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				
				// The span loops can run in any order because the markers never overlap in the
				// prefix.
				while (matcherThree.find()){
					builder.setSpan(new ImageSpan(mContext, R.drawable.good_detail_free_trade_zone_icon), matcherThree.start(), matcherThree.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				
				
				while (matcher2.find()){
					builder.setSpan(new ImageSpan(mContext, R.drawable.direct_mail_icon), matcher2.start(), matcher2.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				viewHolder.imageDescTextView.setText(builder);
			}else{
				viewHolder.imageDescTextView.setText(productList.get(position).getTitle());
			}
			viewHolder.goodPriceTextView.setText(String.valueOf(productList.get(position).getPrice()));
			// Only the first image path is shown; default_icon is the placeholder set in the
			// display options.
			ImageLoader.getInstance().displayImage(productList.get(position).getImagePath().get(0).toString(),
					viewHolder.hotImageView, mDefalutNoRoundAdvImageOptions);
			
			// The listener is reattached on every bind so that the captured position matches the
			// row this recycled view now shows.
			viewHolder.hotRelativeLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(mContext, GenericActivity.class);
					Action action = new Action();
					action.setType("GoodDetailFragmentNew");
					// Only the first product id is passed, together with the goods id, inside an
					// Action of type GoodDetailFragmentNew under the extra key
					// "android.intent.extra.ACTION".
					action.setProductId(productList.get(position).getProductId().get(0));
					action.setGoodsId(productList.get(position).getGoodsId());
					intent.putExtra("android.intent.extra.ACTION", action);
					mContext.startActivity(intent);
					if(isFinishOnClick){
					fragmentActivity.finish();
					}	
				}
			});
			
			// Stock is a string. The sold-out badge appears when it parses to less than 1, such as
			// "0", and is hidden when it is empty, null or at least 1.
			if(!TextUtils.isEmpty(productList.get(position).getStock())&& Integer.parseInt(productList.get(position).getStock())<1){
				viewHolder.sellOutImageView.setVisibility(View.VISIBLE);
			}else{
				viewHolder.sellOutImageView.setVisibility(View.GONE);
			}
		}else{
		 // Cell width depends on the number of articles: one gives screenWidth-20, two give
		 // screenWidth-10, and three or more leave the width untouched.
		 if(articleList.size()==1){
					//容器中只有一个元素的时候，宽度设为屏幕宽度减20.
					LinearLayout.LayoutParams relatedArticlesGridViewLayoutParams = (LinearLayout.LayoutParams)viewHolder.hotRelativeLayout.getLayoutParams();
					relatedArticlesGridViewLayoutParams.width = BaseNetController.screenWidth-20;
					viewHolder.hotRelativeLayout.setLayoutParams(relatedArticlesGridViewLayoutParams);
		  }
		 if(articleList.size()==2){
				//容器中只有两个元素的时候，宽度设为屏幕宽度减10.
				LinearLayout.LayoutParams relatedArticlesGridViewLayoutParams = (LinearLayout.LayoutParams)viewHolder.hotRelativeLayout.getLayoutParams();
				relatedArticlesGridViewLayoutParams.width = BaseNetController.screenWidth-10;
				viewHolder.hotRelativeLayout.setLayoutParams(relatedArticlesGridViewLayoutParams);
			
		 }
			// Articles carry no price, so the price block is hidden here; product mode makes it
			// visible again.
			viewHolder.goodDetailRecommendGoodPriceRelativeLayout.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(articleList.get(position).getPreviewPic(),viewHolder.hotImageView,mDefalutNoRoundAdvImageOptions);
			// An empty title is still set explicitly, so that text left from a recycled cell is
			// cleared.
			if(!TextUtils.isEmpty(articleList.get(position).getTitle())){
				viewHolder.imageDescTextView.setText(articleList.get(position).getTitle());
			}else{
				viewHolder.imageDescTextView.setText("");
			}
			viewHolder.hotRelativeLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Navigation is delegated to IndexFragment.jumpPage with the article's app
					// type, parameter and title.
					IndexFragment.jumpPage(mContext, articleList.get(position).getAppType(), articleList.get(position).getAppParam(), articleList.get(position).getTitle());
					if(isFinishOnClick){
						fragmentActivity.finish();
					}
				}
			});
		}
		return convertView;
	}
	
	
	/**
	 * 九宫格中的每个Item单元.
	 */
	static class ViewHolder {
		//九宫各产品图片.
		public SimpleDraweeView hotImageView;
		
		//九宫各热门图文详情描述和热门产品描述.
		public TextView imageDescTextView;
		
		//热门推荐按钮点击事件的响应父容器.
		public RelativeLayout hotRelativeLayout;
		
		/**
		 * Shown only for products whose stock parses below 1.
		 */
		public ImageView sellOutImageView;
		
		/**
		 * Visible in product mode and gone in article mode.
		 */
		public RelativeLayout goodDetailRecommendGoodPriceRelativeLayout;
		
		public TextView goodPriceTextView;
	}

}
