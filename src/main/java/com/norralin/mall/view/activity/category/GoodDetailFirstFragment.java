/*
 * Shows the first page of a good's detail screen: an image banner, the name, a price block for
 * each sale mode, coupon chips, the delivery area and service notes, plus a bottom popup for
 * picking attribute values and a quantity before adding to cart or buying. The hosting
 * GoodDetailActivity passes in a GoodDetailBean, and onCreateView fills every section from it; the
 * activity's buttons then call purchaseNow or addShoppingCar. Chosen values are kept in public
 * static maps and matched to a SKU in speValTreeList by trying every ordering of the chosen value
 * ids, joined by ':', against each SKU's tree string. Broadcasts registered on the host activity
 * can switch the SKU, refresh the name and images, or hide the service notes, and they are
 * unregistered when the view is destroyed.
 */
package com.norralin.mall.view.activity.category;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.norralin.mall.R;
import com.norralin.mall.fragment.BaseFragment;
import com.norralin.mall.fragment.GoodDetailFragmentNew;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.ADInfo;
import com.norralin.mall.model.DetailBean;
import com.norralin.mall.model.GoodDetailBean;
import com.norralin.mall.model.GoodDetailBean.CouponBean;
import com.norralin.mall.model.GoodDetailBean.FareDemo;
import com.norralin.mall.model.GoodDetailBean.Image;
import com.norralin.mall.model.GoodDetailBean.MpsjList;
import com.norralin.mall.model.GoodDetailBean.MpsjList.MpsvjList;
import com.norralin.mall.model.GoodDetailBean.ProductMap;
import com.norralin.mall.model.GoodDetailBean.ProductMap.AddPricePurchase;
import com.norralin.mall.model.GoodDetailBean.ProductMap.ForwardSale;
import com.norralin.mall.model.GoodDetailBean.SpeValTreeList;
import com.norralin.mall.model.Product;
import com.norralin.mall.model.ProvinceModel;
import com.norralin.mall.model.SerializableMap;
import com.norralin.mall.task.GetGoodDetailTask;
import com.norralin.mall.task.GoodDetailHotTask;
import com.norralin.mall.task.GoodDetailTask;
import com.norralin.mall.task.ModifyCartTask;
import com.norralin.mall.task.ProductArrivalNoticeTask;
import com.norralin.mall.util.DateTimeUtil;
import com.norralin.mall.util.DensityUtil;
import com.norralin.mall.util.RegularExpressionUtil;
import com.norralin.mall.view.activity.personal.LoginActivity;
import com.norralin.mall.view.adapterview.AdapterAttribute;
import com.norralin.mall.view.adapterview.DiscountCouponAdapter;
import com.norralin.mall.view.adapterview.ForwardSalesAdapter;
import com.norralin.mall.view.adapterview.HotRecommendedAdapter;
import com.norralin.mall.view.customview.DeliveryAddressDialog;
import com.norralin.mall.view.customview.ImageCycleView;
import com.norralin.mall.view.customview.ImageCycleView.ImageCycleViewListener;
import com.norralin.mall.view.customview.MyGridView;
import com.norralin.mall.view.customview.PopWindowManage;
import com.norralin.mall.view.customview.ShareMethodSelectDialog;
import com.norralin.mall.view.customview.TimeTextView;
import com.norralin.mall.view.pulltorefresh.CustScrollView;
import com.wowpower.tools.view.customview.ToastManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements OnClickListener so that one onClick method serves every view registered with this
 * fragment, both on the page and inside the attribute and share popups.
 */
public class GoodDetailFirstFragment extends BaseFragment implements OnClickListener {
	/**
	 * Banner image paths. The field is static and is replaced wholesale by initPicView and by the
	 * refresh broadcast; the banner click handler copies it into the array that the image viewer
	 * receives.
	 */
	public static List<Image> imagesList = new ArrayList<Image>();
	/**
	 * Popups owned by this page. Each is set back to null after it is dismissed, so the next
	 * request builds a fresh one instead of reusing the old view.
	 */
	private PopupWindow selectGoodsAttributePopupWindow;
	private PopupWindow selectDiscountCouponPopupWindow;
	private PopupWindow forwardalesPopupWindow;
	/**
	 * Maps each chosen value name to its value id. Its size, compared with the number of attribute
	 * groups, tells the purchase flow whether every group has a value.
	 */
	public static Map<String, String> attributeIsSelected = null;
	private ProductMap mlProductMap;
	private View view;
	private DisplayMetrics metric;
	/**
	 * Sale mode code of the good or of the chosen SKU. Every branch on "1", "2", "3" and "5" uses
	 * it to pick which price, stock and section apply; refreshAttribute and
	 * selectGoodsAttributePopWindow overwrite it with the matched SKU's code.
	 */
	private String auctionType;
	private TimeTextView countdownTextView;
	private TextView descTextView;
	private RelativeLayout timeLimitRelativeLayout;
	private TextView goodSecondNameTextView;
	/**
	 * Price label inside the attribute popup. It is static and reassigned every time the popup is
	 * built, so it always refers to the newest popup.
	 */
	private static TextView money;
	private LinearLayout forwardSaleLinearLayout;
	private RelativeLayout rl_discount;
	private TimeTextView reserveEndtimeTextView;
	private TextView finalPaymentTextView;
	private TextView forwardSaleEndtimeTextView;
	private TextView forwardSaleStarttimeTextView;
	private TextView predictSendGoodTimeTextView;
	private TextView depositTextView;
	private TextView reserveTextView;
	private TextView limitPurchaseTextView;
	private ImageCycleView mAdView;
	private TextView selectColorSizeTextView;
	private RelativeLayout colorAndSizeRelativeLayout;
	/**
	 * Number of attribute groups the good has, set in initGoodInfo. test compares it with
	 * attributeIsSelected's size to tell a complete selection from a partial one.
	 */
	private int attributeGroupNum = 0;
	/**
	 * Id of the product currently selected. It starts as the bean's id, is replaced whenever a SKU
	 * matches, and is the id sent with arrival-notice requests.
	 */
	private static String productId;
	/**
	 * Formats every shown price with two decimals, so "12.5" becomes "12.50" and "3" becomes
	 * "3.00".
	 */
	private DecimalFormat df = new DecimalFormat("#0.00");
	private String goodsId;
	private String storeId;
	/**
	 * Stock of the current selection, kept as text. The plus button, the buy flow and the quantity
	 * dialog parse it as an int, so it is expected to hold digits.
	 */
	private String store = "";
	private EditText goodNumEditText;
	private TextView reduceTextView;
	private TextView increaseTextView;
	// 已选属性ID
	private String attributeIds = "";
	/**
	 * Banner entries, rebuilt from imagesList by initPicView.
	 */
	private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();
	private Context context;
	private TextView goodNameTextView;
	private TextView purchaseNumDetailTextView;
	private LinearLayout remindLinearLayout;
	/**
	 * Sample picture in the popup. Its tag holds the path it last showed, which the refresh
	 * receiver compares against incoming paths.
	 */
	private static SimpleDraweeView sampleImageView;
	private TextView goodAccountTextView;
	private TextView originalPriceTextView;
	/**
	 * Set once onCreateView has filled the page. purchaseNow and addShoppingCar do nothing while
	 * it is false.
	 */
	private boolean isShow;
	/**
	 * Coupons shown as chips for a logged-in user, ordered by pickStatus in initGoodInfo.
	 */
	private List<CouponBean> receiveCouponList;
	/**
	 * True while the forward-sale section is shown. initPicView passes it to the banner.
	 */
	private boolean isForwardSale;
	// 限购数量
	private String limitPurchaseNum = "";
	/**
	 * Quantity chosen in the popup, starting at 1. The minus and plus handlers keep it between 1
	 * and the stock, and it is reset to 1 whenever the popup closes after an action or the back
	 * key.
	 */
	private int purchaseNumber = 1;
	/**
	 * Root view of the latest attribute popup. It is null until selectGoodsAttributePopWindow
	 * first runs, and initGoodInfo, clickButton, buttonGroupShow and the arrival-notice click all
	 * read their views from it.
	 */
	private View dialogView = null;
	/**
	 * Stock label inside the popup. setButtonIsOnclick writes the stock text here, and clickButton
	 * reads it back as the stock to check.
	 */
	public static TextView repertoryNum;

	/**
	 * Every ordering of the chosen value ids joined by ':'. collectCombinations rebuilds it before
	 * each SKU lookup.
	 */
	private HashSet<String> resultSet = null;
	protected String mCurrentProviceName;
	/**
	 * Area numbers of the chosen delivery province, city and district. They stay "-1" until the
	 * address dialog's listener fills them.
	 */
	protected String mCurrentProviceID = "-1";
	protected String mCurrentCityID = "-1";
	protected String mCurrentDistrictID = "-1";
	protected String mCurrentZipCode = "";
	private Button cityButton;
	/**
	 * Receiver that switches the selected SKU. It is created and registered in setBroatCast.
	 */
	private BroadcastReceiver receiver;
	/**
	 * Receiver that refreshes the name and images from a sent GoodDetailBean.
	 */
	private BroadcastReceiver refreshReceiver;
	private ViewStub forwardSaleViewStub;
	/**
	 * Maps each attribute group name to a map from value name to value id. onCreateView rebuilds
	 * it from the bean's groups.
	 */
	public static Map<String, Map<String, String>> map = null;
	/**
	 * Maps each attribute group name to a map from value name to the server's selection flag, with
	 * values kept in server order. clickButton and noSelectedAttr use it to find groups that still
	 * have no choice.
	 */
	public static Map<String, Map<String, String>> groupAttribute = null;
	/**
	 * One entry per SKU, each holding its value-id tree string, price, stock and sale-mode
	 * objects. Every selection is matched against this table.
	 */
	public static List<SpeValTreeList> speValTreeList = new ArrayList<SpeValTreeList>();
	/**
	 * The bean's attribute groups, kept in a static field while initGoodInfo reads them.
	 */
	public static List<MpsjList> mpsjLists;
	private ShareMethodSelectDialog shareMethodSelectDialog = null;
	private GoodDetailBean bean;
	private GoodDetailActivity goodDetailActivity;
	private DetailBean detailBean;
	private ViewStub viewStub;
	private ViewStub viewStubBelow;
	/**
	 * HIDDEN_VIEW receiver, registered in initView and unregistered in onDestroyView.
	 */
	private ReceiveBroadCast receiveBroadCast;
	/**
	 * Bind-phone prompt helper, created on first use by showIsBindPhone.
	 */
	private PopWindowManage manage;
	/**
	 * The framework creates fragments through a no-argument constructor. Here bean then stays
	 * null, and onCreateView returns no view.
	 */
	public GoodDetailFirstFragment()
	{
		
	}
	
	/**
	 * Keeps the activity, the loaded good and the address data. Nothing is read from them until
	 * onCreateView runs.
	 */
	public GoodDetailFirstFragment(GoodDetailActivity goodDetailActivity, GoodDetailBean bean,
			DetailBean detailBean)
	{
		this.goodDetailActivity = goodDetailActivity;
		this.bean = bean;
		this.detailBean = detailBean;
	}

	/**
	 * 轮播图片点击
	 */
	private ImageCycleViewListener mAdCycleViewListener = new ImageCycleViewListener() {

		// Opens ImagePagerActivity at the tapped position. It passes all banner paths as a String
		// array in imagesList order, so the position indexes the same sequence.
		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			String[] images = new String[imagesList.size()];
			for (int i = 0; i < images.length; i++) {
				images[i] = imagesList.get(i).getPath().toString();
			}
			Intent intent = new Intent(getActivity(),
					ImagePagerActivity.class);
			intent.putExtra("image_index", position);
			intent.putExtra("images", images);
			getActivity().startActivity(intent);
		}

		// Hands the URL to the Fresco SimpleDraweeView, which loads and shows the image.
		@Override
		public void displayImage(String imageURL, SimpleDraweeView imageView) {
			imageView.setImageURI(Uri.parse(imageURL));
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A page that the system recreates has no good; the activity adds a new page once it has
		// loaded the good again.
		if (bean == null) {
			return null;
		}
		// auctionType is read first because initView and the pop-up code branch on it.
		auctionType = bean.getMlProductMap().getAuctionType();
		metric = new DisplayMetrics();
		context = getContext();
		// Screen size in pixels, used later for the banner height and the popup heights.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		view = LayoutInflater.from(getContext()).inflate(
				R.layout.fragment_detail_first, null, false);
		// Starts loading the recommended goods for this good and passes this fragment to the task.
		GoodDetailHotTask goodDetailHotTask = new GoodDetailHotTask(context, bean.getGoodsId(), this);
		goodDetailHotTask.execute();
		// Tells the activity to set up its bottom buttons now that a good is present.
		if(bean != null && goodDetailActivity != null)
		{
			goodDetailActivity.setButtonIsOnclick();
		}
		initView(view);
		isShow = true;
		// Rebuilds the static map. For example, a group "Color" with values Red (id 11) and Blue
		// (id 12) becomes "Color" → {Red=11, Blue=12}. If a value name repeats within a group,
		// only the last id is kept.
		map = new HashMap<String, Map<String,String>>();
		for(int i=0;i<bean.getMpsjList().size();i++)
		{
		    MpsjList mpsjList = bean.getMpsjList().get(i);
		    Map<String, String> map2 = new HashMap<String, String>();
			for(int j =0;j<mpsjList.getMpsvjList().size();j++)
			{
				MpsvjList mpsvjList = mpsjList.getMpsvjList().get(j);
				map2.put(mpsvjList.getSpeValName(), mpsvjList.getSpeValId());
			}
			map.put(mpsjList.getSpeName(), map2);
		}
		return view;
	}

	// 初始化配置图片展示,数据
	private void initView(View view) {
		// Builds the banner first, then the text, price and coupon sections, then the receivers
		// that later update those views.
		initPicView(view);
		initGoodInfo(view);
		setBroatCast();
		// Both note stubs are inflated at once and then hidden. After inflation, setVisibility on
		// a ViewStub acts on the inflated view, so later toggles on viewStub and viewStubBelow
		// show or hide the notes.
		viewStub = (ViewStub) view.findViewById(R.id.viewstub_message);
		viewStub.inflate();
		View viewstubMessageView = view.findViewById(R.id.viewstub_message_inflate);
		viewStub.setVisibility(View.GONE);
		
		viewStubBelow = (ViewStub) view.findViewById(R.id.viewstub_message_below);
		viewStubBelow.inflate();
		View viewstubMessageBelowView = view.findViewById(R.id.viewstub_message_below_inflate);
		viewStubBelow.setVisibility(View.GONE);
		
		// Registers the HIDDEN_VIEW receiver on the host activity. It clears every service tick
		// and hides both notes.
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("HIDDEN_VIEW");
		getActivity().registerReceiver(receiveBroadCast, filter);
		
		
		final TextView tvMessageAbove = (TextView) viewstubMessageView
				.findViewById(R.id.tv_message);
		
		viewStubBelow.setVisibility(View.GONE);
		
		// The six service checkboxes act as one radio group across two rows. Boxes one to three
		// show their note in the upper stub, and boxes four to six show theirs in the lower stub.
		final CheckBox checkBoxOne = (CheckBox) view.findViewById(R.id.cb_one);
		final CheckBox checkBoxTwo = (CheckBox) view.findViewById(R.id.cb_two);
		final CheckBox checkBoxThree = (CheckBox) view.findViewById(R.id.cb_three);
		final CheckBox checkBoxFour= (CheckBox) view.findViewById(R.id.cb_four);
		final CheckBox checkBoxFive = (CheckBox) view.findViewById(R.id.cb_five);
		final CheckBox checkBoxSix = (CheckBox) view.findViewById(R.id.cb_six);
		
		final TextView tvMessageBelow = (TextView) viewstubMessageBelowView
				.findViewById(R.id.tv_message_below);
		
		// Checking box one unchecks the other five, which fires their listeners with isChecked
		// false. Those else branches see box one still checked and leave the upper note alone, and
		// the note is made visible after the unchecking.
		checkBoxOne.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Any change in the upper row hides the lower note first.
				viewStubBelow.setVisibility(View.GONE);
				if (isChecked) {
					checkBoxOne.setChecked(true);
					checkBoxTwo.setChecked(false);
					checkBoxThree.setChecked(false);
					checkBoxFour.setChecked(false);
					checkBoxFive.setChecked(false);
					checkBoxSix.setChecked(false);
					checkBoxOne.setBackgroundResource(R.drawable.service_logo_press);
					viewStub.setVisibility(View.VISIBLE);
					tvMessageAbove.setText("凡自营商品，满89元包邮。");
					checkBoxTwo
							.setBackgroundResource(R.drawable.service_logo_default);
					checkBoxThree
							.setBackgroundResource(R.drawable.service_logo_default);
				} else {
					// Hides the upper note only when no other upper box is checked. When box one
					// is unchecked because a sibling was just checked, the sibling keeps the note
					// visible.
					if (!checkBoxTwo.isChecked()
							&& !checkBoxThree.isChecked()) {
						viewStub.setVisibility(View.GONE);
					}
					
					checkBoxOne.setChecked(false);
					checkBoxOne
							.setBackgroundResource(R.drawable.service_logo_default);
				}
			}
		});
		
		// Same pattern as box one, with its own note text.
		checkBoxTwo.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				viewStubBelow.setVisibility(View.GONE);
				if (isChecked) {
					checkBoxTwo.setChecked(true);
					checkBoxOne.setChecked(false);
					checkBoxThree.setChecked(false);
					checkBoxFour.setChecked(false);
					checkBoxFive.setChecked(false);
					checkBoxSix.setChecked(false);
					checkBoxTwo.setBackgroundResource(R.drawable.service_logo_press);
					viewStub.setVisibility(View.VISIBLE);
					tvMessageAbove.setText("商家已缴纳足额保证金并承诺7天无理由退换货，购物有保障。");
					checkBoxOne
							.setBackgroundResource(R.drawable.service_logo_default);
					checkBoxThree
							.setBackgroundResource(R.drawable.service_logo_default);
				} else {
					if (!checkBoxOne.isChecked()
							&& !checkBoxThree.isChecked()) {
						viewStub.setVisibility(View.GONE);
					}
					checkBoxTwo.setChecked(false);
					checkBoxTwo
							.setBackgroundResource(R.drawable.service_logo_default);
				}
			}
		});
		
		// Same pattern as box one, with the third note text.
		checkBoxThree.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				viewStubBelow.setVisibility(View.GONE);
				if (isChecked) {
					checkBoxThree.setChecked(true);
					checkBoxOne.setChecked(false);
					checkBoxTwo.setChecked(false);
					checkBoxFour.setChecked(false);
					checkBoxFive.setChecked(false);
					checkBoxSix.setChecked(false);
					checkBoxThree.setBackgroundResource(R.drawable.service_logo_press);
					viewStub.setVisibility(View.VISIBLE);
					tvMessageAbove.setText("ExampleShop商城为您提供交易担保，收货后先验货再确认收货，商家才会收到钱款。");
					checkBoxOne
							.setBackgroundResource(R.drawable.service_logo_default);
					checkBoxTwo
							.setBackgroundResource(R.drawable.service_logo_default);
				} else {
					if (!checkBoxOne.isChecked()
							&& !checkBoxTwo.isChecked()) {
						viewStub.setVisibility(View.GONE);
					}
					checkBoxThree.setChecked(false);
					checkBoxThree
							.setBackgroundResource(R.drawable.service_logo_default);
				}
			}
		});
		// The lower row mirrors the upper one: a change here hides the upper note and shows the
		// text in the lower stub.
		checkBoxFour.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				viewStub.setVisibility(View.GONE);
				if (isChecked) {
					checkBoxFour.setChecked(true);
					checkBoxFive.setChecked(false);
					checkBoxSix.setChecked(false);
					checkBoxOne.setChecked(false);
					checkBoxTwo.setChecked(false);
					checkBoxThree.setChecked(false);
					checkBoxFour.setBackgroundResource(R.drawable.service_logo_press);
					viewStubBelow.setVisibility(View.VISIBLE);
					tvMessageBelow.setText("正品保证，购物无忧。如遇假货，3倍价格赔偿。");
					checkBoxFive
							.setBackgroundResource(R.drawable.service_logo_default);
					checkBoxSix
							.setBackgroundResource(R.drawable.service_logo_default);
				} else {
					// Hides the lower note only when neither of the other lower boxes is checked.
					if (!checkBoxFive .isChecked()
							&& !checkBoxSix.isChecked()) {
						viewStubBelow.setVisibility(View.GONE);
					}
					checkBoxFour.setChecked(false);
					checkBoxFour
							.setBackgroundResource(R.drawable.service_logo_default);
				}
			}
		});
		checkBoxFive.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				viewStub.setVisibility(View.GONE);
				if (isChecked) {
					checkBoxFive.setChecked(true);
					checkBoxFour.setChecked(false);
					checkBoxSix.setChecked(false);
					checkBoxOne.setChecked(false);
					checkBoxTwo.setChecked(false);
					checkBoxThree.setChecked(false);
					checkBoxFive.setBackgroundResource(R.drawable.service_logo_press);
					viewStubBelow.setVisibility(View.VISIBLE);
					tvMessageBelow.setText("品质足够放心，价格足够尖叫。");
					checkBoxFour
							.setBackgroundResource(R.drawable.service_logo_default);
					checkBoxSix
							.setBackgroundResource(R.drawable.service_logo_default);
				} else {
					if (!checkBoxFour.isChecked()
							&& !checkBoxSix.isChecked()) {
						viewStubBelow.setVisibility(View.GONE);
					}
					checkBoxFive.setChecked(false);
					checkBoxFive
							.setBackgroundResource(R.drawable.service_logo_default);
				}
			}
		});
		checkBoxSix.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				viewStub.setVisibility(View.GONE);
				if (isChecked) {
					checkBoxSix.setChecked(true);
					checkBoxFour.setChecked(false);
					checkBoxFive.setChecked(false);
					checkBoxOne.setChecked(false);
					checkBoxTwo.setChecked(false);
					checkBoxThree.setChecked(false);
					checkBoxSix.setBackgroundResource(R.drawable.service_logo_press);
					viewStubBelow.setVisibility(View.VISIBLE);
					tvMessageBelow.setText("及时送达心仪商品到货通知，拔新草心情好。");
					checkBoxFour
							.setBackgroundResource(R.drawable.service_logo_default);
					checkBoxFive
							.setBackgroundResource(R.drawable.service_logo_default);
				} else {
					if (!checkBoxFour.isChecked()
							&& !checkBoxFive.isChecked()) {
						viewStubBelow.setVisibility(View.GONE);
					}
					checkBoxSix.setChecked(false);
					checkBoxSix
							.setBackgroundResource(R.drawable.service_logo_default);
				}
			}
		});
		 // Tapping the delivery-area row opens the address dialog through onClick.
		 RelativeLayout deliveryAddressRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_delivery_address);
		 deliveryAddressRelativeLayout.setOnClickListener(this);
		
	}

	/**
	 * Restores full window opacity when a popup that dimmed the page with backgroundAlpha(0.2f)
	 * closes.
	 */
	class PoponDismissListener implements OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}
			
	/**
	 * Handles HIDDEN_VIEW by closing both notes and unchecking every service box.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(!TextUtils.isEmpty(action))
			{
				if(action.equals("HIDDEN_VIEW"))
				{
					viewStub.setVisibility(View.GONE);
					viewStubBelow.setVisibility(View.GONE);
					// Each uncheck also fires that box's own listener, whose else branch resets
					// the background and may hide a stub again; both stubs are already hidden
					// here.
					CheckBox checkBoxOne = (CheckBox) view.findViewById(R.id.cb_one);
					if(checkBoxOne.isChecked())
					{
						checkBoxOne.setChecked(false);
						checkBoxOne.setBackgroundResource(R.drawable.service_logo_default);
					}
					CheckBox checkBoxTwo = (CheckBox) view.findViewById(R.id.cb_two);
					if(checkBoxTwo.isChecked())
					{
						checkBoxTwo.setChecked(false);
						checkBoxTwo.setBackgroundResource(R.drawable.service_logo_default);
					}
					CheckBox checkBoxThree = (CheckBox) view.findViewById(R.id.cb_three);
					if(checkBoxThree.isChecked())
					{
						checkBoxThree.setChecked(false);
						checkBoxThree.setBackgroundResource(R.drawable.service_logo_default);
					}
					CheckBox checkBoxFour= (CheckBox) view.findViewById(R.id.cb_four);
					if(checkBoxFour.isChecked())
					{
						checkBoxFour.setChecked(false);
						checkBoxFour.setBackgroundResource(R.drawable.service_logo_default);
					}
					CheckBox checkBoxFive = (CheckBox) view.findViewById(R.id.cb_five);
					if(checkBoxFive.isChecked())
					{
						checkBoxFive.setChecked(false);
						checkBoxFive.setBackgroundResource(R.drawable.service_logo_default);
					}
					CheckBox checkBoxSix = (CheckBox) view.findViewById(R.id.cb_six);
					if(checkBoxSix.isChecked())
					{
						checkBoxSix.setChecked(false);
						checkBoxSix.setBackgroundResource(R.drawable.service_logo_default);
					}
				}
			}
		}
	}
	  
	/**
	 * Creates two receivers and registers them on the host activity: one applies a new attribute
	 * selection, and the other refreshes the name and images. onDestroyView unregisters both.
	 */
	private void setBroatCast()
	{
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, Intent intent) {
				 // The extra carries value name → value id pairs for the new selection. A null or
				 // empty map changes nothing.
				 SerializableMap serializableMap = (SerializableMap) intent.getExtras().get("serializableMap");
				 if(serializableMap.getMap() != null && serializableMap.getMap().size() > 0)
				 {
					 Iterator<Entry<String, String>> it = serializableMap.getMap().entrySet().iterator();
					 // Builds attributeIds from each id followed by ':', such as "11:21:", in map
					 // iteration order. It is passed on to GoodDetailTask.
					 attributeIds = "";
					 List<Integer> usedIndexes;
					 String [] arr = new String[serializableMap.getMap().size()];
					 int i = 0 ;
					 while(it.hasNext()){
					 	Entry<String, String> entry = it.next();
					 	attributeIds +=  entry.getValue()+":";
					 	arr[i] = entry.getValue();
					 	i++;
					 }
					 usedIndexes = new ArrayList<Integer>();
					 resultSet = new HashSet<String>();
					 // The permutations make the match independent of order. Ids 11 and 21 give
					 // {"11:21", "21:11"}, so a SKU whose tree string is "21:11" still matches.
					 collectCombinations(arr, "", usedIndexes, arr.length);
					// Only the first matching SKU is applied; the break below ends the search.
					for(int j=0;j< speValTreeList.size();j++){
						String speValTree =speValTreeList.get(j).getSpeValTree().toString();
						if(resultSet.contains(speValTree)) {
							refreshAttribute(speValTreeList.get(j));
							productId = speValTreeList.get(j).getProductId();
							Map<String, String> requestParams = new HashMap<String, String>();
							requestParams.put("goodsId", bean.getGoodsId());
							requestParams.put("productId", speValTreeList.get(j).getProductId());
							  // 获取商品参数、详情，规格属性
							bean.setProductId(speValTreeList.get(j).getProductId());
							if(attributeIsSelected != null && attributeIsSelected.size() > 0)
							{
								// Removes the trailing "、" separator that selectedAttribute leaves
								// behind.
								selectColorSizeTextView.setText(selectedAttribute().substring(0, selectedAttribute().length()-1));
							}
							else
							{
								selectColorSizeTextView.setText(context.getResources().getString(R.string.tv_select_color_size));
							}
							// Reloads the SKU's parameters and details only when the activity's
							// detail fragment and its intro fragment both exist.
							if(goodDetailActivity.getFragment()!=null && goodDetailActivity.getFragment().getIntroFragment() != null)
							{
								GetGoodDetailTask goodDetailTask = new GetGoodDetailTask(getActivity(), bean.getGoodsId()
										, speValTreeList.get(j).getProductId(), goodDetailActivity.getFragment().getIntroFragment(), goodDetailActivity.getFragment());
								goodDetailTask.execute();
							}
							// Sends the change in mode "CHANGE" together with the joined ids.
							GoodDetailTask goodDetailTask = new GoodDetailTask(getActivity(), requestParams, "CHANGE", attributeIds, null, null, null);
							goodDetailTask.execute();
							// Sends a refresh request addressed to "GoodDetailActivity" through
							// the base fragment.
							sendRefresh("GoodDetailActivity");
							break;
						}
				   }
				}
			}
		};
		// 注册广播接收者，参数：IntentFilter
		IntentFilter intentFilter = new IntentFilter("com.example.broadcasttest");
		getActivity().registerReceiver(receiver, intentFilter);
		
		// Applies a GoodDetailBean sent with "com.refresh.broadcast": the name from its default
		// image, the banner paths, and the popup's sample picture.
		refreshReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("com.refresh.broadcast"))
				{
					Bundle bundle =	intent.getExtras();
					GoodDetailBean goodDetailBean = (GoodDetailBean)bundle.getSerializable("goodDetailBean");
					goodNameTextView.setText(goodDetailBean.getDefimg().getName());
					// The subtitle comes from this page's own mlProductMap, not from the received
					// bean.
					if(!TextUtils.isEmpty(mlProductMap.getSellingPoint()))
					{
						goodSecondNameTextView.setText(mlProductMap.getSellingPoint());
					}
					// Banner paths are replaced only when the received bean carries images.
					if(goodDetailBean.getImages() != null)
					{
						imagesList = new ArrayList<Image>();
						imagesList.addAll(goodDetailBean.getImages());
						// sampleImageView and its tag are set when the attribute popup is built.
						// The picture is swapped only when the new default path differs from the
						// tag.
						if(!TextUtils.isEmpty(sampleImageView.getTag().toString()) && !sampleImageView.getTag().toString().equals(goodDetailBean.getDefimg().getPath()))
						{
							sampleImageView.setTag(goodDetailBean.getDefimg().getPath());
							sampleImageView.setImageURI(Uri.parse(goodDetailBean.getDefimg().getPath()));
						}
					}
				}
			}
			
		};
		// 注册广播接收者，参数：IntentFilter
		IntentFilter intentFilterRefresh = new IntentFilter("com.refresh.broadcast");
		getActivity().registerReceiver(refreshReceiver, intentFilterRefresh);
	}
	
	/**
	 * Name this page reports as its refresh type to the base fragment.
	 */
	@Override
	protected String getRefreshType() {
		return "GoodDetailFirstFragment";
	}
	
	/**
	 * Builds the banner entries from the good's images. A missing image list becomes an empty one,
	 * which gives an empty banner.
	 */
	private void initPicView(View view) {
		if (bean.getImages() == null) {
			imagesList = new ArrayList<Image>();
		} else {
			imagesList = bean.getImages();
		}
		// Cleared first so that rebuilding the view does not repeat entries.
		if (infos.size() > 0) {
			infos.clear();
		}
		for (int i = 0; i < imagesList.size(); i++) {
			 ADInfo info = new ADInfo();
	         info.setUrl(imagesList.get(i).getPath());
	         info.setContent(imagesList.get(i).getName());
	         infos.add(info);
		}
		mAdView = (ImageCycleView) view.findViewById(R.id.ad_view);
		//轮播图高度为屏幕宽度加40dp
		int width = metric.widthPixels;
		// Sets the banner height to the screen width plus 40dp. On a 1080px-wide screen at density
		// 3, that is 1080 + 120 = 1200px.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mAdView.getLayoutParams();
		layoutParams.height = DensityUtil.dip2px(context, 40) + width;
		mAdView.setLayoutParams(layoutParams);
		for (int i = 0; i < imagesList.size(); i++) {
			ImageView arrow_all = new ImageView(context);
			if (i == 0) {
				arrow_all.setBackgroundResource(R.drawable.good_detail_select_point);
			} else {
				arrow_all.setBackgroundResource(R.drawable.good_detail_default_point);
			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.width = DensityUtil.dip2px(context, 10);
			params.height = DensityUtil.dip2px(context, 10);
			params.setMargins(5, 0, 10, 0);

		}
		// This runs before initGoodInfo sets isForwardSale, so the field still holds its earlier
		// value here, which is false for a new fragment.
		mAdView.setImageResources(infos, mAdCycleViewListener, isForwardSale);
		
	}

	
	
	// 商品信息
	private void initGoodInfo(View view) {
		
		// Fills the name, price block, countdown, attribute label, credit note and coupon areas
		// from the bean, branching on auctionType. When a popup already exists from an earlier
		// build, its stock label is first set from every SKU that matches resultSet.
		if(dialogView != null)
		{
			TextView repertoryNumTextView = (TextView)dialogView.findViewById(R.id.tv_repertory_num);
			if(speValTreeList!= null && speValTreeList.size()>0)
			{
				for(int i=0;i<speValTreeList.size();i++)
				{
					String speValTree =speValTreeList.get(i).getSpeValTree().toString();
					if(resultSet.contains(speValTree))
					{
						SpeValTreeList temSpeValTreeList = speValTreeList.get(i);
						repertoryNumTextView.setText(temSpeValTreeList.getStock());
					}
				}
			}
		}
		// Only goods whose bizType is "1" show the share icon. Its dialog is built once here and
		// is given this fragment.
		if(bean.getMlProductMap().getBizType().equals("1"))
		{
			ImageView goodDetailShareImageView = (ImageView)view.findViewById(R.id.iv_gooddetail_share);
			goodDetailShareImageView.setVisibility(View.VISIBLE);
			RegularExpressionUtil.initError(context, goodDetailShareImageView);
			shareMethodSelectDialog = new ShareMethodSelectDialog(getContext(), this);
			goodDetailShareImageView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) {
					shareMethodSelectDialog.show();
				}
			});
		}
		// Shows the cart count that came back with the good.
		goodDetailActivity.setCarGoodNum(bean.getCartProductNum());
		forwardSaleLinearLayout = (LinearLayout) view.findViewById(R.id.rl_forward_sales);
		forwardSaleViewStub = (ViewStub)view.findViewById(R.id.vs_forward_sale);
		// Inflated right away and hidden, so initForwardSalesInit can find its views for any SKU
		// that later switches to mode "3".
		forwardSaleViewStub.inflate();
		forwardSaleViewStub.setVisibility(View.GONE);
		isForwardSale= false;
		receiveCouponList = new ArrayList<CouponBean>();
		mlProductMap = bean.getMlProductMap();
		goodNameTextView = (TextView) view.findViewById(R.id.tv_good_name);
		goodSecondNameTextView = (TextView) view.findViewById(R.id.tv_second_name);
		goodAccountTextView = (TextView) view
				.findViewById(R.id.tv_good_account);
		originalPriceTextView = (TextView) view
				.findViewById(R.id.tv_original_price);
		cityButton = (Button) view.findViewById(R.id.btn_city);
		// The area label shows the province plus the city when a city exists, otherwise the
		// province plus the district, and otherwise the button is hidden.
		FareDemo fareDemo = bean.getFareDemo();
		if(!TextUtils.isEmpty(fareDemo.getCity_name()))
		{
			cityButton.setText(fareDemo.getProvince_name()+
					fareDemo.getCity_name());
		}
		else if(!TextUtils.isEmpty(fareDemo.getDistrict_name()))
		{
			cityButton.setText(fareDemo.getProvince_name()+
					fareDemo.getDistrict_name());
		}
		else
		{
			cityButton.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(mlProductMap.getGoodsName())) {
			String isSelf = mlProductMap.getBizType();
			// For bizType "1" the name gets an "@@" prefix, which an ImageSpan draws as the
			// self_employed_icon drawable. Any "@@" inside the name itself is drawn the same way,
			// because every match gets a span.
			if(!TextUtils.isEmpty(isSelf) && isSelf.equals("1"))
			{
				CharSequence cs = "@@" + mlProductMap.getGoodsName();
            	SpannableStringBuilder builder = new SpannableStringBuilder(cs);
				String rexgString = "@@";
				Pattern pattern = Pattern.compile(rexgString);
				Matcher matcher = pattern.matcher(cs);
				 while(matcher.find()){
					 builder.setSpan(new ImageSpan(context, R.drawable.self_employed_icon), matcher.start(), matcher.end(),
							 Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	             }
				 goodNameTextView.setText(builder);
			}
			else
			{
				goodNameTextView.setText(mlProductMap.getGoodsName());
			}
		}
		if (!TextUtils.isEmpty(mlProductMap.getSellingPoint())) {
			goodSecondNameTextView.setText(mlProductMap.getSellingPoint());
		}
		countdownTextView = (TimeTextView) view
				.findViewById(R.id.tv_countdown);
		countdownTextView.setFragment(GoodDetailFirstFragment.this);
		timeLimitRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.rl_time_limit);
		descTextView = (TextView) view
				.findViewById(R.id.tv_desc);
		// Mode "1" uses the product price and stock, and crosses out the old price only when one
		// is present.
		if(auctionType.equals("1"))
		{
			store = mlProductMap.getStock();
            timeLimitRelativeLayout.setVisibility(View.GONE);
            // Double.valueOf throws on an empty or non-numeric price, so the price fields are
            // expected to hold numbers in every mode.
            goodAccountTextView.setText(df.format(Double.valueOf(mlProductMap.getPrice())) + "");
            if(!TextUtils.isEmpty(mlProductMap.getOldPrice()))
            {
	            originalPriceTextView.setText(getResources().getString(R.string.tv_good_unit) + df.format(Double.valueOf(mlProductMap.getOldPrice())));
		        originalPriceTextView.getPaint().setAntiAlias(true);
		        originalPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
            }
		}
		else if(auctionType.equals("2"))
		{
			// Mode "2" takes its price and stock from the Merchants object returned by getXsg,
			// crosses out the normal price, and starts the countdown.
			timeLimitRelativeLayout.setVisibility(View.VISIBLE);
			ProductMap.Merchants xsg = bean.getMlProductMap().getXsg();
			store = xsg.getActivityStock();
			goodAccountTextView.setText(df.format(Double.valueOf(xsg.getActivityPrice())) + "");
            originalPriceTextView.setText(getResources().getString(R.string.tv_good_unit) + df.format(Double.valueOf(mlProductMap.getPrice())));
            originalPriceTextView.getPaint().setAntiAlias(true);
            originalPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
            // countDown compares the start time, end time and the server's current time to choose
            // which moment to count to.
            countDown(xsg.getStartTime(), xsg.getEndTime(), mlProductMap.getCurrentTime(), xsg);
		}
		else if(auctionType.equals("3"))
		{
			// Mode "3" shows and fills the forward-sale section. It takes the price from the
			// ForwardSale object, while the stock stays the product's.
			forwardSaleLinearLayout.setVisibility(View.VISIBLE);
			forwardSaleViewStub.setVisibility(View.VISIBLE);
			isForwardSale= true;
			initForwardSalesInit(view,bean.getMlProductMap().getYs());
			timeLimitRelativeLayout.setVisibility(View.GONE);
			ForwardSale ys = bean.getMlProductMap().getYs();
			store = bean.getMlProductMap().getStock();
			goodAccountTextView.setText(df.format(Double.valueOf(ys.getPrice())) + "");
            originalPriceTextView.setText(getResources().getString(R.string.tv_good_unit) + df.format(Double.valueOf(mlProductMap.getPrice())));
            originalPriceTextView.getPaint().setAntiAlias(true);
            originalPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
            ImageView iv_forward_sale = (ImageView)view.findViewById(R.id.iv_forward_sale);
            // The info icon opens the forward-sale rules popup.
            iv_forward_sale.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectForwardSalePopWindow(getActivity());
				}
			});
		}
		else if(auctionType.equals("5"))
		{
			// Mode "5" shows the add-price-purchase banner on top of the regular price display.
			ProductMap.AddPricePurchase addPricePurchase = bean.getMlProductMap().getJjg();
			store = mlProductMap.getStock();
            timeLimitRelativeLayout.setVisibility(View.GONE);
            
            LinearLayout addPricePurchaseLinearLayout = (LinearLayout) view
    				.findViewById(R.id.ll_add_price_purchase);
            addPricePurchaseLinearLayout.setVisibility(View.VISIBLE);
            addPricePurchaseLinearLayout.setBackgroundResource(R.drawable.add_price_purchase);
            TextView jjgTextView = (TextView)view.findViewById(R.id.tv_jjg);
        	// The banner text puts the gift name between double quotes so the quote positions can
        	// mark it.
        	String text = "加价"+addPricePurchase.getPrice()+"就可以获得"+addPricePurchase.getStoreName()+"\""+addPricePurchase.getName()+"\"一个";
				jjgTextView.setText(text);
	        	// start is the index of the opening quote and end the index of the closing one.
	        	// Because end is exclusive, the spans cover the opening quote and the name but not
	        	// the closing quote. For price "9", store "A" and name "B", the text is
	        	// 加价9就可以获得A"B"一个, start is 9 and end is 11, so the span covers the quote and B.
	        	int start = text.indexOf("\"");
        		int end = text.lastIndexOf("\"");
        		SpannableString textSpan = new SpannableString(text);
                textSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#fff600")), 
                		start
                		, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                textSpan.setSpan(new AbsoluteSizeSpan(15, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                jjgTextView.setText(textSpan);
            goodAccountTextView.setText(df.format(Double.valueOf(mlProductMap.getPrice())) + "");
            if(!TextUtils.isEmpty(mlProductMap.getOldPrice()))
            {
	            originalPriceTextView.setText(getResources().getString(R.string.tv_good_unit) + df.format(Double.valueOf(mlProductMap.getOldPrice())));
		        originalPriceTextView.getPaint().setAntiAlias(true);
		        originalPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
            }
            
		}
		// Builds groupAttribute and attributeIsSelected from the server's flags. A value whose
		// flag equals "sizeS selected" counts as already chosen.
		mpsjLists = bean.getMpsjList();
		groupAttribute = new HashMap<String, Map<String,String>>();
		attributeIsSelected = new HashMap<String, String>();
		// If there are no groups, attributeGroupNum keeps its earlier value, which is 0 for a new
		// fragment.
		if(mpsjLists.size()>0)
		{
			attributeGroupNum = mpsjLists.size();
			for(int i=0;i<mpsjLists.size();i++)
			{
				List<MpsvjList> mpsvjList = mpsjLists.get(i).getMpsvjList();
				Map<String, String> attributeMap = new LinkedHashMap<String, String>();
				for(int j =0;j<mpsvjList.size();j++)
				{
					MpsvjList mpsvjBean = mpsvjList.get(j);
					attributeMap.put(mpsvjBean.getSpeValName(), mpsvjBean.getIS_SELECTED());
					// This comparison is exact, so a flag differing only in case or spacing is not
					// treated as selected.
					if(mpsvjBean.getIS_SELECTED().equals("sizeS selected"))
					{
						attributeIsSelected.put(mpsvjBean.getSpeValName(), mpsvjBean.getSpeValId());
					}
				}
				groupAttribute.put(mpsjLists.get(i).getSpeName(), attributeMap);
			}
		}
		// The SKU table used by every later lookup.
		speValTreeList = bean.getSpeValTreeList();
		colorAndSizeRelativeLayout = (RelativeLayout)view.findViewById(R.id.rl_color_and_size);
		colorAndSizeRelativeLayout.setOnClickListener(this);
		// The label joins the preselected value names with "、" and drops the last separator, for
		// example "Red、L". HashMap iteration decides the order.
		Iterator<Entry<String, String>> it = attributeIsSelected.entrySet().iterator();
		selectColorSizeTextView = (TextView)view.findViewById(R.id.tv_select_color_size);
		String name = "";
		while(it.hasNext()){
			Entry<String, String> entry = it.next();
			name += entry.getKey() +"、";
		}
		if(!TextUtils.isEmpty(name))
		{
			selectColorSizeTextView.setText(name.substring(0, name.length()-1));
		}
		purchaseNumDetailTextView = (TextView)view.findViewById(R.id.tv_purchase_num_detail);
		remindLinearLayout = (LinearLayout) view
				.findViewById(R.id.ll_percent);
		TextView tv_percent = (TextView)view.findViewById(R.id.tv_percent);
		LinearLayout ll_button_group = (LinearLayout)view.findViewById(R.id.ll_button_group);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_button_group.getLayoutParams();
		// Margins are in pixels. The params object belongs to the view, so changing it affects the
		// view's layout.
		lp.setMargins(0, 10, 0, 20);
		String percentMaxed = bean.getMlProductMap().getPercentMaxed();
		// The credit note is hidden when percentMaxed is empty or "100". "0" shows the no-credits
		// text, and any other value such as "30" is inserted between the two support strings.
		if (!TextUtils.isEmpty(percentMaxed) && !percentMaxed.equals("100")) {
			remindLinearLayout.setVisibility(View.VISIBLE);
			if(percentMaxed.equals("0"))
			{
				tv_percent.setText(getResources().getString(R.string.not_pay_credits));
			}
			else
			{
                 tv_percent.setText(getResources().getString(R.string.good_support_credits)+percentMaxed +getResources().getString(R.string.good__credits));
			}
		}
		else
		{
			remindLinearLayout.setVisibility(View.GONE);
			ll_button_group.setLayoutParams(lp);
		}
		// Ids used later by cart requests, arrival notices and share links.
		storeId = mlProductMap.getStoreId();
		productId = bean.getProductId();
		goodsId = bean.getGoodsId();

		// The coupon-row stub is always inflated and is hidden when the good has no coupons; the
		// coupon list must not be null here.
		ViewStub receiveCouponViewStub = (ViewStub) view.findViewById(R.id.vs_receive_coupon);
		receiveCouponViewStub.inflate();
		if (bean.getCouponList().size() > 0) {
			rl_discount = (RelativeLayout) view.findViewById(R.id.rl_discount);
			rl_discount.setOnClickListener(this);
		} else {
			receiveCouponViewStub.setVisibility(View.GONE);
		}
		// Coupon chips are shown only to a logged-in user.
		if(BaseNetController.USER_LOGIN != null)
		{
			ViewStub viewStub = (ViewStub) view.findViewById(R.id.st_coupon);
			viewStub.inflate();
			LinearLayout id_gallery = (LinearLayout) view
					.findViewById(R.id.id_gallery);
			id_gallery.setOnClickListener(this);
			List<CouponBean> couponsList = bean.getCouponList();
			if (couponsList != null && couponsList.size() > 0) {
				// Two passes set the chip order: coupons whose pickStatus is not "1" come first,
				// then those with "1", each group in server order.
				for (int i = 0; i < couponsList.size(); i++) {
					if (!couponsList.get(i).getPickStatus().equals("1")) {
						receiveCouponList.add(couponsList.get(i));
					}
				}
			}
			if (couponsList != null && couponsList.size() > 0) {
				for (int i = 0; i < couponsList.size(); i++) {
					if (couponsList.get(i).getPickStatus().equals("1")) {
						receiveCouponList.add(couponsList.get(i));
					}
				}
			}
			// One chip view is inflated into the gallery for each coupon.
			if (receiveCouponList.size() > 0) {
				for (int i = 0; i < receiveCouponList.size(); i++) {
					View couponItemView = LayoutInflater.from(context).inflate(
							R.layout.adapter_coupon_list_item,
							id_gallery, false);
					TextView txt = (TextView) couponItemView
							.findViewById(R.id.privilege_coupon);
					// Chips with pickStatus "1" get the black background and show "full X reduce
					// Y" only when conditions is "1". Other chips get the gray background and show
					// that text whenever limitPrice is set, otherwise just the price.
					if (receiveCouponList.get(i).getPickStatus().equals("1")) {
						if (receiveCouponList.get(i).getConditions()
								.equals("1")) {
							txt.setText(getResources().getString(
									R.string.full)
									+ receiveCouponList.get(i)
											.getLimitPrice()
									+ getResources().getString(
											R.string.reduce)
									+ receiveCouponList.get(i).getPrice());
						} else {
							txt.setText(receiveCouponList.get(i).getPrice());
						}
						txt.setBackgroundResource(R.drawable.privilege_coupon_black);
						txt.setTextColor(Color.parseColor("#ffffff"));
					} else {
						if (!TextUtils.isEmpty(receiveCouponList.get(i)
								.getLimitPrice())) {
							txt.setText(getResources().getString(
									R.string.full)
									+ receiveCouponList.get(i)
											.getLimitPrice()
									+ getResources().getString(
											R.string.reduce)
									+ receiveCouponList.get(i).getPrice());
						} else {
							txt.setText(receiveCouponList.get(i).getPrice());
						}
						txt.setBackgroundResource(R.drawable.privilege_coupon_gray_right);
						txt.setTextColor(Color.parseColor("#ffffff"));
					}
					id_gallery.addView(couponItemView);
				}
			}
		}
		RelativeLayout getCouponsRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_get_coupons);
		// The get-coupons row appears when there is at least one coupon. Tapping it opens the
		// coupon popup for a logged-in user and the login screen otherwise.
		if(bean.getCouponList() != null && bean.getCouponList().size()>=1)
		{
			getCouponsRelativeLayout.setVisibility(View.VISIBLE);
			getCouponsRelativeLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (BaseNetController.USER_LOGIN != null && bean.getCouponList().size()>0) {
						selectDiscountCouponPopupWindow = null;
						if (selectDiscountCouponPopupWindow == null) {
							selectDiscountCouponPopWindow(getActivity());
						}
					} else {
						Intent intent = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(intent);
					}
				}
			});
		}
		else
		{
			getCouponsRelativeLayout.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Quantity currently shown on the page, as text. test sends it as productNum.
	 */
	public String getPurchaseNumDetailTextView() {
		return purchaseNumDetailTextView.getText().toString();
	}

	/**
	 * Called for the activity's buy button. It does nothing until the page is built.
	 */
	public void purchaseNow(Activity baseActivity, String auctionType) {
		if(isShow)
    	{
			test(baseActivity, auctionType);
    	}
	}

	/**
	 * Opens the attribute popup for adding to cart. A new popup is built on every call, but only
	 * after the page is built and while a good is present.
	 */
	public void addShoppingCar(Activity baseActivity) {
		if(isShow)
    	{
			selectGoodsAttributePopupWindow = null;
			if (selectGoodsAttributePopupWindow == null && bean != null) {
				selectGoodsAttributePopWindow("ADD_TO_SHOPPING",baseActivity);
			}
    	}
	}

	// 选择颜色/尺码
	public void selectGoodsAttributePopWindow(final String operateType, final Activity baseActivity) {
		// Builds and shows the attribute popup: quantity controls, the attribute list, price,
		// stock and action buttons. These come from the bean and, when values are already chosen,
		// from the matching SKU. It reassigns dialogView and the static money, repertoryNum and
		// sampleImageView, so they always point at the newest popup.
		dialogView = LayoutInflater.from(baseActivity).inflate(
				R.layout.popwindow_select_good_attribute, null, false);
		 // Must run before setButtonIsOnclick below, which writes to the quantity views bound
		 // here.
		 initChangeNumber(dialogView);
		
		ListView definedExpandableListView = (ListView) dialogView.findViewById(R.id.id_expandablelist);
		// 准备要添加的数据条目
		definedExpandableListView.setAdapter(new AdapterAttribute(context));  
		WindowManager wm = getActivity().getWindowManager();  
		Button addShopButton = (Button) dialogView.findViewById(R.id.btn_add_shop);
		Button arrivalNoticeButton = (Button)dialogView.findViewById(R.id.btn_arrival_notice);
		arrivalNoticeButton.setOnClickListener(this);
		// When goodsStatus is not "4", the add-to-cart button is disabled and grayed; the buy
		// button below gets the same check.
		if(!bean.getMlProductMap().getGoodsStatus().equals("4"))
		{
			addShopButton.setBackgroundResource(R.drawable.attr_popwindow_purchase_failure);
			addShopButton.setEnabled(false);
			addShopButton.setTextColor(Color.parseColor("#c9c9c9"));
		}
		else
		{
			addShopButton.setBackgroundResource(R.drawable.attr_popwindow_addshop_selector);
			addShopButton.setEnabled(true);
			addShopButton.setTextColor(Color.parseColor("#ffffff"));
		}
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)addShopButton.getLayoutParams();  
    	// Two buttons share the width left after 30dp side margins and a 20dp gap. At 1080px and
    	// density 3 this is (1080 − 180 − 60) / 2 = 420px each.
    	params.width = (wm.getDefaultDisplay().getWidth()-(DensityUtil.dip2px(context, 30)*2)-DensityUtil.dip2px(context, 20))/2; 
    	addShopButton.setLayoutParams(params); 
    	addShopButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a login, the user is sent to the login screen and the popup closes;
				// otherwise clickButton checks stock and selection before acting.
				if(BaseNetController.USER_LOGIN == null)
				{
					Intent intent = new Intent(baseActivity,LoginActivity.class);
					startActivity(intent);
					if (selectGoodsAttributePopupWindow != null && selectGoodsAttributePopupWindow.isShowing()) {
						selectGoodsAttributePopupWindow.dismiss();
					}
				}
				else
				{
					clickButton("ADD_TO_SHOPPING",baseActivity);
				}
			}
		});
    	Button purchaseButton = (Button) dialogView.findViewById(R.id.btn_purchase);
		if(!bean.getMlProductMap().getGoodsStatus().equals("4"))
		{
			purchaseButton.setBackgroundResource(R.drawable.attr_popwindow_purchase_failure);
			purchaseButton.setEnabled(false);
			purchaseButton.setTextColor(Color.parseColor("#c9c9c9"));
		}
		else
		{
			purchaseButton.setBackgroundResource(R.drawable.attr_popwindow_purchase_selector);
			purchaseButton.setEnabled(true);
			purchaseButton.setTextColor(Color.parseColor("#ff4e00"));
		}
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)purchaseButton.getLayoutParams();  
		layoutParams.width = (wm.getDefaultDisplay().getWidth()-(DensityUtil.dip2px(context, 30)*2)-DensityUtil.dip2px(context, 20))/2; 
		purchaseButton.setLayoutParams(layoutParams); 
		
		purchaseButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(BaseNetController.USER_LOGIN == null)
				{
					Intent intent = new Intent(baseActivity,LoginActivity.class);
					startActivity(intent);
					if (selectGoodsAttributePopupWindow != null && selectGoodsAttributePopupWindow.isShowing()) {
						selectGoodsAttributePopupWindow.dismiss();
					}
				}
				else
				{
					clickButton("PURCHASE_NOW",baseActivity);
				}
			}
		});
    	// These views are looked up in the new popup before the price and stock code below writes
    	// to them.
    	money = (TextView) dialogView.findViewById(R.id.tv_money);
    	repertoryNum = (TextView) dialogView.findViewById(R.id.tv_repertory_num);
    	// The first price and stock follow the good's sale mode. setButtonIsOnclick also updates
    	// this popup's buttons and the activity's.
    	if (auctionType.equals("1")) {
			String moneyString = df.format(Double
					.valueOf(mlProductMap.getPrice())) + "";
			money.setText(DensityUtil.formatAccount(getContext(), moneyString), BufferType.SPANNABLE);
			setButtonIsOnclick(mlProductMap.getStock());
			// Integer.parseInt on the stock text throws when it is empty or non-numeric.
			buttonGroupShow(Integer.parseInt(mlProductMap.getStock()));
		} else if (auctionType.equals("2")) {
			ProductMap.Merchants xsg = bean.getMlProductMap().getXsg();
			String moneyString = df.format(Double.valueOf(xsg
					.getActivityPrice()))
					+ "";
			money.setText(DensityUtil.formatAccount(getContext(), moneyString), BufferType.SPANNABLE);
			setButtonIsOnclick(xsg.getActivityStock());
			buttonGroupShow(Integer.parseInt(xsg.getActivityStock()));
		} else if (auctionType.equals("3")) {
			ForwardSale ys = bean.getMlProductMap().getYs();
			String moneyString = df.format(Double.valueOf(ys.getPrice()))
					+ "";
			money.setText(DensityUtil.formatAccount(getContext(), moneyString), BufferType.SPANNABLE);
			setButtonIsOnclick(mlProductMap.getStock());
			initForwardSalesInit(view, ys);
			buttonGroupShow(Integer.parseInt(mlProductMap.getStock()));
		} else if (auctionType.equals("5")) {
			String moneyString = df.format(Double
					.valueOf(mlProductMap.getPrice())) + "";
			money.setText(DensityUtil.formatAccount(getContext(), moneyString), BufferType.SPANNABLE);
			setButtonIsOnclick(mlProductMap.getStock());
			buttonGroupShow(Integer.parseInt(mlProductMap.getStock()));
		}
    	String attributeIds = "";
    	String attributeIdsReversal = "";
    	List<Integer> usedIndexes;
    	// When values are already chosen, the matching SKU replaces the good-level price and
    	// stock, and auctionType becomes that SKU's mode.
    	if(attributeIsSelected != null && attributeIsSelected.size()>0)
    	{
    		Iterator<Entry<String, String>> it = attributeIsSelected.entrySet().iterator();
    		String [] arr = new String[attributeIsSelected.size()];
			int i = 0 ;
		    while(it.hasNext()){
			 	Entry<String, String> entry = it.next();
			 	attributeIds +=  entry.getValue()+":";
			 	attributeIdsReversal = entry.getValue()+":" + attributeIdsReversal;
			 	arr[i] = entry.getValue();
			 	i++;
		   	}
		   	attributeIds.substring(0, attributeIds.length()-1);
    		usedIndexes = new ArrayList<Integer>();
			resultSet = new HashSet<String>();
			collectCombinations(arr, "", usedIndexes, arr.length);
			for(int j=0;j< speValTreeList.size();j++){
				String speValTree =speValTreeList.get(j).getSpeValTree().toString();
				if(resultSet.contains(speValTree)) {
					SpeValTreeList temSpeValTreeList = speValTreeList.get(j);
					// From here on, the rest of the page treats the matched SKU's mode as the
					// current one.
					auctionType = temSpeValTreeList.getAuctionType();
					if(auctionType.equals("1")) {
						Double priceTree = Double.valueOf(temSpeValTreeList.getPrice());
						String moneyString = df.format(Double.valueOf(priceTree)) + "";
						money.setText(DensityUtil.formatAccount(getContext(), moneyString), BufferType.SPANNABLE);
						setButtonIsOnclick(temSpeValTreeList.getStock());
					} else if (auctionType.equals("2")) {
						// In mode "2" the price and stock come from the good-level Merchants
						// object, not from the SKU.
						ProductMap.Merchants xsg = bean.getMlProductMap().getXsg();
						String moneyString = df.format(Double.valueOf(xsg
								.getActivityPrice())) + "";
						money.setText(DensityUtil.formatAccount(getContext(), moneyString), BufferType.SPANNABLE);
						setButtonIsOnclick(xsg.getActivityStock());
					} else if (auctionType.equals("3")) {
						ForwardSale ys = bean.getMlProductMap().getYs();
						String moneyString = df.format(Double.valueOf(ys
								.getPrice())) + "";
						money.setText(DensityUtil.formatAccount(getContext(), moneyString), BufferType.SPANNABLE);
						setButtonIsOnclick(temSpeValTreeList.getStock());
					} else if (auctionType.equals("5")) {
						String moneyString = df.format(Double
								.valueOf(temSpeValTreeList.getPrice())) + "";
						money.setText(DensityUtil.formatAccount(getContext(), moneyString), BufferType.SPANNABLE);
						setButtonIsOnclick(temSpeValTreeList.getStock());
					}
				}
			}
			
    	}
    	sampleImageView = (SimpleDraweeView) dialogView
				.findViewById(R.id.iv_sample);
    	// The tag records the path shown, for the refresh receiver's comparison.
    	sampleImageView.setTag(bean.getDefimg().getPath());
		sampleImageView.setImageURI(Uri.parse(bean.getDefimg().getPath()));
		dialogView.findViewById(R.id.ll_content).setBackgroundResource(R.drawable.popwindow_corners_view);
		// The popup height is the screen height minus 150dp, for example 2400 − 450 = 1950px at
		// density 3.
		int screenHeight = metric.heightPixels;
		selectGoodsAttributePopupWindow = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT,
				(screenHeight-DensityUtil.dip2px(context, 150)), true);
		selectGoodsAttributePopupWindow.setFocusable(true);
		dialogView.setFocusable(false);
		// A background drawable is set so the popup can be dismissed by touching outside it.
		selectGoodsAttributePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		dialogView.setFocusableInTouchMode(true);
		// 背景变暗
				backgroundAlpha(0.2f);
				// 添加pop窗口关闭事件
				selectGoodsAttributePopupWindow.setOnDismissListener(new PoponDismissListener());
				selectGoodsAttributePopupWindow.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The back key closes the popup, resets the quantity to 1 and drops the reference.
		dialogView.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (selectGoodsAttributePopupWindow != null) {
						selectGoodsAttributePopupWindow.dismiss();
						purchaseNumber = 1;
						selectGoodsAttributePopupWindow = null;
					}
				}
				return false;
			}
		});
		ImageView closeImageView = (ImageView)dialogView.findViewById(R.id.iv_close);
		// The close icon dismisses the popup but keeps the chosen quantity.
		closeImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectGoodsAttributePopupWindow != null && selectGoodsAttributePopupWindow.isShowing()) {
					selectGoodsAttributePopupWindow.dismiss();
					selectGoodsAttributePopupWindow = null;
				}
			}
		});
		selectGoodsAttributePopupWindow.setAnimationStyle(R.style.popwindow_anim_style);
		// Anchored to btn_purchase_now in the given activity, so that activity must contain that
		// view.
		selectGoodsAttributePopupWindow.showAtLocation((View) baseActivity.findViewById(R.id.btn_purchase_now),
				Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Runs once every group has a value. It finds the SKU matching the chosen ids, updates the
	 * popup and page prices and the store field for it, then buys or adds to cart depending on
	 * operateType. Each path dismisses the popup and resets the quantity to 1; when no SKU
	 * matches, only a toast appears.
	 */
	private void choseMethod(String operateType, Activity baseActivity)
	{
		String attributeIds = "";
    	String attributeIdsReversal = "";
    	List<Integer> usedIndexes;
			// Same id collection and permutation step as in the pop-up builder.
			// attributeIsSelected must already have been built by initGoodInfo.
			Iterator<Entry<String, String>> it = attributeIsSelected.entrySet().iterator();
    		String [] arr = new String[attributeIsSelected.size()];
			int i = 0 ;
		    while(it.hasNext()){
			 	Entry<String, String> entry = it.next();
			 	attributeIds +=  entry.getValue()+":";
			 	attributeIdsReversal = entry.getValue()+":" + attributeIdsReversal;
			 	arr[i] = entry.getValue();
			 	i++;
		   	}
    		usedIndexes = new ArrayList<Integer>();
			resultSet = new HashSet<String>();
			collectCombinations(arr, "", usedIndexes, arr.length);
			attributeIds.substring(0, attributeIds.length()-1);
			boolean isFind = false;
			for(i=0;i< speValTreeList.size();i++){
				String speValTree =speValTreeList.get(i).getSpeValTree().toString();
				if(resultSet.contains(speValTree)) {
					isFind = true;
					SpeValTreeList temSpeValTreeList = speValTreeList.get(i);
					// The popup price always uses the SKU's own price here, even for modes "2" and
					// "3", whose page price comes from their sale objects below.
					Double priceTree = Double.valueOf(temSpeValTreeList.getPrice());
					String moneyString = df.format(Double.valueOf(priceTree)) + "";
					money.setText(DensityUtil.formatAccount(getContext(), moneyString), BufferType.SPANNABLE);
					setButtonIsOnclick(temSpeValTreeList.getStock());
					// Page price block for each SKU mode, as in initGoodInfo. Here a missing old
					// price hides the label instead of leaving it unchanged.
					if (temSpeValTreeList.getAuctionType().equals("1")) {
						store = temSpeValTreeList.getStock();
						goodAccountTextView.setText(df.format(Double.valueOf(temSpeValTreeList.getPrice()))
								+ "");
						if(!TextUtils.isEmpty(mlProductMap.getOldPrice()))
						{
							originalPriceTextView.setText(getResources().getString(R.string.tv_good_unit) + df.format(Double.valueOf(mlProductMap.getOldPrice())));
					        originalPriceTextView.getPaint().setAntiAlias(true);
					        originalPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
						}
						else
						{
							originalPriceTextView.setVisibility(View.GONE);
						}
					} else if (temSpeValTreeList.getAuctionType().equals("2")) {
						ProductMap.Merchants xsg = temSpeValTreeList.getXsg();
						store = xsg.getActivityStock();
						originalPriceTextView.setText(getResources().getString(R.string.tv_good_unit) + temSpeValTreeList.getPrice());
				        originalPriceTextView.getPaint().setAntiAlias(true);
				        originalPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
						goodAccountTextView.setText(df.format(Double.valueOf(xsg.getActivityPrice()))
								+ "");
					} else if (temSpeValTreeList.getAuctionType().equals("3")) {
						store = temSpeValTreeList.getStock();
						ForwardSale fs = temSpeValTreeList.getYs();
						originalPriceTextView.setText(getResources().getString(R.string.tv_good_unit) + temSpeValTreeList.getPrice());
				        originalPriceTextView.getPaint().setAntiAlias(true);
				        originalPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
						goodAccountTextView.setText(df.format(Double.valueOf(fs.getPrice()))
								+ "");
						initForwardSalesInit(view, fs);
					} else if (temSpeValTreeList.getAuctionType().equals("5")) {
						store = temSpeValTreeList.getStock();
						if(!TextUtils.isEmpty(mlProductMap.getOldPrice()))
						{
							originalPriceTextView.setText(getResources().getString(R.string.tv_good_unit) + df.format(Double.valueOf(mlProductMap.getOldPrice())));
					        originalPriceTextView.getPaint().setAntiAlias(true);
					        originalPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
						}
						else
						{
							originalPriceTextView.setVisibility(View.GONE);
						}
					}
					// Records the matched SKU so later requests and arrival notices use its id.
					productId = temSpeValTreeList.getProductId();
					if (operateType.equals("PURCHASE_NOW")) {
						// Stock below one stops the purchase with a toast and closes the popup.
						if (Integer.parseInt(speValTreeList.get(i).getStock()) < 1) {
							ToastManager.showLong(context, context.getString(R.string.low_stocks_no_purchase));
							selectGoodsAttributePopupWindow.dismiss();
							purchaseNumber = 1;
							selectGoodsAttributePopupWindow = null;
						} else {
							Map<String, String> requestParams = new HashMap<String, String>();
							requestParams.put("storeId", bean.getMlProductMap().getStoreId());
							requestParams.put("goodsId", bean.getGoodsId());
							// The assignment inside put also updates the productId field.
							requestParams.put("productId", productId=speValTreeList.get(i).getProductId());
							requestParams.put("productNum", purchaseNumDetailTextView.getText().toString());
							// For goods in mode "3", the last task argument is "3"; other modes
							// pass an empty string.
							if(bean.getMlProductMap().getAuctionType().equals("3"))
							{
								new GoodDetailTask(context, requestParams, "PAY", speValTreeList.get(i).getProductId(), Integer.toString(purchaseNumber),bean.getMlProductMap().getStoreId(), bean.getGoodsId(), bean.getMlProductMap().getAuctionType()).execute();
							}
							else
							{
								new GoodDetailTask(context, requestParams, "PAY", speValTreeList.get(i).getProductId(), Integer.toString(purchaseNumber), bean.getMlProductMap().getStoreId(), bean.getGoodsId(), "").execute();
							}
							selectGoodsAttributePopupWindow.dismiss();
							purchaseNumber = 1;
							selectGoodsAttributePopupWindow = null;
						}
					} else if (operateType.equals("ADD_TO_SHOPPING")) {
						if (Integer.parseInt(speValTreeList.get(i).getStock()) < 1) {
							ToastManager.showLong(context, context.getString(R.string.low_stocks_add_failure));
							selectGoodsAttributePopupWindow.dismiss();
							purchaseNumber = 1;
							selectGoodsAttributePopupWindow = null;
						} else {
							// Adds the SKU to the cart with the quantity shown on the page.
							new ModifyCartTask(baseActivity, storeId, goodsId,
									speValTreeList.get(i).getProductId(), purchaseNumDetailTextView.getText().toString(), null, null).execute();
							selectGoodsAttributePopupWindow.dismiss();
							purchaseNumber = 1;
							selectGoodsAttributePopupWindow = null;
						}
					}
					break;
				}
			}
			// Tells the user that the chosen combination has no SKU.
			if(!isFind)
			{
				ToastManager.showShort(context, "此规格的商品不存在");
			}
	}
	
	
	/**
	 * Joins the chosen value names, each followed by "、", so callers remove the last character.
	 * attributeIsSelected must already be built.
	 */
	private static String selectedAttribute()
	{
		String name = "";
		Iterator<Entry<String, String>> it = attributeIsSelected.entrySet().iterator();
		while(it.hasNext()){
			Entry<String, String> entry = it.next();
			name += entry.getKey() +"、";
		}
		return name;

	}
	
	/**
	 * Handles every click registered with this fragment, on the page and in its popups, by view
	 * id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_delivery_address:
			if(BaseNetController.USER_LOGIN != null)
			{
				// Users with saved addresses get the dialog in mode "1". Others get mode "2",
				// preset to a default area, with a listener that records the chosen area numbers.
				if(detailBean.getAddressBeanList().size()> 0)
				{
					DeliveryAddressDialog deliveryAddressDialog = new DeliveryAddressDialog(getActivity(), "1", detailBean, view);
					Window dialogWindow = deliveryAddressDialog.getWindow();
					WindowManager.LayoutParams lp = dialogWindow.getAttributes();
					lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
					lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
					lp.gravity = Gravity.BOTTOM;
					dialogWindow.setAttributes(lp);
					deliveryAddressDialog.show();
					
				}
				else
				{
					// Dialog without saved addresses, sized like the one above, full width and
					// anchored to the bottom.
					DeliveryAddressDialog deliveryAddressDialog = new DeliveryAddressDialog(getActivity(), "2", detailBean, view);
					Window dialogWindow = deliveryAddressDialog.getWindow();
					WindowManager.LayoutParams lp = dialogWindow.getAttributes();
					lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
					lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
					lp.gravity = Gravity.BOTTOM;
					dialogWindow.setAttributes(lp);

					deliveryAddressDialog.setAddress("广东省", "深圳市", "南山区");
					deliveryAddressDialog.show();
					deliveryAddressDialog
							.setAddresskListener(new DeliveryAddressDialog.OnAddressListener() {
								@Override
								public void onClick(String province, String city,
										String area,String provinceid,String cityid,String areaid) {
									// The listener's ids are list positions: provinceid indexes
									// BaseNetController.mProvinceDatas, cityid indexes that
									// province's city list, and areaid indexes the city's district
									// list. For example, provinceid "2" with cityid "0" takes the
									// first city of the third province. Each model's area number
									// is stored.
									mCurrentProviceName = province;
											mCurrentProviceID = "-1";
											mCurrentCityID = "-1";
											mCurrentDistrictID = "-1";
											ProvinceModel provinceModel = BaseNetController.mProvinceDatas.get(Integer.parseInt(provinceid));
											mCurrentProviceID = provinceModel.getArea_no();
											ProvinceModel cityModel = provinceModel.getCityList().get(Integer.parseInt(cityid));
											mCurrentCityID = cityModel.getArea_no();
											// The district is looked up only when the chosen city
											// has a district list.
											if(cityModel.getCityList() != null && cityModel.getCityList().size()>0)
											{
												if(Integer.parseInt(areaid) <= cityModel.getCityList().size())
												{
													ProvinceModel areaModel = cityModel.getCityList().get(Integer.parseInt(areaid));
													mCurrentDistrictID = areaModel.getArea_no();
												}
											}
									}
					});
				}
			}
			break;
		case R.id.btn_cancel:
			if(shareMethodSelectDialog.isShowing())
	        {
				shareMethodSelectDialog.dismiss();
	        }
			break;
		// 选择规格颜色
		case R.id.rl_color_and_size:
			// Any popup still open is closed first, so only one exists at a time.
			if(selectGoodsAttributePopupWindow != null)
			{
				selectGoodsAttributePopupWindow.dismiss();
				selectGoodsAttributePopupWindow = null;
			}
			selectGoodsAttributePopWindow("SELECT_SIZE_COLOR",getActivity());
			break;
		case R.id.tv_reduce:

			// From 1, minus gives 0, which shows the out-of-range toast and sets the quantity back
			// to 1. Both the popup field and the page label show the result.
			purchaseNumber--;
			if(purchaseNumber < 1)
			{
				ToastManager.showShort(context, getResources().getString(R.string.good_number_out_of_range));
				purchaseNumber = 1;
			}
			goodNumEditText.setText( new StringBuilder(String.valueOf(purchaseNumber)).toString());
			// 采购数量详情页面数量跟着变化
			purchaseNumDetailTextView.setText(new StringBuilder(String.valueOf(purchaseNumber)).toString());

			break;
		case R.id.tv_increase:
			// With store "3", a quantity of 3 stays at 3 with a low-stock toast, while 2 becomes
			// 3.
			if(purchaseNumber>=Integer.parseInt(store))
			{
				ToastManager.showShort(context, getResources().getString(R.string.low_stocks));
				goodNumEditText.setText( new StringBuilder(String.valueOf(purchaseNumber)).toString());
				break;
			}
			if(!TextUtils.isEmpty(store))
			{
				if(purchaseNumber>=Integer.parseInt(store))
				{
					ToastManager.showShort(context, getResources().getString(R.string.low_stocks));
					goodNumEditText.setText( new StringBuilder(String.valueOf(purchaseNumber)).toString());
					break;
				}
			}
				purchaseNumber++;
					goodNumEditText.setText( new StringBuilder(String.valueOf(purchaseNumber)).toString());
					// 采购数量详情页面数量跟着变化
					purchaseNumDetailTextView.setText(new StringBuilder(String.valueOf(purchaseNumber)).toString());

			break;
		case R.id.btn_arrival_notice:
			//友盟自定义事件，统计商品的自定义事件
			MobclickAgent.onEvent(context, "arrival_notice");
			Button arrivalNoticeButton = (Button)dialogView.findViewById(R.id.btn_arrival_notice);
			// buttonGroupShow labels this button "加入购物车" (add to cart) for mode "5" with stock.
			// The label therefore decides whether the tap adds to cart or registers an arrival
			// notice.
			if(arrivalNoticeButton.getText().toString().trim().equals("加入购物车"))
			{
					if(BaseNetController.USER_LOGIN != null)
					{
						clickButton("ADD_TO_SHOPPING",getActivity());
					}
					else
					{
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						startActivity(intent);
					}
			}
			else
			{
				if(BaseNetController.USER_LOGIN != null)
				{
					// Arrival notices need a bound mobile number; without one, the bind prompt
					// appears.
					if(TextUtils.isEmpty(BaseNetController.USER_LOGIN.getMobileNumber()))
					{
						showIsBindPhone();
					}
					else
					{
						new ProductArrivalNoticeTask(context, productId, null).execute();
					}
			
				}
				else
				{
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				}
			}
			break;
		case R.id.ll_share_weixin:
	    	// Each share item passes its platform key, a link ending in goodsId, the good's name,
	    	// the first banner image and the share text, so the good must have at least one image.
	    	GoodDetailActivity.shareMethodSelect(getActivity(), "WEIXIN", "http://www.exampleshop.example/h5/item/g/" + goodsId, bean.getMlProductMap().getGoodsName(), 
	    			bean.getImages().get(0).getPath(), getContext().getApplicationContext().getResources().getString(R.string.good_share_content), shareMethodSelectDialog, "SHARE_LUCKY");
	        break;
	    case R.id.ll_share_weixin_circle:
	    	GoodDetailActivity.shareMethodSelect(getActivity(), "WEIXIN_CIRCLE", "http://www.exampleshop.example/h5/item/g/" + goodsId, bean.getMlProductMap().getGoodsName(), 
	    			bean.getImages().get(0).getPath(), getContext().getApplicationContext().getResources().getString(R.string.good_share_content), shareMethodSelectDialog, "SHARE_LUCKY");
	        break;
	    case R.id.ll_share_xinlang:
	    	GoodDetailActivity.shareMethodSelect(getActivity(), "XINA_WEIBO", "http://www.exampleshop.example/h5/item/g/" + goodsId, bean.getMlProductMap().getGoodsName(), 
	    			bean.getImages().get(0).getPath(), getContext().getApplicationContext().getResources().getString(R.string.good_share_content), shareMethodSelectDialog, "SHARE_LUCKY");
	        break;
	    case R.id.ll_share_qq:
	    	GoodDetailActivity.shareMethodSelect(getActivity(), "QQ", "http://www.exampleshop.example/h5/item/g/" + goodsId, bean.getMlProductMap().getGoodsName(), 
	    			bean.getImages().get(0).getPath(), getContext().getApplicationContext().getResources().getString(R.string.good_share_content), shareMethodSelectDialog, "SHARE_LUCKY");
	        break;
	    case R.id.ll_share_qq_space:
	    	GoodDetailActivity.shareMethodSelect(getActivity(), "QQ_SPACE", "http://www.exampleshop.example/h5/item/g/" + goodsId, bean.getMlProductMap().getGoodsName(), 
	    			bean.getImages().get(0).getPath(), getContext().getApplicationContext().getResources().getString(R.string.good_share_content), shareMethodSelectDialog, "SHARE_LUCKY");
	        break;
	    case R.id.rl_discount:
	    case R.id.id_gallery:
	    	// A coupon tap opens the coupon popup for a logged-in user with coupons, and the login
	    	// screen otherwise.
	    	if (BaseNetController.USER_LOGIN != null && bean.getCouponList().size()>0) {
				selectDiscountCouponPopupWindow = null;
				if (selectDiscountCouponPopupWindow == null) {
					selectDiscountCouponPopWindow(getActivity());
				}
			} else {
				Intent intent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * Unregisters the three receivers from the host activity and clears their fields, so onDestroy
	 * skips them.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(receiver != null)
		{
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
		if(refreshReceiver != null)
		{
			getActivity().unregisterReceiver(refreshReceiver);
			refreshReceiver = null;
		}
		if(receiveBroadCast != null)
		{
			getActivity().unregisterReceiver(receiveBroadCast);
			receiveBroadCast = null;
		}
	}

	/**
	 * Unregisters any receiver whose field is still set by the time the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(receiver != null)
		{
			getActivity().unregisterReceiver(receiver);
		}
		if(refreshReceiver != null)
		{
			getActivity().unregisterReceiver(refreshReceiver);
		}
		if(receiveBroadCast != null)
		{
			getActivity().unregisterReceiver(receiveBroadCast);
		}
	}
	// 优惠券
	private void selectDiscountCouponPopWindow(final Activity baseActivity) {
		// Shows the coupon list popup over a dimmed page. Its height is the screen height minus
		// 150dp, the same as the attribute popup.
		View selectDiscountCouponView = LayoutInflater.from(getActivity())
				.inflate(R.layout.popwindow_select_discount_coupon, null,
						false);
		selectDiscountCouponPopupWindow = new PopupWindow(selectDiscountCouponView,
				ViewGroup.LayoutParams.MATCH_PARENT, (metric.heightPixels-DensityUtil.dip2px(context, 150)), true);
		selectDiscountCouponPopupWindow.setFocusable(true);
		selectDiscountCouponView.setFocusable(true);
		selectDiscountCouponPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		selectDiscountCouponView.setFocusableInTouchMode(true);
		
		// 背景变暗
		backgroundAlpha(0.2f);
		// 添加pop窗口关闭事件
		selectDiscountCouponPopupWindow.setOnDismissListener(new PoponDismissListener());
		ListView discountCouponListView = (ListView) selectDiscountCouponView.findViewById(R.id.lv_discount_coupon);
		// 获取商品的优惠券
		if(bean.getCouponList() != null && bean.getCouponList().size()>0)
		{
			List<CouponBean> couponList = bean.getCouponList();
			// The adapter gets the popup and this fragment along with the coupons.
			DiscountCouponAdapter discountCouponAdapter = new DiscountCouponAdapter(getActivity(),couponList,selectDiscountCouponPopupWindow,this);
			discountCouponListView.setAdapter(discountCouponAdapter);
		}
		// The back key closes the popup and drops its reference.
		selectDiscountCouponView.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (selectDiscountCouponPopupWindow != null) {
						selectDiscountCouponPopupWindow.dismiss();
						selectDiscountCouponPopupWindow = null;
					}
				}
				return false;
			}
		});
		selectDiscountCouponPopupWindow.setAnimationStyle(R.style.popwindow_anim_style);
		selectDiscountCouponPopupWindow.showAtLocation(
				(View) baseActivity.findViewById(R.id.btn_purchase_now), Gravity.BOTTOM, 0, 0);

	}
	// 预售弹窗
	private void selectForwardSalePopWindow(final Activity baseActivity) {
		// Full-screen popup listing the fixed rules text from
		// GoodDetailFragmentNew.forwardSaleContent.
		View forwardSalesview = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_forward_sales, null,
				false);
		Button cancelButton = (Button)forwardSalesview.findViewById(R.id.btn_cancel);
		// This cancel button has its own listener, so its clicks do not reach onClick's btn_cancel
		// case.
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(forwardalesPopupWindow != null)
				{
					forwardalesPopupWindow.dismiss();
					forwardalesPopupWindow = null;
				}
			}
		});
		ListView forwardSalesListView = (ListView)forwardSalesview.findViewById(R.id.lv_forward_sales);
		ForwardSalesAdapter forwardSalesAdapter = new ForwardSalesAdapter(context, null, new ArrayList<String>(Arrays.asList(GoodDetailFragmentNew.forwardSaleContent)), null);
		forwardSalesListView.setAdapter(forwardSalesAdapter);
		// Background alpha 180 out of 255 leaves the backdrop about 70% opaque.
		forwardSalesview.getBackground().setAlpha(180);
		forwardalesPopupWindow = new PopupWindow(forwardSalesview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		forwardalesPopupWindow.setFocusable(true);
		forwardSalesview.setFocusable(true);
		forwardSalesview.setFocusableInTouchMode(true);
		forwardalesPopupWindow.setAnimationStyle(R.style.popwindow_anim_style);
		forwardalesPopupWindow.showAtLocation((View) baseActivity.findViewById(R.id.btn_purchase_now), Gravity.BOTTOM, 0, 0);
		forwardSalesview.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (forwardalesPopupWindow != null) {
						forwardalesPopupWindow.dismiss();
						forwardalesPopupWindow = null;
					}
				}
				return false;
			}
		});
		
	}

	
	/**
	 * Sets the activity window's alpha: 0.2 dims the page while a popup is open, and
	 * PoponDismissListener sets it back to 1.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getActivity().getWindow().setAttributes(lp);
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	/**
	 * Buy flow behind purchaseNow. Stock "0" turns the tap into an arrival-notice request. For
	 * modes other than "5", it otherwise leads to the attribute popup unless the selection has no
	 * SKU or the stock is below one. Mode "5" goes straight to add-to-cart.
	 */
	private void test(Activity baseActivity, String auctionType)
	{
		// Only the exact text "0" counts as sold out here.
		if (store.equals("0")) {
			//友盟自定义事件，统计商品的自定义事件
			MobclickAgent.onEvent(context, "arrival_notice");
			if(BaseNetController.USER_LOGIN == null)
			{
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			else if(!TextUtils.isEmpty(BaseNetController.USER_LOGIN.getMobileNumber()))
			{
				ProductArrivalNoticeTask productArrivalNoticeTask = new ProductArrivalNoticeTask(context, productId, null);
				productArrivalNoticeTask.execute();
			}
			else
			{
				showIsBindPhone();
			}
			} else {
				// Collects the chosen ids and their orderings, as in choseMethod.
				if(!auctionType.equals("5"))
				{
					String attributeIds = "";
			    	String attributeIdsReversal = "";
			    	List<Integer> usedIndexes;
			    	Iterator<Entry<String, String>> it = attributeIsSelected.entrySet().iterator();
		    		String [] arr = new String[attributeIsSelected.size()];
					int i = 0 ;
				    while(it.hasNext()){
					 	Entry<String, String> entry = it.next();
					 	attributeIds +=  entry.getValue()+":";
					 	attributeIdsReversal = entry.getValue()+":" + attributeIdsReversal;
					 	arr[i] = entry.getValue();
					 	i++;
				   	}
		    		usedIndexes = new ArrayList<Integer>();
		    		resultSet = new HashSet<String>();
		    		collectCombinations(arr, "", usedIndexes, arr.length);
					// With nothing chosen, the popup opens so values can be picked.
					if(attributeIds.length() < 1)
					{
						selectGoodsAttributePopWindow("PURCHASE_NOW",baseActivity);
					}
					else
					{
					attributeIds.substring(0, attributeIds.length()-1);
					boolean isFind = false;
					for(i=0;i< speValTreeList.size();i++){
						String speValTree =speValTreeList.get(i).getSpeValTree().toString();
						if(resultSet.contains(speValTree)) {
							isFind = true;
							Map<String, String> requestParams = new HashMap<String, String>();
							requestParams.put("storeId", bean.getMlProductMap().getStoreId());
							requestParams.put("goodsId", bean.getGoodsId());
							requestParams.put("productId", productId);
							requestParams.put("productNum", getPurchaseNumDetailTextView());
							// Whether the selection is partial or complete, a match leads to the
							// popup; only stock below one stops with a toast.
							if (attributeIsSelected!= null && attributeIsSelected.size()!=attributeGroupNum && selectGoodsAttributePopupWindow == null) {
								selectGoodsAttributePopWindow("PURCHASE_NOW",baseActivity);
							} else if (attributeIsSelected!= null && attributeIsSelected.size()==0 && selectGoodsAttributePopupWindow == null) {
								selectGoodsAttributePopWindow("PURCHASE_NOW",baseActivity);
							} else {

								if (Integer.parseInt(store) < 1) {
									ToastManager.showLong(context, context.getString(R.string.low_stocks_no_purchase));
								} else {
									selectGoodsAttributePopWindow("PURCHASE_NOW",baseActivity);
									return;
								}
						}
						break;	
					}
					}
					// Without a match, a complete selection means the combination does not exist,
					// and a partial one opens the popup.
					if(!isFind && attributeIsSelected.size() == attributeGroupNum)
					{
						ToastManager.showShort(context, "此规格的商品不存在");
						return;
					}
					else if(attributeIsSelected.size() != attributeGroupNum)
					{
						selectGoodsAttributePopWindow("PURCHASE_NOW",baseActivity);
					}
					}
				}
				else
				{
						// Mode "5" adds to cart directly, or sends the user to the login screen.
						if(BaseNetController.USER_LOGIN != null)
						{
							clickButton("ADD_TO_SHOPPING",baseActivity);
						}
						else
						{
							Intent intent = new Intent(getActivity(), LoginActivity.class);
							startActivity(intent);
						}
				}
			}
	}
	
	// 收集所选属性ID的全部排列（以":"连接）
	private void collectCombinations(String[] items, String prefix,List<Integer> usedIndexes, int remaining){  
        // Recursively adds every ordering of items, joined by ':', to resultSet. Each level tries
        // every unused index, appends it with a trailing ':' and recurses with one fewer
        // remaining; at zero the trailing ':' is cut off. For ["11","21","31"] it adds six
        // strings, from "11:21:31" to "31:21:11". Four ids give 24 strings, and an empty array
        // adds nothing, so no SKU can match.
        if(remaining==0){  
        	if(!TextUtils.isEmpty(prefix))
				resultSet.add(prefix.substring(0,prefix.length()-1));  
            return;  
        }  
        for(int i=0;i<items.length;i++){  
        	// Each branch works on its own copy of the used indexes, so sibling branches do not
        	// see each other's picks.
        	List<Integer> nextUsedIndexes = new ArrayList<Integer>();
            nextUsedIndexes.addAll(usedIndexes);  
            if(!usedIndexes.contains(i)){  
                String newPrefix = prefix+items[i]+":";  
                nextUsedIndexes.add(i);  
                collectCombinations(items, newPrefix, nextUsedIndexes, remaining-1);  
            }  
        }
	}


   /**
    * Checks stock and selection for the popup's buttons. For add-to-cart and buy, it toasts and
    * closes the popup on stock below one, names the first group still missing a value, and hands a
    * complete selection to choseMethod. SELECT_SIZE_COLOR only closes the popup.
    */
   private void clickButton(String operateType, Activity baseActivity)
   {
	// Copies the popup quantity onto the page label, which the later requests read.
	purchaseNumDetailTextView.setText(Integer.toString(purchaseNumber));
	if(operateType.equals("ADD_TO_SHOPPING") || operateType.equals("PURCHASE_NOW"))
	{
		 // The popup's stock label holds the latest SKU stock, so it is preferred over the store
		 // field when a popup exists.
		 String store = dialogView != null ? ((TextView) dialogView.findViewById(R.id.tv_repertory_num)).getText().toString() : this.store;
			// 库存小于1
			if (Integer.parseInt(store) < 1) {
				ToastManager.showLong(context,context.getString(R.string.low_stocks));
				if (selectGoodsAttributePopupWindow != null) {
					selectGoodsAttributePopupWindow.dismiss();
					selectGoodsAttributePopupWindow = null;
				}
			} else {
				// A selection is complete when it has one value for each group listed in
				// AdapterAttribute.str_group_items_.
				if(!(attributeIsSelected.size()>0 && attributeIsSelected.size() == AdapterAttribute.str_group_items_.length))
				{
					// With nothing chosen and more than one group, a general prompt is shown;
					// otherwise the first group without a value is named.
					if(attributeIsSelected.size()==0 && groupAttribute.size()>1)
					{
						ToastManager.showLong(context,context.getResources().getString(R.string.prompt_messgae));
					}
					else
					{
						// hasSelectedAttr collects the groups that already have a value, found
						// from each chosen value name through noSelectedAttr.
						List<String> hasSelectedAttr = new ArrayList<String>();
						Iterator<Map.Entry<String,String>> iterAttr = attributeIsSelected.entrySet().iterator();
						while(iterAttr.hasNext()){
							Map.Entry<String, String> entryAttr = iterAttr.next();
							if(noSelectedAttr(groupAttribute,entryAttr.getKey()) != null)
							{
								hasSelectedAttr.add(noSelectedAttr(groupAttribute,entryAttr.getKey()));
							}
						}
						// The first group missing from hasSelectedAttr is reported, and the loop
						// stops there.
						Iterator<Map.Entry<String,Map<String, String>>> iterAttr1 = groupAttribute.entrySet().iterator();
						while(iterAttr1.hasNext()){
						   Map.Entry<String, Map<String, String>> entryAttr2 = iterAttr1.next();
						   if(!hasSelectedAttr.contains(entryAttr2.getKey()))
						   {
							   // A group named "Color" gives "请选择Color", while a group whose name
							   // already contains "选择" only gets "请" in front, which avoids a
							   // doubled word.
							   if(entryAttr2.getKey().contains("选择"))
							   {
								   ToastManager.showLong(context,"请" + entryAttr2.getKey());
							   }
							   else
							   {
							   ToastManager.showLong(context,"请选择" + entryAttr2.getKey()); 
							   }
							   break;
						   } 
					    }
					}
				}
				else
				{
					choseMethod(operateType,baseActivity);
				}
			}
	}
	else if(operateType.equals("SELECT_SIZE_COLOR"))
	{
		selectGoodsAttributePopupWindow.dismiss();
		selectGoodsAttributePopupWindow = null;
	}
  }
    /**
     * Returns the name of the group whose values include attributeName, or null when none does. If
     * two groups share a value name, the first one in map order wins.
     */
    private String noSelectedAttr(Map<String, Map<String, String>> groupAttribute,String attributeName)
    {
        Iterator<Entry<String, Map<String, String>>> iterAttr = groupAttribute.entrySet().iterator();
        Map<String,String> attributeIteratorItem;
        while(iterAttr.hasNext()){  
           Map.Entry<String, Map<String, String>> entryAttr1 = iterAttr.next();
           attributeIteratorItem = entryAttr1.getValue();
           if(attributeIteratorItem.containsKey(attributeName))
           {
        	   return entryAttr1.getKey();
           }
        }
        return null;
	}

   
	
	/**
	 * Writes the stock to the popup label and updates the popup's buttons and the activity's
	 * through buttonGroupShow.
	 */
	private void setButtonIsOnclick(String stock) {
		repertoryNum.setText(stock);
		// The quantity controls work only for stock above 1. With stock 1 or 0, the quantity stays
		// at its current value.
		if (Integer.parseInt(stock) > 1) {
			reduceTextView.setBackgroundResource(R.drawable.selector_goods_num_gooddetail_reduce);
			increaseTextView.setBackgroundResource(R.drawable.selector_goods_num_gooddetail);
			goodNumEditText.setEnabled(true);
			reduceTextView.setClickable(true);
			increaseTextView.setClickable(true);
		} else {
			reduceTextView.setBackgroundResource(R.drawable.reduce_goods_num_not_click);
			reduceTextView.setClickable(false);
			increaseTextView.setBackgroundResource(R.drawable.add_goods_num_not_click);
			increaseTextView.setClickable(false);
			goodNumEditText.setEnabled(false);
		}
		buttonGroupShow(Integer.parseInt(stock));
		// The activity gets the same stock so its own buttons match the popup.
		goodDetailActivity.buttonGroupShow(Integer.parseInt(stock));
	}
	// 修改数量
	private void initChangeNumber(View dialogView) {
		// Binds the popup's minus, plus and quantity views to onClick and shows the current
		// quantity. It must run before any setButtonIsOnclick call, which uses these views.
		reduceTextView = (TextView) dialogView.findViewById(R.id.tv_reduce);
		reduceTextView.setOnClickListener(this);
		increaseTextView = (TextView) dialogView.findViewById(R.id.tv_increase);
		increaseTextView.setOnClickListener(this);
		goodNumEditText = (EditText) dialogView.findViewById(R.id.et_good_num);
		goodNumEditText.setText( new StringBuilder(String.valueOf(purchaseNumber)).toString());
		goodNumEditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		
		limitPurchaseTextView = (TextView) dialogView.findViewById(R.id.tv_limit_purchase);
		// Modes "2" and "3" show a purchase limit from their sale objects and store it in
		// limitPurchaseNum; mode "1" clears the label. An empty limit leaves both unchanged.
		if(auctionType.equals("1"))
		{
			limitPurchaseTextView.setText("");
		}
		else if(auctionType.equals("2"))
		{
			ProductMap.Merchants xsg = bean.getMlProductMap().getXsg();
			if(!TextUtils.isEmpty(xsg.getLimitNum()))
			{
				limitPurchaseNum = xsg.getLimitNum() ;
				limitPurchaseTextView.setText("("+getResources().getString(R.string.restriction)+ xsg.getLimitNum() + getResources().getString(R.string.tv_month_sales_unit) +")");
			}
		}
		else if(auctionType.equals("3"))
		{
			ForwardSale ys = bean.getMlProductMap().getYs();
			if(!TextUtils.isEmpty(ys.getLimitNum()))
			{
				limitPurchaseNum = ys.getLimitNum() ;
				limitPurchaseTextView.setText("("+getResources().getString(R.string.restriction)+ ys.getLimitNum() + getResources().getString(R.string.tv_month_sales_unit) +")");
			}
		}
	}
	/**
	 * Lets the user type a quantity. Input that is not an integer is ignored; an integer above
	 * limitPurchaseNum, when set, or above store gets a toast; anything else becomes
	 * purchaseNumber. With limit "5" and store "3", 4 fails the stock check and 6 fails the limit.
	 */
	private void showModifyNumberDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
	    View inflate = LayoutInflater.from(getContext()).inflate(R.layout.qv_dialog_changequantity, null, false);
	    final EditText et = (EditText) inflate.findViewById(R.id.qv_et_change_qty);
	    et.setText(goodNumEditText.getText().toString());
	    if (!TextUtils.isEmpty(et.getText().toString().trim()) ) {
	      // Puts the cursor after the prefilled number.
	      et.setSelection(et.getText().toString().trim().length());
	    }
	    builder.setView(inflate);
	    builder.setPositiveButton(
	      "确定",
	      new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	          String newQuantity= et.getText().toString();
	          // Only text that parses as an int is considered.
	          if (isNumber(newQuantity)) {
	            int intNewQuantity = Integer.parseInt(newQuantity);
	            if(!TextUtils.isEmpty(limitPurchaseNum))
	            {
	            	if(intNewQuantity>Integer.parseInt(limitPurchaseNum))
	            	{
	            		ToastManager.showLong(getContext(),getResources().getString(R.string.good_number_out_of_range));
	            	}
	            	else if(intNewQuantity > Integer.parseInt(store)) {
	                  ToastManager.showLong(getContext(),getResources().getString(R.string.good_number_out_of_range));
	                } 
	                else {
	                	purchaseNumber = intNewQuantity;
	    	            goodNumEditText.setText(purchaseNumber + "");
	                }
	            }
	            else
	            {
	                if(intNewQuantity > Integer.parseInt(store)) {
	                  ToastManager.showLong(getContext(),getResources().getString(R.string.good_number_out_of_range));
	                } 
	                else {
	                	purchaseNumber = intNewQuantity;
	    	            goodNumEditText.setText(purchaseNumber + "");
	                }
	            }
	          }
	        }
	      }
	    ).setNegativeButton("取消",null);
	    builder.show();
	  }
	
	

	   /**
	    * Returns true only when Integer.parseInt succeeds: "12" and "-3" pass, while "1.5", "" and
	    * "99999999999" (too large for an int) fail.
	    */
	   private boolean isNumber(String text) {
		    boolean valid = false;
		    try {
		      Integer.parseInt(text);
		      valid = true;
		    } catch (Exception e) {
		    }
		    return valid;
		  }

	/**
	 * Fills the grid with recommended goods, or hides the whole recommendation block when the list
	 * is empty. The local CustScrollView named view shadows the field, hence this.view below.
	 */
	public void setHotProductGodds(ArrayList<Product> productList) {
		MyGridView grid_view_hot = (MyGridView) view.findViewById(R.id.grid_view_hot);
		CustScrollView view = (CustScrollView) this.view.findViewById(R.id.custScrollView);
		if(productList.size() > 0)
		{
			grid_view_hot.setAdapter(new HotRecommendedAdapter(getContext(), getActivity(), productList));
		}
		else
		{
			LinearLayout ll_recommand = (LinearLayout) this.view.findViewById(R.id.ll_recommand);
			ll_recommand.setVisibility(View.GONE);
		}
	}
	/**
	 * Starts the countdown label for a Merchants sale. Before startTime it counts to the start,
	 * after startTime it counts to endTime, and when startTime equals currentTime nothing is set.
	 * All three times are compared as longs.
	 */
	private void countDown(String startTime , String endTime, String currentTime, ProductMap.Merchants xsg) {
		if(Long.parseLong(startTime) > Long.parseLong(currentTime))
		{
			timeLimitRelativeLayout.setVisibility(View.VISIBLE);
			long test = DateTimeUtil.getTimeDifference(startTime, currentTime);
			String timeDifference = DateTimeUtil.secToTime(test);
			// secToTime's text is split at ':' and ';'. "5:12;30" fills the array as [0, 5, 12,
			// 30], and text without ';', such as "12:30", gives [0, 0, 12, 30]. Slot 0 always
			// stays 0.
			if(timeDifference.contains(";"))
			{
				int[] time = new int[4]; 
                time[1] = Integer.parseInt(timeDifference.substring(0, timeDifference.indexOf(":")));
                time[2] = Integer.parseInt(timeDifference.substring(timeDifference.indexOf(":")+1, timeDifference.indexOf(";")));
                time[3] = Integer.parseInt(timeDifference.substring(timeDifference.indexOf(";")+1, timeDifference.length()));
                descTextView.setText(getResources().getString(R.string.countdown_start_later));
                countdownTextView.setTimes(time);
                if (!countdownTextView.isRun()) {
                	countdownTextView.run();
                }
            }
			else
            {
                int[] time = new int[4]; 
                time[2] = Integer.parseInt(timeDifference.substring(0, timeDifference.indexOf(":")));
                time[3] = Integer.parseInt(timeDifference.substring(timeDifference.indexOf(":")+1, timeDifference.length()));
                descTextView.setText(getResources().getString(R.string.countdown_start_later));
                countdownTextView.setTimes(time);
                if (!countdownTextView.isRun()) {
                	countdownTextView.run();
                }
            }
		}
		else if(Long.parseLong(startTime) < Long.parseLong(currentTime))
		{
			// After the start, the same parsing counts down to endTime with the "finishes in"
			// text.
			timeLimitRelativeLayout.setVisibility(View.VISIBLE);
			long test = DateTimeUtil.getTimeDifference(endTime, currentTime);
            String timeDifference = DateTimeUtil.secToTime(test);
            if(timeDifference.contains(";"))
            {
                int[] time = new int[4]; 
                time[1] = Integer.parseInt(timeDifference.substring(0, timeDifference.indexOf(":")));
                time[2] = Integer.parseInt(timeDifference.substring(timeDifference.indexOf(":")+1, timeDifference.indexOf(";")));
                time[3] = Integer.parseInt(timeDifference.substring(timeDifference.indexOf(";")+1, timeDifference.length()));
                descTextView.setText(getResources().getString(R.string.countdown_finish_later));
                countdownTextView.setTimes(time);
                if (!countdownTextView.isRun()) {
                	countdownTextView.run();
                }
            }
            else
            {
                int[] time = new int[4]; 
                time[2] = Integer.parseInt(timeDifference.substring(0, timeDifference.indexOf(":")));
                time[3] = Integer.parseInt(timeDifference.substring(timeDifference.indexOf(":")+1, timeDifference.length()));
                descTextView.setText(getResources().getString(R.string.countdown_finish_later));
                countdownTextView.setTimes(time);
                if (!countdownTextView.isRun()) {
                	countdownTextView.run();
                }
            }
		}
	}

	/**
	 * Applies a newly chosen SKU: records its sale mode, tells the activity which buttons to show,
	 * toggles the countdown, forward-sale and add-price sections, and sets the price, crossed-out
	 * price, stock and store. money must already point at a popup label.
	 */
	private void refreshAttribute(SpeValTreeList speValTreeList)
	{
		// Every later branch here, and the rest of the page, follows this SKU mode.
		auctionType = speValTreeList.getAuctionType();
		goodDetailActivity.setButtonVisible(auctionType);
		if (auctionType.equals("1")) {
            timeLimitRelativeLayout.setVisibility(View.GONE);
            forwardSaleLinearLayout.setVisibility(View.GONE);
			forwardSaleViewStub.setVisibility(View.GONE);
			isForwardSale= false;
			String goodPrice = speValTreeList.getPrice();
			String moneyString = df.format(Double.valueOf(goodPrice)) + "";
			money.setText(DensityUtil.formatAccount(getContext(), moneyString), BufferType.SPANNABLE);
			goodAccountTextView.setText(df.format(Double.valueOf(goodPrice)) + "");
			if(!TextUtils.isEmpty(speValTreeList.getOldPrice()))
			{
	            originalPriceTextView.setText(getResources().getString(R.string.tv_good_unit) +df.format(Double.valueOf(speValTreeList.getOldPrice())) );
		        originalPriceTextView.getPaint().setAntiAlias(true);
		        originalPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
			}
			else
			{
				originalPriceTextView.setVisibility(View.GONE);
			}
			setButtonIsOnclick(speValTreeList.getStock());
			store = speValTreeList.getStock();
			speValTreeList.getSales();
		} else if (auctionType.equals("2")) {
			// Mode "2" crosses out the good-level price instead of the SKU's old price.
			originalPriceTextView.setVisibility(View.VISIBLE);
			timeLimitRelativeLayout.setVisibility(View.VISIBLE);
			forwardSaleLinearLayout.setVisibility(View.GONE);
			forwardSaleViewStub.setVisibility(View.GONE);
			isForwardSale= false;
			ProductMap.Merchants xsg = speValTreeList.getXsg();
			String goodPrice = xsg.getActivityPrice();
			String moneyString = df.format(Double.valueOf(goodPrice))
					+ "";
			money.setText(DensityUtil.formatAccount(getContext(), moneyString), BufferType.SPANNABLE);
			goodAccountTextView.setText(df.format(Double.valueOf(goodPrice))
					+ "");
			setButtonIsOnclick(xsg.getActivityStock());
			store = xsg.getActivityStock();
			xsg.getActivitySales();
			countDown(xsg.getStartTime(), xsg.getEndTime(), mlProductMap.getCurrentTime(), xsg);
			if(!TextUtils.isEmpty(mlProductMap.getPrice()))
			{
				originalPriceTextView.setText(getResources().getString(R.string.tv_good_unit) + df.format(Double.valueOf(mlProductMap.getPrice())));
		        originalPriceTextView.getPaint().setAntiAlias(true);
		        originalPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
			}
			else
			{
				originalPriceTextView.setVisibility(View.GONE);
			}
		} else if (auctionType.equals("3")) {
			// Mode "3" fills the forward-sale section from the SKU's ForwardSale object.
			originalPriceTextView.setVisibility(View.VISIBLE);
			timeLimitRelativeLayout.setVisibility(View.GONE);
			forwardSaleLinearLayout.setVisibility(View.VISIBLE);
			forwardSaleViewStub.setVisibility(View.VISIBLE);
			isForwardSale= true;
			ForwardSale fs = speValTreeList.getYs();
			initForwardSalesInit(view, fs);
			String moneyString = df.format(Double.valueOf(fs.getPrice())) + "";
			money.setText(DensityUtil.formatAccount(getContext(), moneyString), BufferType.SPANNABLE);
			goodAccountTextView.setText(df.format(Double.valueOf(fs.getPrice())) + "");
			// Mode "3" keeps the good-level stock, while the other modes use the SKU's own stock.
			setButtonIsOnclick(mlProductMap.getStock());
			store = mlProductMap.getStock();
			if(!TextUtils.isEmpty(speValTreeList.getOldPrice()))
			{
				originalPriceTextView.setText(getResources().getString(R.string.tv_good_unit) +df.format(Double.valueOf(speValTreeList.getOldPrice())) );
		        originalPriceTextView.getPaint().setAntiAlias(true);
		        originalPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
			}
			else
			{
				originalPriceTextView.setVisibility(View.GONE);
			}
			fs.getSale();
		}
		else if(auctionType.equals("5"))
		{
            timeLimitRelativeLayout.setVisibility(View.GONE);
            forwardSaleLinearLayout.setVisibility(View.GONE);
			forwardSaleViewStub.setVisibility(View.GONE);
			isForwardSale= false;
			String goodPrice = speValTreeList.getPrice();
			String moneyString = df.format(Double.valueOf(goodPrice)) + "";
			money.setText(DensityUtil.formatAccount(getContext(), moneyString), BufferType.SPANNABLE);
			goodAccountTextView.setText(df.format(Double.valueOf(goodPrice)) + "");
			if(!TextUtils.isEmpty(speValTreeList.getOldPrice()))
			{
	            originalPriceTextView.setText(getResources().getString(R.string.tv_good_unit) +df.format(Double.valueOf(speValTreeList.getOldPrice())) );
		        originalPriceTextView.getPaint().setAntiAlias(true);
		        originalPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
			}
			else
			{
				originalPriceTextView.setVisibility(View.GONE);
			}
			setButtonIsOnclick(speValTreeList.getStock());
			store = speValTreeList.getStock();
			// Mode "5" rebuilds the add-price banner from the SKU's AddPricePurchase object.
			AddPricePurchase addPricePurchase = speValTreeList.getJjg();
			initAddPriceSaleInit(view, auctionType, addPricePurchase);
		}
	}
	
	
	/**
	 * Fills the forward-sale section from a ForwardSale object. Each field is written only when it
	 * is non-empty, so an empty value leaves the earlier text.
	 */
	private void initForwardSalesInit(View view, ForwardSale ys) {
		depositTextView = (TextView) view.findViewById(R.id.tv_deposit);
		if(!TextUtils.isEmpty(ys.getDeposit()))
		{
			depositTextView.setText(ys.getDeposit());
		}
		reserveTextView = (TextView) view.findViewById(R.id.tv_reserve);
		if(!TextUtils.isEmpty(ys.getSale()))
		{
			reserveTextView.setText(ys.getSale());
		}
		reserveEndtimeTextView = (TimeTextView) view
				.findViewById(R.id.tv_reserve_endtime);
		// The countdown to getEndTime uses the same ':' and ';' parsing as countDown.
		if(!TextUtils.isEmpty(ys.getEndTime()))
		{
			long test = DateTimeUtil.getTimeDifference(ys.getEndTime(), mlProductMap.getCurrentTime());
			String timeDifference = DateTimeUtil.secToTime(test);
			if(timeDifference.contains(";"))
			{
				int[] time = new int[4]; 
                time[1] = Integer.parseInt(timeDifference.substring(0, timeDifference.indexOf(":")));
                time[2] = Integer.parseInt(timeDifference.substring(timeDifference.indexOf(":")+1, timeDifference.indexOf(";")));
                time[3] = Integer.parseInt(timeDifference.substring(timeDifference.indexOf(";")+1, timeDifference.length()));
                reserveEndtimeTextView.setTimes(time);
                if (!reserveEndtimeTextView.isRun()) {
                	reserveEndtimeTextView.run();
                }
            }
			else
            {
                int[] time = new int[4]; 
                time[2] = Integer.parseInt(timeDifference.substring(0, timeDifference.indexOf(":")));
                time[3] = Integer.parseInt(timeDifference.substring(timeDifference.indexOf(":")+1, timeDifference.length()));
                reserveEndtimeTextView.setTimes(time);
                if (!reserveEndtimeTextView.isRun()) {
                	reserveEndtimeTextView.run();
                }
            }
		}
		finalPaymentTextView = (TextView) view
				.findViewById(R.id.tv_final_payment);
		if(!TextUtils.isEmpty(ys.getBalance()))
		{
			// The balance is shown with the currency unit in front.
			finalPaymentTextView.setText(getResources().getString(R.string.tv_good_unit)+ys.getBalance());
		}
		forwardSaleStarttimeTextView = (TextView) view
				.findViewById(R.id.tv_forward_sale_starttime);
		// The balance payment window and the predicted send time go through DateTimeUtil's
		// formatters before display.
		if(!TextUtils.isEmpty(ys.getPayBalanceBeginTime()))
		{
			forwardSaleStarttimeTextView.setText(DateTimeUtil.formatTimeTwo(ys.getPayBalanceBeginTime()));
		}
		forwardSaleEndtimeTextView = (TextView) view
				.findViewById(R.id.tv_forward_sale_endtime);
		if(!TextUtils.isEmpty(ys.getPayBalanceEndTime()))
		{
			forwardSaleEndtimeTextView.setText(DateTimeUtil.formatTimeTwo(ys.getPayBalanceEndTime()));
		}
		predictSendGoodTimeTextView = (TextView) view
				.findViewById(R.id.tv_predict_send_good_time);
		if(!TextUtils.isEmpty(ys.getPreSendTime()))
		{
			predictSendGoodTimeTextView.setText(DateTimeUtil.formatTime(ys.getPreSendTime()));
		}
	}
	
	/**
	 * Shows the add-price banner only for mode "5" with a non-empty store name, using the same
	 * highlighted text as initGoodInfo; every other case hides it.
	 */
	private void initAddPriceSaleInit(View view, String auctionType, AddPricePurchase addPricePurchase) {
		LinearLayout addPricePurchaseLinearLayout = (LinearLayout) view
				.findViewById(R.id.ll_add_price_purchase);
				if(auctionType.equals("5"))
				{
					if(!TextUtils.isEmpty(addPricePurchase.getStoreName()))
					{
			            addPricePurchaseLinearLayout.setVisibility(View.VISIBLE);
			            TextView jjgTextView = (TextView)view.findViewById(R.id.tv_jjg);
			        	String text = "加价"+addPricePurchase.getPrice()+"就可以获得"+addPricePurchase.getStoreName()+"\""+addPricePurchase.getName()+"\"一个";
							jjgTextView.setText(text);
				        	int start = text.indexOf("\"");
			        		int end = text.lastIndexOf("\"");
			        		SpannableString  textSpan = new SpannableString (text);
			        		
			                textSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#fff600")), 
			                		start
			                		, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			                textSpan.setSpan(new AbsoluteSizeSpan(15, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			                jjgTextView.setText(textSpan);
					}
					else
					{
						addPricePurchaseLinearLayout.setVisibility(View.GONE);
					}
				}
				else
				{
					addPricePurchaseLinearLayout.setVisibility(View.GONE);
				}
	}
	
	/**
	 * Drops the coupon popup reference so the next tap builds a new popup.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if(selectDiscountCouponPopupWindow != null)
		{
			selectDiscountCouponPopupWindow = null;
		}
	}

	// 根据库存切换弹窗底部按钮
	public void buttonGroupShow(int repertoryNumber) {
		// Needs dialogView, so it only works after the popup has been built. Mode "5" with stock
		// shows a single button labelled "加入购物车" (add to cart), which onClick routes to
		// add-to-cart.
		Button addShopCarButton = (Button) dialogView.findViewById(R.id.btn_add_shop);
		Button purchaseButton = (Button) dialogView.findViewById(R.id.btn_purchase);
		Button arrivalNoticeButton = (Button) dialogView.findViewById(R.id.btn_arrival_notice);
		LinearLayout addPricePurchaseLinearLayout = (LinearLayout) view
				.findViewById(R.id.ll_add_price_purchase);
		if(auctionType.equals("5") && repertoryNumber > 0)
		{
			addShopCarButton.setVisibility(View.GONE);
			purchaseButton.setVisibility(View.GONE);
			arrivalNoticeButton.setVisibility(View.VISIBLE);
			arrivalNoticeButton.setBackgroundResource(R.drawable.attr_popwindow_addshop_selector);
			arrivalNoticeButton.setText("加入购物车");
			addPricePurchaseLinearLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			// Outside the stocked mode-"5" case, the add-price banner is shown for mode "5" and
			// hidden otherwise.
			if(auctionType.equals("5"))
			{
				addPricePurchaseLinearLayout.setVisibility(View.VISIBLE);
				addPricePurchaseLinearLayout.setBackgroundResource(R.drawable.add_price_purchase);
			}
			else
			{
				addPricePurchaseLinearLayout.setVisibility(View.GONE);
			}
		// Stock above zero shows the add and buy buttons. Zero or less shows the arrival-notice
		// button instead.
		if (repertoryNumber > 0) {
			addShopCarButton.setVisibility(View.VISIBLE);
			purchaseButton.setVisibility(View.VISIBLE);
			arrivalNoticeButton.setVisibility(View.GONE);
		} else {
			addShopCarButton.setVisibility(View.GONE);
			purchaseButton.setVisibility(View.GONE);
			arrivalNoticeButton.setVisibility(View.VISIBLE);
			arrivalNoticeButton.setBackgroundResource(R.drawable.arrival_notice_circle_btn_style);
			arrivalNoticeButton.setText("到货通知");
			// The arrival-notice button stays enabled only when goodsStatus is "4"; otherwise it
			// is disabled and gray.
			if(!bean.getMlProductMap().getGoodsStatus().equals("4"))
			{
				arrivalNoticeButton.setEnabled(false);
				arrivalNoticeButton.setEnabled(false);
				arrivalNoticeButton.setBackgroundColor(Color.parseColor("#dbdbdb"));
			}
		}
	 }
	}
	
	/**
	 * Creates the PopWindowManage once and reuses it for later prompts.
	 */
	private void showIsBindPhone() {
		if (manage == null) {
			manage = new PopWindowManage(getActivity(), null);
		}
		manage.showIsBindPhone();
	}
	
	/**
	 * Forwards activity results to the Umeng share API so that results of shares started from this
	 * page reach it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
	}
	
}
