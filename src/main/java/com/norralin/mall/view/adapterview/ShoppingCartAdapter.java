/*
 * Backs a shopping-cart list in which each MyShoppingCart entry is either a shop header (type 0)
 * or a product row, and getView gives each kind its own layout and view holder. A recycled row is
 * reused only when its R.id.tag_bool flag matches the kind needed; otherwise a fresh layout is
 * inflated. Check-box clicks write the new state into the list entry, then forward it to the
 * checkBoxClick1 callback, which must be set through setCheckBocClick1 before the first click. The
 * plus and minus buttons run a MyShoppingCartUpdateNum task with "1" or "-1" and change the shown
 * count only when that task reports success.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.model.MlCartProduct;
import com.norralin.mall.model.MyShoppingCart;
import com.norralin.mall.task.MyShoppingCartUpdateNum;
import com.norralin.mall.util.CheckAPPIsInstall;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartAdapter extends BaseAdapter {
	/**
	 * The constructor stores the caller's list itself, not a copy, so check states written by the
	 * click listeners show up in the caller's list as well.
	 */
	private List<MyShoppingCart> mListCarts = new ArrayList<MyShoppingCart>();
	private LayoutInflater inflater;
	private Context mContext;

	/**
	 * Overwritten on every header bind, so it holds the header entry bound most recently, not one
	 * tied to a given row.
	 */
	private MyShoppingCart myShopCart;
	private List<String> mListShop;

	/**
	 * Receives every header and product check-box change; it stays null until setCheckBocClick1 is
	 * called.
	 */
	private checkBoxClick1 ick;
	/**
	 * Each plus or minus click replaces this with a new task, so it only ever refers to the latest
	 * one.
	 */
	private MyShoppingCartUpdateNum myShoppingCartUpdateNum;

	private DisplayImageOptions mDefalutNoRoundAdvImageOptions = Utilities
			.createNoRoundedDisplayImageOptions(R.drawable.default_icon, true,
					true);

	/**
	 * Format string from R.string.good_num, filled with the product count for tv_num.
	 */
	private String sFomat;

	public ShoppingCartAdapter(List<MyShoppingCart> list, Context context) {
		mContext = context;
		mListCarts = list;
		inflater = LayoutInflater.from(context);
		this.sFomat = context.getString(R.string.good_num);
	}

	public List<MyShoppingCart> getmListCarts() {
		return mListCarts;
	}

	public int getmListCartsCount() {
		return mListCarts.size();
	}

	/**
	 * Returns the positions of the shop header rows (type 0) as strings.
	 */
	public List<String> getHeadIndex() {
		// Example: entries with types [0, 1, 1, 0, 1] give ["0", "3"].
		List<String> getIndexs = new ArrayList<String>();
		for (int i = 0; i < getmListCartsCount(); i++) {
			if (this.getmListCarts().get(i).getType() == 0) {
				getIndexs.add(i + "");
			}
		}
		return getIndexs;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mListCarts != null ? mListCarts.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mListCarts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift whenever entries are added or removed.
		return position;
	}

	/**
	 * Cached on a header view under R.id.tag_head.
	 */
	static class ViewHolderHead {

		public TextView tv_name;
		public CheckBox ck_head;
		public ImageView img_chat;

	}

	/**
	 * Cached on a product view under R.id.tag_content.
	 */
	static class ViewHolderContent {

		public CheckBox ck_child;
		public ImageView img_top;
		public TextView tv_title;
		public LinearLayout lin_attribute;
		public TextView tv_money;
		public TextView tv_increase;
		public TextView tv_reduce;
		public TextView tv_good_num;
		public TextView tv_num;
		public TextView tv_attribute;
		public TextView jifenTV;
		public LinearLayout jifenLL;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// R.id.tag_bool marks a recycled view as header (true) or content (false);
		// a view of the other kind is inflated anew.
		if (mListCarts.get(position).getType() == 0) {
			ViewHolderHead vHead;

			if (convertView == null) {
				vHead = new ViewHolderHead();

				// Inflated with no parent; the holder keeps the child views so later binds skip
				// findViewById.
				convertView = inflater.inflate(R.layout.my_shopping_head_item,
						null);

				vHead.ck_head = (CheckBox) convertView
						.findViewById(R.id.ck_head1);
				vHead.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				vHead.img_chat = (ImageView) convertView
						.findViewById(R.id.img_chat);
				convertView.setTag(R.id.tag_head, vHead);
			} else {
				// Every view this method returns has tag_bool set below, so false here means a
				// product layout that cannot hold a header.
				Boolean flat = (Boolean) convertView.getTag(R.id.tag_bool);
				if (flat == false) {
					vHead = new ViewHolderHead();

					convertView = inflater.inflate(
							R.layout.my_shopping_head_item, null);
					vHead.ck_head = (CheckBox) convertView
							.findViewById(R.id.ck_head1);
					vHead.tv_name = (TextView) convertView
							.findViewById(R.id.tv_name);
					vHead.img_chat = (ImageView) convertView
							.findViewById(R.id.img_chat);
					convertView.setTag(R.id.tag_head, vHead);
				} else {
					vHead = (ViewHolderHead) convertView
							.getTag(R.id.tag_head);
				}
			}
			this.myShopCart = getmListCarts().get(position);

			convertView.setTag(R.id.tag_bool, true);
			// tag_index holds the row's shop ID. For content rows, it holds the row's own shop
			// ID.
			convertView.setTag(R.id.tag_index, myShopCart.getShopID());
			// A fresh one-element list is made per header bind.
			mListShop = new ArrayList<String>();
			// A recycled check box keeps its old state, so it is reset from the entry on every
			// bind.
			vHead.ck_head.setChecked(getmListCarts().get(position).getCkStatus());
			vHead.ck_head.setTag(position);

			vHead.tv_name.setText(myShopCart.getShopNickName());
			mListShop.add(myShopCart.getShopID());

			
			final String mShopID = myShopCart.getShopID();
			// The listener is replaced on every bind so it acts on the current position and shop.
			vHead.ck_head.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (((CheckBox) v).isChecked()) {
								// The entry is written only when it differs from the box; the
								// callback is invoked either way with the box's new state.
								if(!getmListCarts().get(position).getCkStatus()){
									getmListCarts().get(position).setCkStatus(true);
								}
								ick.setHeadCheckBox1(true, mShopID, position);
							} else {
								if(getmListCarts().get(position).getCkStatus()){
									getmListCarts().get(position).setCkStatus(false);
								}
								ick.setHeadCheckBox1(false, mShopID, position);
							}
						}
					});
			// Opens a chat with the entry's service account through an ACTION_VIEW intent when the
			// client app is installed; otherwise shows a toast.
			vHead.img_chat.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (CheckAPPIsInstall.isQQClientAvailable(mContext)) {
								String url = "mqqwpa://im/chat?chat_type=wpa&uin="
										+ getmListCarts().get(position)
												.getServiceQQ();
								mContext.startActivity(new Intent(
										Intent.ACTION_VIEW, Uri.parse(url)));
							} else {
								ToastManager.showLong(
										mContext,
										R.string.my_order_no_qq);
							}
						}
					});

		} else {
			ViewHolderContent vContent;
			if (convertView == null) {
				vContent = new ViewHolderContent();
				convertView = inflater.inflate(
						R.layout.my_shopping_content_item, null);
				vContent.ck_child = (CheckBox) convertView
						.findViewById(R.id.ck_child);
				vContent.img_top = (ImageView) convertView
						.findViewById(R.id.img_top);
				vContent.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				vContent.lin_attribute = (LinearLayout) convertView
						.findViewById(R.id.lin_attribute);
				vContent.tv_money = (TextView) convertView
						.findViewById(R.id.tv_money);
				vContent.tv_increase = (TextView) convertView
						.findViewById(R.id.tv_increase);
				vContent.tv_reduce = (TextView) convertView
						.findViewById(R.id.tv_reduce);
				vContent.tv_good_num = (TextView) convertView
						.findViewById(R.id.tv_good_num1);
				vContent.tv_num = (TextView) convertView
						.findViewById(R.id.tv_num1);
				vContent.tv_attribute = (TextView) convertView
						.findViewById(R.id.tv_attribute);
				vContent.jifenLL = (LinearLayout) convertView
						.findViewById(R.id.jifen_ll);
				vContent.jifenTV = (TextView) convertView
						.findViewById(R.id.jifen_tv);
				convertView.setTag(R.id.tag_content, vContent);
			} else {
				Boolean flat = (Boolean) convertView.getTag(R.id.tag_bool);
				// True means the recycled view holds a header layout, so a product layout is
				// inflated in its place.
				if (flat) {
					vContent = new ViewHolderContent();
					convertView = inflater.inflate(
							R.layout.my_shopping_content_item, null);
					vContent.ck_child = (CheckBox) convertView
							.findViewById(R.id.ck_child);
					vContent.img_top = (ImageView) convertView
							.findViewById(R.id.img_top);
					vContent.tv_title = (TextView) convertView
							.findViewById(R.id.tv_title);
					vContent.lin_attribute = (LinearLayout) convertView
							.findViewById(R.id.lin_attribute);
					vContent.tv_money = (TextView) convertView
							.findViewById(R.id.tv_money);
					vContent.tv_increase = (TextView) convertView
							.findViewById(R.id.tv_increase);
					vContent.tv_reduce = (TextView) convertView
							.findViewById(R.id.tv_reduce);
					vContent.tv_good_num = (TextView) convertView
							.findViewById(R.id.tv_good_num1);
					vContent.tv_num = (TextView) convertView
							.findViewById(R.id.tv_num1);
					vContent.tv_attribute = (TextView) convertView
							.findViewById(R.id.tv_attribute);
					vContent.jifenLL = (LinearLayout) convertView
							.findViewById(R.id.jifen_ll);
					vContent.jifenTV = (TextView) convertView
							.findViewById(R.id.jifen_tv);
					convertView.setTag(R.id.tag_content, vContent);
				} else {
					vContent = (ViewHolderContent) convertView
							.getTag(R.id.tag_content);
				}
			}

			convertView.setTag(R.id.tag_bool, false);
			// Content rows take their shop ID from their own list entry, not from the header
			// bound most recently.
			convertView.setTag(R.id.tag_index, mListCarts.get(position).getShopID());
			
			final MlCartProduct product = mListCarts.get(position)
					.getMlCartProduct();
			// The points hint is hidden when percentMaxed is null or empty; otherwise its value is
			// formatted into R.string.cart_jifen_hint.
			if(TextUtils.isEmpty(product.percentMaxed)) {
				vContent.jifenLL.setVisibility(View.GONE);
			} else {
				vContent.jifenLL.setVisibility(View.VISIBLE);
				vContent.jifenTV.setText(mContext.getResources().getString(R.string.cart_jifen_hint, product.percentMaxed));
			}
			// R.drawable.default_icon, set in the display options, is shown while the image loads
			// or when it fails.
			ImageLoader.getInstance().displayImage(
					product.getProductImage(), vContent.img_top, 
					mDefalutNoRoundAdvImageOptions 
					);
			vContent.tv_title.setText(product.getProductName());
			vContent.tv_money.setText(product.getProductPrice() + "");

			vContent.tv_attribute.setText(Html.fromHtml(product.getProductSpeValsHTML()));
			// tv_good_num holds the bare count that the plus and minus buttons parse back; tv_num
			// shows the same count through sFomat.
			vContent.tv_good_num.setText(product.getProductNum() + "");
			vContent.tv_num.setText(String.format(sFomat, product.getProductNum()));

			// Reset from the entry because a recycled check box keeps the state of its previous
			// row.
			vContent.ck_child.setChecked(mListCarts.get(position).getCkStatus());
			
			vContent.ck_child.setTag(position);
			final String mShopID = mListCarts.get(position).getShopID();
			final TextView tv = vContent.tv_good_num;
			final TextView tvnum = vContent.tv_num;
			vContent.tv_increase.setOnClickListener(new View.OnClickListener() {
				// Kept per listener, and a new listener is made on every bind; the start value of
				// -1 lets the first click through.
				private long lastClickTime = -1;
				@Override
				public void onClick(View v) {
					// ignore clicks that follow within 400 ms
					if((System.currentTimeMillis() - lastClickTime) > 400) {
						lastClickTime = System.currentTimeMillis();
					// The next count is read from the text on screen, not from the product: "3"
					// gives 4, and the server is sent "1".
					int num = Integer.parseInt((tv.getText().toString())) + 1;
					myShoppingCartUpdateNum = new MyShoppingCartUpdateNum(
							mContext, 
							getmListCarts().get(position).getShopID(), 
							getmListCarts().get(position).getGoodsId(),
							getmListCarts().get(position).getMlCartProduct()
									.getProductId(), "1");
					// Captured for the callback, which may run after num is out of scope.
					final int i = num;
					myShoppingCartUpdateNum.execute();
					// Only a true result updates both text views and the product; on false the old
					// count stays shown.
					myShoppingCartUpdateNum.setIupdateNum(new MyShoppingCartUpdateNum.IupdateNum() {

						@Override
						public void updateNum(boolean bool) {
							if (bool) {
								tv.setText(i + "");
								tvnum.setText(String.format(sFomat, i));
								product.setProductNum(i);
							}
						}
					});
				}
				}
			});

			vContent.tv_reduce.setOnClickListener(new View.OnClickListener() {
				private long lastClickTime = -1;
				@Override
				public void onClick(View v) {
				// ignore clicks that follow within 400 ms
				if((System.currentTimeMillis() - lastClickTime) > 400) {
						lastClickTime = System.currentTimeMillis();	
					int num = Integer.parseInt((tv.getText().toString()));
					// The count never goes below 1: at 1 a toast is shown and no request is sent;
					// at 3 the count becomes 2 and "-1" is sent.
					if (num <= 1) {
						ToastManager.showLong(
								mContext,
								mContext.getString(R.string.info));
					} else {
						num = num - 1;
						myShoppingCartUpdateNum = new MyShoppingCartUpdateNum(
								mContext, 
								getmListCarts().get(position).getShopID(), 
								getmListCarts().get(position).getGoodsId(),
								getmListCarts().get(position).getMlCartProduct()
										.getProductId(), "-1");
						final int i = num;
						myShoppingCartUpdateNum.execute();
						myShoppingCartUpdateNum.setIupdateNum(new MyShoppingCartUpdateNum.IupdateNum() {

							@Override
							public void updateNum(boolean bool) {
								if (bool) {
								tv.setText(i + "");
								tvnum.setText(String.format(sFomat, i));
								product.setProductNum(i);
								}
							}
						});
					}
				}
				}
			});
			// Mirrors the header listener: it syncs the entry with the box, then reports the
			// state, shop ID and position.
			vContent.ck_child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (((CheckBox) v).isChecked()) {
						if(!mListCarts.get(position).getCkStatus()){
							mListCarts.get(position).setCkStatus(true);
						}
						ick.setContentCheckBox1(true, mShopID, position);
					} else {
						if(mListCarts.get(position).getCkStatus()){
							mListCarts.get(position).setCkStatus(false);
						}
						ick.setContentCheckBox1(false, mShopID, position);
					}

				}
			});

		}
		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		// No row is selectable as a list item; all interaction goes through the child views' own
		// listeners.
		return false;
	}

	/**
	 * Callback for the shop header and product check boxes.
	 */
	public interface checkBoxClick1 {
		/**
		 * Called after a header box is clicked, with its new state, the header's shop ID and its
		 * list position.
		 */
		public void setHeadCheckBox1(boolean check, String shopId, int position);

		/**
		 * Called after a product box is clicked, with its new state, the product's shop ID and its
		 * list position.
		 */
		public void setContentCheckBox1(boolean check, String shopId,
				int position);
	}

	/**
	 * Must be called before any check box can be clicked, since both listeners call the callback
	 * directly.
	 */
	public void setCheckBocClick1(checkBoxClick1 setCkBox1) {
		this.ick = setCkBox1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Consistent with isEnabled returning false for every position.
		return false;
	}

}
