/*
 * Builds and rebinds one list row for a single order item: its image, name, unit price, spec
 * values and quantity, plus a clickable product area and an after-sales button. onCreateView
 * inflates the layout, fills each widget and packs the widgets into a ViewHolder in a fixed order.
 * onUpdateView reads them back from that holder by index and fills them again. The constructor's
 * flag, delivery amount, order status and activity are shared by every row this holder builds.
 * Both methods send the button, the item id and a computed total to AfterMarketDataHolder.modify.
 */
package com.norralin.mall.view.adapterview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.model.Action;
import com.norralin.mall.model.OrderItem;
import com.norralin.mall.view.activity.GenericActivity;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.ViewHolder;

public class OrderItemDetailHolder extends DataHolder {

	private Context context;
	/**
	 * Built once per holder instance and reused for every image load, with default_icon as the
	 * drawable resource handed to the options builder.
	 */
	private DisplayImageOptions mDefalutNoRoundAdvImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.default_icon, true, true);
	private boolean isShowAfterBtn;
	/**
	 * Added once to every row's total before it is passed to the after-sales button, not shown on
	 * its own.
	 */
	double delever=0;
	String orderStatus="";
    /**
     * Used both to launch the product page and as the host for the after-sales button, so it must
     * be set before any click arrives.
     */
    private Activity activity;
	/**
	 * data and options go to DataHolder; the other four values are kept for both view methods.
	 */
	public OrderItemDetailHolder(Object data, DisplayImageOptions[] options,boolean isShowAfterBtn,double delever,String orderStatus,Activity activity) {
		super(data, options);
		this.isShowAfterBtn=isShowAfterBtn;
		this.delever=delever;
		this.orderStatus=orderStatus;
		this.activity=activity;
	}
	
	@Override
	public View onCreateView(Context context, int position, Object data) {
		final OrderItem orderItem = (OrderItem) data;
		// Inflated with no parent, so the root's layout attributes are not applied against a
		// container here.
		View view = LayoutInflater.from(context).inflate(R.layout.list_item_order_last_item, null);
		ImageView ivPic = (ImageView) view.findViewById(R.id.ivItemOrderLastItemPic);
		// The image loader fills ivPic from the item's image path, using the shared display
		// options.
		ImageLoader.getInstance().displayImage(orderItem.getImagePath(), ivPic, mDefalutNoRoundAdvImageOptions);
		
		ImageView ivOnPic = (ImageView) view.findViewById(R.id.ivItemOrderLastItemOnPic);
		
		TextView tvDesc = (TextView) view.findViewById(R.id.tvItemOrderLastItemDesc);
		tvDesc.setText(orderItem.getFullName());
		
		TextView tvPrice = (TextView) view.findViewById(R.id.tvItemOrderLastItemPrice);
		tvPrice.getPaint().setFakeBoldText(true);
		// Shows the unit price only, with the currency string in front; the quantity is not
		// applied here, unlike the total below.
		tvPrice.setText(context.getString(R.string.my_order_group_rmb)+ orderItem.getPrice());
		
		TextView tvAttributes = (TextView) view.findViewById(R.id.tvItemOrderLastItemAttributes);
		tvAttributes.setText(orderItem.getSpeVals());	
		
		TextView tvNum  = (TextView) view.findViewById(R.id.tvItemOrderLastItemNum);
		// For example, a quantity of 3 is shown as "x3".
		tvNum.setText("x" + orderItem.getQuantity());	
		
		LinearLayout llPicBg = (LinearLayout) view.findViewById(R.id.product_bg);
        // The listener captures the final orderItem, so a click opens the product id of the item
        // bound at that time.
        llPicBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String productId = orderItem.getProductId();
				Intent intent = new Intent();
			    intent.setClass(activity, GenericActivity.class);
			    Action action = new Action();
			    action.setType("GoodDetailFragmentNew");
			    action.setProductId(productId);
			    // GenericActivity receives the Action under this extra key and reads its type and
			    // product id from it.
			    intent.putExtra("android.intent.extra.ACTION", action);
			    activity.startActivity(intent);
			}
		});
		
        RelativeLayout applyAfterBg=(RelativeLayout)view.findViewById(R.id.apply_after_bg);
        // Only switches the panel on; when the flag is false, the visibility set in the layout
        // stays as it is.
        if(isShowAfterBtn){
        	applyAfterBg.setVisibility(View.VISIBLE);
        }
   	 final Button btn=(Button) view.findViewById(R.id.apply_after_btn);
   	 // Total is unit price times quantity plus delivery; for example 12.5 × 2 + 6 gives 31.0,
   	 // which is passed on as the string "31.0".
   	 double price=orderItem.getPrice()*orderItem.getQuantity()+delever;

   	AfterMarketDataHolder.modify(btn,activity,"0",orderItem.getId(),price+"",orderStatus);
		
		// Index order here (0 image … 7 button) is the contract onUpdateView relies on when it
		// casts getParams() entries.
		ViewHolder viewHolder = new ViewHolder(ivPic, ivOnPic, tvDesc, tvPrice, tvAttributes, tvNum,llPicBg,btn);
		view.setTag(viewHolder);
		
		return view;
	}

	/**
	 * The view must be one returned by onCreateView, because its tag is cast to ViewHolder and its
	 * params are read by index.
	 */
	@Override
	public void onUpdateView(Context context, int position, View view, Object data) {
		final OrderItem orderItem = (OrderItem) data;
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		
		ImageView ivPic = (ImageView) viewHolder.getParams()[0];
		ImageLoader.getInstance().displayImage(orderItem.getImagePath(), ivPic, mDefalutNoRoundAdvImageOptions);
		
		ImageView ivOnPic = (ImageView) viewHolder.getParams()[1];
		
		TextView tvDesc = (TextView) viewHolder.getParams()[2];
		tvDesc.setText(orderItem.getFullName());
		
		TextView tvPrice = (TextView) viewHolder.getParams()[3];
		tvPrice.getPaint().setFakeBoldText(true);
		tvPrice.setText(context.getString(R.string.my_order_group_rmb)+ orderItem.getPrice());
		
		TextView tvAttributes = (TextView) viewHolder.getParams()[4];
		tvAttributes.setText(orderItem.getSpeVals());	
		
		TextView tvNum  = (TextView) viewHolder.getParams()[5];
		tvNum.setText("x" + orderItem.getQuantity());	
	
		LinearLayout llPicBg = (LinearLayout) viewHolder.getParams()[6];
        // A new listener is set on each rebind so a reused row opens the product of the item it
        // now shows.
        llPicBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
			    intent.setClass(activity, GenericActivity.class);
			    Action action = new Action();
			    action.setProductId(orderItem.getProductId());
			    action.setType("GoodDetailFragmentNew");
			    intent.putExtra("android.intent.extra.ACTION", action);
			    activity.startActivity(intent);
			}
		});
		
        // The panel is not stored in the holder, so it is looked up by id on each rebind.
        RelativeLayout applyAfterBg=(RelativeLayout)view.findViewById(R.id.apply_after_bg);
        if(isShowAfterBtn){
        	applyAfterBg.setVisibility(View.VISIBLE);
        }
   	 final Button btn=(Button) viewHolder.getParams()[7];

   	  // Same total as in onCreateView, so both paths give the button the same value for the same
   	  // item.
   	  double price=orderItem.getPrice()*orderItem.getQuantity()+delever;

   	AfterMarketDataHolder.modify(btn,activity,"0",orderItem.getId(),price+"",orderStatus);
	}
}
