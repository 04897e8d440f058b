/*
 * Shows a product detail screen: once the loader returns a DetailBean, onCreateResult stores it in
 * static fields, derives the attribute groups and the preselected values, inflates the layout and
 * hands off to initView. initView binds the image carousel, price, sales and cart badge, and
 * registers the broadcast receivers. Choosing a variant and quantity, and buying, go through a
 * popup built by the static selectGoodsAttributePopWindow. Its confirm button routes to
 * choseMethod, which matches the selected spec value ids against speValTreeList and starts a
 * GoodDetailTask or a ModifyCartTask. Much of the state is static, including the detail bean, the
 * selection, the current productId and stock, and several views, so the static methods act on
 * whatever the last loaded instance left there and need initView to have run. A single-thread
 * scheduler advances the carousel every five seconds through a Handler; scroll callbacks rotate
 * the pull-up arrow and lazily add the GoodsIntroductionFragment.
 */
package com.norralin.mall.view.activity.category;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.fragment.AllOrderFragment;
import com.norralin.mall.fragment.GoodsIntroductionFragment;
import com.norralin.mall.loader.BaseNetController;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;
import com.norralin.mall.loader.GoodDetailLoader;
import com.norralin.mall.model.DetailBean;
import com.norralin.mall.model.GoodDetailBean;
import com.norralin.mall.model.SerializableMap;
import com.norralin.mall.task.GoodDetailTask;
import com.norralin.mall.task.ModifyCartTask;
import com.norralin.mall.util.AnimUtil;
import com.norralin.mall.util.CheckAPPIsInstall;
import com.norralin.mall.util.ImageUtils;
import com.norralin.mall.view.activity.BaseLoadActivity;
import com.norralin.mall.view.activity.main.AddressManagerActivity;
import com.norralin.mall.view.activity.personal.LoginActivity;
import com.norralin.mall.view.adapterview.ShufflingImageAdapter;
import com.norralin.mall.view.customview.DefinedExpandableListView;
import com.norralin.mall.view.customview.ObservableScrollView;
import com.norralin.mall.view.customview.QuantityView;
import com.norralin.mall.view.customview.ScrollViewListener;
import com.wowpower.tools.view.customview.ToastManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 商品详情界面
 * 
 */
public class GoodsDetailActivity extends BaseLoadActivity<DetailBean>
		implements View.OnClickListener, ScrollViewListener {
	// 购物车数量为红色图片的TextView
	private TextView carGoodsNumTextView;
	// 后退图标上的背景图片
	private Drawable bgBackDrawable;
	// 商品名称
	private static TextView goodItemTextView;
	/**
	 * 销量
	 */
	private TextView monthSalesTextView;
	// 商品价格TextView
	private static TextView goodAccountTextView;
	// 选择颜色尺码TextView
	private static TextView selectColorSizeTextView;
	// 库存数量TextView
	public static TextView repertoryNum;
	// 底部上拉加载图标
	private ImageView mArrow;
	/**
	 * Display options with the default_icon placeholder, used for the carousel images here and in
	 * the refresh receiver; the static popup builds an identical local copy because it cannot
	 * reach this instance field.
	 */
	private DisplayImageOptions mDefalutNoRoundAdvImageOptions = Utilities
			.createNoRoundedDisplayImageOptions(R.drawable.default_icon, true,
					true);
	/**
	 * Display options with the default_image placeholder, used only for the temporary image flown
	 * to the cart in startAnimationReceiver.
	 */
	private DisplayImageOptions mDefalutImageOptions = Utilities
			.createNoRoundedDisplayImageOptions(R.drawable.default_image, true,
					true);
	/**
	 * Drawable alpha runs from 0 (transparent) to 255 (opaque), so 180 leaves the back button
	 * background partly see-through.
	 */
	private int alphaMax = 180;// 背景透明度设置
	// 触发上拉箭头旋转的滚动距离
	private static final int SCROLLLIMIT = 20;
	/**
	 * Public static, like several views here, so other classes reach the views of whichever
	 * instance last ran initView.
	 */
	public static TextView detailTitle;
	/**
	 * Replaced as a whole by onCreateResult and by the refresh receiver; the fly-to-cart image is
	 * taken from index currentItem % size.
	 */
	private List<GoodDetailBean.Image> imagesList = new ArrayList<GoodDetailBean.Image>();// 轮播图片数据
	/**
	 * Created in onCreateResult, shut down in onStop, and recreated in onResume only once it has
	 * been shut down.
	 */
	private ScheduledExecutorService scheduledExecutorService = null;
	/**
	 * Absolute ViewPager position rather than an image index; it is reduced modulo the image count
	 * wherever an image or the counter text is needed.
	 */
	private int currentItem = 0;
	/**
	 * Maps each spec name to a map from value name to that value's IS_SELECTED flag, in server
	 * order; rebuilt on every load.
	 */
	public static Map<String, Map<String, String>> groupAttribute = null;
	/**
	 * Maps a chosen value name to its spec value id; being a LinkedHashMap, its values join into
	 * id strings in insertion order, and its size is compared with attributeGroupNum to tell
	 * whether every group has a choice.
	 */
	public static Map<String, String> attributeIsSelected = null;
	// 购买数量
	private static TextView purchaseNumDetailTextView;
	/**
	 * Root of the inflated detail layout, returned from onCreateResult as the screen content.
	 */
	private View view;
	// 购物车图标
	private ImageView shoppingCarImageView;
	/**
	 * Upper scroll view; onScrollChanged compares the callback's view against it to tell the two
	 * scroll areas apart.
	 */
	public static ObservableScrollView aboveObservableScrollView;
	private ObservableScrollView bottomObservableScrollView;
	/**
	 * Intro text passed to GoodsIntroductionFragment and ParameterActivity; the refresh receiver
	 * replaces it with the new bean's intro.
	 */
	private String goodsInfo;
	public static RelativeLayout headLayout;
	// popwindow数量选择控件
	private static QuantityView qv_number;
	/**
	 * Non-null while a popup built here is showing; purchaseNow and addShoppingCar only open a new
	 * popup when it is null, and each explicit dismiss in this class sets it back to null.
	 */
	public static PopupWindow selectGoodsAttributePopupWindow;
	private static Button confirmButton;
	// 弹窗中的商品图片
	private static ImageView sampleImageView;
	/**
	 * Back button container; onScrollChanged restores its circular background while the bottom of
	 * the upper area is not reached.
	 */
	public static RelativeLayout rl_back_up;

	private ShufflingImageAdapter shufflingImageAdapter;
	private ImageView backImageView;
	private FragmentManager mFM;
	private FragmentTransaction mFT;
	private GoodsIntroductionFragment goodsIntroductionFragment;
	private RelativeLayout remindRelativeLayout;
	private RelativeLayout shoppingCarNumLayout;
	// 立即购买和添加购物车两个按钮
	private Button purchaseNowButton;
	private Button addToShoppingCarButton;
	private ImageView qqImageView;
	// 图片轮播适配器使用集合储存图片视图
	private List<ImageView> imageViews;
	/**
	 * Price text inside the popup, not on the detail page itself.
	 */
	private static TextView money;
	private RelativeLayout goodIntroduceRelativeLayout;
	private RelativeLayout colorAndSizeRelativeLayout;
	/**
	 * Last quantity accepted within stock; the quantity listener snaps back to it when the user
	 * goes above stock, and onCreateResult sets it to 1 on each load.
	 */
	private static int selectGoodNum = 0;
	// 商品详情数据
	private static GoodDetailBean goodDetailBean;
	private static GoodDetailBean.ProductMap mlProductMap;
	/**
	 * Attribute groups from the server; each entry holds a spec name and its list of values.
	 */
	public static List<GoodDetailBean.MpsjList> mpsjLists;

	private ViewPagerWidget mViewPagerWidget;

	/**
	 * Holds the carousel pager and its position counter text, so the handler, the page listener
	 * and the refresh receiver update the same pair of views.
	 */
	public static class ViewPagerWidget {
		// 轮播图片所在的View
		public ViewPager home_scrollAds;
		// 图片数量“1/5”文本控件
		public TextView imageNumTextView;
	}

	/**
	 * Colon-joined spec value ids built by the parameter receiver; the popup and choseMethod use
	 * local variables of the same name instead.
	 */
	private static String attributeIds = "";
	/**
	 * Variant rows, each carrying a speValTree key of colon-joined spec value ids plus its price,
	 * stock, sales and productId.
	 */
	private static List<GoodDetailBean.SpeValTreeList> speValTreeList = new ArrayList<GoodDetailBean.SpeValTreeList>();
	/**
	 * Stock of the current variant as a string; purchaseNow parses it and blocks the order when it
	 * is below 1.
	 */
	private static String store = null;
	private static String storeId = null;
	private static String goodsId = null;
	/**
	 * Product id of the current variant; changed whenever a selection matches a speValTree row,
	 * and read by selectedPrice and the login refresh.
	 */
	private static String productId = null;
	/**
	 * Cart item count behind the red badge; stays null until the loaded bean or a broadcast
	 * supplies one.
	 */
	public static Integer realCarProductNum = null;
	private Animation rotatingAnimation;
	/**
	 * Set in onCreateResult before initView runs; the static popup and purchase code use it for
	 * toasts, resources and the window service.
	 */
	private static Context mContext;
	private BroadcastReceiver receiver = null, refreshReceiver = null,
			startAnimationReceiver = null, isLoginSuccessRefresh = null,
			isLoginSuccessChangeUI = null, changeQuantityReceiver = null;
	/**
	 * Pattern "#0.00" always prints two decimals and at least one integer digit, e.g. "12.5"
	 * becomes "12.50" and "0.5" becomes "0.50".
	 */
	private static DecimalFormat df = new DecimalFormat("#0.00");
	private ImageView buyImg;
	/**
	 * Navigation bar background; its alpha starts at 0 so the header is transparent over the
	 * carousel.
	 */
	public static Drawable bgNavBarDrawable;
	/**
	 * Number of attribute groups in the loaded product; it is only assigned when at least one
	 * group exists.
	 */
	private static int attributeGroupNum = 0;
	
	/**
	 * Binds the inflated layout to the loaded data and registers the broadcast receivers; it must
	 * run after onCreateResult has filled goodDetailBean, mlProductMap, imagesList and
	 * attributeIsSelected, since it reads all of them.
	 */
	private void initView(View view) {

		rotatingAnimation = AnimationUtils.loadAnimation(this,
				R.anim.arrow_icon_rotating);
		LinearInterpolator lin = new LinearInterpolator();
		rotatingAnimation.setInterpolator(lin);
		// 商品库存
		store = mlProductMap.getStock();
		// 商品参数数据
		goodsInfo = goodDetailBean.getIntro();
		// 商品店铺ID
		storeId = mlProductMap.getStoreId();
		// These ids now come from the loaded bean, replacing the values onCreateLoader read from
		// the launching intent.
		productId = goodDetailBean.getProductId();
		goodsId = goodDetailBean.getGoodsId();
		
		// 注册商品参数的广播
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				// qv_number, money and repertoryNum are the popup's views, so this receiver works
				// only after the popup has been built at least once; the quantity restarts at 1
				// for the new selection.
				qv_number.setQuantity(1);
				// 确定按钮点击接收参数操作
				SerializableMap serializableMap = (SerializableMap) intent
						.getExtras().get("serializableMap");
				// An empty or missing map means nothing was chosen, which the else branch handles
				// by restoring the product's default price and stock.
				if (serializableMap.getMap() != null
						&& serializableMap.getMap().size() > 0) {
					Iterator<Map.Entry<String, String>> serializableMapIterator = serializableMap
							.getMap().entrySet().iterator();
					// Cleared first so ids from an earlier broadcast do not pile up in the shared
					// static string.
					attributeIds = "";
					while (serializableMapIterator.hasNext()) {
						Map.Entry<String, String> entry = serializableMapIterator
								.next();
						// Values join in map order with a trailing colon, e.g. ids "12" then "34"
						// give "12:34:".
						attributeIds += entry.getValue() + ":";
					}
					for (int i = 0; i < speValTreeList.size(); i++) {
						String speValTree = speValTreeList.get(i)
								.getSpeValTree().toString();
						// The trailing colon is dropped before comparing, so "12:34:" is matched
						// against a speValTree of "12:34"; only this forward order is tried here.
						if (attributeIds.substring(0,
								attributeIds.length() - 1).equals(speValTree)) {
							String goodPrice = speValTreeList.get(i)
									.getPrice();
							String stockNum = speValTreeList.get(i).getStock();
							store = speValTreeList.get(i).getStock();
							String goodSales = speValTreeList.get(i)
									.getSales();
							monthSalesTextView.setText(goodSales);
							// 金额
							money.setText(""
									+ df.format(Double.valueOf(goodPrice)));
							repertoryNum.setText(stockNum);
							goodAccountTextView.setText(""
									+ df.format(Double.valueOf(goodPrice)));
							productId = speValTreeList.get(i).getProductId();
							Map<String, String> parametersMap = new HashMap<String, String>();
							parametersMap.put("goodsId",
									goodDetailBean.getGoodsId());
							parametersMap.put("productId", speValTreeList
									.get(i).getProductId());
							// Fetches the chosen variant's detail in CHANGE mode, passing the
							// joined ids along with the new goodsId and productId.
							new GoodDetailTask(mContext, parametersMap,
									"CHANGE", attributeIds, null, null, null).execute();
						}
					}
				} else {
					// Default price and stock come from mlProductMap, formatted with df like the
					// variant prices above.
					String price = mlProductMap.getPrice();
					money.setText(""
							+ df.format(Double.valueOf(price)));
					repertoryNum.setText(mlProductMap.getStock());
					goodAccountTextView.setText(""
							+ df.format(Double.valueOf(mlProductMap.getPrice())));
				}
			}
		};
		// Only broadcasts with this exact action string reach the parameter receiver.
		IntentFilter intentFilter = new IntentFilter("com.example.broadcasttest");
		registerReceiver(receiver, intentFilter);
		// 注册刷新页面广播
		refreshReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// Rebuilds the name, intro fragment, carousel and monthly sales from the
				// GoodDetailBean carried in the extras.
				if (action.equals("com.refresh.broadcast")) {
					Bundle bundle = intent.getExtras();
					GoodDetailBean bean = (GoodDetailBean) bundle
							.getSerializable("goodDetailBean");
					// 刷新详情页商品名称
					goodItemTextView.setText(bean.getDefimg().getName());
					// 接收到数据刷新商品参数
					goodsInfo = bean.getIntro();
					// 接受数据刷新商品详细。
					goodsIntroductionFragment = new GoodsIntroductionFragment();
					Bundle introBundle = new Bundle();
					introBundle.putString("goodsInfo", goodsInfo);
					goodsIntroductionFragment.setArguments(introBundle);
					mFM = getSupportFragmentManager();
					mFT = mFM.beginTransaction();
					mFT.replace(R.id.fragment_goodsIntroduction,
							goodsIntroductionFragment, "goodsIntroductionFragment");
					// commitAllowingStateLoss lets the replace go through even if the activity
					// state was already saved when the broadcast arrives, instead of throwing.
					mFT.commitAllowingStateLoss();

					// 刷新图片轮播控件
					imageViews.clear();
					// When the new bean carries no images, the previous imagesList is kept and the
					// carousel is rebuilt from it.
					if (bean.getImages() != null
							&& bean.getImages().size() > 0) {
						imagesList.clear();
						imagesList = bean.getImages();

					}
					for (int i = 0; i < imagesList.size(); i++) {
						ImageView imageView = new ImageView(mContext);
						ImageLoader.getInstance().displayImage(
								imagesList.get(i).getPath(), imageView,
								mDefalutNoRoundAdvImageOptions);
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						imageViews.add(imageView);

					}
					currentItem = 0;
					// 图片轮播适配器
					shufflingImageAdapter = new ShufflingImageAdapter(
							mContext, imageViews, imagesList);
					mViewPagerWidget.home_scrollAds
							.setAdapter(shufflingImageAdapter);
					mViewPagerWidget.home_scrollAds
							.setOnPageChangeListener(new MyPageChangeListener());
					// With 4 images the pager starts at position 200, and 200 % 4 = 0 puts the
					// first image on screen.
					mViewPagerWidget.home_scrollAds.setCurrentItem(imageViews.size()*50);// 从图片数量的50倍处开始，保证可以一直左滑或右滑
					// The counter restarts at "1/size" to match the reset position.
					mViewPagerWidget.imageNumTextView.setText("1/"+imageViews.size());
					// 获取跳转过来携带的数据。刷新界面时设置月销售数量。
					String attributeIds = bundle.getString("attributeIds");
					// 刷新商城详情月销量。选择属性
					for (int i = 0; i < speValTreeList.size(); i++) {
						GoodDetailBean.SpeValTreeList speVal = speValTreeList.get(i);
						// The bundle value stored under attributeIds is compared with each row's
						// product id, and the matching row's sales fill the monthly sales text.
						if(speVal.getProductId().equals(attributeIds)){
							monthSalesTextView.setText(speValTreeList.get(i).getSales().toString());
						}
					}
					shufflingImageAdapter.notifyDataSetChanged();
				}
			}
		};
		IntentFilter intentFilterRefresh = new IntentFilter(
				"com.refresh.broadcast");
		registerReceiver(refreshReceiver, intentFilterRefresh);

		changeQuantityReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals("com.refresh.broadcast")) {
				}
			}
		};
		IntentFilter intentFilterChangeView = new IntentFilter(
				"com.changequantity.broadcast");
		registerReceiver(changeQuantityReceiver, intentFilterChangeView);

		// Screen metrics are read from the default display of this window.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取分辨率
		backImageView = (ImageView) view.findViewById(R.id.iv_back_up);
		bgBackDrawable = backImageView.getBackground();
		// Applies the partial alpha from alphaMax to the back button background.
		bgBackDrawable.setAlpha(alphaMax);
		qqImageView = (ImageView) view.findViewById(R.id.iv_qq_right);
		headLayout = (RelativeLayout) view.findViewById(R.id.nav_bar);
		bgNavBarDrawable = headLayout.getBackground();
		// The header starts fully transparent; onScrollChanged sets it back to 0 while the upper
		// area has not reached its bottom.
		bgNavBarDrawable.setAlpha(0);
		mViewPagerWidget = new ViewPagerWidget();
		/**
		 * 图片轮播每次获取的数据长度可能不一样所以需要重新处理数据。
		 */
		imageViews = new ArrayList<ImageView>();
		// 添加显示的图片
		for (int i = 0; i < imagesList.size(); i++) {
			// One ImageView per image URL, loaded asynchronously by ImageLoader and stretched to
			// fill the page.
			ImageView imageView = new ImageView(this);
			// 获取图片轮播内容显示
			ImageLoader.getInstance().displayImage(imagesList.get(i).getPath(),
					imageView, mDefalutNoRoundAdvImageOptions);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageViews.add(imageView);
		}
		mViewPagerWidget.home_scrollAds = (ViewPager) view
				.findViewById(R.id.vp_goods_turns);
		mViewPagerWidget.imageNumTextView = (TextView) view.findViewById(R.id.iv_image_number);
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		// Final because the posted Runnables below use the screen height to size the pull-up area.
		final int height = wm.getDefaultDisplay().getHeight();
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) mViewPagerWidget.home_scrollAds
				.getLayoutParams();
		/**
		 * 根据分辨率动态设置高度
		 */
		linearParams.height = width / 6 * 5;
		// Carousel height is five sixths of the screen width with integer division, e.g. width
		// 1080 gives 1080 / 6 * 5 = 900, and 1081 also gives 900.
		mViewPagerWidget.home_scrollAds.setLayoutParams(linearParams);
		// 图片轮播适配器
		shufflingImageAdapter = new ShufflingImageAdapter(mContext,
				imageViews, imagesList);
		mViewPagerWidget.home_scrollAds.setAdapter(shufflingImageAdapter);
		mViewPagerWidget.home_scrollAds.setOnPageChangeListener(new MyPageChangeListener());
		// Starting far from position 0 lets the user swipe left right away; with 5 images the
		// pager opens at 250.
		mViewPagerWidget.home_scrollAds.setCurrentItem(imageViews.size()*50);// 从图片数量的50倍处开始，保证可以一直左滑或右滑
		mViewPagerWidget.imageNumTextView.setText("1/"+imageViews.size());
		// 立即购买按钮
		purchaseNowButton = (Button) view.findViewById(R.id.btn_purchase_now);
		// The purchase button starts in its pressed style; the click handler swaps the two
		// buttons' styles.
		purchaseNowButton.setBackgroundResource(R.drawable.button_cicle_corner_orange_press);
		purchaseNowButton.setTextColor(Color.WHITE);
		// 添加到购物车按钮
		addToShoppingCarButton = (Button) view.findViewById(R.id.btn_add_to_shopping_car);
		detailTitle = (TextView) view.findViewById(R.id.tv_good_layout__detail_title);
		aboveObservableScrollView = (ObservableScrollView) view
				.findViewById(R.id.scrollview_above);
		bottomObservableScrollView = (ObservableScrollView) view
				.findViewById(R.id.scrollview_bottom);
		carGoodsNumTextView = (TextView) view.findViewById(R.id.tv_car_goods_num);
		// 设置购物车标数字
		if (goodDetailBean.getCartProductNum() != null
				&& !goodDetailBean.getCartProductNum().equals("")) {
			Integer cartProductNum = Integer.parseInt(goodDetailBean
					.getCartProductNum());
			realCarProductNum = cartProductNum;
			// Counts below 100 are shown as numbers, e.g. 99 shows "99", while 100 or more shows
			// the fixed overflow text instead.
			if (cartProductNum < 100) {
				// 显示购物车参数
				carGoodsNumTextView.setText(cartProductNum + "");
			} else {
				// 参数超过了100，并且购物车数量红标是显示状态，显示“···”
				carGoodsNumTextView.setText("\u00b7\u00b7\u00b7");
			}
		}
		shoppingCarNumLayout = (RelativeLayout) view
				.findViewById(R.id.rl_shopping_car_num);
		goodIntroduceRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.rl_good_introduce);
		colorAndSizeRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.rl_color_and_size);

		// Builds the label of preselected value names from attributeIsSelected, in insertion
		// order.
		Iterator<Map.Entry<String, String>> hasSelectedAttributeIterator = attributeIsSelected
				.entrySet().iterator();
		selectColorSizeTextView = (TextView) view
				.findViewById(R.id.tv_select_color_size);
		String selectedAttributes = "";
		while (hasSelectedAttributeIterator.hasNext()) {
			Map.Entry<String, String> entry = hasSelectedAttributeIterator
					.next();
			// Each name is followed by one separator character, and the substring below removes
			// the last one.
			selectedAttributes += entry.getKey() + "\u3001";
		}
		if (selectedAttributes.length() > 0) {
			selectColorSizeTextView.setText(selectedAttributes.substring(0,
					selectedAttributes.length() - 1));
		} else {
			// 没有选中的属性时显示默认文字
			selectColorSizeTextView.setText(getResources()
					.getString(R.string.tv_select_color_size));
		}
		// 商品价格
		goodAccountTextView = (TextView) view.findViewById(R.id.tv_good_account);
		// 商品名称textView
		goodItemTextView = (TextView) view.findViewById(R.id.tv_good_item);
		monthSalesTextView = (TextView) view
				.findViewById(R.id.tv_month_sales_detail);
		// Each field is set only when the server sent it, so the layout's default text stays
		// otherwise.
		if (mlProductMap.getPrice() != null) {
			goodAccountTextView.setText(""
					+ df.format(Double.valueOf(mlProductMap.getPrice())));
		}
		if (mlProductMap.getGoodsName() != null) {
			goodItemTextView.setText(mlProductMap.getGoodsName());
		}
		if (mlProductMap.getSales() != null) {
			monthSalesTextView.setText(mlProductMap.getSales());
		}
		// 购买数量
		purchaseNumDetailTextView = (TextView) view.findViewById(R.id.tv_purchase_num_detail);
		// 购物车图标
		shoppingCarImageView = (ImageView) view
				.findViewById(R.id.iv_shopping_car);
		// Handles two actions: this class name starts the fly-to-cart animation, and the
		// ParameterActivity name updates the cart badge count.
		startAnimationReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals(GoodsDetailActivity.class
						.getName())) {
					WindowManager wm = (WindowManager) mContext
							.getSystemService(Context.WINDOW_SERVICE);
					int width = wm.getDefaultDisplay().getWidth();
					// The animation starts at the horizontal centre of the screen, just above its
					// top edge, and AnimUtil moves it to the cart icon.
					int[] start_location = new int[] { width / 2, -5 };// 动画执行起始位置

					buyImg = new ImageView(mContext);// buyImg是动画执行的图片，这里只是临时缓存对象
					buyImg.setScaleType(ImageView.ScaleType.CENTER);
					// currentItem is an absolute pager position, so the modulo picks the image
					// currently shown, e.g. position 251 with 5 images gives image 1.
					ImageLoader.getInstance().displayImage(
							imagesList.get(currentItem % imagesList.size()).getPath()
									.toString(), buyImg, mDefalutImageOptions);
					Bitmap imageBitmap = ((BitmapDrawable) buyImg.getDrawable()).getBitmap();
					// The bitmap is scaled to 80 by 80 so a small thumbnail flies to the cart
					// rather than the full image.
					imageBitmap = ImageUtils.zoomImage(imageBitmap, 80d, 80d); 
					buyImg.setImageBitmap(imageBitmap); // 设置buyImg的图片
					AnimUtil anim = new AnimUtil(mContext,
							shoppingCarImageView, GoodsDetailActivity.this);
					anim.setAnim(buyImg, start_location);// 开始执行动画
				} else if (action.equals(ParameterActivity.class
						.getName())) {
					// A missing extra counts as 0; the same below-100 rule as in initView decides
					// the badge text.
					int num = intent.getIntExtra("num", 0);
					realCarProductNum = num;
					if (num < 100) {
						carGoodsNumTextView.setText(num + "");
					} else {
						carGoodsNumTextView.setText("\u00b7\u00b7\u00b7");
					}
				}
			}
		};
		// The same receiver object is registered under two filters, one per action, and a single
		// unregisterReceiver in onDestroy removes both registrations.
		IntentFilter intentFilterAnimation = new IntentFilter(
				GoodsDetailActivity.class.getName());
		registerReceiver(startAnimationReceiver, intentFilterAnimation);

		IntentFilter intentFilterAnimation2 = new IntentFilter(
				ParameterActivity.class.getName());
		registerReceiver(startAnimationReceiver, intentFilterAnimation2);

		// 登录成功后刷新页面
		isLoginSuccessRefresh = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				// After a login, the detail is fetched again in REFRESH mode so the page shows the
				// logged-in user's data.
				if (intent.getAction().equals("com.norralin.islogin.refresh")) {
					Map<String, String> requestParams = new HashMap<String, String>();
					// Only ids that are known are sent, so a null id is left out of the request
					// rather than sent as a value.
					if (goodsId != null) {
						requestParams.put("goodsId", goodsId);
					}
					if (productId != null) {
						requestParams.put("productId", productId);
					}
					new GoodDetailTask(mContext, requestParams,
							"REFRESH").execute();
				}
			}
		};
		IntentFilter intentFilterisLoginSuccessRefresh = new IntentFilter(
				"com.norralin.islogin.refresh");
		registerReceiver(isLoginSuccessRefresh, intentFilterisLoginSuccessRefresh);

		// 登录后改变购物车数量
		isLoginSuccessChangeUI = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				if (intent.getAction().equals("com.norralin.islogin.changeUI")) {
					// The badge and realCarProductNum take the count string from the extra as it
					// is; a missing extra leaves both unchanged.
					String carUICartProductNum = intent.getStringExtra("cartProductNum"); 
					if (carUICartProductNum != null) {
						realCarProductNum = Integer.parseInt(intent
								.getStringExtra("cartProductNum"));
						carGoodsNumTextView
								.setText(intent.getStringExtra("cartProductNum"));
					}
				}

			}
		};
		IntentFilter intentFilterisLoginSuccessChangeUI = new IntentFilter(
				"com.norralin.islogin.changeUI");
		registerReceiver(isLoginSuccessChangeUI, intentFilterisLoginSuccessChangeUI);

		remindRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.rl_remind);
		// A non-empty percentMaxed shows the reminder row with that text; otherwise the reminder
		// and the second divider are hidden.
		String percentMaxed = goodDetailBean.getMlProductMap()
				.getPercentMaxed();
		if (percentMaxed != null && !percentMaxed.equals("")) {
			final RelativeLayout rl_pull_up = (RelativeLayout) view
					.findViewById(R.id.rl_pull_up);
			final View viewLine = view.findViewById(R.id.view_line);
			// Posted so the code runs after layout, when getLocationOnScreen returns the divider's
			// real position instead of zero.
			viewLine.post(new Runnable() {

				@Override
				public void run() {
					int[] location = new int[2];
					viewLine.getLocationOnScreen(location);
					LinearLayout.LayoutParams pullLinearParams = (LinearLayout.LayoutParams) rl_pull_up
							.getLayoutParams();
					// The pull-up area fills from the divider to the bottom of the screen, e.g.
					// screen height 1920 with the divider at 1500 gives 420.
					pullLinearParams.height = height - location[1];
					rl_pull_up.setLayoutParams(pullLinearParams);
				}
			});
			TextView tv_percent = (TextView) view.findViewById(R.id.tv_percent);
			tv_percent.setText(percentMaxed);
			remindRelativeLayout.setVisibility(View.VISIBLE);
		} else {
			final RelativeLayout rl_pull_up = (RelativeLayout) view.findViewById(R.id.rl_pull_up);
			final View viewLine2 = view.findViewById(R.id.view_line2);
			final View viewLine = view.findViewById(R.id.view_line);
			viewLine.post(new Runnable() {

				@Override
				public void run() {
					int[] location = new int[2];
					viewLine.getLocationOnScreen(location);
					LinearLayout.LayoutParams pullLinearParams = (LinearLayout.LayoutParams) rl_pull_up
							.getLayoutParams();
					pullLinearParams.height = height - location[1];
					rl_pull_up.setLayoutParams(pullLinearParams);
				}
			});
			// Without a percentage, the reminder row and its divider take no space.
			remindRelativeLayout.setVisibility(View.GONE);
			viewLine2.setVisibility(View.GONE);
		}
		rl_back_up = (RelativeLayout) view.findViewById(R.id.rl_back_up);
		// 获取拉动图标
		mArrow = (ImageView) view.findViewById(R.id.iv_pull_up);
		// Listeners are attached last, once every view they reference has been found.
		setOnclick();
	}

	/**
	 * 添加点击监听
	 */
	private void setOnclick() {
		// The activity handles both clicks and scroll callbacks, dispatching by view id in onClick
		// and by view identity in onScrollChanged.
		backImageView.setOnClickListener(this);
		purchaseNowButton.setOnClickListener(this);
		addToShoppingCarButton.setOnClickListener(this);
		aboveObservableScrollView.setScrollViewListener(this);
		bottomObservableScrollView.setScrollViewListener(this);
		qqImageView.setOnClickListener(this);
		shoppingCarNumLayout.setOnClickListener(this);
		goodIntroduceRelativeLayout.setOnClickListener(this);
		colorAndSizeRelativeLayout.setOnClickListener(this);
		shoppingCarImageView.setOnClickListener(this);
	}

	/**
	 * 处理点击事件
	 */
	@Override
	public void onClick(View view) {
		// Dispatches by the clicked view's id; ids with no case are ignored.
		switch (view.getId()) {

		// 后退按钮点击退出商品详情页
		case R.id.iv_back_up:
			// Besides finishing, any open popup is dismissed and cleared so later code does not
			// find a stale window.
			this.finish();
			if (selectGoodsAttributePopupWindow != null) {
				selectGoodsAttributePopupWindow.dismiss();
				selectGoodsAttributePopupWindow = null;
			}
			break;
		case R.id.iv_qq_right:
			// When CheckAPPIsInstall finds the chat client, a chat deep link is opened with the
			// number from getDefcsqq; otherwise a toast is shown.
			boolean isQQInstalled = CheckAPPIsInstall
					.isQQClientAvailable(mContext);
			if (isQQInstalled) {
				String url = "mqqwpa://im/chat?chat_type=wpa&uin="
						+ goodDetailBean.getDefcsqq().getQq();
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} else {
				ToastManager.showLong(mContext, R.string.my_order_no_qq);
			}
			break;
		case R.id.tv_delivery_address_manage:
			startActivity(new Intent(mContext, AddressManagerActivity.class));
			break;
		case R.id.btn_purchase_now:
			// A null USER_LOGIN sends the user to LoginActivity instead of buying.
			if(BaseNetController.USER_LOGIN==null){
				Intent intent= new Intent(this,LoginActivity.class);
				startActivity(intent);
			}else{
			// 设置按钮按下后颜色
			addToShoppingCarButton
					.setBackgroundResource(R.drawable.button_cicle_corner_orange);
			purchaseNowButton
					.setBackgroundResource(R.drawable.button_cicle_corner_orange_press);
			purchaseNowButton.setTextColor(Color.WHITE);
			addToShoppingCarButton.setTextColor(Color.parseColor("#ff4e00"));
			// The button styles are swapped to mark purchase as active before purchaseNow either
			// opens the popup or starts the order.
			purchaseNow(this);
			}
			break;
		case R.id.btn_add_to_shopping_car:
			if (BaseNetController.USER_LOGIN == null) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				addToShoppingCarButton
						.setBackgroundResource(R.drawable.button_cicle_corner_orange_press);
				purchaseNowButton
						.setBackgroundResource(R.drawable.button_cicle_corner_orange);
				addToShoppingCarButton.setTextColor(Color.WHITE);
				purchaseNowButton
						.setTextColor(Color.parseColor("#ff4e00"));
				// Mirrors the purchase branch with the styles reversed; addShoppingCar only opens
				// the popup, and the cart request is sent later from its confirm button.
				addShoppingCar(this);
			}
			break;
		case R.id.rl_shopping_car_num:
		case R.id.iv_shopping_car:
			if (BaseNetController.USER_LOGIN == null) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				// The cart badge and the cart icon share this branch, and both require a login.
				AllOrderFragment.jumpMainShoppingActivity(this);
			}
			break;
		case R.id.rl_good_introduce:
			// Passes the contact number, intro text, cart count and first image to
			// ParameterActivity; imagesList must hold at least one image here.
			Intent startIntent = new Intent(mContext, ParameterActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("qq", goodDetailBean.getDefcsqq().getQq());
			bundle.putString("goodsInfo", goodsInfo);
			bundle.putString("productNum", "" + realCarProductNum);
			bundle.putString("imageUrl", imagesList.get(0).getPath());
			startIntent.putExtras(bundle);
			startActivity(startIntent);
			break;
		case R.id.rl_color_and_size:
			// SELECT_SIZE_COLOR mode only records the choice, and the confirm button sends no
			// request.
			selectGoodsAttributePopWindow("SELECT_SIZE_COLOR", this);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Before the first load finishes the scheduler is null, and on a first resume after load
		// it is still running, so nothing happens; once onStop has shut it down, a fresh one
		// restarts the five-second carousel after a one-second delay.
		if (scheduledExecutorService != null && scheduledExecutorService.isShutdown()) {
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5,
					TimeUnit.SECONDS);
		}
	}

	@Override
	protected void onDestroy() {
		// Receivers are created only in initView, so each is checked for null in case loading
		// never completed.
		super.onDestroy();
		// 注销接收参数广播
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		// 注销刷新广播
		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
		}
		if (startAnimationReceiver != null) {
			unregisterReceiver(startAnimationReceiver);
		}
		if (isLoginSuccessRefresh != null) {
			unregisterReceiver(isLoginSuccessRefresh);
		}
		if (isLoginSuccessChangeUI != null) {
			unregisterReceiver(isLoginSuccessChangeUI);
		}
		if (changeQuantityReceiver != null) {
			unregisterReceiver(changeQuantityReceiver);
		}
	}

	/**
	 * Builds and shows the attribute and quantity popup over the given activity; it relies on the
	 * static views and data set by initView and onCreateResult, and operateType decides what the
	 * confirm button does.
	 */
	public static void selectGoodsAttributePopWindow(final String operateType,
			final Activity baseActivity) {
		// 弹窗图片显示配置
		final DisplayImageOptions mDefalutNoRoundAdvImageOptions = Utilities
				.createNoRoundedDisplayImageOptions(R.drawable.default_icon,
						true, true);
		// 添加数量选择view
		View dialogView = LayoutInflater.from(baseActivity).inflate(
				R.layout.popwindow_select_good_attribute, null, false);
		// The expandable list of attribute groups is taken from the inflated popup layout.
		DefinedExpandableListView view = (DefinedExpandableListView) dialogView
				.findViewById(R.id.id_expandablelist);
		qv_number = (QuantityView) dialogView.findViewById(R.id.qv_number);
		// The third child of the QuantityView is taken as the increment button, whose click is
		// replaced when stock is 0.
		final Button addButton = (Button) qv_number.getChildAt(2);
		// The popup starts at the quantity last confirmed on the detail page; empty text leaves
		// the QuantityView at its own starting value.
		String purchaseQuantity = purchaseNumDetailTextView.getText()
				.toString();
		if (purchaseQuantity != null && !purchaseQuantity.equals("")) {
			qv_number.setQuantity(Integer.parseInt(purchaseQuantity));
		}
		// Price and stock start at the product defaults and are overwritten below if the current
		// selection matches a variant.
		money = (TextView) dialogView.findViewById(R.id.tv_money);
		money.setText("" + df.format(Double.valueOf(mlProductMap.getPrice())));
		repertoryNum = (TextView) dialogView.findViewById(R.id.tv_repertory_num);
		repertoryNum.setText(mlProductMap.getStock());
		String attributeIds = "";
		String attributeIdsReversal = "";
		// The selected ids are joined both in map order and in reverse, because a speValTree may
		// list them in either order.
		if (attributeIsSelected != null && attributeIsSelected.size() > 0) {
			Iterator<Map.Entry<String, String>> attributeIterator = attributeIsSelected
					.entrySet().iterator();
			while (attributeIterator.hasNext()) {
				Map.Entry<String, String> entry = attributeIterator
						.next();
				attributeIds += entry.getValue() + ":";
				// For ids "12" then "34", attributeIds ends as "12:34" and attributeIdsReversal as
				// "34:12:", trimmed to "34:12" in the comparison.
				attributeIdsReversal = entry.getValue() + ":"
						+ attributeIdsReversal;
			}
			attributeIds = attributeIds.substring(0, attributeIds.length() - 1);

			for (int i = 0; i < speValTreeList.size(); i++) {
				String speValTree = speValTreeList.get(i).getSpeValTree()
						.toString();
				// && binds tighter than ||, so the reversed comparison runs only when
				// attributeIdsReversal is non-empty, which keeps substring away from a negative
				// end index.
				if (attributeIds.equals(speValTree) || !attributeIdsReversal.equals("")
						&& attributeIdsReversal.substring(0, attributeIdsReversal.length() - 1).
						equals(speValTree)) {
					GoodDetailBean.SpeValTreeList speValTreeBean = speValTreeList
							.get(i);
					// 根据属性刷新详情页商品价格，存量信息。
					Double priceTree = Double
							.valueOf(speValTreeBean.getPrice());
					money.setText("" + df.format(Double.valueOf(priceTree)));
					repertoryNum.setText(speValTreeBean.getStock());
				}
			}
		}

		// The confirm button is sized to a third of the screen width, e.g. 1080 gives 360.
		confirmButton = (Button) dialogView.findViewById(R.id.btn_confirm);
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) confirmButton.getLayoutParams();
		params.width = width / 3;
		confirmButton.setLayoutParams(params);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The chosen quantity is copied to the detail page first, so purchaseNow and
				// choseMethod read it from there.
				purchaseNumDetailTextView.setText(Integer.toString(qv_number
						.getQuantity()));
				// Both buying modes first refresh the detail page's attribute label, then check
				// stock and completeness before choseMethod sends anything.
				if (operateType.equals("ADD_TO_SHOPPING")
						|| operateType.equals("PURCHASE_NOW")) {
					if (attributeIsSelected != null
							&& attributeIsSelected.size() > 0) {
						String selectedAttributes = selectedAttribute();

						selectColorSizeTextView.setText(selectedAttributes
								.substring(0, selectedAttributes.length() - 1));
					} else {
						// 如果没有选择颜色尺寸。确定退出后，颜色尺寸视图中文字恢复原样
						selectColorSizeTextView.setText(mContext.getResources()
								.getString(R.string.tv_select_color_size));
					}

					String store = repertoryNum.getText().toString();
					// The stock comes from the popup's text, which already reflects the matched
					// variant; below 1 the user is told and the popup closes.
					if (Integer.parseInt(store) < 1) {
						// 加入库存判断
						ToastManager.showLong(mContext,
								mContext.getString(R.string.low_stocks));
						selectGoodsAttributePopupWindow.dismiss();
						selectGoodsAttributePopupWindow = null;
					} else if (attributeIsSelected.size() <= 0
							|| attributeIsSelected.size() != DefinedExpandableListView.str_group_items_.length) {
						ToastManager.showLong(mContext,
								mContext.getString(R.string.prompt_messgae));
					} else {
						choseMethod(operateType, qv_number,baseActivity);
					}
				} else if (operateType.equals("SELECT_SIZE_COLOR")) {
					String selectedAttributes = "";
					if (attributeIsSelected != null
							& attributeIsSelected.size() > 0) {
						Iterator<Map.Entry<String, String>> hasSelectedAttributeIterator = attributeIsSelected
								.entrySet().iterator();
						while (hasSelectedAttributeIterator.hasNext()) {
							Map.Entry<String, String> entry = hasSelectedAttributeIterator
									.next();
							selectedAttributes += entry.getKey()
									+ "\u3001";
						}
						selectColorSizeTextView
								.setText(selectedAttributes.substring(0,
										selectedAttributes.length() - 1));
					} else {
						// 如果没有选择颜色尺寸。确定退出后，颜色尺寸视图中文字恢复原样
						selectColorSizeTextView.setText(mContext.getResources()
								.getString(R.string.tv_select_color_size));
					}
					selectGoodsAttributePopupWindow.dismiss();
					selectGoodsAttributePopupWindow = null;
				}
			}
		});

		sampleImageView = (ImageView) dialogView.findViewById(R.id.iv_sample);
		ImageLoader.getInstance().displayImage(
				goodDetailBean.getDefimg().getPath(), sampleImageView,
				mDefalutNoRoundAdvImageOptions);
		// 动态设置dialogview背景
		dialogView.findViewById(R.id.ll_content).setBackgroundResource(
				R.drawable.popwindow_corners_view);
		dialogView.getBackground().setAlpha(180);
		// -1 is MATCH_PARENT, so the popup covers the whole window, and the final true makes it
		// focusable.
		selectGoodsAttributePopupWindow = new PopupWindow(dialogView, -1, -1,
				true);
		selectGoodsAttributePopupWindow.setFocusable(true);
		dialogView.setFocusable(true);
		dialogView.setFocusableInTouchMode(true);
		// The back key closes the popup but first writes the current selection into the detail
		// page label, like the confirm button does.
		dialogView.setOnKeyListener(new View.OnKeyListener() {
			// 监听手机的返回健
			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
				if (arg1 == KeyEvent.KEYCODE_BACK
						&& selectGoodsAttributePopupWindow != null) {
					if (attributeIsSelected != null
							&& attributeIsSelected.size() > 0) {
						String selectedAttributes = selectedAttribute();

						selectColorSizeTextView.setText(selectedAttributes
								.substring(0, selectedAttributes.length() - 1));
					} else {
						// 如果没有选择颜色尺寸。确定退出后，颜色尺寸视图中文字恢复原样
						selectColorSizeTextView.setText(mContext.getResources()
								.getString(R.string.tv_select_color_size));
					}
					selectGoodsAttributePopupWindow.dismiss();
					selectGoodsAttributePopupWindow = null;
				}
				// Returning false leaves the key event unconsumed for other handlers.
				return false;
			}
		});
		selectGoodsAttributePopupWindow.setAnimationStyle(R.style.popwindow_anim_style);
		// Shown at the bottom of the window that holds the purchase button, with the style's enter
		// and exit animation.
		selectGoodsAttributePopupWindow.showAtLocation((View) baseActivity
				.findViewById(R.id.btn_purchase_now), Gravity.BOTTOM, 0, 0);
		// 判断库存为0，取消按钮点击事件
		if (Integer.parseInt(repertoryNum.getText().toString()) == 0) {
			// With zero stock the increment button only shows a toast, so the quantity cannot be
			// raised.
			addButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ToastManager.showLong(mContext, mContext.getString(R.string.low_stocks));
				}
			});
		} else {
			// With stock available, each quantity change is checked against the stock shown in the
			// popup.
			QuantityView quantityView = (QuantityView) dialogView.findViewById(R.id.qv_number);
			quantityView.setOnQuantityChangeListener(new QuantityView.OnQuantityChangeListener() {
				@Override
				public void onQuantityChanged(int newQuantity, boolean programmatically) {
					// The stock text can change while the popup is open, so it is read again here
					// and a value of 0 forces the quantity text back to 1.
					if (Integer.parseInt(repertoryNum.getText().toString()) == 0) {
						QuantityView.mTextViewQuantity.setText("1");
						ToastManager.showLong(mContext, mContext.getString(R.string.low_stocks));
					} else if (newQuantity > Integer.parseInt(repertoryNum.getText().toString())
							&& Integer.parseInt(repertoryNum.getText().toString()) != 0) {
						// Going above stock snaps back to the last accepted value, e.g. stock 3
						// and a tap from 3 to 4 returns to 3 and disables the increment button.
						qv_number.setQuantity(selectGoodNum);
						addButton.setClickable(false);
						ToastManager.showLong(mContext, mContext.getString(R.string.low_stocks));
					} else {
						addButton.setClickable(true);
						selectGoodNum = newQuantity;
						// A valid change is stored in selectGoodNum and the price text shows
						// selectedPrice, the unit price of the current productId.
						money.setText("" + df.format(Double.valueOf(selectedPrice())));
					}
				}

				@Override
				public void onLimitReached() {
				}
			});
		}
	}

	/**
	 * 滚动监听上拉底部试图出现
	 */
	@Override
	public void onScrollChanged(ObservableScrollView view, int x, int y,
			int oldx, int oldy) {
		// The arrow rotates when a single scroll event moves down by more than SCROLLLIMIT pixels,
		// e.g. oldy 100 to y 125 gives 25 > 20.
		if (oldy <= y && oldy - y > SCROLLLIMIT) {
		} else if (oldy < y && y - oldy > SCROLLLIMIT) {
			rotateArrow();
		}
		// Views are compared by identity because both scroll views report to this one listener.
		if (view == aboveObservableScrollView) {
			View childView = view.getChildAt(0);
				// The bottom is reached when the content height is no more than the scroll offset
				// plus the visible height, e.g. 2000 <= 1200 + 800.
				if (childView.getMeasuredHeight() <= aboveObservableScrollView
						.getScrollY() + aboveObservableScrollView.getHeight()) {
					// The null check adds the introduction fragment only once; later scrolls keep
					// the existing one.
					if (goodsIntroductionFragment == null) {
						goodsIntroductionFragment = new GoodsIntroductionFragment();
						Bundle introBundle = new Bundle();
						introBundle.putString("goodsInfo", goodsInfo);
						goodsIntroductionFragment.setArguments(introBundle);
						mFM = getSupportFragmentManager();
						mFT = mFM.beginTransaction();
						mFT.add(R.id.fragment_goodsIntroduction,
								goodsIntroductionFragment, "goodsIntroductionFragment");
						mFT.commitAllowingStateLoss();
					}
				} else {
					// Away from the bottom, the back button gets its circular background and the
					// header goes back to transparent.
					rl_back_up.setBackgroundResource(R.drawable.cicle_background);
					bgNavBarDrawable = headLayout.getBackground();
					bgNavBarDrawable.setAlpha(0);
				}
		} else if (view == bottomObservableScrollView) {
			// Any scroll of the lower area also adds the introduction fragment once if it is still
			// missing.
			if (goodsIntroductionFragment == null) {
				goodsIntroductionFragment = new GoodsIntroductionFragment();
				Bundle introBundle = new Bundle();
				introBundle.putString("goodsInfo", goodsInfo);
				goodsIntroductionFragment.setArguments(introBundle);
				mFM = getSupportFragmentManager();
				mFT = mFM.beginTransaction();
				mFT.add(R.id.fragment_goodsIntroduction,
						goodsIntroductionFragment, "goodsIntroductionFragment");
				mFT.commitAllowingStateLoss();
			}
		}
	}
	/**
	 * 设置加载对象
	 */
	@Override
	protected BaseTaskLoader<DetailBean> onCreateLoader() {
		// The ids from the launching intent are stored in the static fields and handed to
		// GoodDetailLoader, which fetches the detail.
		Intent intent = getIntent();
		goodsId = intent.getStringExtra("goodsId");
		productId = intent.getStringExtra("productId");
		return new GoodDetailLoader(getApplicationContext(), goodsId, productId);
	}

	@Override
	protected View onCreateResult(BaseTaskLoader<DetailBean> loader,
			DetailBean data) {
		// mContext must be set before initView and the static popup and purchase code use it.
		mContext = this;
		// The carousel advances every five seconds, starting one second after the data arrives.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 每隔5秒钟切换一张图片
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5,
				TimeUnit.SECONDS);
		// The bean and its product map are stored statically so the static methods can reach them.
		goodDetailBean = data.getGoodDetailBean();
		mlProductMap = goodDetailBean.getMlProductMap();
		mpsjLists = new ArrayList<GoodDetailBean.MpsjList>();
		attributeIsSelected = new LinkedHashMap<String, String>();
		mpsjLists = goodDetailBean.getMpsjList();
		groupAttribute = new HashMap<String, Map<String, String>>();
		// Each group becomes an entry in groupAttribute, and any value flagged as selected is
		// recorded in attributeIsSelected.
		if (mpsjLists.size() > 0) {
			attributeGroupNum = mpsjLists.size();
			attributeIsSelected = new LinkedHashMap<String, String>();
			// 添加数据
			for (int i = 0; i < mpsjLists.size(); i++) {
				List<GoodDetailBean.MpsjList.MpsvjList> mpsvjList = mpsjLists
						.get(i).getMpsvjList();
				Map<String, String> attributeMap = new LinkedHashMap<String, String>();
				for (int j = 0; j < mpsvjList.size(); j++) {
					GoodDetailBean.MpsjList.MpsvjList mpsvjBean = mpsvjList
							.get(j);
					// Every value is kept with its raw flag, in server order.
					attributeMap.put(mpsvjBean.getSpeValName(),
							mpsvjBean.getIS_SELECTED());
					// A value whose flag equals "sizeS selected" counts as preselected and is
					// stored by name with its spec value id.
					if (mpsvjBean.getIS_SELECTED().equals("sizeS selected")) {
						attributeIsSelected.put(mpsvjBean.getSpeValName(),
								mpsvjBean.getSpeValId());
					}
				}
				groupAttribute.put(mpsjLists.get(i).getSpeName(),
						attributeMap);
			}
		}
		// Variant rows and images are read before initView, which builds the carousel and labels
		// from them.
		speValTreeList = goodDetailBean.getSpeValTreeList();
		imagesList = goodDetailBean.getImages();
		// 加载详情页布局
		view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.activity_good_detail, null, false);
		// The quantity clamp starts from 1 on each load.
		selectGoodNum = 1;
		// initView binds the freshly inflated view; the returned view becomes the screen content.
		initView(view);
		return view;
	}

	/**
	 * Returns the statically held detail bean; it is null until a load has finished.
	 */
	public static GoodDetailBean getBeans() {
		return goodDetailBean;
	}

	@Override
	protected void onStop() {
		// The scheduler can still be null if loading has not finished; shutting it down here lets
		// onResume tell that it needs a fresh one.
		if(scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 立即购买按钮事件处理
	 * 
	 * @param baseActivity
	 */
	public static void purchaseNow(final Activity baseActivity) {
		// Request data from the loaded bean plus the quantity text shown on the detail page;
		// addressId is sent as an empty value.
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("storeId", goodDetailBean.getMlProductMap()
				.getStoreId());
		requestParams.put("goodsId", goodDetailBean.getGoodsId());
		requestParams.put("productId", goodDetailBean.getProductId());
		requestParams.put("productNum", purchaseNumDetailTextView.getText()
				.toString());
		// 添加地址id到请求参数
		requestParams.put("addressId", "");
		// If the number of chosen values differs from attributeGroupNum and no popup is showing,
		// the popup opens in PURCHASE_NOW mode and its confirm button finishes the order; with no
		// groups both counts are 0, so the second branch opens the popup instead.
		if (attributeIsSelected != null
				&& attributeIsSelected.size() != attributeGroupNum && selectGoodsAttributePopupWindow == null) {
			// 跳转之前如果颜色尺寸没有选择，默认配置颜色尺寸，和界面颜色尺寸默认一样
			selectGoodsAttributePopWindow("PURCHASE_NOW",baseActivity);		
		} else if (attributeIsSelected != null
				&& attributeIsSelected.size() == 0 && selectGoodsAttributePopupWindow == null) {
			// 跳转之前如果颜色尺寸没有选择，默认配置颜色尺寸，和界面颜色尺寸默认一样
			selectGoodsAttributePopWindow("PURCHASE_NOW",baseActivity);
		} else {
			// Reached when every group has a choice or a popup is already showing; store holds the
			// stock string last set by initView, the parameter receiver or choseMethod, and a
			// value below 1 blocks the order.
			if (Integer.parseInt(store) < 1) {
				ToastManager.showLong(mContext,
						mContext.getString(R.string.low_stocks_no_purchase));
			} else {
			// The PAY task receives the current productId and selectGoodNum as the quantity, along
			// with the store and goods ids.
			new GoodDetailTask(mContext, requestParams,
							"PAY", productId, String
							.valueOf(selectGoodNum), goodDetailBean.getMlProductMap().getStoreId(),
							goodDetailBean.getGoodsId(), "").execute();
			}
		}
	}

	public static void addShoppingCar(Activity baseActivity) {
			// Only opens the popup in ADD_TO_SHOPPING mode when none is showing; the cart request
			// itself is sent by choseMethod after confirm.
			if (selectGoodsAttributePopupWindow == null) {
				selectGoodsAttributePopWindow(
						"ADD_TO_SHOPPING",baseActivity);

			} 
	}

	/**
	 * Joins the selected value names, each followed by one separator character; callers remove the
	 * final separator with substring.
	 */
	private static String selectedAttribute() {
		Iterator<Map.Entry<String, String>> hasSelectedAttributeIterator = attributeIsSelected
				.entrySet().iterator();
		String selectedAttributes = "";
		while (hasSelectedAttributeIterator.hasNext()) {
			Map.Entry<String, String> entry = hasSelectedAttributeIterator
					.next();
			selectedAttributes += entry.getKey() + "\u3001";
		}
		return selectedAttributes;
	}

	/**
	 * Returns the price of the speValTreeList row whose productId equals the current productId, or
	 * the product's default price if none matches.
	 */
	private static String selectedPrice() {
		for (int i = 0; i < speValTreeList.size(); i++) {
			if (speValTreeList.get(i).getProductId().equals(productId)) {
				return speValTreeList.get(i).getPrice();
			}
		}
		return mlProductMap.getPrice();
	}

	/**
	 * Finds the variant matching the complete selection, updates the popup and detail page price
	 * and stock, then either starts the purchase or adds the item to the cart.
	 */
	private static void choseMethod(String operateType, QuantityView qv_number, Activity baseActivity) {
		String attributeIds = "";
		String attributeIdsReversal = "";
		Iterator<Map.Entry<String, String>> attributeIterator = attributeIsSelected
				.entrySet().iterator();
		while (attributeIterator.hasNext()) {
			Map.Entry<String, String> entry = attributeIterator
					.next();
			attributeIds += entry.getValue() + ":";
			attributeIdsReversal = entry.getValue() + ":"
					+ attributeIdsReversal;
		}
		// Callers reach this only when attributeIsSelected is non-empty and covers every group, so
		// the joined string has a trailing colon to remove.
		attributeIds = attributeIds.substring(0, attributeIds.length() - 1);
		for (int i = 0; i < speValTreeList.size(); i++) {
			String speValTree = speValTreeList.get(i).getSpeValTree()
					.toString();
			// Matches the ids in forward or reversed order, like the popup does when it opens.
			if (attributeIds.equals(speValTree) || !attributeIdsReversal.equals("") && 
					attributeIdsReversal.substring(0, attributeIdsReversal.length() - 1).
					equals(speValTree)) {
				GoodDetailBean.SpeValTreeList speValTreeBean = speValTreeList
						.get(i);
				Double priceTree = Double
						.valueOf(speValTreeBean.getPrice());
				money.setText(""
						+ df.format(Double.valueOf(priceTree)));
				repertoryNum.setText(speValTreeBean.getStock());
				goodAccountTextView.setText(""
						+ df.format(Double.valueOf(speValTreeBean
								.getPrice())));
				// 选中属性商品的productId，用于加入购物车的订单接口
				productId = speValTreeBean.getProductId();
				// 全局变量的store为当前属性商品详情接口中获取内容
				store = speValTreeBean.getStock();

				// The matched row's own stock decides whether the order proceeds; below 1 the user
				// is told and the popup closes.
				if (operateType.equals("PURCHASE_NOW")) {
					if (Integer
							.parseInt(speValTreeList.get(i).getStock()) < 1) {
						ToastManager.showLong(mContext,
								mContext.getString(R.string.low_stocks_no_purchase));
						selectGoodsAttributePopupWindow.dismiss();
						selectGoodsAttributePopupWindow = null;
					} else {
						Map<String, String> requestParams = new HashMap<String, String>();
						requestParams.put("storeId", goodDetailBean
								.getMlProductMap().getStoreId());
						requestParams.put("goodsId",
								goodDetailBean.getGoodsId());
						productId = speValTreeList.get(i).getProductId();
						requestParams.put("productId", productId);
						requestParams.put("productNum",
								purchaseNumDetailTextView.getText()
										.toString());
						// Unlike purchaseNow, the quantity passed here is the popup's current
						// value rather than selectGoodNum.
						new GoodDetailTask(
								mContext,
								requestParams,
								"PAY",
								speValTreeList.get(i).getProductId(),
								String.valueOf(qv_number.getQuantity()),goodDetailBean.getMlProductMap().getStoreId(),
								goodDetailBean.getGoodsId(), "").execute();
						selectGoodsAttributePopupWindow.dismiss();
						selectGoodsAttributePopupWindow = null;
					}
				} else if (operateType.equals("ADD_TO_SHOPPING")) {
					if (Integer
							.parseInt(speValTreeList.get(i).getStock()) < 1) {
						ToastManager.showLong(mContext,
								mContext.getString(R.string.low_stocks_add_failure));
						selectGoodsAttributePopupWindow.dismiss();
						selectGoodsAttributePopupWindow = null;
					} else {
						// Adds the chosen variant to the cart, using the quantity just copied to
						// the detail page by the confirm handler.
						new ModifyCartTask(
								baseActivity,
								storeId,
								goodsId,
								speValTreeList.get(i).getProductId(),
								purchaseNumDetailTextView.getText()
										.toString(), null, null).execute();
						selectGoodsAttributePopupWindow.dismiss();
						selectGoodsAttributePopupWindow = null;
					}
				}
				// Stops at the first matching row so only one request is sent; when no row
				// matches, nothing is sent and the popup stays open.
				break;
			}
		}

	}

	/**
	 * Runs on the scheduler's background thread and only posts a message, so the pager is changed
	 * on the thread that created the handler.
	 */
	private class ScrollTask implements Runnable {

		public void run() {
			synchronized (mViewPagerWidget.home_scrollAds) {
				handler.obtainMessage(1).sendToTarget(); // 通过Handler切换图片
			}
		}

	}

	/**
	 * Created with the activity on the main thread, so handleMessage can change the pager and
	 * counter views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// With no images nothing moves, which also keeps the counter's modulo away from
			// division by zero.
			if (imageViews.size() > 0) {
				currentItem = currentItem + 1;
				mViewPagerWidget.home_scrollAds
						.setCurrentItem(currentItem);// 切换当前显示的图片
				// The counter shows the image index from 1, e.g. position 251 with 5 images gives
				// 251 % 5 + 1 = 2, shown as "2/5".
				mViewPagerWidget.imageNumTextView.setText(currentItem
						% imageViews.size() + 1 + "/" + imageViews.size());
			}
		}
	};

	/**
	 * 上拉箭头旋转动画
	 */
	private void rotateArrow() {
		// Rotates the arrow half a turn about its centre over 100 ms; setFillAfter keeps it in the
		// rotated position after the animation ends.
		float pivotX = mArrow.getWidth() / 2f;
		float pivotY = mArrow.getHeight() / 2f;
		float fromDegrees = 0f;
		float toDegrees = 180f;
		RotateAnimation animation = new RotateAnimation(fromDegrees,
				toDegrees, pivotX, pivotY);

		animation.setDuration(100);
		animation.setFillAfter(true);
		mArrow.startAnimation(animation);
	}

	/***
	 * 当ViewPager中页面的状态发生改变时调用
	 * 
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;

		/**
		 * This method will be invoked when a new page becomes selected.
		 * position: Position index of the new selected page.
		 */
		@Override
		public void onPageSelected(int position) {
			// Keeps the counter and currentItem in step with manual swipes, so the next automatic
			// step continues from the page the user chose, e.g. position 202 with 4 images shows
			// "3/4".
			mViewPagerWidget.imageNumTextView.setText(position % imageViews.size() + 1
					+ "/" + imageViews.size());
			currentItem = position;
			oldPosition = position;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
	}
}
