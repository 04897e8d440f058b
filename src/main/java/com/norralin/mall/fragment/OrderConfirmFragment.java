/*
 * Shows an order confirmation screen built from an OrderConfirmBean delivered by a loader, lets
 * the user choose a delivery address and offset the payable amount with score points, a gift card
 * (cb_nabi) and account balance, then submits the order through SettlementSubmitTask.
 * onCreateLoader starts OrderConfirmLoader with the address id held in
 * BaseNetController.extraModel, and onCreateResult inflates the layout and hands it to initView,
 * which binds and wires the widgets. State that must outlive a reload (address id, reminder phone,
 * agree flag, gift card flag, coupon list, remarks) lives in extraModel, and changes needing new
 * data call sendRefresh with the type from getRefreshType. initNabiAndScore keeps the three
 * deduction fields current, and orderStart reads them to build the payment. isYsGood picks the
 * flow: null or "0" is a normal order, "1" pays a deposit, "2" pays the final amount.
 */
package com.norralin.mall.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.loader.OrderConfirmLoader;
import com.norralin.mall.model.AddressList;
import com.norralin.mall.model.DownPayModel;
import com.norralin.mall.model.FieldOneModel;
import com.norralin.mall.model.MinMaxAvaliablePay;
import com.norralin.mall.model.MlCartProduct;
import com.norralin.mall.model.MyShoppingCartBean;
import com.norralin.mall.model.MyShoppingCartHead;
import com.norralin.mall.model.OrderConfirmBean;
import com.norralin.mall.model.PublicMethod;
import com.norralin.mall.model.SubmitOrderBean;
import com.norralin.mall.task.SettlementSubmitTask;
import com.norralin.mall.view.activity.main.AddressManagerActivity;
import com.norralin.mall.view.adapterview.DeliveryAddressAdapter;
import com.norralin.mall.view.adapterview.OrderConfirmHolder;
import com.norralin.mall.view.customview.ListViewForScrollView;
import com.norralin.mall.view.customview.PopWindowManage;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.GenericAdapter;
import com.wowpower.tools.view.customview.ToastManager;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OrderConfirmFragment extends BaseLoaderFragment<OrderConfirmBean> implements OnClickListener,PublicMethod{
	private boolean isShopCart;//是否是从购物车进来的 默认是否
	private DisplayMetrics metric;
	private CheckBox cb_score, cb_nabi, cb_balance, is_agree_pay;
	private RelativeLayout rl_address, rl_user_message_confirm_pay;
	private ImageView iv_location_confirm_pay, backBtn;
	private TextView tv_user_name_confirm_pay, tv_user_tel_confirm_pay, tv_user_location_confirm_pay, tv_my_order_count, 
					totalPrice, deposit_num, down_pay_num, final_pay_num, carryfee_num, order_detail_total_title,
					good_all_num, freight_num, coupon_num, stage_left_title, stage_left_info, stage_right_title, 
					stage_right_info1, stage_right_info2, final_pay_phone;
	private EditText final_pay_phone_edit;
	private Button tv_my_order_payment;
	private ListViewForScrollView listView;
	OrderConfirmBean orderConfirmBean;
	private GenericAdapter mOrderDetailAdapter;
	/**
	 * Despite its name this holds a count of score points, not money: initNabiAndScore stores the
	 * rounded point figure here. Wherever it is turned into money the code uses floor(points * 100
	 * / scoreRatio) / 100. For example, 800 points at a ratio of 100 give 8.00.
	 */
	private double cb_score_rmb_max = 0; //所得的积分可抵扣金额
	private double cb_balance_rmb_max = 0; //余额可抵所得的人民币
	/**
	 * Gift card amount in currency that is applied to the order. initNabiAndScore keeps it
	 * current, and orderStart subtracts it from the payable amount.
	 */
	private double cb_giftcard_rmb = 0; //礼品卡最大可抵消费人民币
	private double cb_rmb_max = 0; 
	/**
	 * Coupon discount read from getCouponACTDeductPrice on each initNabiAndScore pass. It is taken
	 * off the base amount before any other source is applied. The normal-order branch of
	 * orderStart also subtracts it.
	 */
	private double cb_coupon_rmb_max = 0;
	private View view;
	private boolean isOther;
	/**
	 * Created on first use by whichever handler needs a popup, then reused for later dialogs.
	 */
	private PopWindowManage manage;
	/**
	 * Assigned in onCreateResult before initView runs, because listeners created there build
	 * PopWindowManage with this value.
	 */
	private PublicMethod method;//popupwindow接口回调，用于处理各事件传入fragment
	
	private LinearLayout order_detail_bg;
	private LinearLayout stage_bg;
	private LinearLayout ysBg;
	private ScrollView sv_content;
	private RelativeLayout coupon_info_bg;
	private LinearLayout final_pay_bg;
	
	private LinearLayout ll_tax_bg;

	private TextView tv_tax_num;
	private TextView tv_tax_info;

	private final Handler mHandler = new Handler();
	/**
	 * Scrolls the content area to its end. sv_content is bound in initView, so this must not run
	 * before the first result has been shown.
	 */
	private Runnable mScrollToBottom = new Runnable() {
		@Override
		public void run() {
			sv_content.fullScroll(ScrollView.FOCUS_DOWN);
		}
	};
	
	
	/**
	 * Reads the ISSHOPCART extra, falling back to the field's current value. It then builds the
	 * loader with the address id stored in extraModel, which is null until an address has been
	 * picked; initAddress handles both cases.
	 */
	@Override
	protected BaseTaskLoader<OrderConfirmBean> onCreateLoader() {
		isShopCart = getActivity().getIntent().getBooleanExtra("ISSHOPCART", isShopCart);
		return new OrderConfirmLoader(getActivity(), getActivity(), 
				BaseNetController.extraModel.getAddressId());
	}

	/**
	 * Inflates the layout without a parent and keeps the loaded bean in a field, because click
	 * handlers and initNabiAndScore read it long after this call.
	 */
	@Override
	protected View onCreateResult(BaseTaskLoader<OrderConfirmBean> loader,
			OrderConfirmBean data) {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order_confirm, null);
		orderConfirmBean = data;
		// Must be set before initView, because the tax row and coupon dialog hand this callback to
		// PopWindowManage.
		method = this;
		initView(view);
		return view;
	}

	/**
	 * The key given to sendRefresh wherever a choice on this screen needs the order data loaded
	 * again.
	 */
	@Override
	protected String getRefreshType() {
		return "ORDER_CONFIRM_REFLASH";
	}
	
	/**
	 * Binds every widget, fills in totals and address, sets each deduction checkbox, and adapts
	 * the layout to the isYsGood stage. The order of steps matters: checkbox listeners are
	 * attached before a stored gift card choice is restored, so restoring it runs the deduction
	 * maths.
	 */
	@SuppressLint("ResourceAsColor")
	private void initView(View view){
		rl_address = (RelativeLayout) view.findViewById(R.id.rl_address);
		rl_user_message_confirm_pay = (RelativeLayout) view.findViewById(R.id.rl_user_message_confirm_pay);
		tv_user_name_confirm_pay = (TextView) view.findViewById(R.id.tv_user_name_confirm_pay);
		tv_user_tel_confirm_pay = (TextView) view.findViewById(R.id.tv_user_tel_confirm_pay);
		tv_user_location_confirm_pay = (TextView) view.findViewById(R.id.tv_user_location_confirm_pay);
		iv_location_confirm_pay = (ImageView) view.findViewById(R.id.iv_location_confirm_pay);
		backBtn = (ImageView) view.findViewById(R.id.iv_back);
		tv_my_order_payment = (Button) view.findViewById(R.id.tv_my_order_payment);
		
		
		listView = (ListViewForScrollView) view.findViewById(R.id.lv_item_confirm_pay);
        
        cb_score = (CheckBox) view.findViewById(R.id.cb_score);
        cb_nabi = (CheckBox) view.findViewById(R.id.cb_nabi);
        cb_balance = (CheckBox) view.findViewById(R.id.cb_balance);

        totalPrice = (TextView) view.findViewById(R.id.tv_my_order_count_total);
        // Starts with the full cart total; initNabiAndScore overwrites this text with the amount
        // left after deductions.
        totalPrice.setText(getActivity().getResources().getText(R.string.tv) + "" + orderConfirmBean.getMlCart().getCartTotalAmount());
        
        ll_tax_bg = (LinearLayout)view.findViewById(R.id.ll_tax_bg);

        tv_tax_num=(TextView)view.findViewById(R.id.tv_tax_num);
        tv_tax_info=(TextView)view.findViewById(R.id.tv_tax_info);
        
        // The tax row appears only for the BONDED_AREA storage area. It shows the tax actually
        // charged, and its detail line states the total tax and the subsidy.
        if(orderConfirmBean.getMlCart().getStorageArea() != null && "BONDED_AREA".equals(orderConfirmBean.getMlCart().getStorageArea())){
        	ll_tax_bg.setVisibility(View.VISIBLE);
        	tv_tax_num.setText(getActivity().getResources().getString(R.string.com_rmb) + orderConfirmBean.getMlCart().getActuralTotalTax());
        	tv_tax_info.setText("应缴"+orderConfirmBean.getMlCart().getTotalTax()+"元,已补贴"+orderConfirmBean.getMlCart().gettSubsidy()+"元");
        	// Tapping the tax row opens the bonded-area list for this order, creating the popup
        	// manager on first use.
        	ll_tax_bg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(manage == null){
						manage = new PopWindowManage(getActivity(), method);
					}
					manage.showBondAreaList(orderConfirmBean);
				}
			});
        	
        } else {
        	ll_tax_bg.setVisibility(View.GONE);
        }
        	
        // Builds one OrderConfirmHolder per store. Each holder gets the shared coupon list, the
        // isYsGood stage and whether any store uses the coupon business.
        mOrderDetailAdapter = new GenericAdapter(getActivity());
		List<DataHolder> listHolders = new ArrayList<DataHolder>();
		for (int i = 0; i < orderConfirmBean.getMlCart().getMlCartStores().size(); i++) {
			MyShoppingCartHead orderitem=orderConfirmBean.getMlCart().getMlCartStores().get(i);
			
			int position;
			// The store index given here is the same index orderStart uses to read getRemark()[i]
			// for that store.
			position = i;
			listHolders.add(new OrderConfirmHolder(orderitem, null, this,
					BaseNetController.extraModel.getCouponExtraList(), position,orderConfirmBean.isYsGood(),isHaveCouponBiz()));
			
			
		}
		mOrderDetailAdapter.setDataHolders(listHolders);
		listView.setAdapter(mOrderDetailAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});

		// The address must be resolved before the deduction maths runs, because both read and
		// write extraModel.
		initAddress(orderConfirmBean.getAddressList());
		// "-1" matches none of the per-source checks inside initNabiAndScore. With no box ticked
		// yet, this first pass only fills the labels with what each source could cover and shows
		// the full amount left to pay.
		initNabiAndScore("-1");

		//积分为负数不能使用
		if(Double.parseDouble(orderConfirmBean.getUserScores()) < 0){
			cb_score.setEnabled(false);
		}
		
        // chooseType "1" marks the gift card as the source just toggled. Ticking it while the cart
        // already uses a coupon shows a confirmation dialog instead of recalculating. The dialog
        // receives this fragment as its PublicMethod, whose setSureOnlisten and setCancleListen
        // are defined below.
        cb_nabi.setOnCheckedChangeListener(new OnCheckedChangeListener() {	
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(orderConfirmBean.getMlCart().isHasUsedCoupon() && isChecked){
					showIsDeleteCoupon();
				} else {
					initNabiAndScore("1");
				}
			}	        	
        });
        
        // Restores a gift card choice confirmed before a reload (setSureOnlisten sets the flag,
        // then refreshes). The listener is already attached, so this tick runs the coupon check or
        // the recalculation.
        if(BaseNetController.extraModel.isGiftCardChecked()) {
			cb_nabi.setChecked(true);
		}
        
		// chooseType "0" marks score points as the source just toggled.
		cb_score.setOnCheckedChangeListener(new OnCheckedChangeListener() {	
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				initNabiAndScore("0");
			}	        	
        });
		
		
		// chooseType "2" marks the account balance as the source just toggled.
		cb_balance.setOnCheckedChangeListener(new OnCheckedChangeListener() {	
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				initNabiAndScore("2");
			}	        	
        });
        		
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_residue_score);
        RelativeLayout rl_residue_nabi = (RelativeLayout) view.findViewById(R.id.rl_residue_nabi);
        View line1 = view.findViewById(R.id.line1);
        View line2 = view.findViewById(R.id.line2);
        
        // Hides the gift card row when the available amount is null or exactly the string "0";
        // other zero spellings such as "0.00" leave it visible.
        if(orderConfirmBean.getGiftCartAvailableAmount() == null ||"0".equals(orderConfirmBean.getGiftCartAvailableAmount())) {
        	rl_residue_nabi.setVisibility(View.GONE);
        }
        
        //预售相关
        sv_content = (ScrollView)view.findViewById(R.id.sv_content);
        stage_bg = (LinearLayout)view.findViewById(R.id.stage_bg);
        ysBg = (LinearLayout)view.findViewById(R.id.ys_bg);
        deposit_num = (TextView)view.findViewById(R.id.deposit_num);
        down_pay_num = (TextView)view.findViewById(R.id.down_pay_num);
        final_pay_num = (TextView)view.findViewById(R.id.final_pay_num);
        carryfee_num = (TextView)view.findViewById(R.id.carryfee_num);
		final_pay_bg = (LinearLayout)view.findViewById(R.id.final_pay_bg);
        tv_my_order_count = (TextView)view.findViewById(R.id.tv_my_order_count);
        is_agree_pay = (CheckBox)view.findViewById(R.id.is_agree_pay);
        order_detail_bg = (LinearLayout)view.findViewById(R.id.order_detail_bg);
        
        order_detail_total_title = (TextView)view.findViewById(R.id.order_detail_total_title);
        good_all_num = (TextView)view.findViewById(R.id.good_all_num);
        freight_num = (TextView)view.findViewById(R.id.freight_num);
        coupon_info_bg = (RelativeLayout)view.findViewById(R.id.coupon_info_bg);
        
        stage_left_title = (TextView)view.findViewById(R.id.stage_left_title);
        stage_left_info = (TextView)view.findViewById(R.id.stage_left_info);
        stage_right_title = (TextView)view.findViewById(R.id.stage_right_title);
        stage_right_info1 = (TextView)view.findViewById(R.id.stage_right_info1);
        stage_right_info2 = (TextView)view.findViewById(R.id.stage_right_info2);
        coupon_num = (TextView)view.findViewById(R.id.coupon_num);
        
        // For a stage value other than "1" or "2", none of the stage-specific setup below runs,
        // and the normal-order totals in the else branch are not filled in either.
        if(this.orderConfirmBean.isYsGood() != null && !this.orderConfirmBean.isYsGood().equals("0")) {
        	
	        if(this.orderConfirmBean.isYsGood() != null && this.orderConfirmBean.isYsGood().equals("1")) {
	        	
	        	// Deposit stage: the itemised totals panel is replaced by the two-part stage panel
	        	// and the reminder phone section.
	        	order_detail_bg.setVisibility(View.GONE);
	        	stage_bg.setVisibility(View.VISIBLE);
	        	final_pay_bg.setVisibility(View.VISIBLE);
	        	deposit_num.setText(this.orderConfirmBean.getMlCart().getCartPreDepositTotal());
	        	down_pay_num.setText(getActivity().getResources().getText(R.string.tv) 
	        			+ this.orderConfirmBean.getMlCart().getCartPreDepositTotal());
	        	final_pay_num.setText(this.orderConfirmBean.getMlCart().getCartPreRestPriceTotal());
	        	carryfee_num.setText("" + this.orderConfirmBean.getMlCart().getCartPostage());

	        	final_pay_phone_edit = (EditText)view.findViewById(R.id.final_pay_phone_edit);
	        	final_pay_phone = (TextView)view.findViewById(R.id.final_pay_phone);
	        	// The echo view shows the number in full while the field has focus. When focus
	        	// leaves, characters at indexes 3 to 6 are replaced by stars. For example,
	        	// 12345678901 becomes 123****8901, and a five-character entry 12345 becomes 123**.
	        	final_pay_phone_edit.setOnFocusChangeListener(new OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						String phoneNumber = final_pay_phone_edit.getText().toString();
						if(phoneNumber.length() <= 0) {
							final_pay_phone.setText("");
						} else {
							if(hasFocus) {
								final_pay_phone.setText(phoneNumber);
							} else {
								if(phoneNumber.length() <= 0) {
									final_pay_phone.setText("");
								} else {
									// 失去焦点时隐藏第4到第7位
									StringBuilder builder = new StringBuilder();
									for(int i = 0; i < phoneNumber.length(); i++) {
										if(i >= 3 && i <= 6) {
											builder.append("*");
										} else {
											builder.append(phoneNumber.charAt(i));
										}
									}
									final_pay_phone.setText(builder.toString());
								}
							}
						}
					}
				});
	        	
	        	// Every edit is written to extraModel so the number survives a reload, and the
	        	// unmasked text is mirrored into the echo view.
	        	final_pay_phone_edit.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						String phoneNumber = final_pay_phone_edit.getText().toString();
						BaseNetController.extraModel.setPhoneNum(phoneNumber);
						if(phoneNumber.length() <= 0) {
							final_pay_phone.setText("");
						} else {
							final_pay_phone.setText(phoneNumber);
						}
					}
				});
	        	
	        	// Prefills with the number saved in extraModel, or the logged-in user's mobile
	        	// number when none is saved. The text watcher is already attached, so this also
	        	// saves the value.
	        	final_pay_phone_edit.setText(BaseNetController.extraModel.getPhoneNum() == null ? BaseNetController.USER_LOGIN.getMobileNumber() : BaseNetController.extraModel.getPhoneNum());
	        	// Restores the agreement tick. The pay button is enabled with the orange
	        	// background only while it is ticked, and grey and disabled otherwise.
	        	is_agree_pay.setChecked(BaseNetController.extraModel.isAgree());
	        	if(is_agree_pay.isChecked()) {
		        	tv_my_order_payment.setEnabled(true);
		        	tv_my_order_payment.setBackgroundResource(R.drawable.button_cicle_corner_orange_press);
	        	} else {
	        		tv_my_order_payment.setEnabled(false);
	        		tv_my_order_payment.setBackgroundResource(R.drawable.button_cicle_corner_gray);
	        	}
	        	
	        	// Saves the agreement state so a reload restores it, and keeps the pay button's
	        	// enabled state and background in step with the tick.
	        	is_agree_pay.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						BaseNetController.extraModel.setAgree(isChecked);
						if(isChecked) {
							tv_my_order_payment.setEnabled(isChecked);
							tv_my_order_payment.setBackgroundResource(R.drawable.button_cicle_corner_orange_press);
						} else {
							tv_my_order_payment.setEnabled(isChecked);
							tv_my_order_payment.setBackgroundResource(R.drawable.button_cicle_corner_gray);
						}
					}
				});
	        	
	        	
	        } else if(this.orderConfirmBean.isYsGood() != null && this.orderConfirmBean.isYsGood().equals("2")) {
	        	
	        	// Final-payment stage: the order already exists, so the address arrow is hidden
	        	// and both address rows are disabled further down.
	        	this.order_detail_total_title.setText(R.string.tv_order_confirm_final_pay_all);
	        	
	        	view.findViewById(R.id.iv_select_address_arrow).setVisibility(View.GONE);
	        	
	        	stage_bg.setVisibility(View.VISIBLE);
	        	
	        	Resources re = getActivity().getResources();
	        	
	        	deposit_num.setText(this.orderConfirmBean.getMlCart().getCartPreDepositTotal());
	        	final_pay_num.setText(this.orderConfirmBean.getMlCart().getCartPreRestPriceTotal());
	        	carryfee_num.setText("" + this.orderConfirmBean.getMlCart().getCartPostage());
	        	
	        	
	        	// Recolours the stage panel against stage_bg_2: the deposit half turns black and
	        	// the remaining-payment half turns white.
	        	ysBg.setBackground(re.getDrawable(R.drawable.stage_bg_2));
        		
	        	stage_left_title.setTextColor(re.getColor(R.color.balance_black));
	        	stage_left_info.setTextColor(re.getColor(R.color.balance_black));
	        	deposit_num.setTextColor(re.getColor(R.color.balance_black));
	        	stage_right_title.setTextColor(re.getColor(R.color.white));
	        	stage_right_info1.setTextColor(re.getColor(R.color.white));
	        	final_pay_num.setTextColor(re.getColor(R.color.white));
	        	stage_right_info2.setTextColor(re.getColor(R.color.white));
	        	carryfee_num.setTextColor(re.getColor(R.color.white));
	        	
	        	// Shows postage, the remaining price as the goods total, and the coupon amount
	        	// with a leading minus sign. The coupon row itself is then hidden.
	        	freight_num.setText("" + getActivity().getResources().getText(R.string.tv) + this.orderConfirmBean.getMlCart().getCartPostage());
	        	good_all_num.setText(getActivity().getResources().getText(R.string.tv) 
	        			+ this.orderConfirmBean.getMlCart().getCartPreRestPriceTotal());
	        	coupon_num.setText("-" + getActivity().getResources().getText(R.string.tv) 
	        			+ this.orderConfirmBean.getMlCart().getCouponACTDeductPrice());
	        	coupon_info_bg.setVisibility(View.GONE);
	        	rl_address.setEnabled(false);
	        	rl_user_message_confirm_pay.setEnabled(false);
	        }
        	
        } else {

        	// Normal order: goods total, postage and coupon amount each prefixed with the currency
        	// string.
        	freight_num.setText("" + getActivity().getResources().getText(R.string.tv) + this.orderConfirmBean.getMlCart().getCartPostage());
        	good_all_num.setText("" + getActivity().getResources().getText(R.string.tv) + this.orderConfirmBean.getMlCart().getCartTotalPrice());
        	coupon_num.setText("" + getActivity().getResources().getText(R.string.tv) + this.orderConfirmBean.getMlCart().getCouponACTDeductPrice());
        }
		

		// Shows the myqId option only when the bean carries one. A tap stores the id in
		// extraModel, or clears it if the bean reports the option as on, then reloads. After the
		// reload the box follows the bean's isChecked, and orderStart sends the id as the
		// free-freight coupon only in that case.
		if(orderConfirmBean.getMyqId() != null){
			RelativeLayout rl_is_not_ems = (RelativeLayout)view.findViewById(R.id.rl_is_not_ems);
			final CheckBox cb_is_not_ems = (CheckBox)view.findViewById(R.id.cb_is_not_ems);
			View line23 = view.findViewById(R.id.line23);
			rl_is_not_ems.setVisibility(View.VISIBLE);
			line23.setVisibility(View.VISIBLE);
			if(orderConfirmBean.isChecked()){
				cb_is_not_ems.setChecked(true);
			} else {
				cb_is_not_ems.setChecked(false);
			}
			
			cb_is_not_ems.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(orderConfirmBean.isChecked()){
						cb_is_not_ems.setChecked(false);
						BaseNetController.extraModel.setMyqId(null);
						sendRefresh(getRefreshType());
					} else {
						cb_is_not_ems.setChecked(true);
						BaseNetController.extraModel.setMyqId(orderConfirmBean.getMyqId());
						sendRefresh(getRefreshType());
					}
				}
			});
		}
		
        // Runs last, after every view it touches has been bound above.
        setOnclick();
	}

	//是否有优惠券业务
	private boolean isHaveCouponBiz(){
		boolean isHave = false;
		for (int i = 0; i < orderConfirmBean.getMlCart().getMlCartStores().size(); i++) {
			MyShoppingCartHead head = orderConfirmBean.getMlCart().getMlCartStores().get(i);
			if("1".equals(head.bizType) 
					&& head.getCheckedBuyerCoupon()!=null){
				isHave = true;
			}
		}
		return isHave;
	}
	
    /**
     * Routes the two address rows, the back arrow and the pay button to onClick, which dispatches
     * by view id.
     */
    private void setOnclick(){
    	rl_address.setOnClickListener(this);
    	rl_user_message_confirm_pay.setOnClickListener(this);
    	backBtn.setOnClickListener(this);
    	tv_my_order_payment.setOnClickListener(this);
    }
    
    /**
     * 加载地址是否显示添加收货地址
     */
    private void initAddress(ArrayList<AddressList> addressList){
    	if(addressList != null && addressList.size()>0){
    		rl_address.setVisibility(View.GONE);
    		rl_user_message_confirm_pay.setVisibility(View.VISIBLE);
            
    		if(BaseNetController.extraModel.getAddressId() == null){
    			AddressList addr = null;
        		for (AddressList address : addressList) {
    				if(address.getStatus() != null && address.getStatus().equals("1")) {
    					addr = address;
    				}
    			}
    			if(addr == null){
    				addr = addressList.get(0);
    			}
    			initAddressItem(addr);
        	} else {
        		AddressList addr = null;
	    		for (AddressList address : addressList) {
					if(address.getId().equals(BaseNetController.extraModel.getAddressId())){
						addr = address;
					}
				}
	    		if(addr == null){
	    			for (AddressList address : addressList) {
	    				if("1".equals(address.getStatus())){
	    					addr = address;
	    				}
	    			}
					
				}
	    		if(addr == null){
					addr = addressList.get(0);
				}
	    		 initAddressItem(addr);
        	}
    		 
    	} else {
    		rl_address.setVisibility(View.VISIBLE);
    		rl_user_message_confirm_pay.setVisibility(View.GONE);
    		BaseNetController.extraModel.setAddressId(null);
    	}
    	
    }
    
    /**
     * Besides filling the address row, this writes the chosen id back into extraModel, so the next
     * load and orderStart both use it. A null address shows the add-address row instead and clears
     * the id.
     */
    private void initAddressItem(AddressList address){
    	if(address == null){
    		rl_address.setVisibility(View.VISIBLE);
    		rl_user_message_confirm_pay.setVisibility(View.GONE);
    		BaseNetController.extraModel.setAddressId(null);
    	} else {
    		rl_address.setVisibility(View.GONE);
    		rl_user_message_confirm_pay.setVisibility(View.VISIBLE);
    		BaseNetController.extraModel.setAddressId(address.getId());
            tv_user_name_confirm_pay.setText(address.getReceiver_name());
            tv_user_tel_confirm_pay.setText(address.getPhone_number());
            // The final-payment stage shows only the detail line. Otherwise province, city and
            // district come first, and the district is skipped when null or empty.
            if(this.orderConfirmBean.isYsGood() != null && this.orderConfirmBean.isYsGood().equals("2")) {
            	tv_user_location_confirm_pay.setText(address.getAddress_detail());
            } else {
            	if (address.getDistrict() != null && !address.getDistrict().equals("")) {
        			tv_user_location_confirm_pay.setText(address.getProvince() + address.getCity() + address.getDistrict() + address.getAddress_detail());
        		} else {
        			tv_user_location_confirm_pay.setText(address.getProvince() + address.getCity() + address.getAddress_detail());
        		}
            }
            // The default-address icon is set only for status "1"; for other addresses the icon
            // background is left unchanged.
            if(address.getStatus()!=null && address.getStatus().equals("1")) {
            	iv_location_confirm_pay.setBackgroundResource(R.drawable.address_icon_default);
            }
    	}
	
    }
    
    /**
     * 加载可用的积分和奈币 
     * chooseType:表示现在选择的数据
     */
    private void initNabiAndScore(String chooseType){
    	// Each label turns black while its box is ticked and grey while it is not.
    	if(!cb_nabi.isChecked()) {
    		cb_nabi.setTextColor(Color.GRAY);
        } else {
        	cb_nabi.setTextColor(Color.BLACK);
        }
    	
    	if(!cb_score.isChecked()) {
    		cb_score.setTextColor(Color.GRAY);
        } else {
        	cb_score.setTextColor(Color.BLACK);
        }
    	
    	if(!cb_balance.isChecked()) {
    		cb_balance.setTextColor(Color.GRAY);
        } else {
        	cb_balance.setTextColor(Color.BLACK);
        }
    	
    	// Points per currency unit: a point figure p is worth floor(p * 100 / scoreRatio) / 100.
    	// parseInt fails if the server sends a non-integer ratio.
    	int scoreRatio = Integer.parseInt(orderConfirmBean.getScoreRatio());
    	MinMaxAvaliablePay minMaxAvaliablePay = orderConfirmBean.getMlCart().getMinMaxAvaliablePay();
    	DecimalFormat df = new DecimalFormat("#.##");
    	double myscore = Double.parseDouble(orderConfirmBean.getUserScores());
    	double d = math(100 * myscore / scoreRatio) / 100; //我所得到的积分可抵扣的人民币
    	double needscore = Double.parseDouble(minMaxAvaliablePay.getMaxAp());
        needscore = needscore >= 0 ? needscore:0; //积分使用额度 MaxAp 小于 0，则不能够使用积分抵扣
    	double d1 = math(100 * needscore / scoreRatio) / 100; //本订单需要的积分可抵扣的人民币
    	double mynabi = Double.parseDouble(orderConfirmBean.getGiftCartBalance());
        // An empty or null available gift card amount counts as 0.
        double neednabi = Double.parseDouble((TextUtils.isEmpty(orderConfirmBean.getGiftCartAvailableAmount())?
        		"0" : orderConfirmBean.getGiftCartAvailableAmount()));
        double mybalance = Double.parseDouble(orderConfirmBean.getBALANCE());
        
	        // If the source just toggled has no funds, the method stops after recolouring, so the
	        // stored amounts, labels and total keep their previous values.
	        if(
        			(chooseType.equals("0") && myscore <= 0) 
        			|| (chooseType.equals("1") && mynabi <= 0)
        			|| (chooseType.equals("2") && mybalance <= 0)
        		) {
        	return;
	        }
	        
        cb_coupon_rmb_max = orderConfirmBean.getMlCart().getCouponACTDeductPrice();
        Double tempamount = 0.00; //积分、余额、礼品卡，依次递减计算出被抵扣后的金额
        // Base amount before points, gift card or balance: deposit total for stage "1", real
        // payment for stage "2", cart total otherwise, in each case minus the coupon.
        if( this.orderConfirmBean.isYsGood() != null && this.orderConfirmBean.isYsGood().equals("1") ) {
        	tempamount = Double.parseDouble(this.orderConfirmBean.getMlCart().getCartPreDepositTotal()) - cb_coupon_rmb_max;
        } else if(this.orderConfirmBean.isYsGood() != null && this.orderConfirmBean.isYsGood().equals("2")) {
        	tempamount = Double.parseDouble(this.orderConfirmBean.getMlCart().getCartPreRealPayment()) - cb_coupon_rmb_max;
        } else {
        	tempamount = orderConfirmBean.getMlCart().getCartTotalAmount() - cb_coupon_rmb_max;
        }
        Double costamount = tempamount;
       
        // When MaxAm is 0 or less the balance cap drops to 0, so the balance cannot be used.
        // Otherwise the balance may cover up to the whole base amount.
        costamount = Double.parseDouble(minMaxAvaliablePay.getMaxAm()) <= 0? 0:costamount; //余额最大支付额
        
        double tempscore = 0;
        double tempnabi = 0;
        double tempbalance = 0;
        String str1 = getActivity().getResources().getText(R.string.cb_score).toString();
        String str2 = getActivity().getResources().getText(R.string.cb_nabi).toString();
        String str3 = getActivity().getResources().getText(R.string.cb_balance).toString();
        // No box ticked: all stored amounts reset to zero. Each label shows what its source could
        // cover alone. Points are cut to whole cents of value. For example, ratio 100, 1250 points
        // owned and MaxAp 800 gives min 800, worth 8.00, so 800 points are shown.
        if(!cb_score.isChecked() && !cb_nabi.isChecked() && !cb_balance.isChecked()) {
        	cb_score_rmb_max = cb_giftcard_rmb = cb_balance_rmb_max = 0;
        	
        	tempscore = min(myscore,needscore);
        	tempscore = math(100 * tempscore / scoreRatio) / 100;
        	tempscore = Math.round(scoreRatio * tempscore);
        	
        	tempnabi = min(mynabi,neednabi);
        	tempbalance = min(mybalance,costamount);
        } else if(cb_score.isChecked() && !cb_nabi.isChecked() && !cb_balance.isChecked()) {
        	//选择积分
        	cb_giftcard_rmb = cb_balance_rmb_max = 0;
        	// Score only: points are capped by ownership and MaxAp, then turned into value to find
        	// what remains. For example, base 50.00, ratio 100, 1250 owned, MaxAp 800: 800 points,
        	// value 8.00, remaining 42.00. The gift card and balance labels show what they could
        	// cover of that remainder.
        	cb_score_rmb_max = min(myscore, needscore);
        	double delt = tempamount - math(cb_score_rmb_max * 100 / scoreRatio) / 100; //剩余的人民币
			cb_score_rmb_max = scoreRatio * math(cb_score_rmb_max * 100 / scoreRatio) / 100;
			cb_score_rmb_max = Math.round(cb_score_rmb_max); //四舍五入
        	tempscore = cb_score_rmb_max;
        	
        	tempnabi = min(min(delt, mynabi), neednabi);
        	tempbalance = min(min(delt, mybalance), costamount);
        } else if(!cb_score.isChecked() && cb_nabi.isChecked() && !cb_balance.isChecked()) {
        	//选择礼品卡
        	cb_score_rmb_max = cb_balance_rmb_max = 0;
        	// Gift card only: the card covers up to its balance and available amount. The
        	// remainder is rounded half-up to cents through BigDecimal, and the points label is
        	// capped at scoreRatio times that remainder.
        	cb_giftcard_rmb = min(mynabi, neednabi);
        	double delt = new BigDecimal(tempamount - cb_giftcard_rmb).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(); //剩余的人民币
        	
        	tempscore = min(myscore,needscore);
        	tempscore = scoreRatio * math(100 * tempscore / scoreRatio) / 100;
        	tempscore = Math.round(min(scoreRatio * delt, tempscore));
        	
        	tempnabi = cb_giftcard_rmb;
        	
        	tempbalance = min(min(delt,mybalance),costamount);
        	
        } else if(!cb_score.isChecked() && !cb_nabi.isChecked() && cb_balance.isChecked()) {
        	//选择可用余额
        	cb_score_rmb_max = cb_giftcard_rmb = 0;
        	// Balance only: mirrors the gift card case, with the balance capped by the balance
        	// ceiling worked out above.
        	cb_balance_rmb_max = min(mybalance, costamount);
        	double delt = new BigDecimal(tempamount - cb_balance_rmb_max).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(); //剩余的人民币
        	
        	tempscore = min(myscore, needscore);
        	tempscore = scoreRatio * math(100 * tempscore / scoreRatio) / 100;
        	tempscore = Math.round(min(scoreRatio * delt, tempscore));
        	
        	tempbalance = cb_balance_rmb_max;
        	
        	tempnabi = min(min(delt, mynabi), neednabi);
        	
        } else if(cb_score.isChecked() && cb_nabi.isChecked() && !cb_balance.isChecked()) {
        	// Score and gift card ticked, score just added: the stored gift card amount stays, and
        	// points fill the rounded remainder up to ownership and MaxAp. The balance label shows
        	// what is left after both.
        	if(chooseType.equals("0")) {
        		//选择积分
        		cb_score_rmb_max = cb_balance_rmb_max = 0;
        		double delt = new BigDecimal(tempamount - cb_giftcard_rmb).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(); //剩余的人民币
        		tempnabi = cb_giftcard_rmb;
        		tempscore = min(min(scoreRatio * delt, myscore), needscore);
        		tempscore = Math.round(scoreRatio * math(100 * tempscore / scoreRatio) / 100);
        		tempbalance = min(min(delt - tempscore / scoreRatio, mybalance), costamount);
        	} else if(chooseType.equals("1")) {
        		//选择礼品卡
        		cb_giftcard_rmb = cb_balance_rmb_max = 0;
        		// Gift card just added to score: the stored points stay and the card takes what
        		// their value leaves. The balance label shows the rest.
        		double delt = tempamount - math(cb_score_rmb_max * 100 / scoreRatio) / 100; //剩余的人民币
        		tempscore = cb_score_rmb_max;
        		tempnabi = min(min(delt, mynabi), neednabi);
        		tempbalance = min(min(delt - tempnabi, mybalance), costamount);
        	} else if(chooseType.equals("2")) {
        		//选择可用余额
        		double tempbalance1 = cb_balance_rmb_max;
        		cb_balance_rmb_max = 0;
        		double deltscore = min(needscore, myscore);
        		double deltscore1 = deltscore - cb_score_rmb_max;
        		if((math(100 * deltscore1 / scoreRatio) / 100) > tempbalance1 ) {
        			tempscore = cb_score_rmb_max + scoreRatio * tempbalance1;
        		} else {
        			tempscore = scoreRatio * math(100 * deltscore / scoreRatio) / 100;
        		}
        		double delt = tempamount - math(100 * tempscore / scoreRatio) / 100;
        		tempnabi = min(min(delt, mynabi), neednabi);
    			tempbalance = min(min(delt - tempnabi, mybalance), costamount);
        	}
        	
        	// Points are rounded to a whole number before being stored, and the gift card amount
        	// is stored as well. The balance amount was cleared because that box is off.
        	tempscore = Math.round(tempscore);
        	
        	cb_score_rmb_max = tempscore;
        	cb_giftcard_rmb = tempnabi;
        	
        	
        } else if(!cb_score.isChecked() && cb_nabi.isChecked() && cb_balance.isChecked()) {
        	// Gift card and balance ticked, score just removed: the freed point count moves to the
        	// gift card when the card has more room than that count is worth in points. Otherwise
        	// the card takes its full cap. Balance then covers the rest, and the points label
        	// shows what points could still cover.
        	if(chooseType.equals("0")) {
        		//选择积分
        		double tempscore1 = cb_score_rmb_max;
        		cb_score_rmb_max = 0;
        		double deltnabi = min(neednabi, mynabi);
        		double deltnabi1 = deltnabi - cb_giftcard_rmb;
        		if( scoreRatio * deltnabi1  > tempscore1) {
        			tempnabi = cb_giftcard_rmb + tempscore1 / scoreRatio;
        		} else {
        			tempnabi = deltnabi;
        			
        		}
    			
        		double delt = tempamount - tempnabi;
        		tempbalance = min(min(delt, mybalance), costamount);
        		tempscore = min(min((tempamount - tempnabi - tempbalance) * scoreRatio, myscore), needscore);
        		tempscore = scoreRatio * math(100 * tempscore / scoreRatio) / 100;
        		
        	} else if(chooseType.equals("1")) {
        		//选择礼品卡
        		cb_giftcard_rmb = cb_score_rmb_max = 0;
        		// Gift card just added to balance: the stored balance stays, the card fills the
        		// remainder, and the points label shows what is left after both.
        		double delt = tempamount - cb_balance_rmb_max;
        		tempnabi = min(min(delt, mynabi), neednabi);
        		tempbalance = cb_balance_rmb_max;
        		tempscore = (tempamount - tempnabi - tempbalance) * scoreRatio;
        		tempscore = min(min(tempscore, myscore), needscore);
				tempscore = scoreRatio * math(100 * tempscore / scoreRatio) / 100;
        	} else if(chooseType.equals("2")) {
        		//选择可用余额
        		cb_balance_rmb_max = cb_score_rmb_max = 0;
        		// Balance just added to gift card: the stored card amount stays and the balance
        		// fills the remainder.
        		double delt = tempamount - cb_giftcard_rmb;
        		
        		tempbalance = min(min(delt, mybalance), costamount);
        		tempnabi = cb_giftcard_rmb;
        		tempscore = (tempamount - tempnabi - tempbalance) * scoreRatio;
        		tempscore = min(min(tempscore, myscore), needscore);
				tempscore = scoreRatio * math(100 * tempscore / scoreRatio) / 100;
        	}
        	// The points figure here feeds only the label; the stored point count stays zero
        	// because the score box is off.
        	tempscore = Math.round(tempscore);
        	cb_giftcard_rmb = tempnabi;
        	cb_balance_rmb_max = tempbalance;
        	
        } else if(cb_score.isChecked() && !cb_nabi.isChecked() && cb_balance.isChecked()) {
        	// Score and balance ticked, score just added: the stored balance stays and points fill
        	// the rounded remainder. The gift card label shows what is left after both.
        	if(chooseType.equals("0")) {
        		//选择积分
        		cb_score_rmb_max = cb_giftcard_rmb = 0;
        		double delt = new BigDecimal(tempamount - cb_balance_rmb_max).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(); //剩余的人民币
        		tempscore = min(myscore, needscore);
        		tempscore = scoreRatio * math(100 * tempscore / scoreRatio) / 100;
        		tempscore = Math.round(min(tempscore, scoreRatio * delt));
        		tempbalance = cb_balance_rmb_max;
        		tempnabi = min(min(tempamount - cb_balance_rmb_max - tempscore / scoreRatio, mynabi), neednabi);
        	} else if(chooseType.equals("1")) {
        		//选择礼品卡
        		double tempnabi1 = cb_giftcard_rmb;
        		cb_giftcard_rmb = 0;
        		double deltscore = min(needscore, myscore);
        		double deltscore1 = deltscore - cb_score_rmb_max;
        		if((math(100 * deltscore1 / scoreRatio) / 100) > tempnabi1 ) {
        			tempscore = cb_score_rmb_max + scoreRatio * tempnabi1;
        		} else {
        			tempscore = scoreRatio * math(100 * deltscore / scoreRatio) / 100;
        		}
        		double delt = tempamount - math(100 * tempscore / scoreRatio) / 100;
        		tempbalance = min(min(delt, mybalance), costamount);
        		tempnabi = min(min(delt - tempbalance, mynabi), neednabi);
        	} else if(chooseType.equals("2")) {
        		//选择可用余额
        		cb_giftcard_rmb = cb_balance_rmb_max = 0;
        		// Balance just added to score: the stored points stay and the balance fills what
        		// their value leaves.
        		tempscore = cb_score_rmb_max;
        		double delt = tempamount - math(cb_score_rmb_max * 100 / scoreRatio) / 100;
        		tempbalance = min(min(delt, mybalance), costamount);
        		tempnabi = min(min(delt - tempbalance, mynabi), neednabi);
        	}
        	tempscore = Math.round(tempscore);
        	cb_score_rmb_max = tempscore;
        	cb_balance_rmb_max = tempbalance;
        	
        } else if(cb_score.isChecked() && cb_nabi.isChecked() && cb_balance.isChecked()) {
        	// All three ticked: the source just added takes what the other two stored amounts
        	// leave, within its own caps. For points, that remainder is multiplied by scoreRatio.
        	if(chooseType.equals("0")) {
        		//选择积分
        		tempnabi = cb_giftcard_rmb;
        		tempbalance = cb_balance_rmb_max;
        		double delt = tempamount - tempnabi - tempbalance;
        		tempscore = min(myscore, needscore);
        		tempscore = scoreRatio * math(100 * tempscore / scoreRatio) / 100;
        		tempscore = min(tempscore, scoreRatio * delt);
        	} else if(chooseType.equals("1")) {
        		//选择礼品卡
        		tempscore = cb_score_rmb_max;
        		tempbalance = cb_balance_rmb_max;
        		double delt = tempamount - tempscore / scoreRatio - tempbalance;
        		tempnabi = min(min(delt, mynabi), neednabi);
        	} else if(chooseType.equals("2")) {
        		//选择可用余额
        		tempscore = cb_score_rmb_max;
        		tempnabi = cb_giftcard_rmb;
        		double delt = tempamount - tempscore / scoreRatio - tempnabi;
        		tempbalance = min(min(delt, mybalance), costamount);
        	}
        	
        	tempscore = Math.round(tempscore);
        	cb_score_rmb_max = tempscore;
        	cb_giftcard_rmb = tempnabi;
        	cb_balance_rmb_max = tempbalance;
        	
        }
	
        Log.i("cb_score",""+math(100 * tempscore / scoreRatio) / 100);
        // Each label template gets {0} for the amount owned and {1} for the amount applied or
        // available. The score label's {2} is the points' money value, and the gift card label
        // puts the same amount in {1} and {2}. This DecimalFormat uses the device locale because
        // its output is shown but never parsed.
        cb_score.setText(str1.replace("{0}", df.format(myscore)).replace("{1}", df.format(tempscore)).replace("{2}", 
				df.format(math(100 * tempscore / scoreRatio) / 100)));
        cb_nabi.setText(str2.replace("{0}", df.format(mynabi)).replace("{1}", df.format(tempnabi)).replace("{2}",df.format(tempnabi)));
        
		cb_balance.setText(str3.replace("{0}", df.format(mybalance)).replace("{1}", df.format(tempbalance)));
        
        // The amount left uses the stored amounts, not the label figures, so with no box ticked it
        // equals the base amount. For example, base 50.00, 800 points at ratio 100, and gift card
        // 10.00 leave 32.00.
        double leftNum = tempamount - math(cb_score_rmb_max * 100 / scoreRatio) / 100 - cb_giftcard_rmb - cb_balance_rmb_max;
        totalPrice.setText(getActivity().getResources().getString(R.string.tv) + df.format(leftNum));
    }
    
	/**
	 * Returns the smaller of the two values, or A when they are equal.
	 */
	private double min(double A,double B) {
    	return A > B ? B:A;
    }

	
	  /**
     * 向下取整（有小数位即取前一个较小的整数）
     */
    public double math(double a) {
        return Math.floor(a);
    }


	
	@Override
	public void onClick(View v) {
		int tag = v.getId();
		switch (tag) {
		case R.id.iv_back:
			getActivity().finish();
			break;
		case R.id.rl_address:
			Intent intent = new Intent(getActivity(), AddressManagerActivity.class);
			intent.putExtra("IS_ORDER_CONFIRM", true);
			startActivity(intent);
			break;
		case R.id.tv_my_order_payment:
			orderStart();
			break;
		case R.id.rl_user_message_confirm_pay:
			selectDeliveryLocation();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Builds and sends the payment for the current stage from the deduction fields set by
	 * initNabiAndScore. The formatters here use Locale.US because their output is also fed back
	 * into Double.parseDouble, which expects a dot decimal separator.
	 */
	public void orderStart(){
		// Deposit stage: an address and a reminder phone number are both required; a missing one
		// only shows a toast.
		if(this.orderConfirmBean.isYsGood() != null && this.orderConfirmBean.isYsGood().equals("1")) {
			DownPayModel model = new DownPayModel();
			if (BaseNetController.extraModel.getAddressId() == null) {
				ToastManager.showShort(getActivity(), R.string.iv_choose_address);
			} else if(final_pay_phone_edit.getText() == null || final_pay_phone_edit.getText().toString().isEmpty()) {
				ToastManager.showShort(getActivity(), R.string.tv_order_confirm_write_final_pay_phone);
			} else {
				DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
				
				model.setShopAddressId(BaseNetController.extraModel.getAddressId());
				model.setScore(df.format(cb_score_rmb_max));
				model.setGiftCard(df.format(cb_giftcard_rmb));
				model.setPurse(df.format(cb_balance_rmb_max));
				
				String scoreRatio = orderConfirmBean.getScoreRatio();
						
				// Payable deposit is the deposit total minus the points' money value, gift card
				// and balance. The format-and-parse round trip then rounds it to at most two
				// decimals; for example, 12.3456 becomes 12.35.
				double amount = Double.parseDouble(this.orderConfirmBean.getMlCart().getCartPreDepositTotal()) - math(cb_score_rmb_max * 100 / Double.parseDouble(scoreRatio)) / 100 - cb_giftcard_rmb - cb_balance_rmb_max;
				
				amount = Double.parseDouble(df.format(amount));
				
				model.setAmount(df.format(amount));
				
				// DownPayModel holds one store id, remark, product id and quantity, so each pass
				// overwrites them and the last store and product visited are the values sent.
				for (int i = 0; i < orderConfirmBean.getMlCart().getMlCartStores().size(); i++) {
					MyShoppingCartHead head = orderConfirmBean.getMlCart().getMlCartStores().get(i);
					model.setStoreId(head.getStoreId());
					model.setRemark(BaseNetController.extraModel.getRemark()[i]);
					
					SubmitOrderBean.SubmitOrder.OrderItem orderitem =  null;
					for (int j = 0; j < head.getMlCartGoodss().size(); j++) {
						MyShoppingCartBean good = head.getMlCartGoodss().get(j);
						
						for (int k = 0; k < good.getMlCartProducts().size(); k++) {
							orderitem = new SubmitOrderBean.SubmitOrder.OrderItem();
							model.setProductId(good.getMlCartProducts().get(k).getProductId());
							model.setQuantity("" + good.getMlCartProducts().get(k).getProductNum());
						}
					}
				}
				
				model.setYsRemindMobile(final_pay_phone_edit.getText().toString());
				
				MlCartProduct product = orderConfirmBean.getMlCart().getMlCartStores().get
						(0).getMlCartGoodss().get(0).getMlCartProducts().get(0);
				model.setPlatform("ANDROID");
				// Submits the deposit payment with the task type "PAY_DESPOSIT" exactly as
				// spelled.
				new SettlementSubmitTask(getActivity(), model,"PAY_DESPOSIT",true).execute();
			}
			
		} else if(this.orderConfirmBean.isYsGood() != null && this.orderConfirmBean.isYsGood().equals("2")) {
			// Final-payment stage: no address check. The existing order is identified by the
			// ORDERID intent extra, and the amount starts from the real payment total.
			DownPayModel model = new DownPayModel();
			DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
			model.setOrderId(getActivity().getIntent().getStringExtra("ORDERID"));
			model.setScore(df.format(cb_score_rmb_max));
			model.setGiftCard(df.format(cb_giftcard_rmb));
			model.setPurse(df.format(cb_balance_rmb_max));
			String scoreRatio = orderConfirmBean.getScoreRatio();
			double amount = Double.parseDouble(this.orderConfirmBean.getMlCart().getCartPreRealPayment()) - math(cb_score_rmb_max * 100 / Double.parseDouble(scoreRatio)) / 100 
					- cb_giftcard_rmb - cb_balance_rmb_max;
			amount = Double.parseDouble(df.format(amount));
			
			model.setAmount(df.format(amount));
			
			new SettlementSubmitTask(getActivity(), model,"PAY_FINAL",true).execute();
		} else {
			// Normal order: an address is required. The storage area is sent as the order type,
			// and the free-freight id is sent only when the bean reports that option as on.
			SubmitOrderBean submitOrderBean = new SubmitOrderBean();
			if (BaseNetController.extraModel.getAddressId() == null) {
				ToastManager.showShort(getActivity(), R.string.iv_choose_address);
			} else {
				DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
				submitOrderBean.setShopAddressId(BaseNetController.extraModel.getAddressId());
				
				submitOrderBean.setCredits(df.format(cb_score_rmb_max));
				
				submitOrderBean.setGiftCard(df.format(cb_giftcard_rmb));
				
				submitOrderBean.setPurse(df.format(cb_balance_rmb_max));
				
				submitOrderBean.setType(orderConfirmBean.getMlCart().getStorageArea());
				
				String scoreRatio = orderConfirmBean.getScoreRatio();
				
				if(orderConfirmBean.isChecked()){
					submitOrderBean.setFreeFreightCouponId(orderConfirmBean.getMyqId());
				}
				
				String goodType=getActivity().getIntent().getStringExtra("GOOD_TYPE");
				// GOOD_TYPE "4" must come with a stageId extra; without one the user sees a toast
				// and nothing is sent.
				if(goodType != null && "4".equals(goodType)){
					String stageId=getActivity().getIntent().getStringExtra("stageId");
					if(stageId == null){
						ToastManager.showShort(getActivity(), "试用商品获取错误！");
						return;
					} else {
						submitOrderBean.setStageId(stageId);
					}
					
				}
				
				// Unlike the two stage flows, this amount also subtracts the coupon discount,
				// matching the base used by initNabiAndScore.
				double amount = orderConfirmBean.getMlCart().getCartTotalAmount() - 
				 math(cb_score_rmb_max * 100 / Double.parseDouble(scoreRatio)) / 100
				- cb_giftcard_rmb - cb_balance_rmb_max - cb_coupon_rmb_max ; 

				 amount = Double.parseDouble(df.format(amount));
				 
				 if(orderConfirmBean.getMlCart().getStorageArea() !=null 
		            		&& orderConfirmBean.getMlCart().getStorageArea().equals("BONDED_AREA")){
		            	//	  小于等于0则调支付金额支付最小金额
		            
		            	if(amount <= 0 ){
		            		if(cb_balance_rmb_max >= 0.01) {
		            			amount = 0.01;
		            			submitOrderBean.setPurse(df.format(cb_balance_rmb_max - 0.01));
		            		} else if(cb_giftcard_rmb >= 0.01) {
		            			amount = 0.01;
		            			submitOrderBean.setGiftCard(df.format(cb_giftcard_rmb - 0.01));
		            		} else if(cb_score_rmb_max >= Double.parseDouble(scoreRatio)) {
		            			amount = 0.01;
		            			submitOrderBean.setCredits(df.format(cb_score_rmb_max - Double.parseDouble(scoreRatio) * 0.01));
		            		}
		            	}
		           }
				
				submitOrderBean.setAmount(df.format(amount));
				
				ArrayList<SubmitOrderBean.SubmitOrder> orderList = new ArrayList<SubmitOrderBean.SubmitOrder>();
				
				// Builds one SubmitOrder per store, with that store's remark at the same index and
				// its chosen coupon id, if any.
				for (int i = 0; i < orderConfirmBean.getMlCart().getMlCartStores().size(); i++) {
					MyShoppingCartHead head = orderConfirmBean.getMlCart().getMlCartStores().get(i);
					SubmitOrderBean.SubmitOrder order = new SubmitOrderBean.SubmitOrder();
					order.setStoreId(head.getStoreId());
					order.setProductTotalPrice("" + head.getStoreTotalAmount());
					order.setRemark(BaseNetController.extraModel.getRemark()[i]);
					
					if(orderConfirmBean.getMlCart().getMlCartStores().get(i).getCheckedBuyerCoupon() != null) {
						order.setCouponId(orderConfirmBean.getMlCart().getMlCartStores().get(i).getCheckedBuyerCoupon().getId());
					} else {
						order.setCouponId(null);
					}
					
					ArrayList<SubmitOrderBean.SubmitOrder.OrderItem> itemList = new ArrayList<SubmitOrderBean.SubmitOrder.OrderItem>();
					SubmitOrderBean.SubmitOrder.OrderItem orderitem = null;
					for (int j = 0; j < head.getMlCartGoodss().size(); j++) {
						MyShoppingCartBean good = head.getMlCartGoodss().get(j);
						for (int k = 0; k < good.getMlCartProducts().size(); k++) {
							orderitem = new SubmitOrderBean.SubmitOrder.OrderItem();
							orderitem.setProductId(good.getMlCartProducts().get(k).getpId());
							// The activity id is sent only for non-NORMAL activity types. A null
							// activity type would fail on this equals call.
							if(!good.getMlCartProducts().get(k).getActType().equals("NORMAL")){
								orderitem.setActId(good.getMlCartProducts().get(k).getActId());
							} 
							orderitem.setActType(good.getMlCartProducts().get(k).getActType());
							orderitem.setPrice("" + good.getMlCartProducts().get(k).getProductPrice());
							orderitem.setQuantity("" + good.getMlCartProducts().get(k).getProductNum());
							itemList.add(orderitem);
							
							// Items from getJjgProducts are sent as extra order items right after
							// their parent product, each with its own activity, price and
							// quantity.
							if(good.getMlCartProducts().get(k).getJjgProducts() != null){
								for (int h = 0; h < good.getMlCartProducts().get(k).getJjgProducts().size(); h++) {
									orderitem = new SubmitOrderBean.SubmitOrder.OrderItem();
									orderitem.setProductId(good.getMlCartProducts().get(k).getJjgProducts().get(h).getpId());
									orderitem.setActType(good.getMlCartProducts().get(k).getJjgProducts().get(h).getActType());
									orderitem.setActId(good.getMlCartProducts().get(k).getJjgProducts().get(h).getActId());
									orderitem.setPrice("" + good.getMlCartProducts().get(k).getJjgProducts().get(h).getProductPrice());
									orderitem.setQuantity("" + good.getMlCartProducts().get(k).getJjgProducts().get(h).getProductNum());
									itemList.add(orderitem);
								}								
							}
						}
					}
					order.setOrderItemList(itemList);
					orderList.add(order);
				}
				submitOrderBean.setOrderList(orderList);
				
				// Besides the order, the task receives the coupon discount, this fragment as
				// callback, and the undiscounted cart total as text.
				new SettlementSubmitTask(getActivity(), submitOrderBean,"SUBMIT_ORDERS",true, cb_coupon_rmb_max, method,  "" + orderConfirmBean.getMlCart().getCartTotalAmount()).execute();
			}
		}
	}
    /**
     * Creates the popup manager on first use and shows the bind-phone prompt.
     */
    private void showIsBindPhone(){
    	if(manage == null){
    		manage = new PopWindowManage(getActivity(), method);
    	}
    	manage.showIsBindPhone();
    }
    
    
    /**
     * Creates the popup manager on first use and shows the gift-card-versus-coupon confirmation
     * without its third option. The handlers below then act on the outcome.
     */
    private void showIsDeleteCoupon(){
    	if(manage == null){
    		manage = new PopWindowManage(getActivity(), method);
    	}
    	manage.showDialogNormalBtn("提示", "针对一件商品不能同时使用礼品卡和优惠券哦，确认使用礼品卡将取消优惠券的使用", false);
    }
	/**
	 *  切换送货地址
	 */
	private void selectDeliveryLocation(){
        LayoutInflater manager = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = manager.inflate(R.layout.popwindow_delivery_address, null, false);

        Button confirmLocationButton = (Button) dialogView.findViewById(R.id.btn_confirm_location);
        TextView addressManagerTextView = (TextView) dialogView.findViewById(R.id.tv_delivery_address_manage);

        ListViewForScrollView deliveryAddressListViewForScrollView = (ListViewForScrollView) dialogView.findViewById(R.id.lv_delivery_address);
        ArrayList<AddressList> list= new ArrayList<>();
        if(orderConfirmBean.getAddressList()!=null){
        	list = orderConfirmBean.getAddressList();
        }
        final DeliveryAddressAdapter deliveryAddressAdapter = new DeliveryAddressAdapter(getActivity(), list);
        deliveryAddressListViewForScrollView.setAdapter(deliveryAddressAdapter);

        deliveryAddressListViewForScrollView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                deliveryAddressAdapter.setSetSelectIndex(position);
            }
        });

        addressManagerTextView.setOnClickListener(this);

        dialogView.findViewById(R.id.ll_content).setBackgroundResource(R.drawable.popwindow_corners_view);
        final PopupWindow selectDeliveryLocationPopupWindow = new PopupWindow(dialogView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // PopupWindow only dismisses on outside touches when it has a background drawable, so a
        // transparent one is set.
        selectDeliveryLocationPopupWindow.setBackgroundDrawable(getDrawable());
        selectDeliveryLocationPopupWindow.setFocusable(true);
        selectDeliveryLocationPopupWindow.setOutsideTouchable(true);
        selectDeliveryLocationPopupWindow.setAnimationStyle(R.style.popwindow_anim_style);

        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

        selectDeliveryLocationPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        confirmLocationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDeliveryLocationPopupWindow.dismiss();
                if (deliveryAddressAdapter.getSetSelectIndex() != -1) {
                    BaseNetController.extraModel.setAddressId(
                    		orderConfirmBean.getAddressList().
                    		get(deliveryAddressAdapter.getSetSelectIndex()).getId());
                   
                    sendRefresh(getRefreshType());
                } else {
                	BaseNetController.extraModel.setAddressId(null);
                	initAddressItem(null);
                }
            }
        });

        // Tapping the grey backdrop closes the popup without changing the address.
        dialogView.findViewById(R.id.gray_bg).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	selectDeliveryLocationPopupWindow.dismiss();
            }
        });

        TextView tv_delivery_address_manage = (TextView) dialogView.findViewById(R.id.tv_delivery_address_manage);
        // This listener takes over from the fragment-wide one set above, so the manage link closes
        // the popup before opening the address manager.
        tv_delivery_address_manage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	selectDeliveryLocationPopupWindow.dismiss();
                Intent intent = new Intent(getActivity(), AddressManagerActivity.class);
                intent.putExtra("IS_ORDER_CONFIRM", true);
                startActivity(intent);
            }
        });
        selectDeliveryLocationPopupWindow.update();
    }
	/**
	 * 设置添加屏幕的背景透明度
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getActivity().getWindow().setAttributes(lp);
	}

	/**
	 * A transparent oval used only to give the popup a background drawable.
	 */
	private Drawable getDrawable() {
		ShapeDrawable bgdrawable = new ShapeDrawable(new OvalShape());
		bgdrawable.getPaint().setColor(getActivity().getResources().getColor(android.R.color.transparent));
		return bgdrawable;
	}

	/**
	 * Restores full window opacity when a popup it is attached to is dismissed.
	 */
	class PoponDismissListener implements OnDismissListener{

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);

		}

	}

	@Override
	public void setSex(String sex) {
		
	}

	@Override
	public void setBirthday(String date) {
		
	}

	


	/**
	 * The user chose the gift card over the coupon. The flag makes initView tick the gift card
	 * again after the reload, and the coupon list is cleared before refreshing.
	 */
	@Override
	public void setSureOnlisten() {
		BaseNetController.extraModel.setGiftCardChecked(true);
		BaseNetController.extraModel.getCouponExtraList().clear();
		sendRefresh(getRefreshType());
		
	}

	/**
	 * Declining unticks the gift card; the box listener then recalculates with chooseType "1".
	 */
	@Override
	public void setCancleListen() {
		cb_nabi.setChecked(false);
	}

	@Override
	public void setProfession(FieldOneModel profession) {
		
	}

	@Override
	public void setIncome(FieldOneModel income) {
		
	}

	@Override
	public void setFollow(List<FieldOneModel> follow) {
		
	}
}
