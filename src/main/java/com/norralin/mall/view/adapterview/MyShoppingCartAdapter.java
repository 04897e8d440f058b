/*
 * Binds a flat shopping-cart list in which shop head rows (type 0) and goods rows alternate, each
 * goods row belonging to the nearest head row above it. getView inflates one of two layouts and
 * marks each view with tag_bool (true for heads, false for goods), so a recycled view of the other
 * kind is replaced rather than reused. Checkbox clicks first update the row's ckStatus and then
 * report the shop ID and position to the checkBoxClick listener, which must be set through
 * setCheckBocClick before any click arrives. The delete pane runs MyShoppingCartDelete and, once
 * the server confirms, removes the row, refreshes the head positions held by ShoppingCarListView
 * and redraws the list.
 */
package com.norralin.mall.view.adapterview;

import android.annotation.SuppressLint;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.fragment.MyShoppingCartFragment;
import com.norralin.mall.model.MlCartProduct;
import com.norralin.mall.model.MyShoppingCart;
import com.norralin.mall.task.MyShoppingCartDelete;
import com.norralin.mall.util.CheckAPPIsInstall;
import com.norralin.mall.view.activity.category.GoodsDetailActivity;
import com.norralin.mall.view.customview.ShoppingCarListView;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Goods rows are laid out as a left content part plus a right part of fixed width, which holds the
 * delete action.
 */
public class MyShoppingCartAdapter extends BaseAdapter {

	private Context mContext;
	private List<MyShoppingCart> mList;
	
	private LayoutInflater mInflater;
	
	/**
	 * Image options shared by every product thumbnail, with default_icon as the fallback image.
	 */
	private DisplayImageOptions mDefalutNoRoundAdvImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.default_icon, true, true);
	/**
	 * Width in pixels given to item_right on every goods row.
	 */
	private int mRightWidth = 0;
	/**
	 * Static, so all adapter instances share one map, and each constructor call replaces it with a
	 * new empty one; keys are list positions.
	 */
	private static Map<Integer, Boolean> isSelected;
	private List<String> mListShop;
	private checkBoxClick ick;
	/**
	 * product and shoppingCart hold whichever row getView bound last and are overwritten on every
	 * call, so they say nothing about any particular position.
	 */
	private MlCartProduct product;
	private MyShoppingCart shoppingCart;
	private ShoppingCarListView listView;
	private MyShoppingCartDelete myShoppingCartDelete;
	/**
	 * Format string from R.string.good_num, filled with the product count of each goods row.
	 */
	private String sFomat;
	/**
	 * Fragment whose refresh() runs after a delete that returns result code 2.
	 */
	private MyShoppingCartFragment my;
	
	
	@SuppressLint("UseSparseArrays")
	public MyShoppingCartAdapter(MyShoppingCartFragment my,List<MyShoppingCart> list, Context context, int mRightWidth, ShoppingCarListView listView) {
		this.mList = list;
		this.mContext = context;
		this.mRightWidth = mRightWidth;
		this.listView = listView;
		this.my = my;
		mInflater = LayoutInflater.from(mContext);
		isSelected = new HashMap<Integer, Boolean>();
		sFomat = mContext.getString(R.string.good_num);
		initDate();
	}
	/**
	 * Puts false for each position that exists at construction, e.g. five rows give keys 0 to 4;
	 * setData does not extend this map.
	 */
	private void initDate() {
		for (int i = 0; i < mList.size(); i++) {
			getIsSelected().put(i, false);
		}
	}
	
	
	/**
	 * 找出店铺信息的位置
	 */
	public List<String> getHeadIndex() {
		// Positions are reported 1-based as strings: for [head, goods, goods, head, goods] the
		// result is ["1", "4"], and that list is passed to listView.setSrc after each delete.
		List<String> getIndex = new ArrayList<String>();
		for (int i = 0; i < getmList().size(); i++) {
			if (getmList().get(i).getType() == 0) {
				getIndex.add(String.valueOf(i+1));
			}
		}
		return getIndex;
	}

	public List<MyShoppingCart> getmList() {
		return mList;
	}

	/**
	 * Walks backwards from position to the first type-0 row and returns that row's shop ID, so a
	 * head row returns its own ID. For [head A, goods, goods], position 2 gives A. If no head lies
	 * above, the row's own shopID is used.
	 */
	private String headShopID(int position) {
		for (int i = position; i >= 0; i--) {
			if (mList.get(i).getType() == 0) {
				return mList.get(i).getShopID();
			}
		}
		return mList.get(position).getShopID();
	}
	
	/**
	 * Replaces the list reference only; isSelected keeps its old keys, and the caller must still
	 * call notifyDataSetChanged.
	 */
	public void setData(List<MyShoppingCart> mList) {
		this.mList = mList;
	}
	
	public int getChildCount() {
		return mList.size();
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
		ViewHolderHead vHead;
		ViewHolderContent vContent;
		Boolean flat = false;
		
		if(mList.get(position).getType() == 0) {
			if(convertView == null) {
				vHead = new ViewHolderHead();
				convertView = mInflater.inflate(R.layout.my_shopping_cart_item_fragment, null); 
				vHead.ck_head = (CheckBox) convertView.findViewById(R.id.ck_head);
				vHead.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				vHead.img_chat = (ImageView) convertView.findViewById(R.id.img_chat);
				convertView.setTag(R.id.tag_head, vHead);
				
			}else {
				// Every view this adapter returns has tag_bool set, so the value read here is
				// never null for its own recycled views.
				flat = (Boolean) convertView.getTag(R.id.tag_bool);
				if(!flat) {
					vHead = new ViewHolderHead();
					convertView = mInflater.inflate(R.layout.my_shopping_cart_item_fragment, null); 
					vHead.ck_head = (CheckBox) convertView.findViewById(R.id.ck_head);
					vHead.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					vHead.img_chat = (ImageView) convertView.findViewById(R.id.img_chat);
					convertView.setTag(R.id.tag_head, vHead);
				}else {
					vHead = (ViewHolderHead) convertView.getTag(R.id.tag_head);
				}
			}
			
			 shoppingCart = getmList().get(position);
			 // tag_index carries the shop ID, which isChildCheckBox later compares to group rows
			 // by shop.
			 convertView.setTag(R.id.tag_bool, true);
			 convertView.setTag(R.id.tag_index, shoppingCart.getShopID());
			 mListShop = new ArrayList<String>();
			 // The checkbox mirrors the model's ckStatus, not the isSelected map.
			 vHead.ck_head.setChecked(getmList().get(position).getCkStatus());
			 vHead.ck_head.setTag(position);
			 vHead.tv_name.setText(shoppingCart.getShopNickName());
			 mListShop.add(shoppingCart.getShopID());
			 
			// Captured as final so the click listener keeps the shop ID of the row as it was
			// bound.
			final String mShopID = shoppingCart.getShopID();
			vHead.ck_head.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// By the time onClick runs the CheckBox has already toggled, so isChecked() is
					// the new state; the model is synced before the listener is told.
					CheckBox cb = (CheckBox) v;
					if(cb.isChecked()) {
						if(!getmList().get(position).getCkStatus()) {
							getmList().get(position).setCkStatus(true);
						}
						ick.setHeadCheckBox(true,mShopID,position);
					}else {
						if(getmList().get(position).getCkStatus()) {
							getmList().get(position).setCkStatus(false);
						}
						ick.setHeadCheckBox(false,mShopID,position);
					}
				
				}
			});
			
			vHead.img_chat.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens a QQ chat with the head row's service QQ number through the mqqwpa
					// scheme; without a QQ client, only a toast is shown.
					if(CheckAPPIsInstall.isQQClientAvailable(mContext)) {
					    String url="mqqwpa://im/chat?chat_type=wpa&uin="+getmList().get(position).getServiceQQ();  
						mContext.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url))); 
					}else {
						ToastManager.showLong(mContext, R.string.my_order_no_qq);
					}
				}
			});
			
		}else {
			
			if(convertView == null) {
				vContent = new ViewHolderContent();
				convertView = mInflater.inflate(R.layout.my_shopping_cart_goods_item_fragment, null); 
				vContent.item_left = (LinearLayout) convertView.findViewById(R.id.item_left);
				vContent.ck_child = (CheckBox) convertView.findViewById(R.id.ck_child);
				vContent.img_top = (ImageView) convertView.findViewById(R.id.img_top);
				vContent.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				vContent.lin_attribute = (LinearLayout) convertView.findViewById(R.id.lin_attribute);
				vContent.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
				vContent.item_right = (RelativeLayout) convertView.findViewById(R.id.item_right);
				vContent.tv_attribute = (TextView) convertView.findViewById(R.id.tv_attribute);
				vContent.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				vContent.jifenLL = (LinearLayout) convertView.findViewById(R.id.jifen_ll);
				vContent.jifenTV = (TextView) convertView.findViewById(R.id.jifen_tv);
				convertView.setTag(R.id.tag_content, vContent);
				
			}else {
				flat = (Boolean) convertView.getTag(R.id.tag_bool);
				if(flat) {
					vContent = new ViewHolderContent();
					convertView = mInflater.inflate(R.layout.my_shopping_cart_goods_item_fragment, null); 
					vContent.item_left = (LinearLayout) convertView.findViewById(R.id.item_left);
					vContent.ck_child = (CheckBox) convertView.findViewById(R.id.ck_child);
					vContent.img_top = (ImageView) convertView.findViewById(R.id.img_top);
					vContent.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
					vContent.lin_attribute = (LinearLayout) convertView.findViewById(R.id.lin_attribute);
					vContent.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
					vContent.item_right = (RelativeLayout) convertView.findViewById(R.id.item_right);
					vContent.tv_attribute = (TextView) convertView.findViewById(R.id.tv_attribute);
					vContent.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                    //赞赏值
					vContent.jifenLL = (LinearLayout) convertView.findViewById(R.id.jifen_ll);
					vContent.jifenTV = (TextView) convertView.findViewById(R.id.jifen_tv);
					convertView.setTag(R.id.tag_content, vContent);
				}else {
					vContent = (ViewHolderContent) convertView.getTag(R.id.tag_content);
				}
			}
			
			convertView.setTag(R.id.tag_bool, false);
			// A goods row takes its shop ID from the nearest shop head row above it in the list.
			convertView.setTag(R.id.tag_index, headShopID(position));
			 
			
			// All content below comes from the row's MlCartProduct.
			product = getmList().get(position).getMlCartProduct();
			
			// An empty or null percentMaxed hides the points row; otherwise it shows
			// cart_jifen_hint filled with that value.
			if(TextUtils.isEmpty(product.percentMaxed)){
				vContent.jifenLL.setVisibility(View.GONE);
			}else{
				vContent.jifenLL.setVisibility(View.VISIBLE);
				vContent.jifenTV.setText(mContext.getResources()
						.getString(R.string.cart_jifen_hint,product.percentMaxed));
			}
			
			
			
			ImageLoader.getInstance().displayImage(product.getProductImage(),
					vContent.img_top, mDefalutNoRoundAdvImageOptions);
			vContent.tv_title.setText(product.getProductName());
			// Appending "" turns the price into text for setText.
			vContent.tv_money.setText(product.getProductPrice()+"");
			// Spec values arrive as HTML and are rendered through Html.fromHtml.
			vContent.tv_attribute.setText(Html.fromHtml(product.getProductSpeValsHTML()));
			vContent.tv_num.setText(String.format(sFomat,product.getProductNum()));
			
			// The left part fills the row width, while the right part gets exactly mRightWidth and
			// the full row height.
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			vContent.item_left.setLayoutParams(lp1);
			
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth,
	                LinearLayout.LayoutParams.MATCH_PARENT);
			vContent.item_right.setLayoutParams(lp2);
			
			vContent.ck_child.setChecked(mList.get(position).getCkStatus());
			vContent.ck_child.setTag(position);
			
			// Shop ID of the owning head row, captured at bind time and later reused by both the
			// checkbox and delete callbacks.
			final String mShopID = headShopID(position);
			vContent.ck_child.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CheckBox ck = (CheckBox) v;
					if(ck.isChecked()) {
						if(!mList.get(position).getCkStatus()) {
							mList.get(position).setCkStatus(true);
						}
						ick.setContentCheckBox(true,mShopID,position);
					}else {
						if(mList.get(position).getCkStatus()) {
							 mList.get(position).setCkStatus(false);
						}
						ick.setContentCheckBox(false,mShopID,position);
					}
				}
			});
			
			vContent.item_right.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The row object is captured so the callback can find its current index with
					// indexOf, because positions may have shifted by the time the server answers;
					// index < 0 means the row is already gone.
					final MyShoppingCart item = getmList().get(position);
					myShoppingCartDelete = new MyShoppingCartDelete(mContext, getmList().get(position).getShopID(), 
							getmList().get(position).getGoodsId(), getmList().get(position).
							getMlCartProduct().getProductId());
					myShoppingCartDelete.execute();
					myShoppingCartDelete.deleteGoods(new MyShoppingCartDelete.IdeleteGoods() {
						
						@Override
						public void deleteGoods(boolean bool,int resCode) {
							if(bool) {
								final int index = getmList().indexOf(item);
								if(index < 0) {
									return;
								}
								// Codes 1 and 2 both remove the row, push the new head positions
								// to listView, close any open right pane, notify the listener and
								// redraw; code 2 also refreshes the fragment. A false result or
								// any other code leaves the list unchanged.
								if(resCode == 1) {
									getmList().remove(index);
									listView.setSrc(getHeadIndex());
									if(listView.getView() != null) {
										listView.hiddenRight(listView.getView());
									}
									ick.setDelete(mShopID, index);
									notifyDataSetChanged();
								}else if(resCode == 2){
									getmList().remove(index);
									listView.setSrc(getHeadIndex());
									if(listView.getView() != null) {
									   listView.hiddenRight(listView.getView());
									}
									ick.setDelete(mShopID, index);
									notifyDataSetChanged();
								   my.refresh();
								}
								
							}
						}
					});
				}
			});
			
			vContent.item_left.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The detail screen receives productId, goodsId and the product count, the
					// last one as a String.
					Intent intent = new Intent(mContext,GoodsDetailActivity.class);
					intent.putExtra("productId", getmList().get(position).getMlCartProduct().getProductId());
					intent.putExtra("goodsId", getmList().get(position).getGoodsId());
					String productNum = String.valueOf(mList.get(position).getMlCartProduct().getProductNum());
					intent.putExtra("productNum", productNum);
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Returns the shared static map itself, so changes made by callers are seen by every adapter.
	 */
	public Map<Integer,Boolean> getIsSelected() {
		return isSelected;
	}
	
	public void setCheckBocClick(checkBoxClick cbc) {
		this.ick = cbc;
	}
	/**
	 * Implemented by the host to react to head checks, goods checks and confirmed deletes; each
	 * call gives the shop ID, plus a list position.
	 */
	public interface checkBoxClick{
		void setHeadCheckBox(boolean type,String shopId,int position);
		void setContentCheckBox(boolean type,String shopId,int position);
		void setDelete(String shopId,int position);
	}
	
	/**
	 * Creates a fresh view for every position only to read its tag_index, collects the positions
	 * whose shop ID equals tag, and treats the first one, the lowest index and normally the head,
	 * as the shop row. If all the others are selected in isSelected, the head is marked true;
	 * otherwise false. For example, positions [3, 4, 5] with 4 and 5 true give num1 = 2 = size -
	 * 1, so 3 becomes true. Calling getView here also rebinds listeners and overwrites the product
	 * and shoppingCart fields.
	 */
	public void isChildCheckBox(String tag,int posintion) {
		int num1 = 0;
		// This local list shadows the mList field; it holds positions, not cart rows.
		List<Integer> mList = new ArrayList<Integer>();
		for (int i = 0; i < getCount(); i++) {
			View lin = getView(i, null, null);
			if(tag.equals(lin.getTag(R.id.tag_index))) {
				mList.add(i);
			}
		}
		for (int j = 1; j < mList.size(); j++) {
			int pos = mList.get(j);
			if(getIsSelected().get(pos)) {
				num1++;
			}
		}
		// With no row matching tag, get(0) throws IndexOutOfBoundsException; each matched position
		// also needs a key in isSelected, because unboxing a missing value throws.
		int num2 = mList.get(0);
		
		if(num1 == mList.size() - 1) {
			getIsSelected().put(num2, true);
			notifyDataSetChanged();
		}else {
			getIsSelected().put(num2, false);
			notifyDataSetChanged();
		}
		
		
	}
	
	/**
	 * Holder stored under R.id.tag_head for shop head rows.
	 */
	static class ViewHolderHead {
		public TextView tv_name;
		public CheckBox ck_head;
		public ImageView img_chat;
	}
    
	/**
	 * Holder stored under R.id.tag_content for goods rows.
	 */
	static class ViewHolderContent {
		public LinearLayout item_left;
		public CheckBox ck_child;
		public ImageView img_top;
		public TextView tv_title;
		public LinearLayout lin_attribute;
		public TextView tv_money;
		public RelativeLayout item_right;
		public TextView tv_attribute;
		public TextView tv_num;
		//赞赏值
		public LinearLayout jifenLL;
		public TextView jifenTV;
	}

}
