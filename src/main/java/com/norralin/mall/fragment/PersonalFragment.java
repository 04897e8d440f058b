/*
 * Builds the personal-center screen: a header with avatar, nickname, settings and message buttons,
 * an order-status row, an invite and find-friends block, and two grids of account and service
 * entries. onCreateView reads the static state on BaseNetController (login bean, unread count,
 * invite text) once and stores the login flag in mIsLogin, which most click listeners check at
 * click time to choose between their target screen and LoginActivity. A local broadcast receiver
 * registered in onCreate refetches personal details in the background, writes order counts,
 * balance and points back to BaseNetController statics, then calls refresh(); it also toggles the
 * unread-message dot. onDestroy unregisters that receiver and cancels the latest fetch, while
 * onResume and onPause bracket the page for MobclickAgent analytics.
 */
package com.norralin.mall.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.Action;
import com.norralin.mall.model.OrderNum;
import com.norralin.mall.model.SPManager;
import com.norralin.mall.model.UserLoginBean;
import com.norralin.mall.view.activity.main.AddressManagerActivity;
import com.norralin.mall.view.activity.main.MyBalanceActivity;
import com.norralin.mall.view.activity.main.MyCouponsActivity;
import com.norralin.mall.view.activity.main.MyCreditActivity;
import com.norralin.mall.view.activity.message.MessageNewActivity;
import com.norralin.mall.view.activity.personal.FindFriendActivity;
import com.norralin.mall.view.activity.personal.LoginActivity;
import com.norralin.mall.view.activity.personal.MyEvaluateActivity;
import com.norralin.mall.view.activity.personal.MyOrdersActivity;
import com.norralin.mall.view.activity.personal.PersonalInfoModefyActivity;
import com.norralin.mall.view.activity.personal.footmark.FootmarkActivity;
import com.norralin.mall.view.activity.personal.footmark.FootmarkFragment;
import com.norralin.mall.view.adapterview.PersonalCategoryMsgDataHolder;
import com.norralin.mall.view.adapterview.PersonalCategoryOtherDataHolder;
import com.norralin.mall.view.adapterview.PersonalOrderDataHolder;
import com.norralin.mall.view.customview.MyGridView;
import com.norralin.mall.yunwang.YunWangChannelActivity;
import com.wowpower.tools.util.AsyncWeakTask;
import com.wowpower.tools.util.LogManager;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.GenericAdapter;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心首页，个人中心
 * 
 */
public class PersonalFragment extends BaseFragment {

	/**
	 * Delivered through LocalBroadcastManager; when it arrives the receiver starts a background
	 * fetch of personal details.
	 */
	public static final String ACTION_PERSONAL_DETAILS_CHANGED = "android.intent.action.PERSONAL_DETAILS_CHANGED";
	/**
	 * Tells the receiver to re-evaluate the unread-message dot from
	 * BaseNetController.MSG_UNREAD_NUM.
	 */
	public static final String ACTION_MESSAGE_STATE_NUM = "android.intent.action.MESSAGE_STATE_NUM";
	public static final String ACTION_MESSAGE_STATE_NUM_MAIN = "android.intent.action.MESSAGE_STATE_NUM_MAIN";
	
	/**
	 * Kept as a field so onDestroy can unregister the same receiver instance that onCreate
	 * registered.
	 */
	private LocalBroadcastManager mLocalBroadcastManager;
	private BroadcastReceiver mBroadcastReceiver;
	
	/**
	 * Unread-message dot. It is null until onCreateView runs, so the receiver checks it before use
	 * because a broadcast can arrive before the view exists.
	 */
	private ImageView mIvMessagePoint;
	
	/**
	 * Snapshot of whether BaseNetController.USER_LOGIN was set when the view was last built.
	 * Listeners read it at click time, but it is only assigned in onCreateView, so a login made
	 * after that is not reflected until the view is rebuilt.
	 */
	private boolean mIsLogin = false;
	
	/**
	 * Built once per fragment instance and reused for each avatar load in onCreateView; the login
	 * icon drawable is its resource argument.
	 */
	private DisplayImageOptions mDisplayPersonalIconOptions = Utilities.createCircledDisplayImageOptions(R.drawable.personal_user_icon_login, true, true);
	
	/**
	 * Holds only the most recent details fetch; each ACTION_PERSONAL_DETAILS_CHANGED broadcast
	 * replaces it, and onDestroy cancels whatever it holds.
	 */
	private AsyncWeakTask<Object, Integer, Object> mPersonalDetailsTask = null;
	
	/**
	 * Registers the receiver here rather than in onCreateView, so it stays registered across view
	 * rebuilds until onDestroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_PERSONAL_DETAILS_CHANGED);
		intentFilter.addAction(ACTION_MESSAGE_STATE_NUM);
		
		// Handles the two registered actions. Any other action falls through both branches and is
		// ignored.
		mBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (ACTION_PERSONAL_DETAILS_CHANGED.equals(intent.getAction())) {
					
					// The network call runs off the main thread; onPostExecute receives the
					// returned object and applies it.
					mPersonalDetailsTask = new AsyncWeakTask<Object, Integer, Object>() {

						@Override
						protected Object doInBackgroundImpl(Object... params)
								throws Exception {
							// Any exception from the request is logged and turned into a null
							// result, so a failed fetch leaves the statics untouched and skips
							// refresh().
							Object object = null;
							try {
								object = BaseNetController.getPersonalDetails();
							} catch (Exception e) {
								LogManager.logI(PersonalFragment.class, "load personal details failed", e);
							}
							return object;
						}

						// Expects a JSON body with a "data" object that contains a "count" object.
						// If either is missing, getJSONObject throws JSONException, which is
						// caught and printed, and refresh() is not called.
						@Override
						protected void onPostExecute(Object[] result, Object object) {
							if (object != null) {
								try {
									String rsp = String.valueOf(object);
									JSONObject json = new JSONObject(rsp);
									// The nested "count" object is re-serialised to a string so
									// Gson can map its fields onto OrderNum.
									String resCount = json.getJSONObject("data").getJSONObject("count").toString();
									Gson gson =new Gson();  
									OrderNum orderNum = gson.fromJson(resCount,  
					                        new TypeToken<OrderNum>() {  
					                        }.getType());  
									// Results go into shared statics on BaseNetController rather
									// than this fragment, so other screens reading them see the
									// new values too. optString yields an empty string when
									// "purse" or "point" is absent.
									BaseNetController.ORDER_NUM = orderNum;
									BaseNetController.PERSONAL_AMOUNT = json.getJSONObject("data").optString("purse");
									BaseNetController.PERSONAL_INTEGRAL = json.getJSONObject("data").optString("point");
									// refresh() comes from BaseFragment and runs only after all
									// three statics have been written.
									refresh();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					};
					mPersonalDetailsTask.execute("");
				} else if (ACTION_MESSAGE_STATE_NUM.equals(intent.getAction())) {
					// The dot is hidden when there is no logged-in user or no unread count.
					// Otherwise the count is turned into text and parsed: for example "3" shows
					// the dot and "0" hides it.
					if ((BaseNetController.USER_LOGIN == null) || (BaseNetController.MSG_UNREAD_NUM == null)) {
						if (mIvMessagePoint != null) {
							mIvMessagePoint.setVisibility(View.GONE);
						}
					} else {
						if (Integer.parseInt(String.valueOf(BaseNetController.MSG_UNREAD_NUM)) > 0) {
							if (mIvMessagePoint != null) {
								mIvMessagePoint.setVisibility(View.VISIBLE);
							}
						} else {
							if (mIvMessagePoint != null) {
								mIvMessagePoint.setVisibility(View.GONE);
							}
						}
					}
				} 
			}
			
		};
		
		// From here until onDestroy, any local broadcast with either action reaches this fragment.
		mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
		
	}
	
	/**
	 * Inflates the layout without a parent, which is why full-size layout params are set on the
	 * root before it is returned. Every section is filled from the login state captured at the
	 * start of this method.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		
		View view = inflater.inflate(R.layout.personal, null);
		
		final ImageView ivGuide = (ImageView) view.findViewById(R.id.ivPersonalGuide);
		// Both branches hide the guide image. Its click handler still records the guide as seen in
		// SPManager.
		if (SPManager.getMainPersonalGuide(getActivity())) {
			ivGuide.setVisibility(View.GONE);
		} else {
			ivGuide.setVisibility(View.GONE);
		}
		
		ivGuide.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SPManager.saveMainPersonalGuide(getActivity(), true);
				ivGuide.setVisibility(View.GONE);
			}
		});
		
		// Captured as final so the avatar click listener can read the user's source later. imgUrl
		// stays null when nobody is logged in.
		final UserLoginBean loginBean =  BaseNetController.USER_LOGIN;
		String imgUrl = null;
		if (loginBean == null) {
			mIsLogin = false;
		} else {
			mIsLogin = true;
			imgUrl = loginBean.getAvatar();
		}
		
		//设置
		Button btnSetting = (Button) view.findViewById(R.id.btnPersonalSetting);
		
		// Opens the settings fragment in both states and passes the login flag along in the
		// Action.
		btnSetting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Action action = new Action();
				action.setType("PersonalSettingFragment");
				action.setLogin(mIsLogin);
				startFragment(action, R.string.personal_setting_title);
			}
		});
		
		//消息
		Button btnMessage = (Button) view.findViewById(R.id.btnPersonalMessage);
		
		btnMessage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {               
                // Messages require login; otherwise the user is sent to LoginActivity.
                if (mIsLogin){   //已登录
                    Intent intent = new Intent(getActivity(),MessageNewActivity.class);
                    startActivity(intent);
                }else {           //未登录
                    Intent intent = new Intent(getActivity(),LoginActivity.class);
                    startActivity(intent);
                }
			}
		});
		
		mIvMessagePoint = (ImageView) view.findViewById(R.id.ivPersonalMessagePoint);
		
		// Applies the same unread-dot rule as the ACTION_MESSAGE_STATE_NUM branch, so the dot is
		// correct on first display without waiting for a broadcast.
		if (BaseNetController.USER_LOGIN == null || BaseNetController.MSG_UNREAD_NUM == null) {
			mIvMessagePoint.setVisibility(View.GONE);
		} else {
			if (Integer.parseInt(String.valueOf(BaseNetController.MSG_UNREAD_NUM)) > 0) {
				mIvMessagePoint.setVisibility(View.VISIBLE);
			} else {
				mIvMessagePoint.setVisibility(View.GONE);
			}
		}
		
		ImageView ivPersonalIcon = (ImageView) view.findViewById(R.id.ivPersonalIcon);
		
		// A missing or empty avatar URL falls back to the default icon as a background. Otherwise
		// ImageLoader loads it asynchronously with the circled options.
		if (mIsLogin) {
			if (TextUtils.isEmpty(imgUrl)) {
				ivPersonalIcon.setBackgroundResource(R.drawable.personal_user_icon_login);
			} else {
				ImageLoader.getInstance().displayImage(imgUrl, ivPersonalIcon, mDisplayPersonalIconOptions);
			}		
		} else {
			ivPersonalIcon.setBackgroundResource(R.drawable.personal_user_icon_login);
		}
		
		ivPersonalIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mIsLogin) {
					// Users whose source is "W" get a toast instead of the info screen. loginBean
					// is non-null here because mIsLogin was set true only when it was.
					if ("W".equals(loginBean.getSource())) {
						ToastManager.showShort(getActivity(), R.string.personal_info_user_info);
					} else {
						Action action = new Action();
						action.setType("PersonalInfoFragment");
						startFragment(action, R.string.personal_info_title);
					}
				}  else {
					Intent intent = new Intent(getActivity(),LoginActivity.class);
					PersonalFragment.this.startActivity(intent);			
				}
				
			}
		});
		
		//登陆信息
		TextView tvUserName = (TextView) view.findViewById(R.id.tvPersonalLoginInfo);
		// When nobody is logged in the text is left at the layout's default. An empty nickname
		// clears it to an empty string.
		if (loginBean != null) {
			if (TextUtils.isEmpty(loginBean.getNickName())) {
				tvUserName.setText("");
			} else {
				tvUserName.setText(loginBean.getNickName());
			}
		}
		
		//完善资料
		TextView tvCompleteData = (TextView) view.findViewById(R.id.tvPersonalLoginCompleteData);
		
		// The complete-profile link shows only when logged in, so its listener does not check
		// mIsLogin itself.
		if (mIsLogin) {
			tvCompleteData.setVisibility(View.VISIBLE);
		} else {
			tvCompleteData.setVisibility(View.GONE);
		}
		
		tvCompleteData.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), PersonalInfoModefyActivity.class);
				getActivity().startActivity(intent);				
			}
		});
		
		//底部照片
		SimpleDraweeView ivLoginBottom = (SimpleDraweeView) view.findViewById(R.id.ivPersonalLoginBottom);
		
		DraweeController draweeController = Fresco.newDraweeControllerBuilder()
				.setUri(Uri.parse("res://" + getActivity().getPackageName() + "/2131099663"))            
				.setAutoPlayAnimations(true)
				.build();
		ivLoginBottom.setController(draweeController);
		
		//订单
		LinearLayout llMyOrderAll = (LinearLayout) view.findViewById(R.id.llPersonalMyOrder);
		
		llMyOrderAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The whole-order row opens MyOrdersActivity at index 0. Grid cells use indices 1
				// to 3.
				if (mIsLogin) {
					Intent intent = new Intent(getActivity(), MyOrdersActivity.class);
					intent.putExtra("index", 0);
					getActivity().startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),LoginActivity.class);
					PersonalFragment.this.startActivity(intent);
				}
			}
		});
		
		GridView gvOrder = (GridView) view.findViewById(R.id.gvPersonalOrder);
		
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		
		int space = getResources().getDimensionPixelSize(R.dimen.main_index_grid_category_space);
		
		// Cell content width: the screen width minus six spacings (one at each edge and four
		// between five cells), shared by five. For example, width 1080 and space 10 give (1080 -
		// 60) / 5 = 204.
		int itemGridWidth = (display.getWidth() - space * 6) / 5;
		
		// Full cell width with no spacing, so 1080 / 5 = 216. It is used as both the column width
		// and the row height below.
		int itemWidth = display.getWidth() / 5;
		
		int[] orderList = new int[] { R.string.personal_my_order_wait_pay,
				R.string.personal_my_order_wait_shipped,
				R.string.personal_my_order_receive, R.string.personal_my_order_evaluate,
				R.string.personal_my_order_aftermarket
				};
		
		// Fixes the grid height to one cell width, so the five order entries form a single
		// square-celled row.
		LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemWidth);
		
		gvOrder.setLayoutParams(gridParams);
		gvOrder.setHorizontalSpacing(0);
		gvOrder.setPadding(0, 0, 0, 0);
		gvOrder.setColumnWidth(itemWidth);
		gvOrder.setNumColumns(5);
		
		List<DataHolder> gridOrderHolders = new ArrayList<DataHolder>();

		// One holder per order status, in the same order as orderList, so item positions 0 to 4
		// match the click handling below.
		for (int i = 0; i < orderList.length; i++) {
			gridOrderHolders.add(new PersonalOrderDataHolder(
					orderList[i], null, itemGridWidth, itemWidth, mIsLogin));
		}
		final GenericAdapter gvOrderAdapter = new GenericAdapter(getActivity());

		gvOrderAdapter.setDataHolders(gridOrderHolders);
		gvOrder.setAdapter(gvOrderAdapter);
		
		gvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions 3 and 4 open evaluation and after-sales. Positions 0 to 2 open
				// MyOrdersActivity at index position + 1, so 0 becomes 1 and 2 becomes 3, leaving
				// index 0 for the whole-order row.
				if (mIsLogin) {
					if (position == 3) {  //订单评价
						Intent intent = new Intent(getActivity(), MyEvaluateActivity.class);
						getActivity().startActivity(intent);
					} else if (position == 4) {  //售后订单
						Action action = new Action();
						action.setType("AfterMarketFragment");
						startFragment(action, R.string.personal_my_order_aftermarket);
					} else {
						Intent intent = new Intent(getActivity(), MyOrdersActivity.class);
						intent.putExtra("index", position + 1);
						getActivity().startActivity(intent);
					}
				} else {
					Intent intent = new Intent(getActivity(),LoginActivity.class);
					PersonalFragment.this.startActivity(intent);
				}				
			}
		});
		
		//邀请好友，找好友
		RelativeLayout rlInviteFriends = (RelativeLayout) view.findViewById(R.id.rlPersonalInviteFriends);
		LinearLayout llInviteFriends = (LinearLayout) view.findViewById(R.id.llPersonalInviteFriends);
		TextView tvInviteFriends = (TextView) view.findViewById(R.id.tvPersonalInviteFriends);
		
		RelativeLayout rlFindFriends = (RelativeLayout) view.findViewById(R.id.rlPersonalFindFriends);
		LinearLayout llFindFriends = (LinearLayout) view.findViewById(R.id.llPersonalFindFriends);
		
		// Both friend blocks are hidden when logged out. Their row listeners still check mIsLogin.
		if (mIsLogin) {
			llInviteFriends.setVisibility(View.VISIBLE);
			
			// Replaces the layout's default invite text only when the server-provided static is
			// non-empty.
			if (!TextUtils.isEmpty(BaseNetController.PERSONAL_INVITE_FRIENDS)) {
				tvInviteFriends.setText(BaseNetController.PERSONAL_INVITE_FRIENDS);
			}						
			llFindFriends.setVisibility(View.VISIBLE);
		} else {
			llInviteFriends.setVisibility(View.GONE);
			llFindFriends.setVisibility(View.GONE);
		}
		
		rlInviteFriends.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mIsLogin) {
					// Opens the invite page through IndexFragment's shared HTML5 jump, titled with
					// the invite-gift string.
					IndexFragment.jumpPage(getActivity(), "ACTIVE_HTML5", "http://www.shop.example/user/act/invite/index", getString(R.string.personal_my_invite_friends_gift));
				} else {
					Intent intent = new Intent(getActivity(),LoginActivity.class);
					PersonalFragment.this.startActivity(intent);
				}
			}
		});
		
		rlFindFriends.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mIsLogin) {
					startActivity(new Intent(getActivity(), FindFriendActivity.class));
				} else {
					Intent intent = new Intent(getActivity(),LoginActivity.class);
					PersonalFragment.this.startActivity(intent);
				}
			}
		});
		
		//我的积分与余额
		MyGridView gvPersonalMessage = (MyGridView) view.findViewById(R.id.gvPersonalMessage);
		
		String[] categoryMessageList = new String[] { getString(R.string.personal_my_credit),
				getString(R.string.personal_my_balance),
				getString(R.string.personal_my_coupon), getString(R.string.personal_my_gift)};
		
		List<DataHolder> categoryMessageHolders = new ArrayList<DataHolder>();

		// Each holder carries its label string as data, which the click handler reads back.
		for (String item : categoryMessageList) {
			categoryMessageHolders.add(new PersonalCategoryMsgDataHolder(
					item, null, mIsLogin));
		}
		
		final GenericAdapter gvCagegoryAdapter = new GenericAdapter(getActivity());

		gvCagegoryAdapter.setDataHolders(categoryMessageHolders);
		gvPersonalMessage.setAdapter(gvCagegoryAdapter);
		
		gvPersonalMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Routes by comparing the clicked holder's label with the localized strings rather
				// than by position, so reordering categoryMessageList keeps each entry's target. A
				// label that matches none does nothing.
				String name = String.valueOf(gvCagegoryAdapter.queryDataHolder(position).getData());
				if (getString(R.string.personal_my_credit).equals(name)) { //积分
					if (mIsLogin) {
						Intent intent = new Intent(getActivity(), MyCreditActivity.class);
						PersonalFragment.this.startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(),LoginActivity.class);
						PersonalFragment.this.startActivity(intent);
					}
				} else if (getString(R.string.personal_my_balance).equals(name)) {
					if (mIsLogin) {
						Intent intent = new Intent(getActivity(), MyBalanceActivity.class);
						PersonalFragment.this.startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(),LoginActivity.class);
						PersonalFragment.this.startActivity(intent);
					}
				} else if (getString(R.string.personal_my_coupon).equals(name)) {
					if (mIsLogin) {
						Intent intent = new Intent(getActivity(), MyCouponsActivity.class);
						PersonalFragment.this.startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(),LoginActivity.class);
						PersonalFragment.this.startActivity(intent);
					}
				} else if (getString(R.string.personal_my_gift).equals(name)) {
					if (mIsLogin) {
						Action action = new Action();
						action.setType("GiftCardListFragment");
						startFragment(action, R.string.my_gift_card);
					} else {
						Intent intent = new Intent(getActivity(),LoginActivity.class);
						PersonalFragment.this.startActivity(intent);
					}
				}
			}
		});
		
		//我的收藏
		MyGridView gvPersonalOther = (MyGridView) view.findViewById(R.id.gvPersonalOther);
		
		String[] categoryOtherList = new String[] { getString(R.string.personal_my_order_collect), getString(R.string.personal_my_order_foot),
				 getString(R.string.personal_my_order_address), getString(R.string.personal_my_order_talk), getString(R.string.personal_my_order_phone), getString(R.string.personal_my_order_help) };
		
		List<DataHolder> categoryOtherHolders = new ArrayList<DataHolder>();

		// The holders here get no login flag, unlike the message grid, and are built the same way
		// in both states.
		for (String item : categoryOtherList) {
			categoryOtherHolders.add(new PersonalCategoryOtherDataHolder(
					item, null));
		}
		
		final GenericAdapter gvCagegoryOtherAdapter = new GenericAdapter(getActivity());

		gvCagegoryOtherAdapter.setDataHolders(categoryOtherHolders);
		gvPersonalOther.setAdapter(gvCagegoryOtherAdapter);
		
		gvPersonalOther.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Routes by label like the grid above. Favourites and footprints share
				// FootmarkActivity and differ only in the pageType extra.
				String name = String.valueOf(gvCagegoryOtherAdapter.queryDataHolder(position).getData());
				if (getString(R.string.personal_my_order_collect).equals(name)) { //收藏
					if (mIsLogin) {
						Intent i = new Intent(getActivity(), FootmarkActivity.class);
						i.putExtra("pageType", FootmarkFragment.PAGE_FOLLOW);
						startActivity(i);
					} else {
						Intent intent = new Intent(getActivity(),LoginActivity.class);
						PersonalFragment.this.startActivity(intent);
					}
				} else if (getString(R.string.personal_my_order_foot).equals(name)) {
					if (mIsLogin) {
						Intent i = new Intent(getActivity(), FootmarkActivity.class);
						i.putExtra("pageType", FootmarkFragment.PAGE_FOOTMARK);
						startActivity(i);
					} else {
						Intent intent = new Intent(getActivity(),LoginActivity.class);
						PersonalFragment.this.startActivity(intent);
					}
				} else if (getString(R.string.personal_my_order_address).equals(name)) {
					if (mIsLogin) {
						Intent intent = new Intent(getActivity(), AddressManagerActivity.class);
						PersonalFragment.this.startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(),LoginActivity.class);
						PersonalFragment.this.startActivity(intent);
					}
				}  else if (getString(R.string.personal_my_order_talk).equals(name)) { //云网通道
					if (mIsLogin) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), YunWangChannelActivity.class);
		                startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(),LoginActivity.class);
						PersonalFragment.this.startActivity(intent);
					}
				} else if (getString(R.string.personal_my_order_phone).equals(name)) {   //客服电话
					// Calling support and help need no login. ACTION_DIAL opens the dialer with
					// the number filled in but does not place the call.
					Uri uri = Uri.parse("tel:4001234567");
					Intent call = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(call);
				} else if (getString(R.string.personal_my_order_help).equals(name)) {   //帮助
					IndexFragment.jumpPage(getActivity(), "ACTIVE_HTML5", "http://www.shop.example/front/m/help1", getString(R.string.personal_setting_problem));
				}
			}
		});
		
		// Needed because the view was inflated without a parent and so carries no layout params of
		// its own.
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		
		return view;
	}

	/**
	 * Overrides BaseFragment's hook with this screen's fixed key.
	 */
	@Override
	protected String getRefreshType() {
		return "Personal";
	}
	
	/**
	 * Receiver removal and task cancellation happen here, matching registration in onCreate rather
	 * than in the view lifecycle.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Nulling the receiver makes a second call skip unregistering.
		if (mLocalBroadcastManager != null && mBroadcastReceiver != null) {
			mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
		
		// cancel(true) also interrupts a running background fetch, and nulling the field drops the
		// fragment's reference to it.
		if (mPersonalDetailsTask != null) {
			mPersonalDetailsTask.cancel(true);
			mPersonalDetailsTask = null;
		}
	}
	
	/**
	 * Starts analytics page timing under a fixed name, which must match the onPageEnd call in
	 * onPause.
	 */
	@Override
	  public void onResume() {
	     super.onResume();
	     MobclickAgent.onPageStart("PersonalFragment");
	  }
	 
	  /**
	   * Closes the page timing opened in onResume, using the same page name.
	   */
	  @Override
	  public void onPause() {
	     super.onPause();
	     MobclickAgent.onPageEnd("PersonalFragment"); 
	  }
}
