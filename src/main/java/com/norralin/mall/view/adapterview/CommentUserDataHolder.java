/*
 * Builds and rebinds one list row showing a purchased product, its merchant name and a single
 * review button, using the order-item layout. onCreateView inflates the layout, fills it from a
 * CommentUser and stores 15 child views in a ViewHolder tag in a fixed order. onUpdateView reads
 * those views back by index and repeats the same filling, so the index order in both methods must
 * stay in step. The type string given to the constructor decides the third button's label, whether
 * its hint text shows, and which review screen a tap opens. Each bind also builds a one-entry
 * nested list that shows the product and opens its detail page on tap.
 */
package com.norralin.mall.view.adapterview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norralin.mall.R;
import com.norralin.mall.model.Action;
import com.norralin.mall.model.CommentUser;
import com.norralin.mall.model.OrderItem;
import com.norralin.mall.model.SalerInfo;
import com.norralin.mall.task.MerchantServerTask;
import com.norralin.mall.view.activity.GenericActivity;
import com.norralin.mall.view.activity.gooddetail.GoodAppraiseActivity;
import com.norralin.mall.view.activity.gooddetail.GoodAppraiseAddActivity;
import com.norralin.mall.view.activity.gooddetail.GoodAppraiseLookActivity;
import com.norralin.mall.view.activity.gooddetail.GoodAppraiseModifyActivity;
import com.norralin.mall.view.customview.ListViewForScrollView;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.GenericAdapter;
import com.wowpower.tools.view.adapterview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * list_item_all_order_item.xml适配器
 * 
 */
public class CommentUserDataHolder extends DataHolder {
	/**
	 * Reassigned on every onCreateView and onUpdateView call, so it only holds the nested adapter
	 * built by the latest bind.
	 */
	private GenericAdapter mLvAdapter;
	/**
	 * Used as the context for every started activity and for MerchantServerTask. The Context
	 * argument of the bind methods is only used for inflation and for the nested adapter.
	 */
	private Activity mActivity;
	/**
	 * Expected to be "0", "1" or "2". Any other value leaves btnThird with the layout's own text
	 * and makes a tap on it do nothing.
	 */
	private String type;

	/**
	 * 构造器
	 * 
	 * @param data
	 */
	public CommentUserDataHolder(Object data, DisplayImageOptions[] options,
			Activity activity, String type) {
		super(data, options);
		this.mActivity = activity;
		this.type = type;
	}

	/**
	 * 创建显示对象
	 * 
	 * @param position
	 *            位置
	 * @param data
	 *            实体
	 * @return view
	 */
	@Override
	public View onCreateView(Context context, int position, Object data) {
		// data must be a CommentUser, or this cast throws ClassCastException.
		final CommentUser comment = (CommentUser) data;
		View nView = LayoutInflater.from(context).inflate(
				R.layout.list_item_all_order_item, null);

		TextView tvTitle = (TextView) nView
				.findViewById(R.id.tvItemAllOrderItemTitle);
		// The merchant may be null. In that case the title keeps the layout's text here, while
		// onUpdateView clears it.
		final SalerInfo salerInfo = comment.getMerchant();
		if (salerInfo != null) {
			tvTitle.setText(salerInfo.getNickName());
			salerInfo.getQq();
		}
		Button btnQQ = (Button) nView.findViewById(R.id.btnItemAllOrderItemQQ);
		// Starts MerchantServerTask with the merchant id. The listener does nothing when the row
		// has no merchant.
		btnQQ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (salerInfo != null) {
					new MerchantServerTask(salerInfo.getId(), null, "1", mActivity)
							.execute("");
				}
			}
		});
		TextView tvState = (TextView) nView
				.findViewById(R.id.tvItemAllOrderItemState);
		tvState.setVisibility(View.GONE);

		ListViewForScrollView lv = (ListViewForScrollView) nView
				.findViewById(R.id.lvItemAllOrderItem);
		mLvAdapter = new GenericAdapter(context);
		// The nested list always holds exactly one OrderItemDataHolder, built from the comment's
		// product fields.
		List<DataHolder> mDataHolderList = new ArrayList<DataHolder>();
		OrderItem orderItem = new OrderItem();
		orderItem.setImagePath(comment.getProductImagePathAbs());
		orderItem.setFullName(comment.getFullName());
		// Double.valueOf throws NumberFormatException on a non-numeric price string; for example,
		// "19.90" becomes 19.9.
		orderItem.setPrice(Double.valueOf(comment.getPrice()));
		orderItem.setSpeVals(comment.getSpeVals());
		// Quantity must be an integer string: "2" parses, while "2.0" or null throws
		// NumberFormatException.
		orderItem.setQuantity(Integer.parseInt(comment.getQuantity()));
		mDataHolderList.add(new OrderItemDataHolder(orderItem, null));
		mLvAdapter.setDataHolders(mDataHolderList);
		lv.setAdapter(mLvAdapter);
		// A tap on the nested product row opens GenericActivity with an Action of type
		// "GoodDetailFragmentNew" carrying this comment's product id.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String pro_id = comment.getProductId();
				Intent intent = new Intent();
				intent.setClass(mActivity, GenericActivity.class);
				Action action = new Action();
				action.setType("GoodDetailFragmentNew");
				action.setProductId(pro_id);
				intent.putExtra("android.intent.extra.ACTION", action);
				mActivity.startActivity(intent);
			}
		});

		TextView tvRefund = (TextView) nView
				.findViewById(R.id.tvItemAllOrderItemRefundState);
		View line = nView.findViewById(R.id.lineItemAllOrderItemType);
		RelativeLayout rlBottom = (RelativeLayout) nView
				.findViewById(R.id.rlItemAllOrder);
		RelativeLayout rlBottomButton = (RelativeLayout) nView
				.findViewById(R.id.rlItemAllOrderBtn);
		View lineBottom = nView.findViewById(R.id.lineItemAllOrderBtn);
		TextView tvBottomNum = (TextView) nView
				.findViewById(R.id.tvItemAllOrderTotal);
		TextView tvBottomPrice = (TextView) nView
				.findViewById(R.id.tvItemAllOrderPrice);
		TextView tvBottomShip = (TextView) nView
				.findViewById(R.id.tvItemAllOrderShip);

		// The whole bottom summary area is hidden, so the total, price and ship views are fetched
		// only to fill their slots in the ViewHolder.
		rlBottom.setVisibility(View.GONE);

		Button btnThird = (Button) nView
				.findViewById(R.id.btnItemAllOrderBtnThird);
		btnThird.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// type is read when the button is clicked. It picks one of three review screens,
				// and each gets the item id under the extra "flat".
				if ("0".equals(CommentUserDataHolder.this.type)) {
					Intent intent = new Intent();
					intent.setClass(mActivity, GoodAppraiseActivity.class);
					intent.putExtra("flat", comment.getItemId());
					mActivity.startActivity(intent);
				} else if ("1".equals(CommentUserDataHolder.this.type)) {
					Intent intent = new Intent();
					intent.setClass(mActivity, GoodAppraiseAddActivity.class);
					intent.putExtra("flat", comment.getItemId());
					mActivity.startActivity(intent);
				} else if ("2".equals(CommentUserDataHolder.this.type)) {
					// Modification is offered only when isModify is "0" and grade is not "1". For
					// example, isModify "0" with grade "3" opens modify, while grade "1" or
					// isModify "1" opens the read-only view. getComment() must be non-null here.
					if ("0".equals(comment.getComment().getIsModify())
							&& !"1".equals(comment.getComment().getGrade())) {
						// 去修改评论
						Intent intent = new Intent();
						intent.setClass(mActivity,
								GoodAppraiseModifyActivity.class);
						intent.putExtra("flat", comment.getItemId());
						mActivity.startActivity(intent);
					} else {
						// 看评论
						Intent intent = new Intent();
						intent.setClass(mActivity,
								GoodAppraiseLookActivity.class);
						intent.putExtra("flat", comment.getItemId());
						mActivity.startActivity(intent);
					}
				}
			}
		});
		Button btnSecond = (Button) nView
				.findViewById(R.id.btnItemAllOrderBtnSecond);
		btnSecond.setVisibility(View.GONE);

		// The label is chosen by the same type and isModify/grade tests as the click handler, so
		// text and target stay matched.
		if ("0".equals(type)) {
			btnThird.setText(R.string.personal_my_btn_wait_evaluate);
			lineBottom.setVisibility(View.VISIBLE);
		} else if ("1".equals(type)) {
			btnThird.setText(R.string.personal_my_btn_add_evaluate);
			lineBottom.setVisibility(View.VISIBLE);
		} else if ("2".equals(type)) {
			if ("0".equals(comment.getComment().getIsModify())
					&& !"1".equals(comment.getComment().getGrade())) {
				btnThird.setText(R.string.personal_my_btn_modefy_evaluate);
			} else {
				btnThird.setText(R.string.personal_my_btn_look_evaluate);
			}
			lineBottom.setVisibility(View.VISIBLE);
		}
		lineBottom.setVisibility(View.GONE);
		
		TextView tvThirdInfo = (TextView) nView
				.findViewById(R.id.tvItemAllOrderBtnThirdInfo);
		// The hint text under the third button is visible only for type "0".
		if ("0".equals(type)) {
			tvThirdInfo.setVisibility(View.VISIBLE);
		} else {
			tvThirdInfo.setVisibility(View.GONE);
		}
		

		// Slot order: 0 title, 1 QQ button, 2 state, 3 nested list, 4 refund, 5 line, 6 bottom
		// area, 7 button area, 8 total, 9 price, 10 ship, 11 third button, 12 second button, 13
		// bottom line, 14 hint. onUpdateView casts by these indices.
		nView.setTag(new ViewHolder(tvTitle, btnQQ, tvState, lv, tvRefund,
				line, rlBottom, rlBottomButton, tvBottomNum, tvBottomPrice,
				tvBottomShip, btnThird, btnSecond, lineBottom, tvThirdInfo));
		return nView;
	}

	/**
	 * Rebinds a recycled row. Every listener is set again so that its closure captures the new
	 * comment and merchant instead of those of the row's previous item.
	 */
	@Override
	public void onUpdateView(final Context context, int position, View nView,
			Object data) {
		final CommentUser comment = (CommentUser) data;

		// The tag must be the ViewHolder stored by onCreateView.
		final ViewHolder viewHolder = (ViewHolder) nView.getTag();

		TextView tvTitle = (TextView) viewHolder.getParams()[0];
		final SalerInfo salerInfo = comment.getMerchant();
		if (salerInfo != null) {
			tvTitle.setText(salerInfo.getNickName());
			salerInfo.getQq();
		} else {
			// Clears a name left over from the row's previous item when this item has no merchant.
			tvTitle.setText("");
		}
		Button btnQQ = (Button) viewHolder.getParams()[1];
		btnQQ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (salerInfo != null) {
					new MerchantServerTask(salerInfo.getId(), null, "1", mActivity)
							.execute("");
				}
			}
		});
		TextView tvState = (TextView) viewHolder.getParams()[2];
		tvState.setVisibility(View.GONE);

		ListViewForScrollView lv = (ListViewForScrollView) viewHolder
				.getParams()[3];
		// A fresh adapter and list are built on each rebind rather than the nested list's existing
		// adapter being updated.
		mLvAdapter = new GenericAdapter(context);
		List<DataHolder> mDataHolderList = new ArrayList<DataHolder>();
		OrderItem orderItem = new OrderItem();
		orderItem.setImagePath(comment.getProductImagePathAbs());
		orderItem.setFullName(comment.getFullName());
		orderItem.setPrice(Double.valueOf(comment.getPrice()));
		orderItem.setSpeVals(comment.getSpeVals());
		orderItem.setQuantity(Integer.parseInt(comment.getQuantity()));
		mDataHolderList.add(new OrderItemDataHolder(orderItem, null));
		mLvAdapter.setDataHolders(mDataHolderList);
		lv.setAdapter(mLvAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(mActivity, GenericActivity.class);
				Action action = new Action();
				action.setProductId(comment.getProductId());
				action.setType("GoodDetailFragmentNew");
				intent.putExtra("android.intent.extra.ACTION", action);
				mActivity.startActivity(intent);
			}
		});
		mLvAdapter.setDataHolders(mDataHolderList);
		lv.setAdapter(mLvAdapter);
		TextView tvRefund = (TextView) viewHolder.getParams()[4];
		View line = viewHolder.getParams()[5];
		RelativeLayout rlBottom = (RelativeLayout) viewHolder.getParams()[6];
		RelativeLayout rlBottomButton = (RelativeLayout) viewHolder
				.getParams()[7];
		// The bottom line sits at slot 13, out of order with the neighbouring reads, matching the
		// constructor order in onCreateView.
		View lineBottom = viewHolder.getParams()[13];
		TextView tvBottomNum = (TextView) viewHolder.getParams()[8];
		TextView tvBottomPrice = (TextView) viewHolder.getParams()[9];
		TextView tvBottomShip = (TextView) viewHolder.getParams()[10];

		rlBottom.setVisibility(View.GONE);

		Button btnThird = (Button) viewHolder.getParams()[11];
		// The listener is replaced so that clicks act on this row's comment and item id.
		btnThird.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("0".equals(CommentUserDataHolder.this.type)) {
					Intent intent = new Intent();
					intent.setClass(mActivity, GoodAppraiseActivity.class);
					intent.putExtra("flat", comment.getItemId());
					mActivity.startActivity(intent);
				} else if ("1".equals(CommentUserDataHolder.this.type)) {
					Intent intent = new Intent();
					intent.setClass(mActivity, GoodAppraiseAddActivity.class);
					intent.putExtra("flat", comment.getItemId());
					mActivity.startActivity(intent);
				} else if ("2".equals(CommentUserDataHolder.this.type)) {
					if ("0".equals(comment.getComment().getIsModify())
							&& !"1".equals(comment.getComment().getGrade())) {
						// 去修改评论
						Intent intent = new Intent();
						intent.setClass(mActivity,
								GoodAppraiseModifyActivity.class);
						intent.putExtra("flat", comment.getItemId());
						mActivity.startActivity(intent);
					} else {
						// 看评论
						Intent intent = new Intent();
						intent.setClass(mActivity,
								GoodAppraiseLookActivity.class);
						intent.putExtra("flat", comment.getItemId());
						mActivity.startActivity(intent);
					}
				}
			}
		});
		Button btnSecond = (Button) viewHolder.getParams()[12];
		btnSecond.setVisibility(View.GONE);

		if ("0".equals(type)) {
			btnThird.setText(R.string.personal_my_btn_wait_evaluate);
			lineBottom.setVisibility(View.VISIBLE);
		} else if ("1".equals(type)) {
			btnThird.setText(R.string.personal_my_btn_add_evaluate);
			lineBottom.setVisibility(View.VISIBLE);
		} else if ("2".equals(type)) {
			if ("0".equals(comment.getComment().getIsModify())
					&& !"1".equals(comment.getComment().getGrade())) {
				btnThird.setText(R.string.personal_my_btn_modefy_evaluate);
			} else {
				btnThird.setText(R.string.personal_my_btn_look_evaluate);
			}
			lineBottom.setVisibility(View.VISIBLE);
		}
		lineBottom.setVisibility(View.GONE);

		// The hint is toggled on every rebind, because a recycled view may have been shown with
		// another state.
		TextView tvThirdInfo = (TextView) viewHolder.getParams()[14];
		if ("0".equals(type)) {
			tvThirdInfo.setVisibility(View.VISIBLE);
		} else {
			tvThirdInfo.setVisibility(View.GONE);
		}
	}
}
