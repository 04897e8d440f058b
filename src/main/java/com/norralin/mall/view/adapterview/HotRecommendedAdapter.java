/*
 * Binds Product records to grid cells showing an image, a title with inline badge icons, city,
 * price and a sold-out marker. Each badge flag equal to "1" adds a text token to the title, and
 * regex scans then cover each token with an ImageSpan. Tapping a cell starts GenericActivity with
 * an Action of type GoodDetailFragmentNew and, unless setFinishOnClick(false) was called, finishes
 * the hosting FragmentActivity.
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
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.Action;
import com.norralin.mall.model.Product;
import com.norralin.mall.view.activity.GenericActivity;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HotRecommendedAdapter extends BaseAdapter {
	
	private Context mContext;
	private FragmentActivity fragmentActivity;
	private ArrayList<Product> productList;
	/**
	 * Defaults to true, so the host activity closes after opening a product unless told otherwise.
	 */
	private boolean isFinishOnClick = true;
	/**
	 * Built once per adapter with default_icon as the loader's placeholder and reused for every
	 * row.
	 */
	private DisplayImageOptions mDefalutNoRoundAdvImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.default_icon,true, true);
	public HotRecommendedAdapter(Context context,FragmentActivity fragmentActivity, ArrayList<Product> productList){
		this.mContext = context;
		this.fragmentActivity = fragmentActivity;
		this.productList = productList;
	}
	
	/**
	 * Returns this so the call can be chained onto the constructor.
	 */
	public HotRecommendedAdapter setFinishOnClick(boolean isFinished){
		this.isFinishOnClick = isFinished;
		return this;
	}

	@Override
	public int getCount() {
		return productList.size();
	}

	@Override
	public Object getItem(int position) {
		return productList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder ;
		
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_hot_goods, null);
			viewHolder.hotImageView = (SimpleDraweeView)convertView.findViewById(R.id.iv_hot_image);
			viewHolder.imageDescTextView = (TextView)convertView.findViewById(R.id.tv_hot_image);
			viewHolder.hotRelativeLayout = (RelativeLayout)convertView.findViewById(R.id.rl_hot);
			viewHolder.goodCityTextView = (TextView)convertView.findViewById(R.id.tv_good_city);
			viewHolder.goodPriceTextView = (TextView)convertView.findViewById(R.id.tv_good_price);
			viewHolder.sellOutImageView = (ImageView)convertView.findViewById(R.id.iv_sell_out);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)viewHolder.hotRelativeLayout.getLayoutParams();
		// Half the screen width less 30, e.g. a screenWidth of 1080 gives 525 per cell.
		p.width = (BaseNetController.screenWidth-30)/2;
		viewHolder.hotRelativeLayout.setLayoutParams(p);
		
		
		String isSelf = productList.get(position).getBizType();
		String isMail = productList.get(position).getZy();
		// Stays null unless getBonded() is non-empty.
		String isFreeZone = null;
		if(!TextUtils.isEmpty(productList.get(position).getBonded())){
			isFreeZone = productList.get(position).getBonded();
		}
		// Titles with no flag set to "1" skip span building and show plain text.
		if("1".equals(isSelf) || "1".equals(isMail) || "1".equals(isFreeZone)){
			
			String rexgString = "@@";//自营
			String rexgString2 = "%%%";//直邮
			String rexgStringThree = "&&&&";//保税区
			// Tokens go in self-run, bonded-zone, direct-mail order, each followed by a space,
			// e.g. self and mail set give "@@ %%% Title".
			StringBuffer sb = new StringBuffer();
			if("1".equals(isSelf)){
				sb.append(rexgString).append(" ");
			}
			if(!TextUtils.isEmpty(isFreeZone) && "1".equals(isFreeZone)){
				sb.append(rexgStringThree).append(" ");
			}
			if("1".equals(isMail)){
				sb.append(rexgString2).append(" ");
			}
			
			CharSequence s = sb.append(productList.get(position).getTitle()).toString();
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(s);
			// None of the three tokens holds regex metacharacters, so each Pattern matches its
			// literal text; the scan covers the whole string, so a title containing a token also
			// gets that icon.
			Pattern pattern = Pattern.compile(rexgString);
			Matcher matcher = pattern.matcher(s);
			Pattern pattern2 = Pattern.compile(rexgString2);
			Matcher matcher2 = pattern2.matcher(s);
			Pattern patternThree = Pattern.compile(rexgStringThree);
			Matcher matcherThree = patternThree.matcher(s);
			
			// Each ImageSpan draws over the token characters it covers; SPAN_EXCLUSIVE_EXCLUSIVE
			// keeps text inserted at either edge out of the span.
			while (matcher.find()) {
				spannableStringBuilder.setSpan(new ImageSpan(mContext, R.drawable.self_employed_icon), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        }
			
			while (matcherThree.find()) {
				spannableStringBuilder.setSpan(new ImageSpan(mContext, R.drawable.good_detail_free_trade_zone_icon), matcherThree.start(), matcherThree.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			while (matcher2.find()) {
				spannableStringBuilder.setSpan(new ImageSpan(mContext, R.drawable.direct_mail_icon), matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			viewHolder.imageDescTextView.setText(spannableStringBuilder);

		}else{
			viewHolder.imageDescTextView.setText(productList.get(position).getTitle());
		}
		
		viewHolder.goodCityTextView.setText(productList.get(position).getCity());
		viewHolder.goodPriceTextView.setText(mContext.getResources().getString(R.string.tv_good_unit)+String.valueOf(productList.get(position).getPrice()));
		
		// 显示商品图片
		ImageLoader.getInstance().displayImage(productList.get(position).getImagePath().get(0).toString(), viewHolder.hotImageView,mDefalutNoRoundAdvImageOptions);
		// The image load above needs at least one entry in getImagePath(); this listener reads
		// productList at click time and needs at least one id in getProductId().
		viewHolder.hotRelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, GenericActivity.class);
				Action action = new Action();
				action.setType("GoodDetailFragmentNew");
				action.setProductId(productList.get(position).getProductId().get(0));
				action.setGoodsId(productList.get(position).getGoodsId());
				// GenericActivity receives the Action as an intent extra under
				// android.intent.extra.ACTION.
				intent.putExtra("android.intent.extra.ACTION", action);
				mContext.startActivity(intent);
				
				if(isFinishOnClick){
					fragmentActivity.finish();
				}
				
			}
		});
		// An empty stock string hides the badge, 0 or less shows it, and non-numeric text makes
		// parseInt throw NumberFormatException.
		if(!TextUtils.isEmpty((productList.get(position).getStock())) && Integer.parseInt(productList.get(position).getStock())<1){
			viewHolder.sellOutImageView.setVisibility(View.VISIBLE);
		}else{
			viewHolder.sellOutImageView.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * Holds the six child views looked up once per inflated cell and stored as its tag.
	 */
	static class ViewHolder{
		public RelativeLayout hotRelativeLayout;
		public SimpleDraweeView hotImageView;
		public TextView imageDescTextView;
		public TextView goodCityTextView;
		public TextView goodPriceTextView;
		public ImageView sellOutImageView;
	}
	
	
}
