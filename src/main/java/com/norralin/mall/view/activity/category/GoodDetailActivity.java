/*
 * Shows one product's detail page. A loader fetches a DetailBean for the goodsId and productId
 * taken from the launching intent. onCreateResult either hides the page when resCode is negative,
 * or runs initView and stacks two fragments inside a DragLayout. initView sizes the bottom bar
 * from the screen width, picks the buy buttons from auctionType, stock and goodsStatus, and
 * registers three broadcast receivers, which onDestroy unregisters. onClick routes every tap and
 * sends logged-out users to LoginActivity first, while sharing runs through a static method and a
 * static UMShareListener that read the static baseActivity, shareMethodSelectDialog, bizType and
 * canShareLucky fields, so those must be set before a share result arrives.
 */
package com.norralin.mall.view.activity.category;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mingle.entity.MenuEntity;
import com.mingle.sweetpick.CustomDelegate;
import com.mingle.sweetpick.DimEffect;
import com.mingle.sweetpick.RecyclerViewDelegate;
import com.mingle.sweetpick.SweetSheet;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.fragment.AllOrderFragment;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.loader.GoodDetailLoader;
import com.norralin.mall.model.Action;
import com.norralin.mall.model.DetailBean;
import com.norralin.mall.model.GoodDetailBean;
import com.norralin.mall.model.ServiceOnline;
import com.norralin.mall.task.GoodFocusOnTask;
import com.norralin.mall.task.GoodIsFocusTask;
import com.norralin.mall.task.GoodIsFocusTaskTwo;
import com.norralin.mall.util.AnimUtil;
import com.norralin.mall.util.CustomProgress;
import com.norralin.mall.util.DialogUtils;
import com.norralin.mall.view.activity.BaseActivity;
import com.norralin.mall.view.activity.BaseLoadActivity;
import com.norralin.mall.view.activity.personal.LoginActivity;
import com.norralin.mall.view.customview.ShareMethodSelectDialog;
import com.norralin.mall.view.pulltorefresh.DragLayout;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.util.LogManager;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;
import com.wowpower.tools.view.customview.ToastManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看商品详情页<br>
 */
public class GoodDetailActivity extends BaseLoadActivity<DetailBean> implements View.OnClickListener {
	/**
	 * Plays the add-to-cart animation when a broadcast whose action is this class's name arrives;
	 * it is created and registered in initView, so it stays null when the load failed.
	 */
	private BroadcastReceiver startAnimationReceiver;
	/**
	 * Starts as the intent extra and is replaced by the loaded bean's goodsId when that is
	 * non-empty; the share links and the chat page address are built from it.
	 */
	private String goodsId;
	private Context mContext;
	/**
	 * Options for loading the first product image into the flying image of the cart animation,
	 * with default_icon as the placeholder.
	 */
	private DisplayImageOptions mDefalutImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.default_icon, true, true);
	/**
	 * Static, so every instance shares it and it outlives this screen; it holds the last count
	 * parsed by initView or setCarGoodNum and stays null until one of them parses a non-empty
	 * count.
	 */
	public static Integer realCarProductNum = null; // 购物车中实际的数量  
	/**
	 * Product detail from the loaded DetailBean; it is only set when resCode is not negative, so
	 * every method that reads it assumes a successful load.
	 */
	private GoodDetailBean bean;
	private DetailBean detailBean;
	private Button purchaseNowButton;
	private Button addToShoppingCarButton;
	private Button forwardSaleButton;
	private GoodDetailFirstFragment goodDetailFirstFragment;
	private GoodDetailSecondFragment goodDetailSecondFragment;
	private ImageView shoppingCarImageView;
	private ImageView qqImageView;
	private LinearLayout ll_contact_qq;
	private ImageView iv_qq;
	private LinearLayout focusOnLinearLayout;
	private LinearLayout shoppingcarLayout;
	private LinearLayout shoppingCarNumLayout; 
	private ImageView shareImageView;
	private TextView shoppingCarTextView;
	private TextView carGoodsNumTextView; //增加购物车时的数目
	/**
	 * Empty until the intent or the loaded bean fills it; the focus, collect and login-refresh
	 * tasks all receive this id.
	 */
	private String productId = "";
	private BroadcastReceiver isLoginSuccessRefresh;
	private BroadcastReceiver isLoginSuccessChangeUI;
	/**
	 * Passed to each GoodIsFocusTaskTwo, GoodFocusOnTask and GoodIsFocusTask; setIsColectProduct
	 * changes it.
	 */
	private boolean isCollectProduct = false;
	private View view;
	/**
	 * Static activity used by the share dialog, the share callbacks and the dim-background helper;
	 * onCreateResult, the share icon tap and shareMethodSelect each reassign it.
	 */
	private static Activity baseActivity;
	/**
	 * Type keys accepted by shareMethodSelect; each maps to one SHARE_MEDIA platform there, and
	 * any other string shares nothing.
	 */
	public static final String QQ = "QQ";
	public static final String QQ_SPACE = "QQ_SPACE";
	public static final String WEIXIN = "WEIXIN";
	public static final String WEIXIN_CIRCLE = "WEIXIN_CIRCLE";
	public static final String XINA_WEIBO = "XINA_WEIBO";
	/**
	 * Action of the broadcast sent each time the DragLayout reports a drag to its next page.
	 */
	public static final String HIDDEN_VIEW = "HIDDEN_VIEW";
	/**
	 * Static so the static umShareListener can dismiss the dialog once a share result comes back.
	 */
	private static ShareMethodSelectDialog shareMethodSelectDialog;
	/**
	 * Set by shareMethodSelect; the lottery dialog opens only when it equals "SHARE_LUCKY" and
	 * bizType equals "1".
	 */
	private static String canShareLucky = null;
	/**
	 * Copied from the loaded product map in onCreateResult and read only by umShareListener.
	 */
	private static String bizType = null; //1表示抽奖
	private RelativeLayout headLayout;
	/**
	 * Overwritten from the product map in initView and by setButtonVisible; "3" and "5" show the
	 * single forward-sale button, and every other value shows the purchase and add-to-cart pair.
	 */
	private String auctionType = "1"; //默认为普通商品
	/**
	 * Flipped on each drag to the next page.
	 */
	private boolean isFirst = false;
	private ImageView backImageView;
	/**
	 * Reads both ids from the intent before the loader is built, so they are set before
	 * onCreateResult runs; either id is null when its extra is missing. mContext is also assigned
	 * here because the later code uses it.
	 */
	@Override
	protected BaseTaskLoader<DetailBean> onCreateLoader() {
		Intent intent = getIntent();
		goodsId = intent.getStringExtra("goodsId");
		productId = intent.getStringExtra("productId"); 
		mContext = this;
		return new GoodDetailLoader(getApplicationContext(), goodsId, productId);
	}

	/**
	 * Builds the page from the loader's result. A negative resCode hides the bottom bar, the drag
	 * layout and the share icon, then toasts the server message or a generic network error.
	 * Otherwise initView runs before the click listeners below are set, because it is what finds
	 * the buttons. resCode must parse as an int, or parseInt throws.
	 */
	@Override
	protected View onCreateResult(BaseTaskLoader<DetailBean> loader, final DetailBean data) {
		view = LayoutInflater.from(mContext).inflate(R.layout.activity_good_detail_test, null, false);
		backImageView = (ImageView) view.findViewById(R.id.iv_back_up);
		backImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GoodDetailActivity.this.finish();
			}
		});
		// Stored statically so the share dialog and the static share callbacks have an activity to
		// work with.
		baseActivity = this;
		// For example, "-1" takes the error branch and "0" the normal branch.
		int resCode = Integer.parseInt(data.getResCode());
		if (resCode < 0) {
			view.findViewById(R.id.rl_good_detail_bottom).setVisibility(View.GONE);
			view.findViewById(R.id.draglayout).setVisibility(View.GONE);
			view.findViewById(R.id.iv_share).setVisibility(View.GONE);
			if (!TextUtils.isEmpty(data.getResMsg())) {
				ToastManager.showShort(mContext, data.getResMsg());
			} else {
				ToastManager.showShort(mContext, mContext.getResources().getString(R.string.network_response_error));
			}

		} else {
			detailBean = data;
			bean = data.getGoodDetailBean();
			// Saved in the static field so umShareListener can decide later whether to offer the
			// lottery dialog.
			bizType = bean.getMlProductMap().getBizType();//获取抽奖标识
			// The bean's goodsId wins over the intent's when it is present, but the intent's
			// productId wins over the bean's; the bean's productId is used only when the intent
			// gave none.
			if (!TextUtils.isEmpty(bean.getGoodsId())) {
				goodsId = bean.getGoodsId();
			}
			if (TextUtils.isEmpty(productId)) {
				productId = bean.getProductId();
			}
			//界面加载
			initView(view);

			// 是否被收藏
			if (BaseNetController.USER_LOGIN != null) {
				// Runs only for a logged-in user and asks whether this product is already
				// collected; the task receives the page view and this activity along with the
				// current flag.
				GoodIsFocusTaskTwo goodIsFocusTask = new GoodIsFocusTaskTwo(mContext, productId, view, this, isCollectProduct);
				goodIsFocusTask.execute();
			}
			// The first fragment receives both the product bean and the whole DetailBean;
			// addShoppingCar and purchaseNow delegate to it.
			goodDetailFirstFragment = new GoodDetailFirstFragment(this, bean, detailBean);
			goodDetailFirstFragment.setSerializable(data);
			goodDetailSecondFragment = new GoodDetailSecondFragment();
			// The second fragment receives an Action that carries the intro as its type and the
			// productId as its url.
			Action action = new Action();
			action.setType(bean.getIntro());
			action.setUrl(bean.getProductId());
			goodDetailSecondFragment.setSerializable(action);
			// The isAdded checks keep one fragment from being added twice, and
			// commitAllowingStateLoss lets the commit run even after the activity's state has been
			// saved.
			if (!goodDetailFirstFragment.isAdded()) {
				getSupportFragmentManager().beginTransaction().add(R.id.first, goodDetailFirstFragment).commitAllowingStateLoss();
			}
			if (!goodDetailSecondFragment.isAdded()) {
				getSupportFragmentManager().beginTransaction().add(R.id.second, goodDetailSecondFragment).commitAllowingStateLoss();
			}
			
			// Created here, and again on every tap of the share icon.
			shareMethodSelectDialog = new ShareMethodSelectDialog(baseActivity, this);
			// These three listeners depend on initView having found the views; forwardSaleButton
			// and the other icons get theirs inside initView.
			purchaseNowButton.setOnClickListener(this);
			addToShoppingCarButton.setOnClickListener(this);
			qqImageView.setOnClickListener(this);
		}
		// Runs in both branches, so even the hidden drag layout of an error page gets the
		// listener.
		DragLayout dl = (DragLayout) view.findViewById(R.id.draglayout);
		dl.setNextPageListener(new DragLayout.ShowNextPageNotifier() {
			@Override
			public void onDragNext() {
				// Tells any receiver of HIDDEN_VIEW that the next page is showing, then makes the
				// head bar visible and flips isFirst.
				Intent intent = new Intent();
				intent.setAction(HIDDEN_VIEW);
				GoodDetailActivity.this.sendBroadcast(intent);
				if(isFirst) {
					headLayout.setVisibility(View.VISIBLE);
					isFirst = false;
				} else {
					headLayout.setVisibility(View.VISIBLE);
					isFirst = true;
				}
				
			}
		});
		return view;//返回创建的View。
	}
	
	/**
	 * 添加购物车
	 */
	public void addShoppingCar() {
		// goodDetailFirstFragment exists only after a successful load; every caller is a button
		// that gets its listener in that same branch.
		goodDetailFirstFragment.addShoppingCar(this);
	}

	/**
	 * 立即购买
	 */
	public void purchaseNow() {
		// The current auctionType is passed so the fragment knows which sale type it is buying;
		// the call is skipped while bean is null.
		if (bean != null) {
			goodDetailFirstFragment.purchaseNow(this, auctionType);
		}
	}


	@Override
	public void onDestroy() {
		// Each receiver is unregistered only if initView created it, and that happens only after a
		// successful load; the null checks keep an error page from unregistering receivers it
		// never registered.
		super.onDestroy();
		if(startAnimationReceiver != null)
			mContext.unregisterReceiver(startAnimationReceiver);
		if(isLoginSuccessRefresh != null)
			mContext.unregisterReceiver(isLoginSuccessRefresh);
		if (isLoginSuccessChangeUI != null)
			mContext.unregisterReceiver(isLoginSuccessChangeUI);
	}


	/**
	 * Updates the flag that the next GoodFocusOnTask, created in onClick, receives.
	 */
	public void setIsColectProduct(boolean isCollectProduct) {
		this.isCollectProduct = isCollectProduct;
	}

	/**
	 * Makes clickable again whichever buttons the current auctionType shows: the forward-sale
	 * button for "3" and "5", and the purchase and add-to-cart pair otherwise.
	 */
	public void setButtonIsOnclick() {
		if (auctionType.equals("3") || auctionType.equals("5")) {
			forwardSaleButton.setClickable(true);
		} else {
			purchaseNowButton.setClickable(true);
			addToShoppingCarButton.setClickable(true);
		}
	}

	/**
	 * Stores the new type, which purchaseNow and setButtonIsOnclick later read, and shows the
	 * matching buttons; "3" and "5" produce the same layout.
	 */
	public void setButtonVisible(String auctionType) {
		this.auctionType = auctionType;
		if (auctionType.equals("3")) {
			forwardSaleButton.setVisibility(View.VISIBLE);
			purchaseNowButton.setVisibility(View.GONE);
			addToShoppingCarButton.setVisibility(View.GONE);
		} else if (auctionType.equals("5")) {
			forwardSaleButton.setVisibility(View.VISIBLE);
			purchaseNowButton.setVisibility(View.GONE);
			addToShoppingCarButton.setVisibility(View.GONE);
		} else {
			forwardSaleButton.setVisibility(View.GONE);
			purchaseNowButton.setVisibility(View.VISIBLE);
			addToShoppingCarButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Binds the bottom bar and sizes it, chooses the buttons from auctionType, stock and
	 * goodsStatus, and creates and registers the three receivers. It must run after bean is set,
	 * because nearly every step reads it.
	 */
	private void initView(View view) {
		headLayout = (RelativeLayout) view.findViewById(R.id.nav_bar);
		headLayout.setOnClickListener(null);
		shareImageView = (ImageView) view.findViewById(R.id.iv_share);
		// Each tap rebuilds the dialog and resets baseActivity, so the static fields point at this
		// activity even if another instance set them last.
		shareImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				baseActivity = GoodDetailActivity.this;
				shareMethodSelectDialog = new ShareMethodSelectDialog(baseActivity, GoodDetailActivity.this);
				shareMethodSelectDialog.show();
			}
		});
		carGoodsNumTextView = (TextView) view.findViewById(R.id.tv_car_goods_num);
		shoppingCarNumLayout = (LinearLayout) view.findViewById(R.id.ll_shopping_car); 
		//没有增加的时候，是隐藏的。
		if (!TextUtils.isEmpty(bean.getCartProductNum())) {
			Integer cartProductNum = Integer.parseInt(bean.getCartProductNum());
			realCarProductNum = cartProductNum;
			if (cartProductNum > 0) {
				shoppingCarNumLayout.setVisibility(View.VISIBLE);
				if (cartProductNum < 100) {
					carGoodsNumTextView.setText("" + cartProductNum);
				} else {
					carGoodsNumTextView.setText("···");
				}
			} else {
				shoppingCarNumLayout.setVisibility(View.GONE);
			}
		} else {
			shoppingCarNumLayout.setVisibility(View.GONE);
		}
		
		// The server's type replaces the default "1" before any button choice below.
		auctionType = bean.getMlProductMap().getAuctionType();
		
		WindowManager wm = this.getWindowManager();
		// All bottom-bar widths come from this pixel width: the left icon group gets half minus 40
		// with 20 px side margins, and the button group gets the other half. For example, a width
		// of 1080 gives 500 and 540.
		int width = wm.getDefaultDisplay().getWidth();

		LinearLayout ll_left_icon = (LinearLayout) view.findViewById(R.id.ll_left_icon);
		RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) ll_left_icon.getLayoutParams(); //取控件当前的布局参数 
		leftParams.width = width / 2 - 40;
		leftParams.setMargins(20, 0, 20, 0);
		ll_left_icon.setLayoutParams(leftParams); 
		
		LinearLayout ll_button = (LinearLayout) view.findViewById(R.id.ll_button);
		RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) ll_button.getLayoutParams(); //取控件当前的布局参数 
		rightParams.width = width / 2; //控件的宽强制设成屏幕的1/2
		ll_button.setLayoutParams(rightParams); 
		
		focusOnLinearLayout = (LinearLayout) view.findViewById(R.id.ll_focus_on);
		final TextView focusOnTextView = (TextView)view.findViewById(R.id.tv_focus_on);
		// Shows the pressed label color on down or move and restores the resting color on up;
		// returning false leaves the event unconsumed, so the click listener still fires.
		focusOnLinearLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN: 
				case MotionEvent.ACTION_MOVE:
					focusOnTextView.setTextColor(Color.parseColor("#ff4e00"));
					break;
				case MotionEvent.ACTION_UP:
					focusOnTextView.setTextColor(Color.parseColor("#8f8f8f"));
					break;
				}
				return false;
			}
		});
		LinearLayout.LayoutParams w2 = (LinearLayout.LayoutParams) focusOnLinearLayout.getLayoutParams(); //取控件当前的布局参数 
		// Each of the three icon cells (focus, contact and cart) gets a third of the left half
		// minus 60. For example, a width of 1080 gives (540 - 60) / 3 = 160 px; the contact and
		// cart cells also take a 10 px left margin.
		w2.width = (width / 2 - 60)/3;
		focusOnLinearLayout.setLayoutParams(w2); 
		
		focusOnLinearLayout.setOnClickListener(this);
		ll_contact_qq = (LinearLayout) view.findViewById(R.id.ll_contact_qq);
		iv_qq = (ImageView) view.findViewById(R.id.iv_qq);
		final TextView contactTextView = (TextView) view.findViewById(R.id.tv_contact);
		// Same pressed-color pattern, driven by the icon's touches but recoloring the contact
		// label beneath it.
		iv_qq.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN: 
				case MotionEvent.ACTION_MOVE:
					contactTextView.setTextColor(Color.parseColor("#ff4e00"));
					break;
				case MotionEvent.ACTION_UP:
					contactTextView.setTextColor(Color.parseColor("#8f8f8f"));
					break;
				}
				return false;
			}
		});
		LinearLayout.LayoutParams w3 = (LinearLayout.LayoutParams) ll_contact_qq.getLayoutParams(); //取控件当前的布局参数 
		w3.width = (width / 2 - 60)/3;
		w3.setMargins(10, 0, 0, 0);
		ll_contact_qq.setLayoutParams(w3);
		
		ll_contact_qq.setOnClickListener(this);
		iv_qq.setOnClickListener(this);
		
		shoppingcarLayout = (LinearLayout) view.findViewById(R.id.ll_shoppingcar);
		shoppingCarTextView = (TextView) view.findViewById(R.id.tv_shopping_car);
		shoppingCarTextView.setOnClickListener(this);
		// The cart label recolors itself, and the cart icon below drives the same label, so
		// touching either one highlights it.
		shoppingCarTextView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN: 
				case MotionEvent.ACTION_MOVE:
					shoppingCarTextView.setTextColor(Color.parseColor("#ff4e00"));
					break;
				case MotionEvent.ACTION_UP:
					shoppingCarTextView.setTextColor(Color.parseColor("#8f8f8f"));
					break;
				}
				return false;
			}
		});
		LinearLayout.LayoutParams w4 = (LinearLayout.LayoutParams) shoppingcarLayout.getLayoutParams(); //取控件当前的布局参数 
		w4.width = (width / 2 - 60)/3;
		w4.setMargins(10, 0, 0, 0);
		shoppingcarLayout.setLayoutParams(w4);
		
		ll_contact_qq.setOnClickListener(this);
		shoppingCarImageView = (ImageView) view.findViewById(R.id.iv_shopping_car);
		shoppingCarImageView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN: 
				case MotionEvent.ACTION_MOVE:
					shoppingCarTextView.setTextColor(Color.parseColor("#ff4e00"));
					break;
				case MotionEvent.ACTION_UP:
					shoppingCarTextView.setTextColor(Color.parseColor("#8f8f8f"));
					break;
				}
				return false;
			}
		});
		shoppingCarImageView.setOnClickListener(this);

		purchaseNowButton = (Button) view.findViewById(R.id.btn_purchase_now);
		purchaseNowButton.setTextColor(Color.WHITE);
		addToShoppingCarButton = (Button) view.findViewById(R.id.btn_add_to_shopping_car);
		forwardSaleButton = (Button) view.findViewById(R.id.btn_forward_sale);
		// Same split as setButtonVisible; buttonGroupShow can still override it below once stock
		// is known.
		if (auctionType.equals("3") || auctionType.equals("5")) {
			forwardSaleButton.setVisibility(View.VISIBLE);
			purchaseNowButton.setVisibility(View.GONE);
			addToShoppingCarButton.setVisibility(View.GONE);
		} else {
			forwardSaleButton.setVisibility(View.GONE);
			purchaseNowButton.setVisibility(View.VISIBLE);
			addToShoppingCarButton.setVisibility(View.VISIBLE);
		}
		
		//判断库存
        if (auctionType.equals("1")) {
        	// The stock source depends on the type: "2" reads the activity stock from getXsg,
        	// while "1", "3" and "5" read the product stock; other types skip buttonGroupShow
        	// entirely. The stock strings must parse as ints.
        	buttonGroupShow(Integer.parseInt(bean.getMlProductMap().getStock()));
		} else if (auctionType.equals("2")) {
        	buttonGroupShow(Integer.parseInt(bean.getMlProductMap().getXsg().getActivityStock()));
		} else if (auctionType.equals("3")) {
			buttonGroupShow(Integer.parseInt(bean.getMlProductMap().getStock()));
		} else if (auctionType.equals("5")) {
			buttonGroupShow(Integer.parseInt(bean.getMlProductMap().getStock()));
		}
		
		forwardSaleButton.setOnClickListener(this);

		LinearLayout.LayoutParams w5 = (LinearLayout.LayoutParams) addToShoppingCarButton
				.getLayoutParams(); // 取控件当前的布局参数
		// Each of the two buttons takes a quarter of the screen, for example 270 px on a 1080 px
		// display.
		w5.width = width / 2 / 2; // 控件的宽强制设成屏幕的1/4
		addToShoppingCarButton.setLayoutParams(w5);
		LinearLayout.LayoutParams w6 = (LinearLayout.LayoutParams) purchaseNowButton.getLayoutParams(); // 取控件当前的布局参数
		w6.width = width / 2 / 2; // 控件的宽强制设成屏幕的1/4
		purchaseNowButton.setLayoutParams(w6);

		// Same view as iv_qq; onCreateResult sets its click listener again through this field.
		qqImageView = (ImageView) view.findViewById(R.id.iv_qq);
		final RelativeLayout buttomRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_good_detail_bottom);
		final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) buttomRelativeLayout.getLayoutParams();

		final RelativeLayout buttonRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_bottom);

		// Only goodsStatus "4" keeps both buttons enabled and sizes the outer bottom layout to
		// rl_bottom's height; any other value disables both buttons and greys them.
		if (!bean.getMlProductMap().getGoodsStatus().equals("4")) {
			addToShoppingCarButton.setEnabled(false);
			purchaseNowButton.setEnabled(false);
			addToShoppingCarButton.setBackgroundColor(Color.parseColor("#dbdbdb"));
			purchaseNowButton.setBackgroundColor(Color.parseColor("#dbdbdb"));
		} else {
			params.height = buttonRelativeLayout.getLayoutParams().height;
			buttomRelativeLayout.setLayoutParams(params);
			addToShoppingCarButton.setEnabled(true);
			purchaseNowButton.setEnabled(true);
		}
		
		shoppingCarNumLayout.setOnClickListener(this);
		/**
		 *  登录成功后，广播接收工具，重新获取数据
		 */
		isLoginSuccessRefresh = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// After a login, GoodIsFocusTask reloads the collected state and receives the
				// badge text and layout so it can refresh the cart count.
				if (intent.getAction().equals("com.norralin.islogin.refresh")) {
					GoodIsFocusTask goodIsFocusTask = new GoodIsFocusTask(mContext, productId, view, isCollectProduct, carGoodsNumTextView, shoppingCarNumLayout);
					goodIsFocusTask.execute();
				}
			}
		};
		
		/**
		 * 成功添加购物车后，播放加入购物车动画的广播 
		 */
		startAnimationReceiver = new BroadcastReceiver() {
			
			// A new image is built for each broadcast, so overlapping animations do not share a
			// view.
			private ImageView buyImg;

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals(GoodDetailActivity.class.getName())) {
					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					int width = wm.getDefaultDisplay().getWidth();
					// The flying image starts at the horizontal center, 5 px above the top edge.
					int[] start_location = new int[] { width / 2, -5 };
					buyImg = new ImageView(context);
					buyImg.setScaleType(ImageView.ScaleType.CENTER);
					buyImg.setLayoutParams(new RelativeLayout.LayoutParams(mContext.getResources()
							.getDimensionPixelOffset(R.dimen.good_detail_width), mContext.getResources()
							.getDimensionPixelOffset(R.dimen.good_detail_width)));
					// Uses the first entry of the first fragment's static imagesList, so that list
					// must hold at least one image by the time the broadcast arrives.
					String path = GoodDetailFirstFragment.imagesList.get(0).getPath().toString();
					ImageLoader.getInstance().displayImage(path, buyImg, mDefalutImageOptions);
					
					// AnimUtil receives the cart icon together with the image and its start point.
					new AnimUtil(mContext, shoppingCarImageView, GoodDetailActivity.this).setAnim(buyImg, start_location);// 开始执行动画
				}
			}
		};

		// The action string is this class's fully qualified name; a sender must use exactly the
		// same string for the animation to play.
		IntentFilter intentFilterAnimation = new IntentFilter(GoodDetailActivity.class.getName());
		mContext.registerReceiver(startAnimationReceiver, intentFilterAnimation);

		IntentFilter intentFilterisLoginSuccessRefresh = new IntentFilter("com.norralin.islogin.refresh");
		mContext.registerReceiver(isLoginSuccessRefresh, intentFilterisLoginSuccessRefresh);
		
		/**
		 * 登录成功后，更新优惠券和购物车数量
		 */
		isLoginSuccessChangeUI = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("com.norralin.islogin.changeUI") && intent.getStringExtra("goodDetailBean") != null) {
					Intent beanIntent = getIntent();
					GoodDetailBean goodDetailBean = (GoodDetailBean) beanIntent.getExtras().getSerializable("goodDetailBean");
					// Replaces the coupon list on the current bean, then forces the badge visible
					// with the new count text.
					bean.setCouponList(goodDetailBean.getCouponList());
					//这里是改变购物车中商品个数
					shoppingCarNumLayout.setVisibility(View.VISIBLE);
					carGoodsNumTextView.setText(goodDetailBean.getCartProductNum());
				}
			}
		};

		IntentFilter intentFilterisLoginSuccessChangeUI = new IntentFilter("com.norralin.islogin.changeUI");
		mContext.registerReceiver(isLoginSuccessChangeUI, intentFilterisLoginSuccessChangeUI);
	}

	/**
	 * Follows the same badge rules as initView: an empty or zero count hides the badge, 1 to 99
	 * shows the number, and 100 or more shows "···". For example, "0" hides the badge and sets
	 * realCarProductNum to 0.
	 */
	public void setCarGoodNum(String num) {
		if (!TextUtils.isEmpty(num)) {
			Integer cartProductNum = Integer.parseInt(num);
			realCarProductNum = cartProductNum;
			if (realCarProductNum > 0) {
				shoppingCarNumLayout.setVisibility(View.VISIBLE);
				if (cartProductNum < 100) {
					carGoodsNumTextView.setText("" + cartProductNum);
				} else {
					carGoodsNumTextView.setText("···");
				}
			} else {
				shoppingCarNumLayout.setVisibility(View.GONE);
			}
		} else {
			shoppingCarNumLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStop() {
		// Resets the cart label to its resting color, so a press that opened another screen does
		// not leave it highlighted on return; the null check covers a page whose load failed.
		if (shoppingCarTextView != null) {
			shoppingCarTextView.setTextColor(Color.parseColor("#8f8f8f"));
		}
		super.onStop();
	}
	/**
	 * Null until a successful load has created the fragment.
	 */
	public GoodDetailSecondFragment getFragment() {
		return goodDetailSecondFragment != null ? goodDetailSecondFragment : null;
	}
	
	/**
	 * 通过友盟SDK分享到指定平台 
	 */
	public static void shareMethodSelect(Activity activity, String type, String url, String title, String imgUrl, 
			String shareContent, ShareMethodSelectDialog sms, String canShareLckey) {
		// Caller, dialog and flag go into the static fields first, because the static
		// umShareListener reads them when the platform reports back.
		canShareLucky = canShareLckey;
		baseActivity = activity;
		shareMethodSelectDialog = sms;
		UMImage image;
		//产品分享
		if (!TextUtils.isEmpty(imgUrl)) {
			image = new UMImage(activity, imgUrl);//网络图片
		} else {
			image = new UMImage(activity, R.drawable.ic_launcher);//本地资源
		}
		
		// Each type key selects one SHARE_MEDIA platform; the SINA branch sends the title as its
		// text and drops shareContent, and an unknown type shares nothing.
		if (type.equals(WEIXIN)) {
			new ShareAction(baseActivity).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).withMedia(image).withTitle(title)
			.withText(shareContent).withTargetUrl(url).share();

		} else if (type.equals(WEIXIN_CIRCLE)) {
			new ShareAction(baseActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).withMedia(image).withTitle(title)
			.withText(shareContent).withTargetUrl(url).share();

		} else if (type.equals(XINA_WEIBO)) {
			new ShareAction(baseActivity).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener).withText(title).withMedia(image).withTargetUrl(url).share();

		} else if (type.equals(QQ)) {
			new ShareAction(baseActivity).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener).withMedia(image).withTitle(title)
			.withText(shareContent).withTargetUrl(url).share();
		} else if (type.equals(QQ_SPACE)) {
			new ShareAction(baseActivity).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener).withMedia(image).withTitle(title)
			.withText(shareContent).withTargetUrl(url).share();
		}
	}
	
	/**
	 * One static listener serves every share: on success it dismisses the dialog if it is showing
	 * and toasts, and on error or cancel it only toasts.
	 */
	private static UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			if (shareMethodSelectDialog.isShowing()) {
				shareMethodSelectDialog.dismiss();
			}
			Toast.makeText(baseActivity,"分享成功",Toast.LENGTH_SHORT).show();
			//只有抽奖商品才出抽奖界面
			if (!TextUtils.isEmpty(bizType) && bizType.equals("1")) {
				// The lottery dialog opens only for bizType "1" shares started with "SHARE_LUCKY";
				// every share option in onClick passes that value, and the dialog's decor view is
				// what it is given.
				if (!TextUtils.isEmpty(canShareLucky) && canShareLucky.equals("SHARE_LUCKY")) {
					DialogUtils.getInstance(baseActivity).lotteryShowDialog((BaseActivity) baseActivity, shareMethodSelectDialog.getWindow().getDecorView());	
				}				
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(baseActivity,"分享失败",Toast.LENGTH_SHORT).show();
			
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(baseActivity,"取消分享",Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Routes taps by view id. Focus, chat, cart, add and buy first check the login and send a
	 * logged-out user to LoginActivity; the share options and the cancel button come from the
	 * share dialog, which has this activity as its click listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_focus_on:
			// 收藏
			if (BaseNetController.USER_LOGIN == null) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			} else {
				// Passes the current isCollectProduct flag, the page view and this activity to the
				// task.
				GoodFocusOnTask focusOnTask = new GoodFocusOnTask(mContext, productId, view, this, isCollectProduct); //收藏商品
				focusOnTask.execute();
			}
			break;
		case R.id.ll_contact_qq: // QQ客服
		case R.id.iv_qq:
			/**
			 * 启动融云对话 
			 */
			// 判断是否登录
			if (BaseNetController.USER_LOGIN == null) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				// 获取对应店铺的接待人员
				new AsyncWeakTask<Object, Integer, Object>() {
					// The user can dismiss the progress dialog, which sets isCancelled so any
					// later result or error is ignored.
					private CustomProgress customProgress = null;
					private boolean isCancelled = false;

					@Override
					protected void onPreExecute(Object[] objs) {
						super.onPreExecute(objs);
						customProgress = new CustomProgress(mContext).show(mContext, mContext.getString(R.string.personal_my_get_service), true, null);
						customProgress.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								isCancelled = true;
							}
						});
					}

					@Override
					protected Object doInBackgroundImpl(Object... arg0) throws Exception {
						HashMap<String, String> requestParams = new HashMap<String, String>();
						// Posts the merchant's userId to look up the service account currently on
						// duty for that shop.
						requestParams.put("merchantId", bean.getMlProductMap().getUserId());
						return BaseNetController.request("http://www.shop.example/user/im/merchantWorkingServer", "POST", null, requestParams);
					}

					@Override
					protected void onPostExecute(Object[] objs, Object result) {
						super.onPostExecute(objs, result);
						// A dismissed dialog means the user gave up, so the result is dropped.
						if (isCancelled)
							return;
						if (customProgress != null && customProgress.isShowing()) {
							// The listener is cleared before dismissing, so this dismissal does
							// not set isCancelled.
							customProgress.setOnDismissListener(null);
							customProgress.dismiss();
						}
						if (result != null) {
							String rsp = String.valueOf(result);
							try {
								// The service record sits under data.result; when result is
								// absent, no chat opens.
								JSONObject jsonResult = new JSONObject(rsp).optJSONObject("data").optJSONObject("result");
								Gson gson = new Gson();
								// 店铺对应的客服
								if (jsonResult != null) {
									ServiceOnline service = gson.fromJson(jsonResult.toString(), new TypeToken<ServiceOnline>() {
									}.getType());
									/**
									 * 启动单聊
									 */
									if (RongIM.getInstance() != null) {
										Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
												.appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
												.appendQueryParameter("targetId", service.getId())
												.appendQueryParameter("title", service.getName() == null ? "" : service.getName())
												.appendQueryParameter("detail_icon", bean.getImages().get(0).getPath() == null ? "" : bean.getImages().get(0).getPath())//商品显示的图片
												.appendQueryParameter("detail_desc", bean.getMlProductMap().getGoodsName() == null ? "" : bean.getMlProductMap().getGoodsName())//商品名 
												.appendQueryParameter("detail_price", bean.getMlProductMap().getPrice() == null ? "" : bean.getMlProductMap().getPrice())//商品现价 
												.appendQueryParameter("detail_url", "http://www.shop.example/h5/item/g/" + goodsId +".html" == null ? "" : "http://www.shop.example/h5/item/g/" + goodsId +".html")//H5界面地址 
												.build();
										startActivity(new Intent("android.intent.action.VIEW", uri));
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastManager.showShort(mContext, mContext.getString(R.string.error));
							}
						}
					}

					@Override
					protected void onException(Object[] objs, Exception e) {
						super.onException(objs, e);
						// Logs before the cancel check, so failures are recorded even after the
						// user has dismissed the dialog.
						LogManager.logE(GoodDetailActivity.class, "get service failed", e);
						if (isCancelled)
							return;
						if (customProgress != null && customProgress.isShowing()) {
							customProgress.setOnDismissListener(null);
							customProgress.dismiss();
						}
						// Shows a CodeException's detail message only when it is non-empty; any
						// other exception shows the generic error text.
						if (e instanceof CodeException) {
							((CodeException) e).getCode();
							String resMsg = ((CodeException) e).getDetailMessage();
							if (!TextUtils.isEmpty(resMsg)) {
								ToastManager.showShort(mContext, resMsg);
							}
						} else {
							ToastManager.showShort(mContext, mContext.getString(R.string.error));
						}
					}
				}.execute("");
			}
			break;
		case R.id.iv_shopping_car: // 购物车
		case R.id.ll_shopping_car:
		// All three cart views open the main shopping screen through AllOrderFragment once the
		// user is logged in.
		case R.id.tv_shopping_car: // 购物车
			if (BaseNetController.USER_LOGIN == null) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			} else {
				AllOrderFragment.jumpMainShoppingActivity(this);
			}
			break;
		case R.id.btn_add_to_shopping_car:
			if (BaseNetController.USER_LOGIN == null) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				addShoppingCar();
			}
			break;
		case R.id.btn_purchase_now:
			if (BaseNetController.USER_LOGIN == null) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				purchaseNow();
			}
			break;
		case R.id.btn_forward_sale:
			// The forward-sale button serves two roles; buttonGroupShow labels it "加入购物车" for type
			// "5" with stock, so its current label decides between addShoppingCar and purchaseNow.
			Button arrivalNoticeButton = (Button) view.findViewById(R.id.btn_forward_sale);
			if (arrivalNoticeButton.getText().toString().trim().equals("加入购物车")) {
				if (BaseNetController.USER_LOGIN == null) {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				} else {
					addShoppingCar();
				}
			} else {
				if (BaseNetController.USER_LOGIN == null) {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				} else {
					purchaseNow();
				}
			}
			break;
		case R.id.btn_cancel:
			//取消分享
			if (shareMethodSelectDialog.isShowing()) {
				shareMethodSelectDialog.dismiss();
			}
			break;
		case R.id.ll_share_weixin:
			// Each share option sends the product page address built from goodsId, the product
			// name, the first image path and the shared content string, always with "SHARE_LUCKY".
			shareMethodSelect(baseActivity, WEIXIN, "http://www.shop.example/h5/item/g/" + goodsId,
					bean.getMlProductMap().getGoodsName(), bean.getImages().get(0).getPath(), mContext.getApplicationContext().getResources().getString(R.string.good_share_content), shareMethodSelectDialog, "SHARE_LUCKY");
			break;
		case R.id.ll_share_weixin_circle:
			shareMethodSelect(baseActivity, WEIXIN_CIRCLE, "http://www.shop.example/h5/item/g/" + goodsId,
					bean.getMlProductMap().getGoodsName(), bean.getImages().get(0).getPath(), mContext.getApplicationContext().getResources().getString(R.string.good_share_content), shareMethodSelectDialog, "SHARE_LUCKY");
			break;
		case R.id.ll_share_xinlang:
			shareMethodSelect(baseActivity, XINA_WEIBO, "http://www.shop.example/h5/item/g/" + goodsId,
					bean.getMlProductMap().getGoodsName(), bean.getImages().get(0).getPath(), mContext.getApplicationContext().getResources().getString(R.string.good_share_content), shareMethodSelectDialog, "SHARE_LUCKY");
			break;
		case R.id.ll_share_qq:
			shareMethodSelect(baseActivity, QQ, "http://www.shop.example/h5/item/g/" + goodsId,
					bean.getMlProductMap().getGoodsName(), bean.getImages().get(0).getPath(), mContext.getApplicationContext().getResources().getString(R.string.good_share_content), shareMethodSelectDialog, "SHARE_LUCKY");
			break;
		case R.id.ll_share_qq_space:
			shareMethodSelect(baseActivity, QQ_SPACE, "http://www.shop.example/h5/item/g/" + goodsId,
					bean.getMlProductMap().getGoodsName(), bean.getImages().get(0).getPath(), mContext.getApplicationContext().getResources().getString(R.string.good_share_content), shareMethodSelectDialog, "SHARE_LUCKY");
			break;
		default:
			break;
		}
	}
	
	/**
	 * 根据库存显示按钮组或到货通知 
	 */
	public void buttonGroupShow(int repertoryNumber) {
		// Three cases. For example, type "5" with stock 3 shows the single button labelled
		// "加入购物车"; another type with stock 3 shows the button group; and stock 0 shows the
		// arrival-notice button, disabled and greyed unless goodsStatus is "4".
		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_button_group);
		Button arrivalNoticeButton = (Button) view.findViewById(R.id.btn_forward_sale);
		if (auctionType.equals("5") && repertoryNumber > 0) {
			linearLayout.setVisibility(View.GONE);
			arrivalNoticeButton.setVisibility(View.VISIBLE);
			arrivalNoticeButton.setBackgroundResource(R.drawable.add_shoppingcar_btn_style);
			arrivalNoticeButton.setText("加入购物车");
		} else if (repertoryNumber > 0) {
			linearLayout.setVisibility(View.VISIBLE);
			arrivalNoticeButton.setVisibility(View.GONE);
		} else {
			linearLayout.setVisibility(View.GONE);
			arrivalNoticeButton.setVisibility(View.VISIBLE);
			arrivalNoticeButton.setBackgroundResource(R.drawable.arrival_notice_btn_style);
			arrivalNoticeButton.setText("到货通知");
			if (!bean.getMlProductMap().getGoodsStatus().equals("4")) {
				arrivalNoticeButton.setEnabled(false);
				arrivalNoticeButton.setEnabled(false);
				arrivalNoticeButton.setBackgroundColor(Color.parseColor("#dbdbdb"));
			}
		}
	}
	
	/**
	 * 设置recyclerView的界面
	 */
	private SweetSheet mSweetSheet;
	private void setupRecyclerView(RelativeLayout rl) {
		// init SweetSheet 
		mSweetSheet = new SweetSheet(rl);

		mSweetSheet.setDelegate(new RecyclerViewDelegate(true));

		// 设置背景效果，暗化效果  
		mSweetSheet.setBackgroundEffect(new DimEffect(10));

		CustomDelegate customDelegate = new CustomDelegate(true,
				CustomDelegate.AnimationType.DuangLayoutAnimation);

		// 定制自己的布局 
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.popwindow_select_share_method, null, false);
		customDelegate.setCustomView(view);
		mSweetSheet.setDelegate(customDelegate);

		// 设置菜单的点击事件
		mSweetSheet.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {

			@Override
			public boolean onItemClick(int position, MenuEntity menuEntity) {
				((RecyclerViewDelegate) mSweetSheet.getDelegate()).notifyDataSetChanged();
				return false;
			}
		});
	}

	/**
	 * 分享回调 
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// UMShareAPI needs these results to finish a platform share and deliver the callback to
		// umShareListener.
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(baseActivity).onActivityResult(requestCode, resultCode, data);
	}
	
	static class PoponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			// 响应dismiss事件
			backgroundAlpha(baseActivity, 1);
		}
	}

	public static void backgroundAlpha(Activity baseActivity, float bgAlpha) {
		// Window alpha runs from 0 (transparent) to 1 (opaque); FLAG_DIM_BEHIND is added on every
		// call, including the reset to 1.
		WindowManager.LayoutParams lp = baseActivity.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0   
		baseActivity.getWindow().setAttributes(lp);
		baseActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
}
