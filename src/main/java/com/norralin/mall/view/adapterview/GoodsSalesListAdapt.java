/*
 * Feeds a goods list grid. setList swaps in a new product list and triggers a redraw, and getView
 * binds each Product to a cell showing its picture, price, city, a sold-out badge and a title that
 * can be preceded by flag icons. A tap on a cell opens the product detail screen through
 * GenericActivity, passing an Action of type GoodDetailFragmentNew. Prices go through the shared
 * static DecimalFormat, with the money unit string placed in front.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norralin.mall.R;
import com.norralin.mall.model.Action;
import com.norralin.mall.model.Product;
import com.norralin.mall.view.activity.GenericActivity;
import com.norralin.mall.view.customview.HeaderFooterGridView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能：商品列表适配器
 */
public class GoodsSalesListAdapt extends BaseAdapter {
    /**
     * Starts empty, so getCount is 0 before the first setList. setList replaces this reference
     * with the caller's list instead of copying it.
     */
    private List<Product> products = new ArrayList<Product>();
    private Context context;
    @SuppressWarnings("unused")
	private HeaderFooterGridView mGridview = null;

    public GoodsSalesListAdapt(Context context, HeaderFooterGridView mGridView) {
        super();
        this.context = context;
        this.mGridview = mGridView ;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Product getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Children are looked up once and cached in a ViewHolder on the tag. Every field below is
        // rebound on each call so that recycled cells don't keep the previous row's state.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_goods_sales, null);
            viewHolder.goodImageView = (SimpleDraweeView) convertView.findViewById(R.id.iv_good_pic);
            viewHolder.contentRelativeLayout = (LinearLayout) convertView.findViewById(R.id.rl_content);
            viewHolder.goodPrice = (TextView) convertView.findViewById(R.id.tv_good_account);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.tv_good_title);
            viewHolder.addressTextView = (TextView) convertView.findViewById(R.id.tv_address);
            viewHolder.sellOutImageView=(ImageView)convertView.findViewById(R.id.iv_list_sell_out);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The listener is reattached on every bind so that the captured position matches the row
        // this recycled view now shows.
        viewHolder.contentRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String goodsId = products.get(position).getGoodsId();
                // Only the first product id is sent, together with the goods id.
                String productId = products.get(position).getProductId().get(0);
                Intent intent = new Intent();
                intent.setClass(context, GenericActivity.class);
                Action action = new Action();
                action.setType("GoodDetailFragmentNew");
                action.setProductId(productId);
                action.setGoodsId(goodsId);
                intent.putExtra("android.intent.extra.ACTION", action);
                context.startActivity(intent);
            }
        });


        if (products.size() > 0) {
            // Price is the unit string followed by the price with two decimals, e.g. 5 becomes
            // "5.00" and 0.5 becomes "0.50".
            viewHolder.goodPrice.setText(context.getResources().getString(R.string.unit_money) + df.format(products.get(position).getPrice().doubleValue()));
            String bizType = products.get(position).getBizType();
            boolean isSelf = false;//自营
            // Only bizType "1" sets isSelf; "0", null and any other value leave it false.
            if ("0".equals(bizType)) {
                isSelf = false;
            } else if ("1".equals(bizType)) {
                isSelf = true;
            }
            String zy = products.get(position).getZy();
            boolean isMail = false;
            // The same rule holds for zy and bonded: only the exact string "1" sets the flag.
            if (!TextUtils.isEmpty(zy)) {
                if (zy.equals("1")) {
                    isMail = true;
                }
            }
            
            String free=products.get(position).getBonded();
            boolean isFreeZone = false;
            if(!TextUtils.isEmpty(free)){
            	if("1".equals(free)){
            		isFreeZone = true;
            	}
            }
            
            if (isSelf || isMail || isFreeZone) {
          
                // Each set flag adds its marker and a space before the title, in the order self,
                // bonded, mail, and each marker is then covered by an ImageSpan icon. Example:
                // isSelf and isFreeZone with the title "Rice" give "@@ &&&& Rice", with
                // self_employed_icon over 0–2 and good_detail_free_trade_zone_icon over 3–7.
                String rexgString="@@";
                String rexgString2 ="%%%";
                String rexgStringThree ="&&&&";
                StringBuffer sb=new StringBuffer();
                if(isSelf){
                	sb.append(rexgString).append(" ");
                }
                if(isFreeZone){
                	sb.append(rexgStringThree).append(" ");
                }
               
                if(isMail){
                	sb.append(rexgString2).append(" ");
                }
                
                CharSequence text=sb.toString()+products.get(position).getTitle();
                //创建一个 SpannableString对象，作为显示的文本
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                //正则表达式， 匹配规则
                Pattern pattern=Pattern.compile(rexgString);
                Matcher matcher=pattern.matcher(text);
                Pattern pattern2=Pattern.compile(rexgString2);
				Matcher matcher2=pattern2.matcher(text);
				Pattern patternThree=Pattern.compile(rexgStringThree);
				Matcher matcherThree=patternThree.matcher(text);
                //通过正则匹配到这个字符串是的话 , 就给这个字符串使用imageSpan进行替换
                while (matcher.find()){
                	builder.setSpan(new ImageSpan(context, R.drawable.self_employed_icon), matcher.start(), matcher.end(),
                			Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                
				while (matcherThree.find()){
					builder.setSpan(new ImageSpan(context, R.drawable.good_detail_free_trade_zone_icon), matcherThree.start(), matcherThree.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				
				while (matcher2.find()){
					builder.setSpan(new ImageSpan(context, R.drawable.direct_mail_icon), matcher2.start(), matcher2.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
               
                viewHolder.titleTextView.setText(builder);
            } else {
                viewHolder.titleTextView.setText(products.get(position).getTitle());
            }
            // The SimpleDraweeView loads the picture from the first image path only.
            viewHolder.goodImageView.setImageURI(Uri.parse(products.get(position).getImagePath().get(0)));
            viewHolder.addressTextView.setText(products.get(position).getCity());
        }
        
       
        // Stock is a string. The badge is shown when it parses to less than 1, such as "0", and is
        // hidden when it is empty, null or at least 1.
        if(!TextUtils.isEmpty(products.get(position).getStock()) && Integer.parseInt(products.get(position).getStock())<1){
        	viewHolder.sellOutImageView.setVisibility(View.VISIBLE);
		}else{
			viewHolder.sellOutImageView.setVisibility(View.GONE);
		}
        
        return convertView;
    }

    /**
     * Shared by all instances; "#0.00" keeps at least one integer digit and exactly two decimals.
     */
    private static DecimalFormat df = new DecimalFormat("#0.00");

    static class ViewHolder {
        /**
         * Tap target that opens the product detail screen.
         */
        public LinearLayout contentRelativeLayout;
        //商品标题.
        public TextView titleTextView;
        //商品来源地址.
        public TextView addressTextView;
        //商品图片
        public SimpleDraweeView goodImageView;
        //商品价格
        public TextView goodPrice;
        
        /**
         * Visible only when the product's stock parses below 1.
         */
        public ImageView sellOutImageView;
    }

    /**
     * 从新设置数据然后在更新UI
     *
     * @param list
     */
    public void setList(List<Product> list) {
        // A null or empty list is ignored, so the adapter keeps showing its previous items.
        if (list != null && list.size() > 0) {
            this.products = list;
            notifyDataSetChanged();
        }
    }
}
