/*
 * Builds the mall home screen from one loaded Index object: onCreateLoader supplies the loader,
 * and onCreateResult inflates the layout, sets up the title bar and pull-to-refresh, sorts the
 * activity floors by type and hands each floor to an init method that sizes a grid, list or pager
 * from the display width. Every tappable item ends in the static jumpPage, which turns a type
 * string, a parameter and a title into an Intent. Shared state is the Display, the title views
 * that onScroll restyles, a Timer that feeds a Handler for the limited-buy countdown, and a local
 * broadcast receiver that shows or hides the unread-message dot from onCreate until onDestroy.
 */
package com.norralin.mall.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.loader.IndexLoader;
import com.norralin.mall.model.Action;
import com.norralin.mall.model.ActivityFloor;
import com.norralin.mall.model.ActivityFloorAdv;
import com.norralin.mall.model.ActivityFloorItem;
import com.norralin.mall.model.Index;
import com.norralin.mall.model.IndexPromotion;
import com.norralin.mall.model.MainIndexTopic;
import com.norralin.mall.model.Promotion;
import com.norralin.mall.model.PromotionFloor;
import com.norralin.mall.model.TopicIndex;
import com.norralin.mall.view.activity.GenericActivity;
import com.norralin.mall.view.activity.association.AssociationHtmlActivity;
import com.norralin.mall.view.activity.category.GoodsSalesNumberActivity;
import com.norralin.mall.view.activity.category.SecondCategoryTabActivity;
import com.norralin.mall.view.activity.main.AfterMarketDetailActivity;
import com.norralin.mall.view.activity.main.GetCouponsActivity;
import com.norralin.mall.view.activity.main.MyBalanceActivity;
import com.norralin.mall.view.activity.main.MyCouponsActivity;
import com.norralin.mall.view.activity.main.MyCreditActivity;
import com.norralin.mall.view.activity.main.OrderConfirmActivity;
import com.norralin.mall.view.activity.main.OrderDetailActivity;
import com.norralin.mall.view.activity.main.ShopListActivity;
import com.norralin.mall.view.activity.main.ThemeSecondTabActivity;
import com.norralin.mall.view.activity.main.TopicDetailActivity;
import com.norralin.mall.view.activity.main.TopicListActivity;
import com.norralin.mall.view.activity.message.MessageNewActivity;
import com.norralin.mall.view.activity.personal.LoginActivity;
import com.norralin.mall.view.activity.personal.MyEvaluateActivity;
import com.norralin.mall.view.activity.personal.MyOrdersActivity;
import com.norralin.mall.view.activity.personal.footmark.FootmarkActivity;
import com.norralin.mall.view.activity.personal.footmark.FootmarkFragment;
import com.norralin.mall.view.adapterview.MainAdvSpecialDataHolder;
import com.norralin.mall.view.adapterview.MainIndexAdvDataHolder;
import com.norralin.mall.view.adapterview.MainIndexCategoryDataHolder;
import com.norralin.mall.view.adapterview.MainIndexCategoryTopDataHolder;
import com.norralin.mall.view.adapterview.MainIndexFloorAdvDataHolder;
import com.norralin.mall.view.adapterview.MainIndexLimitBuyNewDataHolder;
import com.norralin.mall.view.adapterview.MainIndexNewDayDataLatestHolder;
import com.norralin.mall.view.adapterview.MainIndexNewdaySecondDataHolder;
import com.norralin.mall.view.adapterview.MainIndexNewdayThirdDataHolder;
import com.norralin.mall.view.adapterview.MainIndexPopDataHolder;
import com.norralin.mall.view.adapterview.MainIndexThemePavilionDataHolder;
import com.norralin.mall.view.adapterview.MainIndexValueNewDataHolder;
import com.norralin.mall.view.customview.ListViewForScrollView;
import com.norralin.mall.view.customview.MyScrollView;
import com.norralin.mall.view.customview.MyScrollViewPager;
import com.norralin.mall.view.ptrrefresh.PtrWowMallHeader;
import com.norralin.mall.view.search.SearchActivity;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.GenericAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城首页
 */
public class IndexFragment extends BaseLoaderFragment<Index> implements
		 MyScrollView.OnScrollListener
{

	/**
	 * Page name given to MobclickAgent in onResume and onPause, so each page-start event is paired
	 * with a page-end event under the same key.
	 */
	private final String mPageName = "AnalyticsHome";
	
	/**
	 * Column width of the category grid, set in initCategoryGridView to a quarter of the display
	 * width and also passed to each MainIndexCategoryDataHolder so the cells match the columns.
	 */
	private int mItemCategoryWidth;
	private int mItemLimitBuyWidth;
	/**
	 * Options built with the memory-cache helper; initFreeShipp uses them only for the floor's
	 * single picture promotion.
	 */
	private DisplayImageOptions mDefalutNoRoundAdvImageOptions = Utilities
			.createNoRoundedDisplayImageOptionsMemory(R.drawable.default_icon);
	/**
	 * Options for the free-shipping floor's title icon and its six grid slots and three advert
	 * slots, built with the same default_icon placeholder as the options above.
	 */
	private DisplayImageOptions mDefaultNoRoundSmallAdvImageOptions = Utilities
			.createNoRoundedDisplayImageOptions(R.drawable.default_icon, true, true);
	/**
	 * Assigned at the top of onCreateResult; every init method reads its width, so each of them
	 * must run after that assignment or it will read null.
	 */
	private Display mDisplay;

	// 主页动画
	private MyScrollViewPager mViewPager = null;
	/**
	 * Content view tested by the pull-to-refresh check; it also reports each scroll offset to
	 * onScroll through the listener set in onCreateResult.
	 */
	private MyScrollView mScrollView;

	/**
	 * The title-bar views below are looked up in onCreateResult and restyled together by
	 * changeTitle; the broadcast receiver also writes mIvMessagePoint, which is why it null-checks
	 * that field first.
	 */
	private EditText mEdtSearch;
	private RelativeLayout mRlTitle;
	private ImageView mIvSearch;
	private TextView mTvCenterLogo;
	private TextView mTvLeftLogo;
	private ImageView mIvLeftLogo;
	private ImageView mIvMessagePoint;
	private ImageView mIvTop;
	/**
	 * Kept as a field so the item-click listener in initCategoryGridView can map a tapped position
	 * back to its IndexPromotion.
	 */
	private GenericAdapter mGvCategoryAdapter;
	/**
	 * Source list for getMainIndexCategoryList; when it is null that method returns an empty list.
	 */
	private List<IndexPromotion> mCategoryList;
	private ImageView mIvMessage;

	
	/**
	 * Countdown text fields, bound only when the limited-buy floor has begin, end and now times;
	 * the timer that drives mHandler starts only on that same path, so the Handler never finds
	 * them unset.
	 */
	private TextView mTvHour;
	private TextView mTvMinute;
	private TextView mTvSecond;

	/**
	 * Countdown Timer, replaced each time the limited-buy block is rebuilt and cancelled in
	 * onDestroy; mTimerTask is the task running on it.
	 */
	private Timer mTimer;
	private TimerTask mTimerTask;

	/**
	 * Receives the remaining milliseconds in msg.what and shows them as two-digit hours, minutes
	 * and seconds. It is built without a Looper argument, so it delivers on the looper of the
	 * thread that creates the fragment; the setText calls need that thread to be the UI thread.
	 */
	Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			int first = 0;
			int second = 0;
			// Same split as in onCreateResult: whole seconds first, then minutes and hours are
			// taken out only when they reach 60, and hours never wrap at 24. For example,
			// 90,061,000 ms gives 90061 s, then 1501 min and 1 s, then 25 h and 1 min, which shows
			// as 25:01:01.
			int third = msg.what / 1000;
			if (third >= 60)
			{
				second = third / 60;
				third = third % 60;
			}
			if (second >= 60)
			{
				first = second / 60;
				second = second % 60;
			}
			mTvHour.setText(getTwoLength(first));
			mTvMinute.setText(getTwoLength(second));
			mTvSecond.setText(getTwoLength(third));
		}
	};

	/*
	 * 从广播接收器里面获取MSG_UNREAD_NUM然后登录成功后把消息状态改成红点
	 */
	private LocalBroadcastManager mLocalBroadcastManager;
	/**
	 * Created and registered in onCreate; onDestroy unregisters it and sets it to null so a later
	 * call cannot unregister it a second time.
	 */
	private BroadcastReceiver mBroadcastReceiver;

	@Override
	protected BaseTaskLoader<Index> onCreateLoader() {
		// The loader returned here produces the Index that the base fragment later passes to
		// onCreateResult.
		return new IndexLoader(getActivity());
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The receiver is registered here, before onCreateResult has inflated the view, so a
		// broadcast can arrive while mIvMessagePoint is still null; every branch of onReceive
		// checks for that.
		super.onCreate(savedInstanceState);
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.MESSAGE_STATE_NUM");
		mBroadcastReceiver = new BroadcastReceiver()
		{

			@Override
			public void onReceive(Context context, Intent intent)
			{
				// Only the message-state action is handled; the filter below admits no other
				// action, so this check is a second guard on the same rule.
				if ("android.intent.action.MESSAGE_STATE_NUM".equals(intent.getAction()))
				{
					// When logged out the dot is hidden whatever the unread count is.
					if (BaseNetController.USER_LOGIN == null)
					{
						if (mIvMessagePoint != null)
						{
							mIvMessagePoint.setVisibility(View.GONE);
						}
					}
					else if (BaseNetController.USER_LOGIN != null)
					{
						if (BaseNetController.MSG_UNREAD_NUM != null)
						{
							// The count is read through its string form, so it must print as a
							// plain integer; the dot shows only for a count above zero, and a zero
							// or null count hides it.
							if (Integer.parseInt(String.valueOf(BaseNetController.MSG_UNREAD_NUM)) > 0)
							{
								if (mIvMessagePoint != null)
								{
									mIvMessagePoint.setVisibility(View.VISIBLE);
								}
							}
							else
							{
								if (mIvMessagePoint != null)
								{
									mIvMessagePoint.setVisibility(View.GONE);
								}
							}
						}
						else
						{
							if (mIvMessagePoint != null)
							{
								mIvMessagePoint.setVisibility(View.GONE);
							}
						}
							
					}
				}

			}
		};
		// LocalBroadcastManager delivers only broadcasts sent inside this app's process, so only
		// in-app senders of this action can change the dot.
		mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected View onCreateResult(BaseTaskLoader<Index> loader, final Index data) {
		// Runs each time the loader delivers data and builds a complete new view tree. Later steps
		// rely on the order used here: mDisplay is read first, mScrollView is set before any pull
		// can happen, and the floors are sorted before their init methods run.
		final View view = LayoutInflater.from(getActivity()).inflate(R.layout.index, null);
		
		mDisplay = getActivity().getWindowManager().getDefaultDisplay();
		mIvLeftLogo = (ImageView) view.findViewById(R.id.iv_logo_left);
		mTvLeftLogo = (TextView) view.findViewById(R.id.tv_logo_left);
		mTvCenterLogo = (TextView) view.findViewById(R.id.tv_logo_center);
		mEdtSearch = (EditText) view.findViewById(R.id.et_input_search);
		// The server keyword replaces the hint only when it is non-empty; otherwise the hint from
		// the layout stays.
		if (!TextUtils.isEmpty(BaseNetController.SEARCH_KEYWORD))
		{
			mEdtSearch.setHint(BaseNetController.SEARCH_KEYWORD);
		}
		// Tapping the search field opens SearchActivity rather than taking typed input here, and
		// the search icon below does the same.
		mEdtSearch.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SearchActivity.class));
			}
		});


		mIvSearch = (ImageView) view.findViewById(R.id.iv_search);
		mIvSearch.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(getActivity(), SearchActivity.class));
			}
		});

		mIvMessage = (ImageView) view.findViewById(R.id.iv_message);
		mIvMessage.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) {
				// Logged-out users are sent to LoginActivity instead of the message list; the same
				// USER_LOGIN test gates many targets in jumpPage.
				if (BaseNetController.USER_LOGIN != null)
				{

					Intent intent = new Intent(getActivity(), MessageNewActivity.class);
					startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		mIvMessagePoint = (ImageView) view.findViewById(R.id.iv_message_point);
		// Sets the first dot state with the same rule the receiver applies: logged in, a non-null
		// count, and a count above zero.
		if (BaseNetController.USER_LOGIN != null && BaseNetController.MSG_UNREAD_NUM != null && Integer.parseInt(String.valueOf(BaseNetController.MSG_UNREAD_NUM)) > 0)
		{
			mIvMessagePoint.setVisibility(View.VISIBLE);
		}
		else
		{
			mIvMessagePoint.setVisibility(View.GONE);
		}
		mRlTitle = (RelativeLayout) view.findViewById(R.id.rl_head);
		// An empty listener still makes the title bar clickable, so taps on the bar are consumed
		// there and do not reach the views beneath it.
		mRlTitle.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

			}
		});
		// These values match the unscrolled style applied by changeTitle(false), so the bar looks
		// the same before the first scroll event as after scrolling back to the top.
		mTvLeftLogo.setVisibility(View.VISIBLE);
		mRlTitle.setBackgroundColor(Color.parseColor("#10ffffff"));
		mIvMessagePoint.setBackgroundResource(R.drawable.message_point_white);
		mTvCenterLogo.setVisibility(View.GONE);
		mTvCenterLogo.setTextColor(android.graphics.Color.BLACK);
		mEdtSearch.setVisibility(View.VISIBLE);
		mEdtSearch.setHintTextColor(Color.parseColor("#FFFFFF"));
		final PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.fragment_rotate_header_with_view_group_frame);
		ptrFrame.setLastUpdateTimeRelateObject(this);
		ptrFrame.setPtrHandler(new PtrHandler()
		{
			@Override
			public void onRefreshBegin(PtrFrameLayout frame)
			{
				// After a 100 ms delay the header is closed first and refresh() is called next, so
				// the indicator does not stay open while the base fragment reloads.
				ptrFrame.postDelayed(new Runnable()
				{
					@Override
					public void run() {
						ptrFrame.refreshComplete();
						refresh();
					}
				}, 100);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
			{
				// The pull is tested against mScrollView rather than the content argument, so a
				// refresh starts only when the scroll view is at its top; mScrollView is set
				// further down, but this callback runs only on touch, after this method has
				// returned.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
			}
		});
		// A resistance of 2.4 makes the header travel less than the finger; with
		// setPullToRefresh(false) the refresh fires on release past the threshold rather than
		// during the pull, and the header stays open while refreshing.
		ptrFrame.setResistance(2.4f);
		ptrFrame.setRatioOfHeaderHeightToRefresh(2.4f);
		ptrFrame.setDurationToClose(200);
		ptrFrame.setDurationToCloseHeader(1000);
		ptrFrame.setPullToRefresh(false);
		ptrFrame.setKeepHeaderWhenRefresh(true);
		// The header is both installed as the view and registered as a UI handler, so it draws
		// itself and also receives the pull-position callbacks.
		PtrWowMallHeader header = new PtrWowMallHeader(getActivity());
		ptrFrame.setHeaderView(header);
		ptrFrame.addPtrUIHandler(header);

		mScrollView = (MyScrollView) view.findViewById(R.id.myScrollView);
		mScrollView.setOnScrollListener(this);
		mViewPager = (MyScrollViewPager) view.findViewById(R.id.mvpIndex);
		// Horizontal drags turn off the pull check, so swiping the banner and the other pagers
		// does not start a refresh.
		ptrFrame.disableWhenHorizontalMove(true);
		LinearLayout llAdvPoint = (LinearLayout) view.findViewById(R.id.llIndexAdvPoint);
		// The top banner is built from data.getActivities(); when the list is null or empty,
		// initMyViewPager leaves the pager untouched.
		initMyViewPager(llAdvPoint, data.getActivities());

		mIvTop = (ImageView) view.findViewById(R.id.ivMainIndexTop);
		// Only the first entry of the suspension-button list is used, for both the icon and the
		// click target.
		if (data.getIndexSuspensionButtonList() != null &&  data.getIndexSuspensionButtonList().size() > 0)
		{
			mIvTop.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(data.getIndexSuspensionButtonList().get(0).getIconUrl(), mIvTop);
		}
		else
		{
			mIvTop.setVisibility(View.GONE);
		}
		mIvTop.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The click reads the list again from the captured data object and acts only while
				// it is non-empty, matching the check that made the button visible.
				if (data.getIndexSuspensionButtonList() != null &&  data.getIndexSuspensionButtonList().size() > 0)
				{
					jumpPage(getActivity(), data.getIndexSuspensionButtonList().get(0).getAppType(), data.getIndexSuspensionButtonList().get(0).getAppParam(), data.getIndexSuspensionButtonList().get(0).getAppTitle());
				}
			}
		});
		
		final RelativeLayout rlBottomSuspension = (RelativeLayout) view.findViewById(R.id.rlMainIndexBottom);
		// The bottom panel is as wide as the display and 490/1280 of its height; for example, a
		// 1280 px tall display gives a 490 px panel, and a 1920 px display gives 1920 * 490 / 1280
		// = 735 px.
		RelativeLayout.LayoutParams rlSuspensionParams = new RelativeLayout.LayoutParams(mDisplay.getWidth(), mDisplay.getHeight() * 490 / 1280);
		rlSuspensionParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlBottomSuspension.setLayoutParams(rlSuspensionParams);
		ImageView ivBottomSuspension = (ImageView) view.findViewById(R.id.ivMainIndexBottomSuspension);
		// MAIN_FLOAT_PIC is static, so its state outlives this view: it shows here only while
		// non-null, and the click and close handlers set it to null so a rebuilt view no longer
		// shows it.
		if (BaseNetController.MAIN_FLOAT_PIC != null)
		{
			rlBottomSuspension.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(BaseNetController.MAIN_FLOAT_PIC.getAppPicUrl(), ivBottomSuspension);
			ivBottomSuspension.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View arg0)
				{
					// Type, parameter and title are read before the static is cleared; clearing it
					// first would make those reads fail, and clearing it at all keeps the next
					// build of the page from showing the panel again.
					rlBottomSuspension.setVisibility(View.GONE);
					String appType = BaseNetController.MAIN_FLOAT_PIC.getAppType();
					String appParam = BaseNetController.MAIN_FLOAT_PIC.getAppParam();
					String appTitle = BaseNetController.MAIN_FLOAT_PIC.getAppTitle();
					jumpPage(getActivity(), appType, appParam, appTitle);
					BaseNetController.MAIN_FLOAT_PIC = null;
				}
			});
		}
		else
		{
			rlBottomSuspension.setVisibility(View.GONE);
		}
		
		ImageView ivBottomSuspensionClose = (ImageView) view.findViewById(R.id.ivMainIndexBottomSuspensionClose);
		// The close button is wired even when the panel is hidden; it hides the panel and clears
		// the same static as the image click, without navigating.
		ivBottomSuspensionClose.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				rlBottomSuspension.setVisibility(View.GONE);
				BaseNetController.MAIN_FLOAT_PIC = null;
			}
		});
		
		GridView gvCategoryTop = (GridView) view.findViewById(R.id.gvMainIndexCategoryTop);
		RelativeLayout rlMainIndexCategoryTopTotal = (RelativeLayout) view.findViewById(R.id.rlMainIndexCategoryTopTotal);
		ImageView ivMainIndexCategoryTopBg = (ImageView) view.findViewById(R.id.ivMainIndexCategoryTopBg);
		// The hot-spot list is passed as it is, and initCategoryGridView reads its size without a
		// null test, so the Index is expected to hold a list here, even an empty one.
		initCategoryGridView(gvCategoryTop, rlMainIndexCategoryTopTotal, ivMainIndexCategoryTopBg, data.getHotSpotPromotion());
		
		ArrayList<ActivityFloor> activityFloors = data.getActivityFloors();
		ActivityFloor activityFloorLimitBuy = null;
		ActivityFloor activityFloorNewDay = null;
		ActivityFloor activityFloorPop = null;
		ActivityFloor activityFloorScream = null;
		ActivityFloor activityFloorTheme = null;
		// Each floor is matched by type string; when a type repeats, the later floor replaces the
		// earlier one, and FREE_SHIPPING or unknown types are read but left unused.
		if (activityFloors != null)
		{
			for (ActivityFloor activityFloor : activityFloors)
			{
				if ("XSG".equals(activityFloor.getFloorType()))
				{
					activityFloorLimitBuy = activityFloor;
				}
				else if ("NEW_ARRIVAL".equals(activityFloor.getFloorType()))
				{
					activityFloorNewDay = activityFloor;
				}
				else if ("FREE_SHIPPING".equals(activityFloor.getFloorType()))
				{
				}
				else if ("POP_PRODUCT".equals(activityFloor.getFloorType()))
				{
					activityFloorPop = activityFloor;
				}
				else if ("SCREAM".equals(activityFloor.getFloorType()))
				{
					activityFloorScream = activityFloor;
				}
				else if ("SPECIAL".equals(activityFloor.getFloorType()))
				{
					activityFloorTheme = activityFloor;
				}
			}
		}
		
		initHeadLines(view, data.getTopTitles());
		
		RelativeLayout rlMainIndexScreamingArea = (RelativeLayout) view.findViewById(R.id.rlMainIndexScreamingArea);
		MyScrollViewPager vpScreamingArea = (MyScrollViewPager) view.findViewById(R.id.mvpIndexScreamingArea);
		LinearLayout llScreamingAreaPoint = (LinearLayout) view.findViewById(R.id.llIndexScreamingAreaPoint);
		// The screaming-area pager is hidden when that floor is missing or has no activity items.
		initScreamingArea(llScreamingAreaPoint, activityFloorScream, vpScreamingArea, rlMainIndexScreamingArea);

		LinearLayout llLimtBuyTotal = (LinearLayout) view.findViewById(R.id.llMainIndexLimitBuy);
		if (activityFloorLimitBuy == null)
		{
			llLimtBuyTotal.setVisibility(View.GONE);
		}
		else
		{
			// The pattern yyyyMMddHHmmss puts the two hour digits at characters 8 and 9, so a
			// begin time at 09:30 in the default time zone yields "09" followed by the event
			// string.
			TextView tvLimitBuyStart = (TextView) view.findViewById(R.id.tvMainIndexLimitBuyTimeInfoCount);
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			if (activityFloorLimitBuy.getBeginTime() != null)
			{
				String beginTime = format.format(new Date(activityFloorLimitBuy.getBeginTime()));
				tvLimitBuyStart.setText(beginTime.substring(8, 10) + getString(R.string.main_index_limit_event));
			}
			mTvHour = (TextView) view.findViewById(R.id.tvMainIndexLimitBuyTimeHour);
			mTvMinute = (TextView) view.findViewById(R.id.tvMainIndexLimitBuyTimeMinute);
			mTvSecond = (TextView) view.findViewById(R.id.tvMainIndexLimitBuyTimeSecond);
			final TextView tvLimitBuyTimeInfo = (TextView) view.findViewById(R.id.tvMainIndexLimitBuyTimeInfo);
			// All three times are needed to count down, so the block is hidden when any one is
			// null, even though the begin-hour label may already be set.
			if (activityFloorLimitBuy.getBeginTime() == null || activityFloorLimitBuy.getEndTime() == null || activityFloorLimitBuy.getNowTime() == null)
			{
				llLimtBuyTotal.setVisibility(View.GONE);
			}
			else
			{
				llLimtBuyTotal.setVisibility(View.VISIBLE);
                int third = 0;
                int second = 0;
                int first = 0;
                int temTime = 0;
				// Before the start the countdown runs to the begin time; from the start onward it
				// runs to the end time, and the info text changes to match. The long difference is
				// cast to int milliseconds, so the countdown holds about 24 days at most.
				if (activityFloorLimitBuy.getNowTime() < activityFloorLimitBuy.getBeginTime())
				{
					temTime = (int) (activityFloorLimitBuy.getBeginTime() - activityFloorLimitBuy.getNowTime());
					third = temTime / 1000;
					tvLimitBuyTimeInfo.setText(R.string.main_index_limit_time_begin);
				}
				else
				{
					temTime = (int) (activityFloorLimitBuy.getEndTime() - activityFloorLimitBuy.getNowTime());
					third = temTime / 1000;
					tvLimitBuyTimeInfo.setText(R.string.main_index_limit_time_end);
				}
				// Worked example: a difference of 3,725,000 ms gives 3725 s, then 62 min and 5 s,
				// then 1 h and 2 min, so the fields start at 01:02:05.
				if (third >= 60)
				{
					second = third / 60;
					third = third % 60;
				}
				if (second >= 60)
				{
					first = second / 60;
					second = second % 60;
				}
				mTvHour.setText(getTwoLength(first));
				mTvMinute.setText(getTwoLength(second));
				mTvSecond.setText(getTwoLength(third));
				// A final copy is needed because the anonymous TimerTask below cannot capture the
				// changing local.
				final int temTime1 = temTime;
				// Any earlier countdown is cancelled before a new one starts, so a rebuild after
				// pull-to-refresh does not leave two tasks writing the same three fields.
				if (mTimer != null)
				{
					mTimer.cancel();
				}
				mTimer = new Timer();
				// The task runs on the Timer's own thread and only posts messages; mHandler
				// applies them to the views. Because it subtracts before sending and the first run
				// comes at delay 0, the first message already shows one second less than the text
				// set above.
				mTimerTask = new TimerTask()
				{
					int i = temTime1;

					
					@Override
					public void run()
					{
						Message message = new Message();
						i = i - 1000;
						message.what = i;
						// Once i drops below zero no more messages are posted and the task
						// cancels itself.
						if (message.what >= 0)
						{
							mHandler.sendMessage(message);
						}
						else
						{
							cancel();
						}
					}
				};
				// First run at once, then one run every 1000 ms until the task cancels itself or
				// the Timer is cancelled.
				mTimer.schedule(mTimerTask, 0, 1000);
				
				
				ImageView ivLitmitBuyRightTop = (ImageView) view.findViewById(R.id.ivMainIndexLimitBuyRightLogo);
				// Each corner image loads only for a non-empty URL; otherwise the image from the
				// layout stays.
				if (!TextUtils.isEmpty(activityFloorLimitBuy.getAppMorePic()))
				{
					ImageLoader.getInstance().displayImage(activityFloorLimitBuy.getAppMorePic(), ivLitmitBuyRightTop);
				}
				// A final alias lets the click listener read the floor's jump fields.
				final ActivityFloor activityFloorLimitBuySecond = activityFloorLimitBuy;
				ivLitmitBuyRightTop.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						jumpPage(getActivity(), activityFloorLimitBuySecond.getAppType(), activityFloorLimitBuySecond.getAppParam(), activityFloorLimitBuySecond.getAppTitle());
					}
				});
				
				ImageView ivLitmitBuyLeftTop = (ImageView) view.findViewById(R.id.ivMainIndexLimitBuyLeftLogo);
				if (!TextUtils.isEmpty(activityFloorLimitBuy.getAppPic()))
				{
					ImageLoader.getInstance().displayImage(activityFloorLimitBuy.getAppPic(), ivLitmitBuyLeftTop);
				}
				
				// initLimitBuy may hide the whole block again when the floor has no activity
				// items, overriding the VISIBLE set above.
				initLimitBuy(llLimtBuyTotal, view, activityFloorLimitBuy);

				ListViewForScrollView lvAdvList = (ListViewForScrollView) view.findViewById(R.id.lvMainIndexLimitBuyAdv);
				// The floor's picture promotions appear as a list under the grid, one
				// MainIndexFloorAdvDataHolder per advert; the list is hidden when there are none.
				final ArrayList<ActivityFloorAdv> activityFloorAdvList = activityFloorLimitBuy.getPicPromotionList();
				if (activityFloorAdvList != null && activityFloorAdvList.size() > 0)
				{
					lvAdvList.setVisibility(View.VISIBLE);
					List<DataHolder> advFloorHolders = new ArrayList<DataHolder>();
					for (ActivityFloorAdv floorAdv : activityFloorAdvList)
					{
						advFloorHolders.add(new MainIndexFloorAdvDataHolder(floorAdv,
								null));
					}
					final GenericAdapter advFloorAdapter = new GenericAdapter(getActivity());
					advFloorAdapter.setDataHolders(advFloorHolders);
					lvAdvList.setAdapter(advFloorAdapter);
					lvAdvList.setOnItemClickListener(new OnItemClickListener()
					{

						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int pos, long arg3) {
							// queryDataHolder(pos).getData() returns the object the holder was
							// built with, here the ActivityFloorAdv, whose jump fields drive
							// jumpPage.
							ActivityFloorAdv floorAdv = (ActivityFloorAdv) advFloorAdapter.queryDataHolder(pos).getData();
							jumpPage(getActivity(), floorAdv.getAppType(), floorAdv.getAppParam(), floorAdv.getAppTitle());
						}
					});
				}
				else
				{
					lvAdvList.setVisibility(View.GONE);
				}
			}
			
		}
		// The remaining floors are handed to their init methods; each one hides its own block when
		// given a null floor.
		initNewDayLastest(view, activityFloorNewDay);
		initThemePavilion(view, activityFloorTheme);
		initValueArea(view, activityFloorPop);
		LinearLayout llAdvSpecial = (LinearLayout) view.findViewById(R.id.llMainIndexSpecialList);
		List<PromotionFloor> advSpecialList = data.getPromotionFloors();
		// Promotion floors are inflated and appended one block per floor into llAdvSpecial, after
		// all the fixed sections.
		initAdvSpecialImageList(llAdvSpecial, advSpecialList);
		return view;
	}

	@Override
	protected String getRefreshType()
	{
		return null;
	}
	
	@Override
	public void onStop() {
		// Only the top banner's rotation is stopped here; the screaming-area and value-area pagers
		// are started with a 0 interval and are not touched.
		if (mViewPager != null)
		{
			mViewPager.stopTimer();
		}
		super.onStop();
	}

	/**
	 * 初始化ViewPager并加入布局里
	 */
	private void initMyViewPager(LinearLayout llAdvPoint,
			List<IndexPromotion> advList) {
		// A null or empty list leaves the pager and its dots as they are in the layout.
		if (advList != null && advList.size() > 0)
		{
			List<View> viewList = new ArrayList<View>();
			for (int i = 0; i < advList.size(); i++)
			{
	            final IndexPromotion indexPromotion = advList.get(i);
				// One drawee per promotion, each with its own click target; default_icon stands in
				// while the image loads and when it fails.
				SimpleDraweeView iv=new SimpleDraweeView(getActivity());
				iv.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						jumpPage(getActivity(), indexPromotion.getAppType(), indexPromotion.getAppParam(), indexPromotion.getAppTitle());
					}
				});
				iv.setImageURI(Uri.parse(indexPromotion.getAppPic()));
				GenericDraweeHierarchy genericDraweeHierarchy = new GenericDraweeHierarchyBuilder(getResources())
	            .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
	            .setPlaceholderImage(getResources().getDrawable(R.drawable.default_icon))
	            .setFailureImage(getResources().getDrawable(R.drawable.default_icon))
	            .build();
			    iv.setHierarchy(genericDraweeHierarchy);
				// The drawee's actual-image scale type and the ImageView scale type are both set
				// to FIT_XY, so the picture is stretched to fill the page.
				iv.setScaleType(ScaleType.FIT_XY);
				viewList.add(iv);
			}
			mViewPager.start(
					getActivity(),
					viewList,
					4000, // 轮播的间隔的时间 毫秒ms
					llAdvPoint, // 下面的点的总布局
					R.layout.adv_point_item, // 单独的点的布局
					R.id.vAdvPoint, // 单独的点的id
					R.drawable.generic_advs_nav_point_selected, // 选中时的颜色
					R.drawable.generic_advs_nav_point); // 默认的颜色
		}
	}
	
    private void initScreamingArea(LinearLayout llAdvPoint,
            ActivityFloor activityFloorScream, MyScrollViewPager vpScreamingArea, RelativeLayout rlScreamingArea)
    {
    	// Builds a pager from the screaming floor's activity items in the same way as the top
    	// banner, but passes 0 for the interval; the whole area is hidden when the floor is null
    	// or its list is empty.
    	if (activityFloorScream == null)
    	{
    		rlScreamingArea.setVisibility(View.GONE);
    	}
    	else
    	{
            List<ActivityFloorItem> advList = activityFloorScream.getActivityList();
            if (advList != null && advList.size() > 0)
            {
                rlScreamingArea.setVisibility(View.VISIBLE);
                List<View> viewList = new ArrayList<View>();
                for (int i = 0; i < advList.size(); i++)
                {
                    final ActivityFloorItem floorItem = advList.get(i);
                    SimpleDraweeView iv=new SimpleDraweeView(getActivity());
                    iv.setOnClickListener(new OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View v)
                        {
                            jumpPage(getActivity(), floorItem.getAppType(), floorItem.getAppParam(), floorItem.getAppTitle());
                        }
                    });
                    iv.setImageURI(Uri.parse(floorItem.getAppPic()));
                    GenericDraweeHierarchy genericDraweeHierarchy = new GenericDraweeHierarchyBuilder(getResources())
                    .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                    .setPlaceholderImage(getResources().getDrawable(R.drawable.default_icon))
                    .setFailureImage(getResources().getDrawable(R.drawable.default_icon))
                    .build();
                    iv.setHierarchy(genericDraweeHierarchy);
                    iv.setScaleType(ScaleType.FIT_XY);
                    viewList.add(iv);
                }
                vpScreamingArea.start(
                        getActivity(),
                        viewList,
                        0, // 轮播的间隔的时间 毫秒ms
                        llAdvPoint, // 下面的点的总布局
                        R.layout.adv_point_item, // 单独的点的布局
                        R.id.vAdvPoint, // 单独的点的id
                        R.drawable.generic_advs_nav_point_selected, // 选中时的颜色
                        R.drawable.generic_advs_nav_point); // 默认的颜色
            }
            else
            {
                rlScreamingArea.setVisibility(View.GONE);
            }
    	}
    }

	@SuppressLint("ResourceAsColor")
	@Override
	public void onScroll(int scrollY) {
		// The title switches to its scrolled style once the content has moved further than the
		// title bar's own measured height; for example, with a 150 px bar, a scrollY of 151 gives
		// the scrolled style and 150 the resting one.
		if (scrollY > mRlTitle.getMeasuredHeight())
		{
			changeTitle(true);
		}
		else
		{
			changeTitle(false);
		}
	}
	
	private void changeTitle(boolean flat)
	{
		// true applies the dark icons, near-opaque background and orange dot; false returns to the
		// white icons and translucent bar. Both branches reassign every resource on each scroll
		// callback, whether or not the state changed.
		if (flat)
		{
			mRlTitle.setBackgroundColor(Color.parseColor("#95ffffff"));
			mEdtSearch.setBackgroundColor(Color.parseColor("#95ffffff"));
			mIvMessage.setBackgroundResource(R.drawable.message_black_icon);
			mEdtSearch.setBackgroundResource(R.drawable.main_index_input_bg);
			mIvSearch.setBackgroundResource(R.drawable.search_black_icon);
			mTvLeftLogo.setTextColor(android.graphics.Color.BLACK);
			mEdtSearch.setHintTextColor(Color.parseColor("#313131"));
			mIvLeftLogo.setBackgroundResource(R.drawable.main_index_logo_black);
			mIvMessagePoint.setBackgroundResource(R.drawable.message_point_orange);
		}
		else
		{
			mRlTitle.setBackgroundColor(Color.parseColor("#10ffffff"));
			mIvMessage.setBackgroundResource(R.drawable.message_white);
			mEdtSearch.setBackgroundResource(R.drawable.main_index_input_bg);				
			mIvSearch.setBackgroundResource(R.drawable.search_white_icon);
			mTvLeftLogo.setTextColor(android.graphics.Color.WHITE);
			mEdtSearch.setHintTextColor(Color.parseColor("#FFFFFF"));
			mIvLeftLogo.setBackgroundResource(R.drawable.main_index_logo_white);
			mIvMessagePoint.setBackgroundResource(R.drawable.message_point_white);
		}
	}
	
	private void initCategoryGridViewTop(final HorizontalScrollView hsvMainIndexCategoryTop, final GridView gv, final RelativeLayout rlMainIndexCategoryTopTotal, final ImageView ivMainIndexCategoryTopBg, final List<IndexPromotion> categoryList)
	{
		// Lays out every top category in one horizontal row, one column per item at a quarter of
		// the display width each, so four fit on screen and the rest extend to the side; the
		// background comes from the first item's bgPic or a white colour filter.
		if (categoryList != null && categoryList.size() > 0)
		{
			gv.setVisibility(View.VISIBLE);
			hsvMainIndexCategoryTop.setVisibility(View.VISIBLE);
			rlMainIndexCategoryTopTotal.setVisibility(View.VISIBLE);
			if (categoryList.get(0).getBgPic() != null)
			{
				ImageLoader.getInstance().displayImage(categoryList.get(0).getBgPic(), ivMainIndexCategoryTopBg);
			}
			else
			{
				ivMainIndexCategoryTopBg.setColorFilter(Color.WHITE);
			}
			int space = getResources().getDimensionPixelSize(R.dimen.main_index_grid_category_space);
			int itemCategoryWidth = mDisplay.getWidth() / 4;
			int categorySize = categoryList.size();
			int allWidth = itemCategoryWidth * categorySize;
			// Row height is itemWidth * 95 * 4 / 640; for a 1080 px display the item is 270 px,
			// and 270 * 95 * 4 = 102,600, divided by 640 gives 160 px.
			LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(allWidth, itemCategoryWidth * 95 * 4 / 640);
			gridParams.setMargins(0, space/2, 0, space/2);
			gv.setLayoutParams(gridParams);
			gv.setColumnWidth(itemCategoryWidth);
			gv.setNumColumns(categorySize);

			List<DataHolder> gridCategoryHolders = new ArrayList<DataHolder>();
			for (int i = 0; i < categoryList.size(); i++)
			{
				gridCategoryHolders.add(new MainIndexCategoryTopDataHolder(categoryList.get(i), null, itemCategoryWidth));
			}
			final GenericAdapter gvCategoryAdapter = new GenericAdapter(getActivity());
			gvCategoryAdapter.setDataHolders(gridCategoryHolders);
			gv.setAdapter(gvCategoryAdapter);
			gv.setOnItemClickListener(new OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					IndexPromotion indexPromotion = (IndexPromotion) gvCategoryAdapter.queryDataHolder(position).getData();
					jumpPage(getActivity(), indexPromotion.getAppType(), indexPromotion.getAppParam(), indexPromotion.getAppTitle());
				}
			});
			// The background image is the grid height plus one spacing, which covers the
			// half-space margins set above and below the grid.
			ivMainIndexCategoryTopBg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, itemCategoryWidth * 95 * 4 / 640 + space));
		}
		else
		{
			gv.setVisibility(View.GONE);
			hsvMainIndexCategoryTop.setVisibility(View.GONE);
			rlMainIndexCategoryTopTotal.setVisibility(View.GONE);
		}
	}
	
	private void initThemePavilion(View view, final ActivityFloor activityFloorTheme)
    {
		// Shows the theme floor as a group picture, a single-row grid and an advert list on the
		// floor's background colour; the whole block is hidden when the floor is null.
		LinearLayout llThemePavilionTotal = (LinearLayout) view.findViewById(R.id.llMainIndexThemePavilion);
        SimpleDraweeView ivThemePavilionGroup = (SimpleDraweeView) view.findViewById(R.id.ivMainIndexThemePavilionAdvGroup);
        GridView gvThemePavilion = (GridView) view.findViewById(R.id.gvMainIndexThemePavilion);
        ListViewForScrollView lvThemePavilion = (ListViewForScrollView) view.findViewById(R.id.lvMainIndexThemePavilionAdv);
        ImageView ivThemePavilionBg = (ImageView) view.findViewById(R.id.ivMainIndexThemePavilionBg);
        if (activityFloorTheme != null)
        {
        	llThemePavilionTotal.setVisibility(View.VISIBLE);
        	String themePavilionBgColor = activityFloorTheme.getBgColor();
        	if (!TextUtils.isEmpty(themePavilionBgColor))
        	{
        		// Color.parseColor expects #RRGGBB or #AARRGGBB; an empty value falls back to
        		// white.
        		llThemePavilionTotal.setBackgroundColor(Color.parseColor(themePavilionBgColor));
        	}
        	else
        	{
        		llThemePavilionTotal.setBackgroundColor(Color.parseColor("#FFFFFF"));
        	}
        	// The group picture and its click are set only for a non-empty appPic; with an empty
        	// value the picture is hidden and no listener is attached.
        	if (TextUtils.isEmpty(activityFloorTheme.getAppPic()))
        	{
        		ivThemePavilionGroup.setVisibility(View.GONE);
        	}
        	else
        	{
        		ivThemePavilionGroup.setVisibility(View.VISIBLE);
        		ivThemePavilionGroup.setImageURI(Uri.parse(activityFloorTheme.getAppPic()));
                ivThemePavilionGroup.setOnClickListener(new OnClickListener()
                {
                    
                    @Override
                    public void onClick(View v)
                    {
                        jumpPage(getActivity(), activityFloorTheme.getAppType(), activityFloorTheme.getAppParam(), activityFloorTheme.getAppTitle());
                    }
                });
        	}
        	if (!TextUtils.isEmpty(activityFloorTheme.getAppMorePic()))
        	{
        		ImageLoader.getInstance().displayImage(activityFloorTheme.getAppMorePic(), ivThemePavilionBg);
        	}
        	
            ArrayList<ActivityFloorItem> totalList = activityFloorTheme.getActivityList();
            if (totalList != null && totalList.size() > 0)
            {
            	gvThemePavilion.setVisibility(View.VISIBLE);
            	int space = getResources().getDimensionPixelOffset(R.dimen.main_index_grid_theme_pavilion_space);
    			// Item width leaves four spacings: the two grid margins and two gaps. With 1080 px
    			// and a 12 px space the item is 344 px; three items give 344 * 3 + 2 * 12 = 1056
    			// px, which fills the screen with the margins. The height is 344 * 255 / 220 = 398
    			// px.
    			int itemThemeWidth = (mDisplay.getWidth() - space * 4) / 3;
    			int categorySize = totalList.size();
    			int allWidth = itemThemeWidth * categorySize + (categorySize - 1) * space;
    			LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(allWidth, itemThemeWidth * 255 / 220);
    			gridParams.setMargins(space, 0, space, space);
    			gvThemePavilion.setLayoutParams(gridParams);
    			gvThemePavilion.setHorizontalSpacing(space);
    			gvThemePavilion.setColumnWidth(itemThemeWidth);
    			gvThemePavilion.setNumColumns(categorySize);
    			
    			List<DataHolder> themeHolders = new ArrayList<DataHolder>();
    			for (ActivityFloorItem floorItem : totalList)
    			{
    				themeHolders.add(new MainIndexThemePavilionDataHolder(floorItem, null, itemThemeWidth));
    			}
    			
    			final GenericAdapter themeAdapter = new GenericAdapter(getActivity());
    			themeAdapter.setDataHolders(themeHolders);
    			gvThemePavilion.setAdapter(themeAdapter);
    			gvThemePavilion.setOnItemClickListener(new OnItemClickListener()
                {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                        ActivityFloorItem floorItem = (ActivityFloorItem) themeAdapter.queryDataHolder(pos).getData();
                        jumpPage(getActivity(), floorItem.getAppType(), floorItem.getAppParam(), floorItem.getAppTitle());
                    }
                });
    			
    			// The background image is the grid height plus one spacing, matching the bottom
    			// margin set on the grid.
    			ivThemePavilionBg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, itemThemeWidth * 255 / 220 + space));
            }
            else
            {
            	gvThemePavilion.setVisibility(View.GONE);
            }
            
            // Picture promotions of the theme floor are listed below the grid, each tap resolving
            // through the adapter to its ActivityFloorAdv.
            final ArrayList<ActivityFloorAdv> activityFloorAdvList = activityFloorTheme.getPicPromotionList();
            if (activityFloorAdvList != null && activityFloorAdvList.size() > 0)
            {
            	lvThemePavilion.setVisibility(View.VISIBLE);
                List<DataHolder> advFloorHolders = new ArrayList<DataHolder>();
                for (ActivityFloorAdv floorAdv : activityFloorAdvList)
                {
                    advFloorHolders.add(new MainIndexFloorAdvDataHolder(floorAdv,
                            null));
                }
                final GenericAdapter advFloorAdapter = new GenericAdapter(getActivity());
                advFloorAdapter.setDataHolders(advFloorHolders);
                lvThemePavilion.setAdapter(advFloorAdapter);
                lvThemePavilion.setOnItemClickListener(new OnItemClickListener()
                {

                    @Override
                    public void onItemClick(AdapterView<?> arg0,
                            View arg1, int pos, long arg3) {
                        ActivityFloorAdv floorAdv = (ActivityFloorAdv) advFloorAdapter.queryDataHolder(pos).getData();
                        jumpPage(getActivity(), floorAdv.getAppType(), floorAdv.getAppParam(), floorAdv.getAppTitle());
                    }
                });
            }
            else
            {
            	lvThemePavilion.setVisibility(View.GONE);
            }
        }
        else
        {
        	llThemePavilionTotal.setVisibility(View.GONE);
        }
    }


	/**
	 * 抽出精选
	 */
	private void initValueArea(View view, final ActivityFloor activityFloorPop)
	{
		// The value floor shows its picture promotions as a pager (with a 0 interval) and its
		// activity items as a single-row grid; each part hides on its own when its list is empty,
		// and the whole block hides when the floor is null.
		LinearLayout llValueTotal = (LinearLayout) view.findViewById(R.id.llMainIndexValue);
		RelativeLayout rlMainIndexValueArea = (RelativeLayout) view.findViewById(R.id.rlMainIndexValueArea);
		MyScrollViewPager vpValueArea = (MyScrollViewPager) view.findViewById(R.id.mvpIndexValueArea);
		LinearLayout llValueAreaPoint = (LinearLayout) view.findViewById(R.id.llIndexValueAreaPoint);
		ListViewForScrollView lvValueAdv = (ListViewForScrollView) view.findViewById(R.id.lvMainIndexValueAdv);
		GridView gvValue = (GridView) view.findViewById(R.id.gvMainIndexAdvValue);
		
		if (activityFloorPop != null)
		{
			llValueTotal.setVisibility(View.VISIBLE);
			if (activityFloorPop.getPicPromotionList() != null && activityFloorPop.getPicPromotionList().size() > 0)
			{
				rlMainIndexValueArea.setVisibility(View.VISIBLE);
                List<View> viewList = new ArrayList<View>();
                for (int i = 0; i < activityFloorPop.getPicPromotionList().size(); i++)
                {
                    final ActivityFloorAdv floorAdv = activityFloorPop.getPicPromotionList().get(i);
                    SimpleDraweeView iv=new SimpleDraweeView(getActivity());
                    iv.setOnClickListener(new OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View v)
                        {
                            jumpPage(getActivity(), floorAdv.getAppType(), floorAdv.getAppParam(), floorAdv.getAppTitle());
                        }
                    });
                    iv.setImageURI(Uri.parse(floorAdv.getAppPic()));
                    GenericDraweeHierarchy genericDraweeHierarchy = new GenericDraweeHierarchyBuilder(getResources())
                    .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                    .setPlaceholderImage(getResources().getDrawable(R.drawable.default_icon))
                    .setFailureImage(getResources().getDrawable(R.drawable.default_icon))
                    .build();
                    iv.setHierarchy(genericDraweeHierarchy);
                    iv.setScaleType(ScaleType.FIT_XY);
                    viewList.add(iv);
                }
                vpValueArea.start(
						getActivity(),
						viewList,
						0, // 轮播的间隔的时间 毫秒ms
						llValueAreaPoint, // 下面的点的总布局
						R.layout.adv_point_item, // 单独的点的布局
						R.id.vAdvPoint, // 单独的点的id
						R.drawable.generic_advs_nav_point_selected, // 选中时的颜色
						R.drawable.generic_advs_nav_point); // 默认的颜色	
			}
			else
			{
				rlMainIndexValueArea.setVisibility(View.GONE);
			}
			ArrayList<ActivityFloorItem> specialOldList = activityFloorPop.getActivityList();
			if (specialOldList != null && specialOldList.size() > 0)
			{
				gvValue.setVisibility(View.VISIBLE);
				int space = getResources().getDimensionPixelSize(R.dimen.main_index_grid_theme_pavilion_space);
				// Same width rule as the theme grid: with 1080 px and a 12 px space each cell is
				// 344 px, and the height is 344 * 242 / 217 = 383 px; unlike the theme grid, the
				// spacing margin goes on top instead of below.
				int itemSpecialWidth = (mDisplay.getWidth() - space * 4) / 3;
				int categorySize = specialOldList.size();
				int allWidth = itemSpecialWidth * categorySize + (categorySize - 1) * space;
				LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(allWidth, itemSpecialWidth * 242 / 217);
				gridParams.setMargins(space, space, space, 0);
				gvValue.setLayoutParams(gridParams);
				gvValue.setHorizontalSpacing(space);
				gvValue.setColumnWidth(itemSpecialWidth);
				gvValue.setNumColumns(categorySize);
				
				List<DataHolder> specialHolders = new ArrayList<DataHolder>();
				for (ActivityFloorItem floorItem : specialOldList)
				{
					specialHolders.add(new MainIndexValueNewDataHolder(floorItem, null, itemSpecialWidth));
				}
				
				final GenericAdapter specialAdapter = new GenericAdapter(getActivity());
				specialAdapter.setDataHolders(specialHolders);
				gvValue.setAdapter(specialAdapter);
				gvValue.setOnItemClickListener(new OnItemClickListener()
				{

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3)
					{
						ActivityFloorItem floorItem = (ActivityFloorItem) specialAdapter.queryDataHolder(pos).getData();
						jumpPage(getActivity(), floorItem.getAppType(), floorItem.getAppParam(), floorItem.getAppTitle());
					}
				});
			}
			else
			{
				gvValue.setVisibility(View.GONE);
			}
		}
		else
		{
			llValueTotal.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 品类GridView全部显示
	 */
	private void initCategoryGridView(final GridView gv, final RelativeLayout rlMainIndexCategoryTopTotal, final ImageView ivMainIndexCategoryTopBg, List<IndexPromotion> categoryList)
	{
		// The list must be non-null because its size is read at once. The grid is four columns
		// wide, its height is one row height times the number of rows, and the adapter is kept in
		// mGvCategoryAdapter for clicks.
		if (categoryList.size() > 0)
		{
			gv.setVisibility(View.VISIBLE);
			rlMainIndexCategoryTopTotal.setVisibility(View.VISIBLE);
			if (categoryList.get(0).getBgPic() != null)
			{
				ImageLoader.getInstance().displayImage(categoryList.get(0).getBgPic(), ivMainIndexCategoryTopBg);
			}
			else
			{
				ivMainIndexCategoryTopBg.setBackgroundColor(Color.WHITE);
			}
			
			int categoryListSize = categoryList.size();
			getActivity().getResources().getDimensionPixelOffset(R.dimen.main_index_grid_category_space);
			// The dimension lookup on the line above discards its result; the column width depends
			// only on the display, a quarter of its width.
			mItemCategoryWidth = mDisplay.getWidth() / 4;
			int allHeight;
			RelativeLayout.LayoutParams gridParams;
			// Rows are rounded up: for 1080 px each column is 270 px and a row is 270 * 125 / 180
			// = 187 px; 8 items give 2 rows (374 px) and 6 items also give 2 rows because 6 % 4 is
			// not zero.
			if (categoryListSize % 4 == 0)
			{
				allHeight = mItemCategoryWidth * 125 / 180 * (categoryListSize / 4);
				gridParams = new RelativeLayout.LayoutParams(mDisplay.getWidth(), allHeight);
			}
			else
			{
				allHeight = mItemCategoryWidth * 125 / 180 * (categoryListSize / 4 + 1);
				gridParams = new RelativeLayout.LayoutParams(mDisplay.getWidth(), allHeight);
			}
			gv.setLayoutParams(gridParams);
			gv.setColumnWidth(mItemCategoryWidth);
			gv.setNumColumns(4);
			

			List<DataHolder> gridCategoryHolders = new ArrayList<DataHolder>();
			for (int i = 0; i < categoryList.size(); i++)
			{
				gridCategoryHolders.add(new MainIndexCategoryDataHolder(categoryList.get(i), null, mItemCategoryWidth));
			}
			mGvCategoryAdapter = new GenericAdapter(getActivity());
			mGvCategoryAdapter.setDataHolders(gridCategoryHolders);
			gv.setAdapter(mGvCategoryAdapter);
			gv.setOnItemClickListener(new OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					IndexPromotion indexPromotion = (IndexPromotion) mGvCategoryAdapter.queryDataHolder(position).getData();
					jumpPage(getActivity(), indexPromotion.getAppType(), indexPromotion.getAppParam(), indexPromotion.getAppTitle());
				}
			});
			// The background image takes the grid's full height, so it lies behind every row.
			ivMainIndexCategoryTopBg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, allHeight));
		}
		else
		{
			gv.setVisibility(View.GONE);
			rlMainIndexCategoryTopTotal.setVisibility(View.GONE);
		}
	}

	
	
	/**
	 * 初始化限时购
	 */
	private void initLimitBuy(LinearLayout llLimtBuyTotal, View view, final ActivityFloor activityFloorLimitBuy) {
		// Fills the limited-buy grid and the "more" link from the floor's activity items; with no
		// items the whole limited-buy block is hidden, overriding what onCreateResult set.
		GridView gvValue = (GridView) view.findViewById(R.id.gvMainIndexLimitBuy);
		LinearLayout llLimitMore = (LinearLayout) view.findViewById(R.id.llMainIndexLimitBuyMore);

		if (activityFloorLimitBuy != null && activityFloorLimitBuy.getActivityList() != null && activityFloorLimitBuy.getActivityList().size() > 0)
		{
			llLimtBuyTotal.setVisibility(View.VISIBLE);
			llLimitMore.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v) {
					jumpPage(getActivity(), activityFloorLimitBuy.getAppType(), activityFloorLimitBuy.getAppParam(), activityFloorLimitBuy.getAppTitle());
				}
			});
			ArrayList<ActivityFloorItem> limitList = activityFloorLimitBuy.getActivityList();
			if (limitList != null && limitList.size() > 0)
			{
				gvValue.setVisibility(View.VISIBLE);
				llLimitMore.setVisibility(View.VISIBLE);
				// Each cell is two-sevenths of the display width, so three and a half cells fit on
				// screen. For 1080 px the cell is 308 px, and the height is 308 * 330 * 7 / 720 /
				// 2, computed left to right as 711,480 / 720 = 988, then / 2 = 494 px.
				int itemLimitlWidth = mDisplay.getWidth() * 2 / 7;
				int categorySize = limitList.size();
				int allWidth = itemLimitlWidth * categorySize;
				LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(allWidth, itemLimitlWidth * 330 * 7 / 720 / 2);
				gvValue.setLayoutParams(gridParams);
				gvValue.setColumnWidth(itemLimitlWidth);
				gvValue.setNumColumns(categorySize);
				
				List<DataHolder> specialHolders = new ArrayList<DataHolder>();
				for (ActivityFloorItem floorItem : limitList)
				{
					specialHolders.add(new MainIndexLimitBuyNewDataHolder(floorItem, null, itemLimitlWidth));
				}
				
				final GenericAdapter specialAdapter = new GenericAdapter(getActivity());
				specialAdapter.setDataHolders(specialHolders);
				gvValue.setAdapter(specialAdapter);
				gvValue.setOnItemClickListener(new OnItemClickListener()
				{

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3)
					{
						ActivityFloorItem floorItem = (ActivityFloorItem) specialAdapter.queryDataHolder(pos).getData();
						jumpPage(getActivity(), floorItem.getAppType(), floorItem.getAppParam(), floorItem.getAppTitle());
					}
				});
			}
			else
			{
				gvValue.setVisibility(View.GONE);
				llLimitMore.setVisibility(View.GONE);
			}
		}
		else
		{
			llLimtBuyTotal.setVisibility(View.GONE);
		}
	}

	private void initNewDayLastest(View view, ActivityFloor activityFloorNewDayLastest)
	{
		// Shows the new-arrival floor as a single-row grid plus a picture list, and loads the
		// floor's left logo when appPic is non-empty; the block is hidden unless the floor has at
		// least one activity item.
		LinearLayout llNewDayTotal = (LinearLayout) view.findViewById(R.id.llMainIndexNewDayLastest);
		GridView gvNewDay = (GridView) view.findViewById(R.id.gvMainIndexNewDayLastest);
		if (activityFloorNewDayLastest != null && activityFloorNewDayLastest.getActivityList() != null && activityFloorNewDayLastest.getActivityList().size() > 0)
		{
			llNewDayTotal.setVisibility(View.VISIBLE);
			ArrayList<ActivityFloorItem> limitList = activityFloorNewDayLastest.getActivityList();
			if (limitList != null && limitList.size() > 0)
			{
				gvNewDay.setVisibility(View.VISIBLE);
				// Quarter-width cells, four to a screen; for 1080 px each is 270 px and the row is
				// 270 * 300 * 4 / 720 = 450 px high.
				int itemNewDayWidth = mDisplay.getWidth() / 4;
				int categorySize = limitList.size();
				int allWidth = itemNewDayWidth * categorySize;
				LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(allWidth, itemNewDayWidth * 300 * 4 / 720);
				gvNewDay.setLayoutParams(gridParams);
				gvNewDay.setColumnWidth(itemNewDayWidth);
				gvNewDay.setNumColumns(categorySize);
				
				List<DataHolder> newDayHolders = new ArrayList<DataHolder>();
				for (ActivityFloorItem floorItem : limitList)
				{
					newDayHolders.add(new MainIndexNewDayDataLatestHolder(floorItem, null, itemNewDayWidth));
				}
				
				final GenericAdapter newDayAdapter = new GenericAdapter(getActivity());
				newDayAdapter.setDataHolders(newDayHolders);
				gvNewDay.setAdapter(newDayAdapter);
				gvNewDay.setOnItemClickListener(new OnItemClickListener()
				{

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3)
					{
						ActivityFloorItem floorItem = (ActivityFloorItem) newDayAdapter.queryDataHolder(pos).getData();
						jumpPage(getActivity(), floorItem.getAppType(), floorItem.getAppParam(), floorItem.getAppTitle());
					}
				});
			}
			else
			{
				gvNewDay.setVisibility(View.GONE);
			}
			ImageView ivNewDayLeftTop = (ImageView) view.findViewById(R.id.ivMainIndexNewDayLastestLeftLogo);
			if (!TextUtils.isEmpty(activityFloorNewDayLastest.getAppPic()))
			{
				ImageLoader.getInstance().displayImage(activityFloorNewDayLastest.getAppPic(), ivNewDayLeftTop);
			}
			
			ListViewForScrollView lvAdvList = (ListViewForScrollView) view.findViewById(R.id.lvMainIndexNewDayLastestAdv);
			final ArrayList<ActivityFloorAdv> activityFloorAdvList = activityFloorNewDayLastest.getPicPromotionList();
			if (activityFloorAdvList != null && activityFloorAdvList.size() > 0)
			{
				lvAdvList.setVisibility(View.VISIBLE);
				List<DataHolder> advFloorHolders = new ArrayList<DataHolder>();
				for (ActivityFloorAdv floorAdv : activityFloorAdvList)
				{
					advFloorHolders.add(new MainIndexFloorAdvDataHolder(floorAdv,
							null));
				}
				final GenericAdapter advFloorAdapter = new GenericAdapter(getActivity());
				advFloorAdapter.setDataHolders(advFloorHolders);
				lvAdvList.setAdapter(advFloorAdapter);
				lvAdvList.setOnItemClickListener(new OnItemClickListener()
				{

					@Override
					public void onItemClick(AdapterView<?> arg0,
							View arg1, int pos, long arg3) {
						ActivityFloorAdv floorAdv = (ActivityFloorAdv) advFloorAdapter.queryDataHolder(pos).getData();
						jumpPage(getActivity(), floorAdv.getAppType(), floorAdv.getAppParam(), floorAdv.getAppTitle());
					}
				});
			}
			else
			{
				lvAdvList.setVisibility(View.GONE);
			}
		}
		else
		{
			llNewDayTotal.setVisibility(View.GONE);
		}
	}
	
	private void initNewDay(View view, final ActivityFloor activityFloorNewDay)
	{
		// Splits the floor's items by appPicSize into two three-column grids ("1" and "2") and
		// adds a picture list and an optional group picture; items of any other size are not
		// placed in either grid.
		LinearLayout llNewDayTotal = (LinearLayout) view.findViewById(R.id.llMainIndexNewDay);
        SimpleDraweeView ivNewDayGroup = (SimpleDraweeView) view.findViewById(R.id.ivMainIndexNewDayAdvGroup);
        GridView gvNewDaySecond = (GridView) view.findViewById(R.id.gvMainIndexNewDaySecond);
        GridView gvNewDayThird = (GridView) view.findViewById(R.id.gvMainIndexNewDayThird);
        ListViewForScrollView lvNewDay = (ListViewForScrollView) view.findViewById(R.id.lvMainIndexNewDayAdv);
        if (activityFloorNewDay != null)
        {
        	llNewDayTotal.setVisibility(View.VISIBLE);
        	if (TextUtils.isEmpty(activityFloorNewDay.getAppMorePic()))
        	{
        		ivNewDayGroup.setVisibility(View.GONE);
        	}
        	else
        	{
        		ivNewDayGroup.setVisibility(View.VISIBLE);
        		ivNewDayGroup.setImageURI(Uri.parse(activityFloorNewDay.getAppMorePic()));
                ivNewDayGroup.setOnClickListener(new OnClickListener()
                {
                    
                    @Override
                    public void onClick(View v)
                    {
                        jumpPage(getActivity(), activityFloorNewDay.getAppType(), activityFloorNewDay.getAppParam(), activityFloorNewDay.getAppTitle());
                    }
                });
        	}
        	ArrayList<ActivityFloorItem> totalList = activityFloorNewDay.getActivityList();
        	ArrayList<ActivityFloorItem> firstList = new ArrayList<ActivityFloorItem>();
        	ArrayList<ActivityFloorItem> secondList = new ArrayList<ActivityFloorItem>();
        	ArrayList<ActivityFloorItem> thirdList = new ArrayList<ActivityFloorItem>();
            if (totalList != null && totalList.size() > 0)
            {
            	// Items whose appPicSize is "0" are gathered into firstList, which no grid below
            	// reads; values other than "0", "1" and "2" are dropped.
            	for (ActivityFloorItem activityFloorItem : totalList)
            	{
            		if ("0".equals(activityFloorItem.getAppPicSize()))
            		{
            			firstList.add(activityFloorItem);
            		}
            		else if ("1".equals(activityFloorItem.getAppPicSize()))
            		{
            			secondList.add(activityFloorItem);
            		}
            		else if ("2".equals(activityFloorItem.getAppPicSize()))
            		{
            			thirdList.add(activityFloorItem);
            		}
            	}
            }
            if (secondList.size() > 0)
            {
            	gvNewDaySecond.setVisibility(View.VISIBLE);
    			int space = getResources().getDimensionPixelSize(R.dimen.main_index_grid_limit_space);
    			// Height is rows times the scaled cell height plus half a spacing per row; both
    			// branches reduce to that, with the row count rounded up. For 1080 px and a 12 px
    			// space the cell is 356 px, its height 356 * 185 / 237 = 277, and 4 items make 2
    			// rows: 554 + 12 = 566 px.
    			int itemSecondWidth = (mDisplay.getWidth() - space) / 3;
    			int categorySize = secondList.size();
    			LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    			if (categorySize % 3 == 0)
    			{
    				gridParams = new LinearLayout.LayoutParams(mDisplay.getWidth(), itemSecondWidth * 185 / 237 * (categorySize / 3) + space / 2 + space / 2 * (categorySize / 3 - 1));
    			}
    			else
    			{
    				gridParams = new LinearLayout.LayoutParams(mDisplay.getWidth(), itemSecondWidth * 185 / 237 * (categorySize / 3 + 1) + space / 2 + space / 2 * (categorySize / 3));
    			}
    			gridParams.setMargins(0, space / 2, 0, 0);
    			gvNewDaySecond.setLayoutParams(gridParams);
    			gvNewDaySecond.setHorizontalSpacing(space / 2);
    			gvNewDaySecond.setVerticalSpacing(space / 2);
    			gvNewDaySecond.setColumnWidth(itemSecondWidth);
    			gvNewDaySecond.setNumColumns(3);
    			
    			List<DataHolder> secondHolders = new ArrayList<DataHolder>();
    			for (ActivityFloorItem floorItem : secondList)
    			{
    				secondHolders.add(new MainIndexNewdaySecondDataHolder(floorItem, null, itemSecondWidth));
    			}
    			
    			final GenericAdapter secondAdapter = new GenericAdapter(getActivity());
    			secondAdapter.setDataHolders(secondHolders);
    			gvNewDaySecond.setAdapter(secondAdapter);
    			gvNewDaySecond.setOnItemClickListener(new OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                        ActivityFloorItem floorItem = (ActivityFloorItem) secondAdapter.queryDataHolder(pos).getData();
                        jumpPage(getActivity(), floorItem.getAppType(), floorItem.getAppParam(), floorItem.getAppTitle());
                    }
                });
            }
            else
            {
            	gvNewDaySecond.setVisibility(View.GONE);
            }
            
            if (thirdList.size() > 0)
            {
            	gvNewDayThird.setVisibility(View.VISIBLE);
    			int space = getResources().getDimensionPixelSize(R.dimen.main_index_grid_limit_space);
    			int itemThirdWidth = (mDisplay.getWidth() - space) / 3;
    			int categorySize = thirdList.size();
    			LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    			// The third grid uses 420/236 when the count is a multiple of three but 460/236
    			// otherwise; with 356 px cells, 3 items give 356 * 420 / 236 = 633 plus 6 = 639
    			// px.
    			if (categorySize % 3 == 0)
    			{
    				gridParams = new LinearLayout.LayoutParams(mDisplay.getWidth(), itemThirdWidth * 420 / 236 * (categorySize / 3) + space / 2 + space / 2 * (categorySize / 3 - 1));
    			}
    			else
    			{
    				gridParams = new LinearLayout.LayoutParams(mDisplay.getWidth(), itemThirdWidth * 460 / 236 * (categorySize / 3 + 1) + space / 2 + space / 2 * (categorySize / 3));
    			}
    			gridParams.setMargins(0, space / 2, 0, 0);
    			gvNewDayThird.setLayoutParams(gridParams);
    			gvNewDayThird.setHorizontalSpacing(space / 2);
    			gvNewDayThird.setVerticalSpacing(space / 2);
    			gvNewDayThird.setColumnWidth(itemThirdWidth);
    			gvNewDayThird.setNumColumns(3);
    			
    			List<DataHolder> thirdHolders = new ArrayList<DataHolder>();
    			for (ActivityFloorItem floorItem : thirdList)
    			{
    				thirdHolders.add(new MainIndexNewdayThirdDataHolder(floorItem, null, itemThirdWidth));
    			}
    			
    			final GenericAdapter thirdAdapter = new GenericAdapter(getActivity());
    			thirdAdapter.setDataHolders(thirdHolders);
    			gvNewDayThird.setAdapter(thirdAdapter);
    			gvNewDayThird.setOnItemClickListener(new OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                        ActivityFloorItem floorItem = (ActivityFloorItem) thirdAdapter.queryDataHolder(pos).getData();
                        jumpPage(getActivity(), floorItem.getAppType(), floorItem.getAppParam(), floorItem.getAppTitle());
                    }
                });
            }
            else
            {
            	gvNewDayThird.setVisibility(View.GONE);
            }
            
            final ArrayList<ActivityFloorAdv> activityFloorAdvList = activityFloorNewDay.getPicPromotionList();
            if (activityFloorAdvList != null && activityFloorAdvList.size() > 0)
            {
            	lvNewDay.setVisibility(View.VISIBLE);
                List<DataHolder> advFloorHolders = new ArrayList<DataHolder>();
                for (ActivityFloorAdv floorAdv : activityFloorAdvList)
                {
                    advFloorHolders.add(new MainIndexFloorAdvDataHolder(floorAdv,
                            null));
                }
                final GenericAdapter advFloorAdapter = new GenericAdapter(getActivity());
                advFloorAdapter.setDataHolders(advFloorHolders);
                lvNewDay.setAdapter(advFloorAdapter);
                lvNewDay.setOnItemClickListener(new OnItemClickListener()
                {

                    @Override
                    public void onItemClick(AdapterView<?> arg0,
                            View arg1, int pos, long arg3) {
                        ActivityFloorAdv floorAdv = (ActivityFloorAdv) advFloorAdapter.queryDataHolder(pos).getData();
                        jumpPage(getActivity(), floorAdv.getAppType(), floorAdv.getAppParam(), floorAdv.getAppTitle());
                    }
                });
            }
            else
            {
            	lvNewDay.setVisibility(View.GONE);
            }
        }
        else
        {
        	llNewDayTotal.setVisibility(View.GONE);
        }
	}

    private void initFreeShipp(View view, final ActivityFloor activityFloorFreeShipp)
    {
		// Lays out the free-shipping floor as two fixed rows of three images, an optional row of
		// three adverts and one picture promotion, all on the floor's background colour, which
		// also tints the divider line.
		LinearLayout llNewDayTotal = (LinearLayout) view.findViewById(R.id.llMainIndexFreeShipp);
        if (activityFloorFreeShipp != null)
        {
        	llNewDayTotal.setVisibility(View.VISIBLE);
        	String freeShippBgColor = activityFloorFreeShipp.getBgColor();
        	// The colour string goes straight to Color.parseColor, so the floor must carry a
        	// colour in #RRGGBB or #AARRGGBB form.
        	llNewDayTotal.setBackgroundColor(Color.parseColor(freeShippBgColor));
        	TextView tvNewDayTitle = (TextView) view.findViewById(R.id.tvMainIndexFreeShippTitle);
        	tvNewDayTitle.setText(activityFloorFreeShipp.getName());
        	ImageView ivIcon = (ImageView) view.findViewById(R.id.ivMainIndexFreeShippTitleIcon);
        	ImageLoader.getInstance().displayImage(activityFloorFreeShipp.getAppPic(), ivIcon, mDefaultNoRoundSmallAdvImageOptions);
        	
        	int space = getActivity().getResources().getDimensionPixelOffset(R.dimen.main_index_free_shipp_space);
        	// Each fixed row is the display width minus both side spacings and half that width
        	// high; for 1080 px and a 20 px space it is 1040 by 520 px.
        	int itemWidth = mDisplay.getWidth() - space * 2;
        	int itemHeight = itemWidth / 2;
        	View line = view.findViewById(R.id.lineFreeShipp);
        	line.setBackgroundColor(Color.parseColor(freeShippBgColor));
        	ArrayList<ActivityFloorItem> freeShippList = activityFloorFreeShipp.getActivityList();
            if (freeShippList != null && freeShippList.size() > 0)
            {
            	llNewDayTotal.setVisibility(View.VISIBLE);
            	LinearLayout llNewDayList = (LinearLayout) view.findViewById(R.id.llMainIndexFreeShippList);
            	final ArrayList<ActivityFloorItem> firstFreeShippList = new ArrayList<ActivityFloorItem>();
            	final ArrayList<ActivityFloorItem> secondFreeShippList = new ArrayList<ActivityFloorItem>();
            	for (ActivityFloorItem activityFloorItem : freeShippList)
            	{
            		// isAppBigPic "0" fills the two fixed rows and "1" fills the advert row; any
            		// other value is skipped.
            		if ("0".equals(activityFloorItem.getIsAppBigPic()))
            		{
            			firstFreeShippList.add(activityFloorItem);
            		}
            		else if ("1".equals(activityFloorItem.getIsAppBigPic()))
            		{
            			secondFreeShippList.add(activityFloorItem);
            		}
            	}
            	// The two rows read indices 0 to 5 in a fixed order, so a non-empty first list is
            	// expected to hold at least six items, mapped left to right across the first row
            	// and then the second.
            	if (firstFreeShippList.size() > 0)
            	{
            		llNewDayList.setVisibility(View.VISIBLE);
            		LinearLayout llFreeShippFirst = (LinearLayout) view.findViewById(R.id.llMainIndexFreeShippFirst);
            		llFreeShippFirst.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
            		
            		ImageView ivFirstFirst = (ImageView) view.findViewById(R.id.ivMainIndexFreeShippFirstFirst);
            		ImageLoader.getInstance().displayImage(firstFreeShippList.get(0).getAppPic(), ivFirstFirst, mDefaultNoRoundSmallAdvImageOptions);
            		ivFirstFirst.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            jumpPage(getActivity(), firstFreeShippList.get(0).getAppType(), firstFreeShippList.get(0).getAppParam(), firstFreeShippList.get(0).getAppTitle());
                        }
                    });
            		ImageView ivFirstSecond = (ImageView) view.findViewById(R.id.ivMainIndexFreeShippFirstSecond);
            		ImageLoader.getInstance().displayImage(firstFreeShippList.get(1).getAppPic(), ivFirstSecond, mDefaultNoRoundSmallAdvImageOptions);
            		ivFirstSecond.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            jumpPage(getActivity(), firstFreeShippList.get(1).getAppType(), firstFreeShippList.get(1).getAppParam(), firstFreeShippList.get(1).getAppTitle());
                        }
                    });
            		ImageView ivFirstThird = (ImageView) view.findViewById(R.id.ivMainIndexFreeShippFirstThird);
            		ImageLoader.getInstance().displayImage(firstFreeShippList.get(2).getAppPic(), ivFirstThird, mDefaultNoRoundSmallAdvImageOptions);
            		ivFirstThird.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            jumpPage(getActivity(), firstFreeShippList.get(2).getAppType(), firstFreeShippList.get(2).getAppParam(), firstFreeShippList.get(2).getAppTitle());
                        }
                    });
            		LinearLayout llFreeShippSecond = (LinearLayout) view.findViewById(R.id.llMainIndexFreeShippSecond);
            		llFreeShippSecond.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
            		ImageView ivSecondFirst = (ImageView) view.findViewById(R.id.ivMainIndexFreeShippSecondFirst);
            		ImageLoader.getInstance().displayImage(firstFreeShippList.get(3).getAppPic(), ivSecondFirst, mDefaultNoRoundSmallAdvImageOptions);
            		ivSecondFirst.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            jumpPage(getActivity(), firstFreeShippList.get(3).getAppType(), firstFreeShippList.get(3).getAppParam(), firstFreeShippList.get(3).getAppTitle());
                        }
                    });
            		ImageView ivSecondSecond = (ImageView) view.findViewById(R.id.ivMainIndexFreeShippSecondSecond);
            		ImageLoader.getInstance().displayImage(firstFreeShippList.get(4).getAppPic(), ivSecondSecond, mDefaultNoRoundSmallAdvImageOptions);
            		ivSecondSecond.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            jumpPage(getActivity(), firstFreeShippList.get(4).getAppType(), firstFreeShippList.get(4).getAppParam(), firstFreeShippList.get(4).getAppTitle());
                        }
                    });
            		ImageView ivSecondThird = (ImageView) view.findViewById(R.id.ivMainIndexFreeShippSecondThird);
            		ImageLoader.getInstance().displayImage(firstFreeShippList.get(5).getAppPic(), ivSecondThird, mDefaultNoRoundSmallAdvImageOptions);
            		ivSecondThird.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            jumpPage(getActivity(), firstFreeShippList.get(5).getAppType(), firstFreeShippList.get(5).getAppParam(), firstFreeShippList.get(5).getAppTitle());
                        }
                    });
            	}
            	else
            	{
            		llNewDayList.setVisibility(View.GONE);
            	}
            	
            	LinearLayout llFreeShippAdv = (LinearLayout) view.findViewById(R.id.llMainIndexFreeShippAdv);
            	// The advert row is shown only with at least three "1" items, and only the first
            	// three are used.
            	if (secondFreeShippList.size() > 2)
            	{
            		llFreeShippAdv.setVisibility(View.VISIBLE);
            		// The row is the full display width and width * 4 / 3 / 3 high; for 1080 px
            		// that is 4320 / 3 = 1440, then / 3 = 480 px.
            		llFreeShippAdv.setLayoutParams(new LinearLayout.LayoutParams(mDisplay.getWidth(), mDisplay.getWidth() * 4/ 3 / 3));
            		ImageView ivAdvFirst = (ImageView) view.findViewById(R.id.ivMainIndexFreeShippAdvFirst);
            		ImageLoader.getInstance().displayImage(secondFreeShippList.get(0).getAppPic(), ivAdvFirst, mDefaultNoRoundSmallAdvImageOptions);
            		ivAdvFirst.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            jumpPage(getActivity(), secondFreeShippList.get(0).getAppType(), secondFreeShippList.get(0).getAppParam(), secondFreeShippList.get(0).getAppTitle());
                        }
                    });
            		ImageView ivAdvSecond = (ImageView) view.findViewById(R.id.ivMainIndexFreeShippAdvSecond);
            		ImageLoader.getInstance().displayImage(secondFreeShippList.get(1).getAppPic(), ivAdvSecond, mDefaultNoRoundSmallAdvImageOptions);
            		ivAdvSecond.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            jumpPage(getActivity(), secondFreeShippList.get(1).getAppType(), secondFreeShippList.get(1).getAppParam(), secondFreeShippList.get(1).getAppTitle());
                        }
                    });
            		ImageView ivAdvThird = (ImageView) view.findViewById(R.id.ivMainIndexFreeShippAdvThird);
            		ImageLoader.getInstance().displayImage(secondFreeShippList.get(2).getAppPic(), ivAdvThird, mDefaultNoRoundSmallAdvImageOptions);
            		ivAdvThird.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            jumpPage(getActivity(), secondFreeShippList.get(2).getAppType(), secondFreeShippList.get(2).getAppParam(), secondFreeShippList.get(2).getAppTitle());
                        }
                    });
            	}
            	else
            	{
            		llFreeShippAdv.setVisibility(View.GONE);
            	}

            	// The single picture promotion uses the other option set and is hidden when the
            	// floor has none.
            	final ActivityFloorAdv freeFloorAdv = activityFloorFreeShipp.getPicPromotion();
            	ImageView ivFreeFloorAdv = (ImageView) view.findViewById(R.id.ivMainIndexFreeShippAdv);
            	if (freeFloorAdv != null)
            	{
            		ivFreeFloorAdv.setVisibility(View.VISIBLE);
            		ImageLoader.getInstance().displayImage(freeFloorAdv.getAppPic(), ivFreeFloorAdv, mDefalutNoRoundAdvImageOptions);
            		ivFreeFloorAdv.setOnClickListener(new OnClickListener()
            		{
            			@Override
            			public void onClick(View arg0)
            			{
            				jumpPage(getActivity(), freeFloorAdv.getAppType(), freeFloorAdv.getAppParam(), freeFloorAdv.getAppTitle());
            			}
					});
            	}
            	else
            	{
            		ivFreeFloorAdv.setVisibility(View.GONE);
            	}
            }
            else
            {
            	llNewDayTotal.setVisibility(View.GONE);
            }
        }
        else
        {
        	llNewDayTotal.setVisibility(View.GONE);
        }
    }


    private void initNoAdvSpecial(View view, SimpleDraweeView ivGroup, GridView gv, ListViewForScrollView lvAdvList, final ActivityFloor activityFloorPop)
    {
    	// Fills caller-supplied views with a floor's group picture, a three-column grid of
    	// MainIndexPopDataHolder items and a picture list; the enclosing block is hidden when the
    	// floor is null.
    	LinearLayout llNoAdvSpecialTotal = (LinearLayout) view.findViewById(R.id.llMainIndexSpecial);
    	if (activityFloorPop != null)
    	{
    		llNoAdvSpecialTotal.setVisibility(View.VISIBLE);
        	if (TextUtils.isEmpty(activityFloorPop.getAppMorePic()))
        	{
        		ivGroup.setVisibility(View.GONE);
        	}
        	else
        	{
        		ivGroup.setVisibility(View.VISIBLE);
        		ivGroup.setImageURI(Uri.parse(activityFloorPop.getAppMorePic()));
        		ivGroup.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        jumpPage(getActivity(), activityFloorPop.getAppType(), activityFloorPop.getAppParam(), activityFloorPop.getAppTitle());
                    }
                });
        	}
        	
        	ArrayList<ActivityFloorItem> specialOldList = activityFloorPop.getActivityList();
			if (specialOldList != null && specialOldList.size() > 0)
			{
				gv.setVisibility(View.VISIBLE);
				int space = getResources().getDimensionPixelSize(R.dimen.main_index_grid_limit_space);
				int itemSpecialWidth = (mDisplay.getWidth() - space) / 3;
				int categorySize = specialOldList.size();
				LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Same row arithmetic as the third new-day grid, including the 420/236 versus
				// 460/236 split between exact multiples of three and counts with a partial last
				// row.
				if (categorySize % 3 == 0)
				{
					gridParams = new LinearLayout.LayoutParams(mDisplay.getWidth(), itemSpecialWidth * 420 / 236 * (categorySize / 3) + space / 2 + space / 2 * (categorySize / 3 - 1));
				}
				else
				{
					gridParams = new LinearLayout.LayoutParams(mDisplay.getWidth(), itemSpecialWidth * 460 / 236 * (categorySize / 3 + 1) + space / 2 + space / 2 * (categorySize / 3));
				}
				gridParams.setMargins(0, space / 2, 0, 0);
				gv.setLayoutParams(gridParams);
				gv.setHorizontalSpacing(space / 2);
				gv.setVerticalSpacing(space / 2);
				gv.setColumnWidth(itemSpecialWidth);
				gv.setNumColumns(3);
				
				List<DataHolder> specialHolders = new ArrayList<DataHolder>();
				for (ActivityFloorItem floorItem : specialOldList)
				{
					specialHolders.add(new MainIndexPopDataHolder(floorItem, null, itemSpecialWidth));
				}
				
				final GenericAdapter specialAdapter = new GenericAdapter(getActivity());
				specialAdapter.setDataHolders(specialHolders);
				gv.setAdapter(specialAdapter);
				gv.setOnItemClickListener(new OnItemClickListener()
				{

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3)
					{
						ActivityFloorItem floorItem = (ActivityFloorItem) specialAdapter.queryDataHolder(pos).getData();
						jumpPage(getActivity(), floorItem.getAppType(), floorItem.getAppParam(), floorItem.getAppTitle());
					}
				});
			}
			else
			{
				gv.setVisibility(View.GONE);
			}
            
            final ArrayList<ActivityFloorAdv> activityFloorAdvList = activityFloorPop.getPicPromotionList();
            if (activityFloorAdvList != null && activityFloorAdvList.size() > 0)
            {
            	lvAdvList.setVisibility(View.VISIBLE);
                List<DataHolder> advFloorHolders = new ArrayList<DataHolder>();
                for (ActivityFloorAdv floorAdv : activityFloorAdvList)
                {
                    advFloorHolders.add(new MainIndexFloorAdvDataHolder(floorAdv,
                            null));
                }
                final GenericAdapter advFloorAdapter = new GenericAdapter(getActivity());
                advFloorAdapter.setDataHolders(advFloorHolders);
                lvAdvList.setAdapter(advFloorAdapter);
                lvAdvList.setOnItemClickListener(new OnItemClickListener()
                {

                    @Override
                    public void onItemClick(AdapterView<?> arg0,
                            View arg1, int pos, long arg3) {
                        ActivityFloorAdv floorAdv = (ActivityFloorAdv) advFloorAdapter.queryDataHolder(pos).getData();
                        jumpPage(getActivity(), floorAdv.getAppType(), floorAdv.getAppParam(), floorAdv.getAppTitle());
                    }
                });
            }
            else
            {
            	lvAdvList.setVisibility(View.GONE);
            }
    	}
    	else
    	{
    		llNoAdvSpecialTotal.setVisibility(View.GONE);
    	}
    }
    
	private void initAdvSpecialImageList(LinearLayout llTotal, List<PromotionFloor> advOldList)
	{
		// Appends one inflated block per promotion floor, with a top margin, holding a list of
		// big-picture promotions and a single-row grid of small ones; a floor with neither kind
		// adds no block.
		if (advOldList != null && advOldList.size() > 0)
		{
			for (final PromotionFloor promotionFloor : advOldList)
			{
				String specialBg = promotionFloor.getBgColor();
				ArrayList<Promotion> advFloorList = new ArrayList<Promotion>();
				ArrayList<Promotion> floorList = new ArrayList<Promotion>();
        		// isAppBigPic "1" goes to the picture list and "0" to the grid; other values are
        		// dropped. The product list is iterated directly, so each floor must carry one.
        		for (Promotion promotionFloorItem : promotionFloor.getProductPromotionList())
        		{
        			if ("1".equals(promotionFloorItem.getIsAppBigPic()))
        			{
        				advFloorList.add(promotionFloorItem);
        			}
        			else if ("0".equals(promotionFloorItem.getIsAppBigPic()))
        			{
        				floorList.add(promotionFloorItem);
        			}
        		}
				// A new layout is inflated for each floor, so the per-floor views and adapters
				// never share state between floors.
				LinearLayout llItem = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.main_index_adv_special, null);
				LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				itemParams.topMargin = getResources().getDimensionPixelSize(R.dimen.main_index_adv_special_space);
				ListViewForScrollView lvAdv = (ListViewForScrollView) llItem.findViewById(R.id.lvMainIndexAdvSpecial);
				
        		if (advFloorList.size() > 0)
        		{
        			lvAdv.setVisibility(View.VISIBLE);
        			List<DataHolder> advFloorHolders = new ArrayList<DataHolder>();
        			for (Promotion promotion : advFloorList)
        			{
        				advFloorHolders.add(new MainIndexAdvDataHolder(promotion, null));
        			}
        			final GenericAdapter advFloorAdapter = new GenericAdapter(getActivity());
        			advFloorAdapter.setDataHolders(advFloorHolders);
        			lvAdv.setAdapter(advFloorAdapter);
        			lvAdv.setOnItemClickListener(new OnItemClickListener()
        			{

        				@Override
        				public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3)
        				{
        					Promotion promotion = (Promotion) advFloorAdapter.queryDataHolder(pos).getData();
        					jumpPage(getActivity(), promotion.getAppType(), promotion.getAppParam(), promotion.getAppTitle());
        				}
        			});
				}
				else
				{
					lvAdv.setVisibility(View.GONE);
				}

				GridView gv = (GridView) llItem.findViewById(R.id.gvMainIndexAdvSpecial);
				if (floorList.size() > 0)
				{
					gv.setVisibility(View.VISIBLE);
					int space = getResources().getDimensionPixelSize(R.dimen.main_index_grid_layout_line_width);
					// Cells are a third of the display less two line widths; with 1080 px and a 3
					// px line each is 358 px, and three cells give 358 * 3 + 2 * 3 = 1080 px. Four
					// or more make the row wider than the screen, and the height is 358 * 248 /
					// 234 = 379 px.
					int itemSpecialWidth = (mDisplay.getWidth() - 2 * space) / 3;
					int categorySize = floorList.size();
					int allWidth = itemSpecialWidth * categorySize + (categorySize - 1) * space;
					LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(allWidth, itemSpecialWidth * 248 / 234);
					gridParams.setMargins(0, space, 0, space);
					gv.setLayoutParams(gridParams);
					gv.setHorizontalSpacing(space);
					gv.setColumnWidth(itemSpecialWidth);
					gv.setNumColumns(categorySize);

					List<DataHolder> gvHolders = new ArrayList<DataHolder>();
					for (int j = 0; j < categorySize; j++)
					{
						// Each grid holder also receives the floor's background colour string.
						gvHolders.add(new MainAdvSpecialDataHolder(floorList.get(j), null, itemSpecialWidth, specialBg));
					}
					final GenericAdapter gvAdapter = new GenericAdapter(getActivity());
					gvAdapter.setDataHolders(gvHolders);
					gv.setAdapter(gvAdapter);
					gv.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							Promotion promotion = (Promotion) gvAdapter.queryDataHolder(arg2).getData();
							jumpPage(getActivity(), promotion.getAppType(), promotion.getAppParam(), promotion.getAppTitle());
						}
					});
					// The block is added when its grid or its picture list has items.
					llTotal.addView(llItem, itemParams);
        		}
				else
				{
					gv.setVisibility(View.GONE);
					// Without grid items the block is still added when it has big pictures, so a
					// floor shows whenever either list is non-empty.
					if (advFloorList.size() > 0)
					{
						llTotal.addView(llItem, itemParams);
					}
				}
			}
		}
	}
	
	private void initHeadLines(View view, final MainIndexTopic topic)
	{
    	// Fills the headline flipper with one row per top title; the logo falls back to a bundled
    	// drawable when the topic or its logo URL is missing, and the whole area is hidden when
    	// there are no titles.
    	RelativeLayout rlHeadLinesTotal = (RelativeLayout) view.findViewById(R.id.rlMainIndexHeadLines);
    	LinearLayout llHeadLinesTotal = (LinearLayout) view.findViewById(R.id.llMainIndexHeadLines);
    	ImageView ivHeadLinesTotal = (ImageView) view.findViewById(R.id.ivMainIndexHeadLinesBg);
    	ImageView ivHeadLinesLogo = (ImageView) view.findViewById(R.id.ivMainIndexHeadLinesLogo);
        if (topic == null || TextUtils.isEmpty(topic.getLogoUrl()))
        {
        	ivHeadLinesLogo.setImageResource(R.drawable.main_index_headline_logo_new);
        }
        else
        {
        	ImageLoader.getInstance().displayImage(topic.getLogoUrl(), ivHeadLinesLogo);
        }
        
    	ImageView ivHeadLinesLogoLine = (ImageView) view.findViewById(R.id.ivMainIndexHeadLinesLogoLine);
    	
        // The background URL is read only when topic is non-null, so the fallback path never
        // touches a null topic.
        String bgUrl = topic == null ? null : topic.getBackgroundUrl();
        final ViewFlipper vfHeadLines = (ViewFlipper) view.findViewById(R.id.vfMainIndexHeadLinesContent);
    	if (topic != null && topic.getTopTitleList() != null && topic.getTopTitleList().size() > 0)
    	{
    		rlHeadLinesTotal.setVisibility(View.VISIBLE);
    		llHeadLinesTotal.setVisibility(View.VISIBLE);
    		// Each title adds one child to the flipper, in list order; the click handler relies on
    		// that order to map the displayed child back to its title.
    		for (int i = 0; i < topic.getTopTitleList().size(); i++)
    		{
    			TopicIndex topTitle = topic.getTopTitleList().get(i);
    			LinearLayout llRight = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.main_index_headline_tv, null);
    			TextView tvFirst = (TextView) llRight.findViewById(R.id.tvMainIndexHeadLineRightFirstText);
    			ImageView ivFirst = (ImageView) llRight.findViewById(R.id.ivMainIndexHeadLineRightFirstLogo);
    			if (TextUtils.isEmpty(topTitle.getTitle1Name()))
    			{
    				tvFirst.setVisibility(View.GONE);
    				ivFirst.setVisibility(View.GONE);
    			}
    			else
    			{
    				tvFirst.setVisibility(View.VISIBLE);
    				ivFirst.setVisibility(View.VISIBLE);
    				tvFirst.setText(topTitle.getTitle1Name());
    				// A type of "NEW" shows the new badge, and any other value, null included,
    				// shows the hot badge.
    				if ("NEW".equals(topTitle.getTitle1Type()))
    				{
    					ivFirst.setImageResource(R.drawable.main_index_headline_right_new);
    				}
    				else
    				{
    					ivFirst.setImageResource(R.drawable.main_index_headline_right_hot);
    				}
    			}
    			TextView tvSecond = (TextView) llRight.findViewById(R.id.tvMainIndexHeadLineRightSecondText);
    			ImageView ivSecond = (ImageView) llRight.findViewById(R.id.ivMainIndexHeadLineRightSecondLogo);
    			if (TextUtils.isEmpty(topTitle.getTitle2Name()))
    			{
    				tvSecond.setVisibility(View.GONE);
    				ivSecond.setVisibility(View.GONE);
    			}
    			else
    			{
    				tvSecond.setVisibility(View.VISIBLE);
    				ivSecond.setVisibility(View.VISIBLE);
    				tvSecond.setText(topTitle.getTitle2Name());
    				if ("NEW".equals(topTitle.getTitle2Type()))
    				{
    					ivSecond.setImageResource(R.drawable.main_index_headline_right_new);
    				}
    				else
    				{
    					ivSecond.setImageResource(R.drawable.main_index_headline_right_hot);
    				}
    			}
    			vfHeadLines.addView(llRight);
    		}
    		

    		llHeadLinesTotal.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The shown child's index is used as the position in topTitleList, which holds
					// while each title contributes exactly one child in order.
					TopicIndex topTitle = topic.getTopTitleList().get(vfHeadLines.getDisplayedChild());
					// The ids are joined with a comma, skipping empty ones: ids "12" and "34" give
					// "12,34", and an empty first id with "34" gives "34".
					StringBuffer sb = new StringBuffer();
					if (!TextUtils.isEmpty(topTitle.getTitle1Id()))
					{
						sb.append(topTitle.getTitle1Id());
					}
					if (!TextUtils.isEmpty(topTitle.getTitle2Id()))
					{
						if (TextUtils.isEmpty(sb.toString()))
						{
							sb.append(topTitle.getTitle2Id());
						}
						else
						{
							sb.append(",").append(topTitle.getTitle2Id());
						}
					}
					jumpPage(getActivity(), topTitle.getAppType(), sb.toString(), topTitle.getAppTitle());
				}
			});
    		// With no background URL the image is cleared instead of keeping whatever was drawn
    		// before.
    		if (TextUtils.isEmpty(bgUrl))
    		{
    			ivHeadLinesTotal.setImageDrawable(null);
    		}
    		else
    		{
    			ImageLoader.getInstance().displayImage(bgUrl, ivHeadLinesTotal);
    		}
    	}
    	else
    	{
    		rlHeadLinesTotal.setVisibility(View.GONE);
    		llHeadLinesTotal.setVisibility(View.GONE);
    	}
	}
	
	/**
	 * 获取变色品类数据
	 * @param isChange 是否变色
	 */
	private List<IndexPromotion> getMainIndexCategoryList(boolean isChange)
	{
		// Returns a new list holding the same IndexPromotion objects, each with its change flag
		// set to the argument; the flag is set on the shared objects, so mCategoryList sees it
		// too. A null field gives an empty list.
		List<IndexPromotion> categoryList = new ArrayList<IndexPromotion>();
		if (mCategoryList != null)
		{
			for (IndexPromotion indexPromotion : mCategoryList) {
				indexPromotion.setChange(isChange);
				categoryList.add(indexPromotion);
			}
		}
		return categoryList;
	}
	
	/**
	 * 跳转到指定页面
	 * @param activity 来源页面
	 * @param jumpType 跳转的页面
	 * @param param 跳转所需的数据（ID或URL）
	 * @param title 跳转的子页面标题
	 */
	public static void jumpPage(final Context activity, String jumpType, String param, String title)
	{
		// Maps a jump type to a target activity and its extras, then starts it. An empty type does
		// nothing and an unknown type returns; MY, INDEX and a logged-in CART delegate to
		// AllOrderFragment and return, doing nothing for a non-Activity context. Most account
		// pages send logged-out users to LoginActivity instead.
		if (!TextUtils.isEmpty(jumpType))
		{
			Intent intent = new Intent();
			if ("SECOND".equals(jumpType))
			{
				// SECOND, BRAND and STORE all open SecondTabActivity with the same extras, and
				// only secondType differs: "2", "1" and "3" respectively.
				intent.setClass(activity, com.norralin.mall.view.activity.main.SecondTabActivity.class);
				intent.putExtra("secondName", title);
				intent.putExtra("secondType", "2");
				intent.putExtra("secondId", param);
			}
			else if ("THIRD".equals(jumpType))
			{
				intent.setClass(activity,GoodsSalesNumberActivity.class);
				intent.putExtra("categoryId", param);
				intent.putExtra("titleName", title);
			}
			else if ("BRAND".equals(jumpType))
			{
				intent.setClass(activity, com.norralin.mall.view.activity.main.SecondTabActivity.class);
				intent.putExtra("secondName", title);
				intent.putExtra("secondType", "1");
				intent.putExtra("secondId", param);
			}
			else if ("GOODS_DETAIL".equals(jumpType))
			{
				intent.setClass(activity, GenericActivity.class);
				Action action = new Action();
				// GOODS_DETAIL and GOODS open the same fragment type; the first stores param as
				// the product id, the second as the goods id.
				action.setType("GoodDetailFragmentNew");
				action.setProductId(param);
				intent.putExtra("android.intent.extra.ACTION", action);
			}
			else if ("GOODS".equals(jumpType))
			{
				intent.setClass(activity, GenericActivity.class);
				Action action = new Action();
				action.setType("GoodDetailFragmentNew");
				action.setGoodsId(param);
				intent.putExtra("android.intent.extra.ACTION", action);
			}
			else if ("ACTIVE_HTML5".equals(jumpType))
			{
				// ACTIVE_HTML5 and ACTIVITY both open MainHtmlActivity with param as the URL and
				// title as the page title.
				intent.setClass(activity, com.norralin.mall.view.activity.main.MainHtmlActivity.class);
				intent.putExtra("title_name", title);
				intent.putExtra("url", param);
			}
			else if ("ARTICLE_SECOND_GROUP".equals(jumpType))
			{
				intent.setClass(activity, AssociationHtmlActivity.class);
				intent.putExtra("title_name", title);
				intent.putExtra("url", param);
			}
			else if ("LOGISTICS".equals(jumpType))
			{
				// Logistics needs a logged-in user; the target is a GenericActivity carrying the
				// order id in an Action, plus a title string from resources.
				if (BaseNetController.USER_LOGIN == null)
				{
					intent.setClass(activity, com.norralin.mall.view.activity.personal.LoginActivity.class);
				}
				else
				{
					intent.setClass(activity, GenericActivity.class);
					Action action = new Action();
					action.setOrderId(param);
					action.setType("LogisticsDetailFragment");
					intent.putExtra("android.intent.extra.TITLE_NAME", activity.getResources().getString(R.string.tv_logistics_title));
					intent.putExtra("android.intent.extra.ACTION", action);
				}
			}
			else if ("TRADING".equals(jumpType))
			{
				// 无原生页面
			}
			else if ("ORDER".equals(jumpType))
			{
				if (BaseNetController.USER_LOGIN == null)
				{
					intent.setClass(activity, com.norralin.mall.view.activity.personal.LoginActivity.class);
				}
				else
				{
					intent.setClass(activity, OrderDetailActivity.class);
					intent.putExtra("ORDERID", param);
				}
			}
			else if ("ORDER_LIST".equals(jumpType))
			{
				if (BaseNetController.USER_LOGIN == null)
				{
					intent.setClass(activity, LoginActivity.class);
				} else {
					intent.setClass(activity, MyOrdersActivity.class);
					// The "index" extra picks the starting tab in MyOrdersActivity: 0 for
					// ORDER_LIST and 1 for ORDER_LIST_NOT_PAID.
					intent.putExtra("index", 0);
				}
			}
			else if ("ORDER_LIST_NOT_PAID".equals(jumpType))
			{
				if (BaseNetController.USER_LOGIN == null)
				{
					intent.setClass(activity, LoginActivity.class);
				} else {
					intent.setClass(activity, MyOrdersActivity.class);
					intent.putExtra("index", 1);
				}
			}
			else if ("SERVICEAPPLY".equals(jumpType))
			{
				if (BaseNetController.USER_LOGIN == null)
				{
					intent.setClass(activity, LoginActivity.class);
				}
				else
				{
					intent.setClass(activity, AfterMarketDetailActivity.class);
					intent.putExtra("ORDERID", param);
				}
			}
			else if ("ASSETS".equals(jumpType))
			{
				// 无原生页面
			}
			else if ("COUPON_MY".equals(jumpType))
			{
				if (BaseNetController.USER_LOGIN == null)
				{
					intent.setClass(activity, com.norralin.mall.view.activity.personal.LoginActivity.class);
				}
				else
				{
					intent.setClass(activity, MyCouponsActivity.class);
				}
			}
			else if ("COUPON".equals(jumpType))//优惠券领取列表
			{
				if (BaseNetController.USER_LOGIN == null)
				{
					intent.setClass(activity, com.norralin.mall.view.activity.personal.LoginActivity.class);
				}
				else
				{
					intent.setClass(activity, GetCouponsActivity.class);
				}
			}
			else if ("PURSE".equals(jumpType))
			{
				if (BaseNetController.USER_LOGIN == null)
				{
					intent.setClass(activity, com.norralin.mall.view.activity.personal.LoginActivity.class);
				}
				else
				{
					intent.setClass(activity,MyBalanceActivity.class);
				}
			}
			else if ("NOTICE".equals(jumpType))
			{
				intent.setClass(activity, com.norralin.mall.view.activity.message.MessageDetailActivity.class);
				intent.putExtra("id", param);
			}
			else if ("ACTIVITY".equals(jumpType))
			{
				intent.setClass(activity, com.norralin.mall.view.activity.main.MainHtmlActivity.class);
				intent.putExtra("title_name", title);
				intent.putExtra("url", param);
			}
			else if ("LOGIN".equals(jumpType))
			{
				intent.setClass(activity, com.norralin.mall.view.activity.personal.LoginActivity.class);
			}
			else if ("THEME_PAVILION".equals(jumpType))
			{
				intent.setClass(activity, ThemeSecondTabActivity.class);
				intent.putExtra("secondName", title);
				intent.putExtra("secondType", "2");
				intent.putExtra("secondId", param);
			}
			else if ("STORE".equals(jumpType))
			{
				intent.setClass(activity, com.norralin.mall.view.activity.main.SecondTabActivity.class);
				intent.putExtra("secondName", title);
				intent.putExtra("secondType", "3");
				intent.putExtra("secondId", param);
			}
			else if ("SELF_ALL".equals(jumpType))//全部门店
			{
				// SELF_ALL passes "TYPE" rather than the "secondType" key used by the tab pages.
				intent.setClass(activity, ShopListActivity.class);
				intent.putExtra("secondName", title);
				intent.putExtra("TYPE", "4");
			}
			else if ("POINT".equals(jumpType))//积分界面
			{
				if (BaseNetController.USER_LOGIN == null)
				{
					intent.setClass(activity, com.norralin.mall.view.activity.personal.LoginActivity.class);
				}
				else
				{
					intent.setClass(activity, MyCreditActivity.class);
				}
			}
			else if ("MY".equals(jumpType))
			{
				// The return skips the component check below, so a non-Activity context simply
				// does nothing for MY.
				if (activity instanceof Activity)
				{
					AllOrderFragment.jumpMainPersonalActivity((Activity) activity);
				}
				return;
			}
			else if ("COLLECT".equals(jumpType))
			{
				if (BaseNetController.USER_LOGIN == null)
				{
					intent.setClass(activity, LoginActivity.class);
				}
				else
				{
					intent.setClass(activity, FootmarkActivity.class);
					intent.putExtra("pageType", FootmarkFragment.PAGE_FOLLOW);
				}
			}
			else if ("CART".equals(jumpType))
			{
				// A logged-in user is handed to AllOrderFragment and the method returns; only a
				// logged-out user gets the LoginActivity intent.
				if (BaseNetController.USER_LOGIN != null)
				{
					if (activity instanceof Activity)
					{
						AllOrderFragment.jumpMainShoppingActivity((Activity) activity);
					}
					return;
				}
				else
				{
					intent.setClass(activity, LoginActivity.class);
				}
			}
			else if ("TRIAL_PURCHASE".equals(jumpType))
			{
				if (BaseNetController.USER_LOGIN == null)
				{
					intent.setClass(activity, LoginActivity.class);
				}
				else
				{
					// param is read as a JSON object such as
					// {"stageId":"7","productNum":"1","productId":"42"}; missing keys become empty
					// strings. An empty param or a parse error leaves the intent without a
					// component, so nothing starts.
					if (!TextUtils.isEmpty(param))
					{
						try
						{
							JSONObject json = new JSONObject(param);
							intent.setClass(activity, OrderConfirmActivity.class);
							intent.putExtra("GOOD_TYPE", "4");
							intent.putExtra("stageId", json.optString("stageId", ""));
							intent.putExtra("productNum", json.optString("productNum",""));
							intent.putExtra("productId", json.optString("productId", ""));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			else if ("UNCOMMENT".equals(jumpType))
			{
				if (BaseNetController.USER_LOGIN == null)
				{
					intent.setClass(activity, com.norralin.mall.view.activity.personal.LoginActivity.class);
				}
				else
				{
					intent.setClass(activity, MyEvaluateActivity.class);
				}
			}
			else if ("INDEX".equals(jumpType))
			{
				if (activity instanceof Activity)
				{
					AllOrderFragment.jumpMainActivity((Activity) activity);
				}
				return;
			}
			else if ("BRAND_LIST".equals(jumpType))
			{
				intent.setClass(activity, com.norralin.mall.view.activity.category.CategoryBrandActivity.class);
				intent.putExtra("title", title);
			}
			else if ("SECOND_GROUP".equals(jumpType))
			{
				intent.setClass(activity, SecondCategoryTabActivity.class);
				intent.putExtra("parentName", title);
				intent.putExtra("firstId", param);
			}
			else if ("ARTICLE_LIST".equals(jumpType))
			{
				intent.setClass(activity, TopicListActivity.class);
				// The extra is added only for a non-empty param, so TopicListActivity also opens
				// with no article ids.
				if (!TextUtils.isEmpty(param))
				{
					intent.putExtra("articleIds", param);
				}
			}
			else if ("ARTICLE_DETAIL".equals(jumpType))
			{
				intent.setClass(activity, TopicDetailActivity.class);
				if (!TextUtils.isEmpty(param))
				{
					intent.putExtra("articleId", param);
				}
			}
			else if ("COMMUNITY_ALL_GROUP".equals(jumpType))
			{
				intent.setClass(activity, GenericActivity.class);
				Action action = new Action();
				// The param travels in the Action's orderId field even though the target is a
				// group list fragment.
				action.setOrderId(param);
				action.setType("AllGroupFragment");
				intent.putExtra("android.intent.extra.ACTION", action);
			}
			else if ("ASSOCIATION_GOODS".equals(jumpType))
			{
				intent.setClass(activity, GenericActivity.class);
				Action action = new Action();
				action.setType("AssociationGoodsFragment");
				intent.putExtra("android.intent.extra.ACTION", action);
			}
			else
			{
				// Unlisted types leave without starting anything; TRADING and ASSETS also start
				// nothing, because their branches never set a component.
				return;
			}
			// 未设置目标页面时不跳转
			if (intent.getComponent() != null)
			{
				activity.startActivity(intent);
			}
		}
	}

    /**
	 * 整形数据小于10加零
	 */
	private String getTwoLength(int data) {
		// Pads single digits only: 5 gives "05", 12 gives "12", and 123 stays "123".
		return data < 10 ? "0" + data : "" + data;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops the countdown thread. Apart from a rebuild of the limited-buy block,
		// this is the only place the Timer is stopped, so it must stay in onDestroy.
		if (mTimer != null)
		{
			mTimer.cancel();
			mTimer = null;
		}
		if (mAnim != null)
		{
			mAnim.stop();
		}
		if (mLocalBroadcastManager != null && mBroadcastReceiver != null)
		{
			// Balances the registration in onCreate; setting the field to null makes a repeated
			// onDestroy skip this block.
			mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Starts the analytics page named by mPageName; onPause ends the same page, so each visit
		// is counted between resume and pause.
		MobclickAgent.onPageStart(mPageName);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}
	
	private AnimationDrawable mAnim = null;

}
