/*
 * Turns a flat list of cart wrappers into ListView rows for editing the cart. Wrappers of type 0
 * are shop headers, and every other wrapper is a product of the shop above it. getView inflates or
 * reuses one of two layouts, binds price, promotion, tax, stock and badges, and wires the row's
 * listeners. Header and product checkboxes first write the new state into the wrapper, then report
 * it through the checkBoxClick1 callback. The plus and minus buttons send an UpdateCountTask, and
 * on success they update the row, the fragment's discount model and its title, then redraw the
 * list. The list is the caller's own object and is changed in place.
 */
package com.norralin.mall.view.activity.shopping;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.utils.Log;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.fragment.IndexFragment;
import com.norralin.mall.model.MlCartProduct;
import com.norralin.mall.model.MlCartProductWrapper;
import com.norralin.mall.model.PromotionType;
import com.norralin.mall.task.MerchantServerTask;
import com.norralin.mall.util.FormatUtils;
import com.wowpower.tools.view.customview.ToastManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditShoppingListAdapter extends BaseAdapter {
	/**
	 * Type value that marks a shop header row; any other type is treated as a product row.
	 */
	private static final int TYPE_HEAD = 0;
	/**
	 * Format string from R.string.good_num, filled with the product count for the tv_num text.
	 */
	private String sFomat;
	private DisplayImageOptions mDefalutNoRoundAdvImageOptions = Utilities.createNoRoundedDisplayImageOptionsMemory(R.drawable.default_icon);
	private LayoutInflater inflater;
	/**
	 * Receiver of checkbox changes; it must be set through setCheckBocClick1 before any checkbox
	 * is clicked, because every click handler calls it directly.
	 */
	private checkBoxClick1 ick;
	/**
	 * The constructor replaces this empty list with the caller's list object itself, so changes
	 * made by either side are seen by both.
	 */
	private List<MlCartProductWrapper> mListCarts = new ArrayList<MlCartProductWrapper>(); // 购物车数据集合
	/**
	 * Rebuilt on every header bind so that it holds only that header's shop ID.
	 */
	private List<String> mListShop;
	private Context mContext;
	private ShoppingFragment shoppingFragment;

	/**
	 * Called after a header or product checkbox click has already written the new checked state
	 * into the wrapper at pos; id is the shop ID of that row.
	 */
	public interface checkBoxClick1 {
		public void setHeadCheckBox1(boolean isCk, String id, int pos);

		public void setContentCheckBox1(boolean isCk, String id, int pos);
	}
/**
 * Holds the most recently started count update; each accepted plus or minus click replaces it.
 */
private UpdateCountTask myShoppingCartUpdateNum;
	/**
	 * Reads the count format string once here, so con must be able to resolve resources at
	 * construction time.
	 */
	public EditShoppingListAdapter(List<MlCartProductWrapper> list, Context con,
			ShoppingFragment myShoppingCartFragment) {
		super();
		mContext = con;
		mListCarts = list;
		inflater = LayoutInflater.from(con);
		sFomat = con.getString(R.string.good_num);
		this.shoppingFragment = myShoppingCartFragment;
	}

	public List<MlCartProductWrapper> getmListCarts() {
		return mListCarts;
	}

	public int getmListCartsCount() {
		return mListCarts.size();
	}

	/**
	 * Returns true when at least one product row of shopID has valid state "1"; a null or empty
	 * list gives false. Header rows are skipped before their shop ID is compared.
	 */
	public boolean isAllowHeadChecked(String shopID) {
		List<MlCartProductWrapper> myShoppingCarts = getmListCarts();
		if (myShoppingCarts == null || myShoppingCarts.isEmpty()) {
			return false;
		}

		for (int i = 0; i < myShoppingCarts.size(); ++i) {
			MlCartProductWrapper myShoppingCart = myShoppingCarts.get(i);
			if (myShoppingCart.getType() != TYPE_HEAD
					&& myShoppingCart.getShopID().equals(shopID)
					&& "1"
							.equals(myShoppingCart.getMlCartProduct()
									.getValidState())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Collects the positions of header rows as decimal strings, e.g. a list [head, item, item,
	 * head, item] gives ["0", "3"].
	 */
	public List<String> getHeadIndex() {
		List<String> getIndexs = new ArrayList<String>();
		for (int i = 0; i < getmListCartsCount(); i++) {
			if (getmListCarts().get(i).getType() == TYPE_HEAD) {
				getIndexs.add(i + "");
			}
		}
		return getIndexs;
	}

	@Override
	public int getCount() {
		return mListCarts != null ? mListCarts.size() : 0;
	}

	/**
	 * Together with isEnabled returning false, rows never react to list item clicks or selection;
	 * all interaction goes through listeners on each row's child views.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public Object getItem(int position) {
		return mListCarts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderHead vHead = null;
		ViewHolderContent vContent = null;
		boolean needDivider = false;
		// A product row shows its top divider only when the row above is also a product, e.g. a
		// product at 2 below a product at 1 shows it, while the first product under a header hides
		// it.
		if (position - 1 >= 0 && mListCarts.get(position - 1)
				.getType() != TYPE_HEAD) {
			needDivider = true;
		}
		if (mListCarts.get(position).getType() == TYPE_HEAD) {
			
			
				if (convertView == null) {
					vHead = new ViewHolderHead();
					convertView = inflater.inflate(R.layout.my_shopping_head_item, null);// 绑定布局
					
					vHead.ck_head = (CheckBox) convertView
							.findViewById(R.id.ck_head1);
					vHead.tv_name = (TextView) convertView
							.findViewById(R.id.tv_name);
					vHead.img_chat = (ImageView) convertView
							.findViewById(R.id.img_chat);
								
					convertView.setTag(R.id.tag_head, vHead);
				
				}else{
					// A recycled view from a product row has tag_bool false, so it is dropped and
					// a new header layout is inflated.
					Boolean flat = (Boolean) convertView.getTag(R.id.tag_bool);
					
					if (!flat) {
						vHead = new ViewHolderHead();
						convertView = inflater.inflate(R.layout.my_shopping_head_item, null);// 绑定布局
						
						vHead.ck_head = (CheckBox) convertView
								.findViewById(R.id.ck_head1);
						vHead.tv_name = (TextView) convertView
								.findViewById(R.id.tv_name);
						vHead.img_chat = (ImageView) convertView
								.findViewById(R.id.img_chat);
									
						convertView.setTag(R.id.tag_head, vHead);
					
					}
					else{
						vHead = (ViewHolderHead)convertView.getTag(R.id.tag_head);
					}
					
				}
				
			
			
			
			MlCartProductWrapper myShopCart = getmListCarts().get(position);
			// Set on every bind so that the next recycle of this view is recognised as a header.
			convertView.setTag(R.id.tag_bool, true);
			convertView.setTag(R.id.tag_index,
					myShopCart.getShopID());
			mListShop = new ArrayList<String>();
			vHead.ck_head.setChecked(getmListCarts().get(position)
					.getCkStatus());
			vHead.ck_head.setTag(position);
			vHead.tv_name.setText(myShopCart.getShopNickName());
			mListShop.add(myShopCart.getShopID());// 当前店铺ID
			final String mShopID = myShopCart.getShopID();// 购物车头部父布局TAG
			// The checkbox toggles itself before onClick runs, so isChecked already holds the new
			// state; that state is copied into the header wrapper and then reported to ick.
			vHead.ck_head.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (((CheckBox) v).isChecked()) {//选中
						if (!getmListCarts().get(position).getCkStatus()) {
							getmListCarts().get(position).setCkStatus(true);
						}
						
						ick.setHeadCheckBox1(true, mShopID, position);
					} else {//未选中
						if (getmListCarts().get(position).getCkStatus()) {
							getmListCarts().get(position).setCkStatus(false);
						}
						ick.setHeadCheckBox1(false, mShopID, position);

					}

				}
			});
			// Starts a MerchantServerTask for this header's shop seller ID.
			vHead.img_chat.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MerchantServerTask hstask = new MerchantServerTask(getmListCarts().get(position).getShopSellerId(), null,"1",mContext);
					hstask.execute("");
				}
			});
			
		} else {// 购物车子布局
			if (convertView == null) {
				vContent = new ViewHolderContent();
				convertView = inflater.inflate(R.layout.my_shopping_content_item, null);// 绑定布局
				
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
				vContent.tv_tax = (TextView)convertView.findViewById(R.id.tv_tax);
				vContent.jifenLL = (LinearLayout)convertView.findViewById(R.id.jifen_ll);
				vContent.jifenTV = (TextView)convertView.findViewById(R.id.jifen_tv);
				vContent.divider = convertView.findViewById(R.id.divider);
				vContent.invalidTV = (TextView) convertView.findViewById(R.id.invalid_tv);
				vContent.bgLL = convertView.findViewById(R.id.bg_ll);
				vContent.diffTV = (TextView) convertView.findViewById(R.id.diff_tv);
				vContent.diffLL = (LinearLayout)convertView.findViewById(R.id.diff_ll);
				
				vContent.promotionLL = (LinearLayout)convertView.findViewById(R.id.promotion_ll);
				vContent.promotionTV = (TextView) convertView.findViewById(R.id.promotion_tv);
				vContent.typeTV = (TextView) convertView.findViewById(R.id.type_tv);
				vContent.promotionDivider = convertView.findViewById(R.id.promotion_divider);
				vContent.promotionArrowIV = (ImageView)convertView.findViewById(R.id.promotion_arrow_iv);
						
				vContent.iv_is_sellout = (ImageView)convertView.findViewById(R.id.iv_is_sellout);
				
				
				convertView.setTag(R.id.tag_content, vContent);
			} else {
				// A recycled header view (tag_bool true) cannot serve as a product row, so a new
				// product layout is inflated.
				Boolean flag = (Boolean) convertView.getTag(R.id.tag_bool);
				if (flag) {
					vContent = new ViewHolderContent();
					convertView = inflater.inflate(R.layout.my_shopping_content_item, null);// 绑定布局
					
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
					vContent.tv_tax = (TextView)convertView.findViewById(R.id.tv_tax);
					vContent.jifenLL = (LinearLayout)convertView.findViewById(R.id.jifen_ll);
					vContent.jifenTV = (TextView)convertView.findViewById(R.id.jifen_tv);
					vContent.divider = convertView.findViewById(R.id.divider);
					vContent.invalidTV = (TextView) convertView.findViewById(R.id.invalid_tv);
					vContent.bgLL = convertView.findViewById(R.id.bg_ll);
					vContent.diffTV = (TextView) convertView.findViewById(R.id.diff_tv);
					vContent.diffLL = (LinearLayout)convertView.findViewById(R.id.diff_ll);

					vContent.promotionLL = (LinearLayout)convertView.findViewById(R.id.promotion_ll);
					vContent.promotionTV = (TextView) convertView.findViewById(R.id.promotion_tv);
					vContent.typeTV = (TextView) convertView.findViewById(R.id.type_tv);
					vContent.promotionDivider = convertView.findViewById(R.id.promotion_divider);
					vContent.promotionArrowIV = (ImageView)convertView.findViewById(R.id.promotion_arrow_iv);

					vContent.iv_is_sellout = (ImageView)convertView.findViewById(R.id.iv_is_sellout);

					
					convertView.setTag(R.id.tag_content, vContent);
				} else {
					vContent = (ViewHolderContent) convertView.getTag(R.id.tag_content);
				}
			}
			if (needDivider) {
				vContent.divider.setVisibility(View.VISIBLE);
			}
			else {
				vContent.divider.setVisibility(View.GONE);
			}
			// Marks this view as a product row for later recycling.
			convertView.setTag(R.id.tag_bool, false);
			convertView.setTag(R.id.tag_index, mListCarts.get(position).getShopID());// 商品所属店铺ID
			final MlCartProductWrapper wrapper = mListCarts.get(position);
			final MlCartProduct product = wrapper
					.getMlCartProduct();
			
			// Zero or negative stock shows the sold-out mark.
			if(product.getProductStock() <=0){
				vContent.iv_is_sellout.setVisibility(View.VISIBLE);
			}else {
				vContent.iv_is_sellout.setVisibility(View.GONE);
			}
			// Default price display; the JIANJIAO2 case below may overwrite it with a discounted
			// price.
			vContent.tv_money
					.setText(
													""
															+ FormatUtils.formatNumber(product.getProductPrice(),
																	2));
			// Views are recycled, so the arrow, tint and click handler left by an earlier
			// promotion row are cleared before the branches below set them again.
			vContent.promotionArrowIV.setVisibility(View.GONE);
			vContent.promotionArrowIV.setColorFilter(null);
			vContent.promotionLL.setOnClickListener(null);
			
			// Add-buy takes precedence: a wrapper flagged both as add-buy and as promotion shows
			// only the add-buy label.
			if (wrapper.isAddbuy() || wrapper.isPromotion()) {
				vContent.promotionLL.setVisibility(View.VISIBLE);
				if (wrapper.isAddbuy()) {
					vContent.promotionTV.setText(product.getJjgTitle());
					vContent.typeTV.setText("加价购");
					vContent.typeTV.setBackgroundResource(R.drawable.ic_jjg_bg);
					vContent.typeTV.setTextColor(Color.parseColor("#FFFF4E00"));
					vContent.promotionTV.setTextColor(Color.parseColor("#FFFF4E00"));
					
					
					vContent.promotionDivider.setVisibility(View.GONE);
				}
				else if (wrapper.isPromotion()) {
					vContent.promotionDivider.setVisibility(View.VISIBLE);
					// valueOf maps the type string to a PromotionType constant by exact name; a
					// string that matches no constant throws IllegalArgumentException.
					final PromotionType type = PromotionType.valueOf(product.getPromotion().type);
					// The promotion content is parsed as HTML for display; the XIANSHI and
					// JIANJIAO2 cases may replace this text.
					CharSequence text = Html.fromHtml(product.getPromotion().content);
					vContent.promotionTV.setText(text);
					vContent.typeTV.setText(product.getPromotion().text);
					vContent.typeTV.setTextColor(0xFFFFFFFF );
					switch (type) {
					case MANJIAN:
						vContent.typeTV.setBackgroundResource(R.drawable.ic_manjian);
						vContent.promotionTV.setTextColor(Color.parseColor("#FFDA8CFA"));
						vContent.promotionDivider.setBackgroundColor(Color.parseColor("#FFDA8CFA"));
						vContent.promotionArrowIV.setVisibility(View.VISIBLE);
						vContent.promotionArrowIV.setImageResource(R.drawable.ic_manjian_arrow);
						
						// Each promotion case opens the promotion's target page through
						// IndexFragment.jumpPage, using that promotion's app type, parameter and
						// title.
						vContent.promotionLL.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								IndexFragment.jumpPage(mContext, wrapper.getPromotion().appType, wrapper.getPromotion().appParam,wrapper.getPromotion().appTitle);
							}
						});
						break;
					case RENXUAN:
						vContent.typeTV.setBackgroundResource(R.drawable.ic_renxuan);
						vContent.promotionTV.setTextColor(Color.parseColor("#FF81EAFA"));
						vContent.promotionDivider.setBackgroundColor(Color.parseColor("#FF81EAFA"));
						vContent.promotionArrowIV.setVisibility(View.VISIBLE);
						vContent.promotionArrowIV.setImageResource(R.drawable.ic_renxuan_arrow);
						vContent.promotionLL.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								IndexFragment.jumpPage(mContext, wrapper.getPromotion().appType, wrapper.getPromotion().appParam,wrapper.getPromotion().appTitle);
							}
						});
						
						break;
					case XIANSHI:
						
						vContent.typeTV.setBackgroundResource(R.drawable.ic_xianshigou);
						vContent.promotionTV.setTextColor(Color.parseColor("#FFFFD34E"));
						vContent.promotionDivider.setBackgroundColor(Color.parseColor("#FFFFD34E"));
						vContent.promotionArrowIV.setVisibility(View.VISIBLE);
						vContent.promotionArrowIV.setImageResource(R.drawable.ic_renxuan_arrow);
						vContent.promotionArrowIV.setColorFilter(Color.parseColor("#FFFFD34E"));
						// Replaces the HTML content with a generated line, e.g. lnum 3 appends the
						// bold count text after the first phrase, while lnum 0 leaves only the
						// first phrase.
						vContent.promotionTV.setText(getXianShiString(product.getPromotion().lnum));
						vContent.promotionLL.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								IndexFragment.jumpPage(mContext, wrapper.getPromotion().appType, wrapper.getPromotion().appParam,wrapper.getPromotion().appTitle);
							}
						});
						
						break;
					case JIANJIAO:
					    vContent.typeTV.setBackgroundResource(R.drawable.ic_jianjiao);
						vContent.promotionTV.setTextColor(Color.parseColor("#FFFFD34E"));
						vContent.promotionDivider.setBackgroundColor(Color.parseColor("#FFFFD34E"));
						vContent.promotionArrowIV.setVisibility(View.VISIBLE);
						vContent.promotionArrowIV.setImageResource(R.drawable.ic_jianjiao_arrow);
						vContent.promotionArrowIV.setColorFilter(Color.parseColor("#FFFFD34E"));
						vContent.promotionLL.setOnClickListener(new View.OnClickListener() {
	                            
	                            @Override
	                            public void onClick(View v) {
	                                IndexFragment.jumpPage(mContext, wrapper.getPromotion().appType, wrapper.getPromotion().appParam,wrapper.getPromotion().appTitle);
	                            }
	                        });
						break;
					case JIANJIAO2:
					    
					    // Gets a price multiplier from the fragment's discount model, based on
					    // whether this row is checked. A multiplier of exactly 1 keeps the HTML
					    // text. Any other value is turned into a whole number for setDiscount,
					    // e.g. 0.5 becomes 50, and the cast truncates any fraction.
					    double jianjiao = shoppingFragment.getJianJiaoModel().getJianJiaoPriceText(wrapper.getCkStatus());
					    if (jianjiao!=1) {
                            vContent.promotionTV.setText(shoppingFragment.getJianJiaoModel().setDiscount((int)(jianjiao*100)));
                        }
					    
					    // Only a checked row shows the multiplied price, e.g. price 80 with
					    // multiplier 0.5 shows 40.00; an unchecked row shows the plain price.
					    if (wrapper.getCkStatus()) {
					        vContent.tv_money.setText(""
                                    + FormatUtils.formatNumber(product.getProductPrice()*jianjiao,2));
                        }else {
                            vContent.tv_money.setText(""
                                    + FormatUtils.formatNumber(product.getProductPrice(),2));
                        }
					    
					    vContent.typeTV.setBackgroundResource(R.drawable.ic_jianjiao);
	                      vContent.promotionTV.setTextColor(Color.parseColor("#FFFFD34E"));
	                      vContent.promotionDivider.setBackgroundColor(Color.parseColor("#FFFFD34E"));
	                      vContent.promotionArrowIV.setVisibility(View.VISIBLE);
	                      vContent.promotionArrowIV.setImageResource(R.drawable.ic_jianjiao_arrow);
	                      vContent.promotionArrowIV.setColorFilter(Color.parseColor("#FFFFD34E"));
	                      vContent.promotionLL.setOnClickListener(new View.OnClickListener() {
	                          
	                          @Override
	                          public void onClick(View v) {
	                              IndexFragment.jumpPage(mContext, wrapper.getPromotion().appType, wrapper.getPromotion().appParam,wrapper.getPromotion().appTitle);
	                          }
	                      });
					    
					    
					    break;
					// Any other promotion type uses the JIANJIAO badge with the RENXUAN arrow,
					// tinted yellow.
					default:
						vContent.typeTV.setBackgroundResource(R.drawable.ic_jianjiao);
						vContent.promotionTV.setTextColor(Color.parseColor("#FFFFD34E"));
						vContent.promotionDivider.setBackgroundColor(Color.parseColor("#FFFFD34E"));
						vContent.promotionArrowIV.setVisibility(View.VISIBLE);
						vContent.promotionArrowIV.setImageResource(R.drawable.ic_renxuan_arrow);
						vContent.promotionArrowIV.setColorFilter(Color.parseColor("#FFFFD34E"));
						
						vContent.promotionLL.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								IndexFragment.jumpPage(mContext, wrapper.getPromotion().appType, wrapper.getPromotion().appParam,wrapper.getPromotion().appTitle);
							}
						});
						break;
					}
				}
			}else {
				// Rows with neither add-buy nor promotion hide the whole promotion strip and its
				// divider.
				vContent.promotionLL.setVisibility(View.GONE);
				vContent.promotionDivider.setVisibility(View.GONE);
			}
			//降价格的信息
			if (TextUtils.isEmpty(product.depreciate)) {
			    vContent.diffLL.setVisibility(View.GONE);
            }else {
                vContent.diffLL.setVisibility(View.VISIBLE);
                vContent.diffTV.setText(product.depreciate);
            }
			// Reset on every bind for recycled views: in this editing list the checkbox is always
			// shown and enabled, and the invalid label is hidden.
			vContent.ck_child.setVisibility(View.VISIBLE);
			vContent.ck_child.setEnabled(true);
			vContent.invalidTV.setVisibility(View.GONE);
			// Add-buy items get a tinted background; all others are reset to white.
			if (wrapper.isAddbuy()) {
				vContent.bgLL.setBackgroundColor(Color.parseColor("#FFFFF5F1"));
			}
			else {
				vContent.bgLL.setBackgroundColor(Color.WHITE);
			}
			

			ImageLoader.getInstance().displayImage(
					product.getProductImage(),vContent.img_top,mDefalutNoRoundAdvImageOptions);
			// The title gets leading badge icons from setSelf, based on the self-run flag, the zy
			// flag and the storage area.
			setSelf(vContent.tv_title, product.getProductName(),product.getBizType(),product.getZy(), product.getStorageArea());
			//显示赠送积分的信息
			vContent.jifenLL.setVisibility(View.VISIBLE);
			// The points line stays visible only when its name is non-empty.
			vContent.jifenTV.setText(product.percentMaxedName);
			if (!TextUtils.isEmpty(product.percentMaxedName)  ) {
				vContent.jifenLL.setVisibility(View.VISIBLE);
			}
			else {
				vContent.jifenLL.setVisibility(View.GONE);			
			}
			String speVals = product.getProductSpeVals();
			// "|" separators are shown as two spaces. An empty value clears the attribute text.
			if (!TextUtils.isEmpty(speVals)) {
				speVals = speVals.replace("|", "  ");
				vContent.tv_attribute.setText(speVals);
			}
			else {
				vContent.tv_attribute.setText("");
				Log.i("TAG", "speVals is null.");
			}
			// tv_good_num holds the bare count, which the plus and minus handlers parse back with
			// Integer.parseInt, so it must stay a plain integer string.
			vContent.tv_good_num.setText(product.getProductNum() + "");
			vContent.tv_num.setText(String.format(sFomat, product.getProductNum()));
			//显示是否含税
			if (mContext.getString(R.string.shopping_cart_area).equals(product.getStorageArea())) {
				vContent.tv_tax.setVisibility(View.VISIBLE);				
				// The product is turned into a BigDecimal through the double's string form, so
				// rounding works on its printed digits.
				BigDecimal bd = new BigDecimal("" + product.getProductPrice4BondedArea() * product.getProductNum() * product.getCombinedTaxRate());
				BigDecimal taxMoney = bd.setScale(2, RoundingMode.HALF_UP);
				vContent.tv_tax.setText(mContext.getString(R.string.shopping_cart_tax, taxMoney.doubleValue() * (1 - product.getSubsidyRate())));
			}
			else {
				vContent.tv_tax.setVisibility(View.GONE);
			}
			// 选择框选中状态
			vContent.ck_child.setChecked(mListCarts
					.get(position).getCkStatus());
			vContent.ck_child.setTag(position);
			// These values are captured for the listeners below, which run after this bind has
			// returned.
			final String mShopID = wrapper.getShopID();
			final TextView tv = vContent.tv_good_num;
			final TextView tvnum = vContent.tv_num;
			final TextView tvTax = vContent.tv_tax;

			TextView mIncrease  = vContent.tv_increase;
			// Clicks within 400 ms of the last accepted click are ignored. lastClickTime starts at
			// -1, so the first click always passes. Each bind installs a new listener, so the
			// timer starts over with it.
			mIncrease.setOnClickListener(new View.OnClickListener() {
				private long lastClickTime = -1;
				@Override
				public void onClick(View v) {
					if (System.currentTimeMillis() - lastClickTime > 400) {
						lastClickTime = System.currentTimeMillis();
						String strnum = tv.getText().toString();
						// The current count is read from the row's text, not from the model.
						int num = Integer.parseInt(strnum);
						String limitCount = getmListCarts()
								.get(position)
								.getBondedZoneLimitedAmount();
						// A bonded-area item with a limit may not go over it. For example, price
						// 500, count 4 and limit "2000" give 500 × 5 = 2500 > 2000, so the dialog
						// shows the limit and no request is sent. A null limit skips this check.
						if (mContext.getString(
								R.string.shopping_cart_area).equals(
								product.getStorageArea())
								&& 
								(null != limitCount) && 
								getmListCarts()
										.get(position)
										.getMlCartProduct()
										.getProductPrice()
										* (num + 1) > Double
										.parseDouble(limitCount)) {
				
							showDialog(
							mContext.getString(R.string.message_ok),
							mContext.getString(
							R.string.shopping_cart_exceeding_2000,
							Double.parseDouble(limitCount)));
						} else {
							num = num + 1;
							// Asks the server to change the count by "1"; the row shows the new
							// count only after the callback reports success.
							myShoppingCartUpdateNum = new UpdateCountTask(mContext, getmListCarts().get(position).getShopID(), getmListCarts().get(position).getGoodsId(), getmListCarts().get(position).getMlCartProduct().getProductId(), "1");
							myShoppingCartUpdateNum.execute();
							final int i = num;
								myShoppingCartUpdateNum.setIupdateNum(new UpdateCountTask.IupdateNum() {
									@Override
									public void updateNum(boolean isSuccess, int resCode) {
										// A failure with code 2, 3 or -2 reloads the whole cart
										// through the fragment, and any other failure leaves the
										// row as it is. On success, the discount model's checked
										// count goes up by one and the new count is written to the
										// row and the product. The tax line is then recomputed the
										// same way as in the bind, the fragment title is refreshed
										// and the list is redrawn.
										if(!isSuccess && (resCode == 2||resCode== 3||resCode==-2)){
											// 修改失败时刷新购物车
											shoppingFragment.refresh();
											
										}else {
												if(isSuccess){//修改成功
													shoppingFragment.getJianJiaoModel()
													.setHasCheckedNumber(shoppingFragment.getJianJiaoModel().getHasCheckedNumber()+1);
													tv.setText(i + "");
													tvnum.setText(String.format(sFomat, i));
													product.setProductNum(i);
													if (mContext.getString(R.string.shopping_cart_area).equals(product.getStorageArea())) {
														tvTax.setVisibility(View.VISIBLE);
														BigDecimal bd = new BigDecimal("" + product.getProductPrice4BondedArea() * (product.getProductNum()) * product.getCombinedTaxRate());
														BigDecimal taxMoney = bd.setScale(2, RoundingMode.HALF_UP);
														tvTax.setText(mContext.getString(R.string.shopping_cart_tax, taxMoney.doubleValue() * (1 - product.getSubsidyRate())));
													}
													else {
														tvTax.setVisibility(View.GONE);
													}
													shoppingFragment.refreshTitleView();
													EditShoppingListAdapter.this.notifyDataSetChanged();
												}
											
										}
									}
								});
							
						}
					}
				}
			});
			TextView mReduce = vContent.tv_reduce;
			mReduce.setOnClickListener(new View.OnClickListener() {
				private long lastClickTime = -1;
				@Override
				public void onClick(View v) {
					if (System.currentTimeMillis() - lastClickTime > 400) {
							lastClickTime = System.currentTimeMillis();
							String strnum = tv.getText().toString();
							int num = Integer.parseInt(strnum);
							// A count of 1 or less cannot go lower: a toast is shown and no
							// request is sent.
							if (num <= 1) {
								ToastManager.showLong(mContext, mContext.getString(R.string.info));
							} else {
								num = num - 1;
								// Same flow as the plus button but with delta "-1"; on success the
								// discount model's checked count goes down by one.
								myShoppingCartUpdateNum = new UpdateCountTask(mContext,getmListCarts().get(position).getShopID(), getmListCarts().get(position).getGoodsId(), getmListCarts().get(position).getMlCartProduct().getProductId(), "-1");
							myShoppingCartUpdateNum.execute();
							final int i = num;
							myShoppingCartUpdateNum.setIupdateNum(new UpdateCountTask.IupdateNum() {
								@Override
								public void updateNum(boolean isSuccess, int resCode) {
									if(!isSuccess && (resCode == 2||resCode== 3||resCode==-2)){
										// 修改失败时刷新购物车
										shoppingFragment.refresh();
										
									}else {
										if(isSuccess){
											shoppingFragment.getJianJiaoModel()
											.setHasCheckedNumber(shoppingFragment.getJianJiaoModel().getHasCheckedNumber()-1);
											tv.setText("" + i);
											tvnum.setText(String.format(sFomat, i));
											product.setProductNum(i);//修改的数量
											if (mContext.getString(R.string.shopping_cart_area).equals(product.getStorageArea())) {
												tvTax.setVisibility(View.VISIBLE);
												BigDecimal bd = new BigDecimal("" + product.getProductPrice4BondedArea() * (product.getProductNum()) * product.getCombinedTaxRate());
												BigDecimal taxMoney = bd.setScale(2, RoundingMode.HALF_UP);
												tvTax.setText(mContext.getString(R.string.shopping_cart_tax, taxMoney.doubleValue() * (1 - product.getSubsidyRate())));
											}
											else {
												tvTax.setVisibility(View.GONE);
											}
											shoppingFragment.refreshTitleView();
											EditShoppingListAdapter.this.notifyDataSetChanged();
										}
										
									}
								}
							});
							
							}
						}
					}
			});
			
			// An add-buy item cannot be checked while its host item is unchecked: the box is
			// forced off, reported as unchecked, and the normal branch is skipped.
			vContent.ck_child.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (wrapper.isAddbuy() && !wrapper.getAddbuyHost().getCkStatus()) {//加价购产品的主商品没有选中的话,也不能选中加价购的产品
						((CheckBox) v).setChecked(false);
						wrapper.setCkStatus(false);
						ick.setContentCheckBox1(false, mShopID, position);
						return;
					}
					if (((CheckBox) v).isChecked()) {
						if (!mListCarts.get(position).getCkStatus()) {//当前商品没有选中,选中
							mListCarts.get(position).setCkStatus(true);
						}
						ick.setContentCheckBox1(true, mShopID, position);
					} else {//用户取消了选中状态
						if (mListCarts.get(position).getCkStatus()) {
							mListCarts.get(position).setCkStatus(false);
						}
						// Unchecking a host item also unchecks its add-buy children through
						// unselectallChild before ick is told.
						if (wrapper.getAddBuyChilds()!=null && !wrapper.getAddBuyChilds().isEmpty()) {//如果该商品又有加价购产品,应该将与之相关的也去除掉
							wrapper.unselectallChild();
						}
						ick.setContentCheckBox1(false, mShopID, position);
					}
					
				}
			});
		}
		
		
		return convertView;
	}
	
	
	/**
	 * Builds the limited-time line: the whole text is colored yellow, and when left is positive
	 * the second part, formatted with left, is bold. A left of 0 or less drops the second part.
	 */
	private SpannableString getXianShiString(int left){
	    String str1 = mContext.getString(R.string.shopping_xianshi_1);
        String str2 = mContext.getString(R.string.shopping_xianshi_2,left);
        if (left<=0) {
            str2 = "";
        }
        SpannableString destString = new SpannableString(str1+str2);
        setTextColor(destString, 0, (str1+str2).length(), Color.parseColor("#FFFFD34E"));
        if (str2.length()>0) {
            setTextStyle(destString, str1.length(), str2.length(), Typeface.BOLD);
        }
        return destString;
	}
	
	/**
	 * Same pattern as getXianShiString but with a fixed second phrase, which is bolded when it is
	 * non-empty.
	 */
	private SpannableString getJianjiaoString(){
        String str1 = mContext.getString(R.string.shopping_jianjiao_1);
        String str2 = mContext.getString(R.string.shopping_jianjiao_2);
        SpannableString destString = new SpannableString(str1+str2);
        setTextColor(destString, 0, (str1+str2).length(), Color.parseColor("#FFFFD34E"));
        if (str2.length()>0) {
            setTextStyle(destString, str1.length(), str2.length(), Typeface.BOLD);
        }
        return destString;
	}
	 /**
     * 设置textColor
     *
     * @param color 颜色值
     */
    private void setTextColor(Spannable spannable, int start, int length, int color) {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        spannable.setSpan(colorSpan, start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 设置字体类型
     *
     * @param typeface Typeface.BOLD
     *                 Typeface.BOLD_ITALIC
     *                 Typeface.ITALIC
     *                 Typeface.NORMAL
     */
    private void setTextStyle(Spannable spannable, int start, int length, int typeface) {
        // Here length counts characters from start, not an end index, matching setTextColor.
        StyleSpan styleSpan = new StyleSpan(typeface);
        spannable.setSpan(styleSpan, start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
	/**
	 * Does nothing when content is empty, so a recycled view keeps its previous title. When self
	 * or zy is "1", marker strings are put before the name and each one is covered by an icon. For
	 * example, self "1", bonded area and zy "1" give "@@ &&&& %%% " + name with three icons. The
	 * bonded icon is added only inside this branch, so a bonded item with neither flag gets plain
	 * text.
	 */
	private void setSelf(TextView textView, String content,String self,String zy,String area){
		if (!TextUtils.isEmpty(content)) {
			if("1".equals(self) || "1".equals(zy)){
				  final String self_success = "@@";
				  final String self_success_direct = "%%%";
				  final String self_success_freeTrade = "&&&&";
				  StringBuffer sb = new StringBuffer();
				  if ("1".equals(self)) {
					sb.append(self_success).append(" ");
				  }
				  if (mContext.getString(R.string.shopping_cart_area).equals(area)) {
					sb.append(self_success_freeTrade).append(" ");
				}
				  if ("1".equals(zy)) {
					sb.append(self_success_direct).append(" ");
				  }
				  content = sb.toString() + content;
				  SpannableStringBuilder builder = new SpannableStringBuilder(content);
				  //自营图标的正则
				  Pattern pattern = Pattern.compile(self_success);
				  Matcher matcher = pattern.matcher(content);
				  //专营图标的正则
				  Pattern pattern2 = Pattern.compile(self_success_direct);
				  Matcher matcher2 = pattern2.matcher(content);
				  //保税区图标的正则
				  Pattern pattern3 = Pattern.compile(self_success_freeTrade);
				  Matcher matcher3 = pattern3.matcher(content);
				 
				 //遍历自营图片
				  while(matcher.find()){  
					 //通过 ImageSpan 赋值给相应区域  
					 ImageSpan span = new ImageSpan(mContext, R.drawable.self_employed_icon);  
					 builder.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				  }
				  
				//遍历保税区图标
					  while(matcher3.find()){  
					 ImageSpan span = new ImageSpan(mContext, R.drawable.good_detail_free_trade_zone_icon);  
					 builder.setSpan(span, matcher3.start(), matcher3.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				  }
					
				  //遍历专营图片
				  while(matcher2.find()){  
				 ImageSpan span = new ImageSpan(mContext, R.drawable.direct_mail_icon);  
				 builder.setSpan(span, matcher2.start(), matcher2.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			  }
				   
				  //完成替换并赋值给TextView
				  textView.setText(builder);
			}else {
				textView.setText(content);
			}
		}
	}

	/**
	 * Must be called before any checkbox click, since every checkbox handler calls ick.
	 */
	public void setCheckBocClick1(checkBoxClick1 cbc) {
		ick = cbc;
	}
	/**
	 * Shows a one-button notice: the title comes from message_hint, msg is the centered body and
	 * hint is the button text. The cancel button is hidden, and touching outside does not close
	 * the dialog.
	 */
	public void showDialog(String hint,String msg){
	
		 final AlertDialog roleDia = new AlertDialog.Builder(mContext)
         .create();
 		 // The custom layout is set on the window after show(), replacing the alert's own content;
 		 // the findViewById lookups below depend on it being in place.
 		 roleDia.show();
 		 roleDia.setCanceledOnTouchOutside(false);
 		 // Clearing these two flags lets the dialog window take focus and work with the input
 		 // method.
 		 roleDia.getWindow()
 		.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		 roleDia.getWindow().setSoftInputMode(
		WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		 
		 roleDia.getWindow().setContentView(R.layout.dialog_over_gift);
		 TextView cancelBtn =(TextView)roleDia.getWindow().findViewById(R.id.tv_cancel);
		 cancelBtn.setVisibility(View.GONE);
		 TextView sureBtn =(TextView)roleDia.getWindow().findViewById(R.id.tv_sure);
		 sureBtn.setText(hint);
		 sureBtn.setOnClickListener(new View.OnClickListener() {
		 @Override
		 public void onClick(View v) {
			roleDia.dismiss();
		}
		 });
		 TextView tv_title = (TextView) roleDia.getWindow().findViewById(R.id.tv_title);
		 tv_title.setText(R.string.message_hint);
		 TextView tv_content = (TextView) roleDia.getWindow().findViewById(R.id.tv_content);
		 tv_content.setGravity(Gravity.CENTER);
		 tv_content.setText(msg);
	}
	
	/**
	 * Views of a shop header row, kept under the tag_head key.
	 */
	static class ViewHolderHead {
		public CheckBox ck_head;// 商家选择框
		public TextView tv_name;// 显示商家文本
		public ImageView img_chat;
	}

	/**
	 * Views of a product row, kept under the tag_content key and rebound on every getView.
	 */
	static class ViewHolderContent {
		public CheckBox ck_child;// 子布局选择框
		public ImageView img_top;// 显示子布局图片
		public TextView tv_title;// 显示子布局详细描述
		
		
		public LinearLayout lin_attribute;// 个性化布局
		public TextView tv_money;// 显示商品钱数
		public TextView tv_increase;// 显示加1
		public TextView tv_reduce;// 显示减1
		public TextView tv_good_num;// 商品的个数
		/**
		 * Count text formatted with sFomat.
		 */
		public TextView tv_num;
		public TextView tv_attribute;
		/**
		 * Tax line, shown only for bonded-area products.
		 */
		public TextView tv_tax;
		public LinearLayout jifenLL;//赠送积分内容布局
		public TextView jifenTV;//赠送积分
		/**
		 * Top separator, shown only when the row above is a product.
		 */
		public View divider;
		public TextView invalidTV;//失效显示
		/**
		 * Row background, tinted for add-buy items and white otherwise.
		 */
		public View bgLL;  
		public LinearLayout diffLL;//降价格的信息
		public TextView diffTV;
		
		/**
		 * Promotion strip: label, badge, colored divider and arrow, clickable to open the
		 * promotion page.
		 */
		public LinearLayout promotionLL;
		public TextView promotionTV;
		public TextView typeTV;
		public View promotionDivider;
		public ImageView promotionArrowIV;
		
		public ImageView       iv_is_sellout;//是否售罄
	}
}
