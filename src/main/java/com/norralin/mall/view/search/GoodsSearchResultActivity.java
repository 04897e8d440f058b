/*
 * Shows search results for the keyword passed in the intent, as four sort tabs that each hold a
 * GoodsSearchFragment driven by its own Action. The first load builds filter groups from the
 * response's attribute list, or otherwise from its service, category and brand lists. Each option
 * gets a tag, and the groups are kept in static popData, which the filter button hands to
 * PopupwindowScreen. A local broadcast carrying the chosen filters rewrites every fragment's
 * Action and refreshes it. The static popData and hasAttributes are also written through setTag,
 * and onDestroy empties shared BaseNetController maps.
 */
package com.norralin.mall.view.search;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.fragment.BaseFragment;
import com.norralin.mall.fragment.GoodsSearchFragment;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.loader.SearchLoader;
import com.norralin.mall.model.Action;
import com.norralin.mall.model.AttributeBean;
import com.norralin.mall.model.Options;
import com.norralin.mall.model.SearchResultBean;
import com.norralin.mall.view.activity.BaseLoadActivity;
import com.norralin.mall.view.customview.PopupwindowScreen;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果页面
 */
public class GoodsSearchResultActivity extends BaseLoadActivity<SearchResultBean> implements View.OnClickListener {
	/**
	 * Tab titles in display order; index i also picks that tab's fragment and starting sort code
	 * in initView, and index 2 (price) is the only tab whose repeat taps flip the sort.
	 */
	private static final int[] TITLE_CONTENT = {R.string.result_all, R.string.result_sales,
			R.string.result_price, R.string.result_new_product};
	private ImageView backImageView; //返回按钮
	private EditText inputSearchEditText; //输入搜索的内容
	private RelativeLayout rl_title;
	private ViewPager contentViewPager;
	private LocalBroadcastManager mLocalBroadcastManager; //动态注册本地广播
	private BroadcastReceiver mBroadcastReceiver;
	private Animation rotatingAnimation; //动画
	private List<BaseFragment> fragmentList; //商品列表碎片
	private String keyword; //用户输入的搜索条件
	/**
	 * Keeps the last non-null attributes string from a broadcast, so it carries over between
	 * broadcasts.
	 */
	private String mAttributes = ""; //筛选之后的属性数据
	/**
	 * Used only with LocalBroadcastManager, so only senders in this process reach the receiver.
	 */
	public static final String ACTION_REFRESH_SALES_SEARCH_RESULT = "android.intent.action.SALES_SEARCH_RESULT";
	/**
	 * Last filter map received by broadcast, passed to PopupwindowScreen when it opens; stays null
	 * until a broadcast carries a map.
	 */
	private Map<String, String> mListMaps;
	/**
	 * Static, so it outlives a single activity instance; replaced on each successful load and by
	 * setTag, and the filter button only opens when it is non-empty.
	 */
	private static List<AttributeBean> popData = new ArrayList<AttributeBean>(); 
	/**
	 * Static; written by setTag and set to null in onDestroy.
	 */
	private static String hasAttributes = ""; // 判断筛选条件是否有值传递

	@Override
	protected BaseTaskLoader<SearchResultBean> onCreateLoader() {
		// Read here because onCreateResult later uses keyword for the hint and for each tab's
		// Action; the first load sends empty filters and sort "5", unlike the per-tab sort codes.
		keyword = getIntent().getStringExtra("keyword");
		//设置筛选条件默认值为空
		String brands = "";
		String categoryId = "";
		String attributes = "";
		String price = "";
		String sort = "5";
		String form = "";
		return new SearchLoader(this, keyword,brands,categoryId,attributes,price,sort, form,10);
	}

	@Override
	protected View onCreateResult(BaseTaskLoader<SearchResultBean> loader, SearchResultBean data) {
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_search_result, null);
		backImageView = (ImageView) view.findViewById(R.id.iv_back_image_result);
		backImageView.setOnClickListener(this);
		inputSearchEditText = (EditText) view.findViewById(R.id.et_input_search_result);
		// A null or empty keyword leaves the layout's own hint.
		if (!TextUtils.isEmpty(keyword)) {
			inputSearchEditText.setHint(keyword);
		}
		inputSearchEditText.setOnClickListener(this);
		List<AttributeBean> attributeBeansList  = new ArrayList<AttributeBean>();
		// An attribute list from the response is used on its own; only when it is missing or empty
		// are groups built from services, categories and brands, in that order, each added only if
		// non-empty.
		if(data != null){
			if(data.getAttributeList()!=null && data.getAttributeList().size()>0){
				// getData runs twice, so popData and the list handed to initView are separate
				// copies carrying the same tags.
				popData = getData(data.getAttributeList());
				initView(view, getData(data.getAttributeList()));
			}else{
				//判断服务筛选条件数据是否为空
				AttributeBean serviceAttributeBean = new AttributeBean();
				List<Options> optionsserviceBean  = new ArrayList<Options>();
				if(data != null && data.getServiceList()!=null && data.getServiceList().size() > 0){
					serviceAttributeBean.setName(getResources().getString(R.string.search_service));
					// Each service becomes an option whose id is its field and whose label is its
					// comment.
					for (int i = 0; i < data.getServiceList().size(); i++) {
						Options options = new Options();
						options.setAttributeId(data.getServiceList().get(i).getField());
						options.setOptions(data.getServiceList().get(i).getComment());
						optionsserviceBean.add(options);
					}
					serviceAttributeBean.setOptions(optionsserviceBean);
					attributeBeansList.add(serviceAttributeBean);
				}

				//判断分类筛选条件数据是否为空
				AttributeBean attributeBean = new AttributeBean();
				List<Options> optionsListItem  = new ArrayList<Options>();
				if(data != null && data.getCategoryList()!=null && data.getCategoryList().size() > 0){
					attributeBean.setName(getResources().getString(R.string.search_category));
					for (int i = 0; i < data.getCategoryList().size(); i++) {
						Options options = new Options();
						options.setAttributeId(data.getCategoryList().get(i).getId());
						options.setOptions(data.getCategoryList().get(i).getName());
						optionsListItem.add(options);
					}
					attributeBean.setOptions(optionsListItem);
					attributeBeansList.add(attributeBean);
				}

				//判断品牌筛选条件数据是否为空
				AttributeBean brandAttributeBean = new AttributeBean();
				List<Options> optionsList  = new ArrayList<Options>();
				if(data != null && data.getBrandList()!=null && data.getBrandList().size() > 0){
					brandAttributeBean.setName(getResources().getString(R.string.search_brand));
					for (int i = 0; i < data.getBrandList().size(); i++) {
						Options options = new Options();
						options.setAttributeId(data.getBrandList().get(i).getId());
						options.setOptions(data.getBrandList().get(i).getBrand_name());
						optionsList.add(options);
					}
					brandAttributeBean.setOptions(optionsList);
					attributeBeansList.add(brandAttributeBean);
				}

				// When all three lists are empty, popData becomes an empty list, so the filter
				// button turns gray and does nothing.
				popData = getData(attributeBeansList);
				initView(view, getData(attributeBeansList));
			}
		}else{
			//置空上一次的搜索结果筛选条件数据
			if (popData.size() > 0) {
				popData.clear();
			}
			initView(view, null);
		}

		// 实例化本地广播监听器,用于接收筛选条件并刷新数据
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_REFRESH_SALES_SEARCH_RESULT);
		mBroadcastReceiver = new BroadcastReceiver() {

			@SuppressWarnings("unchecked")
			@Override
			public void onReceive(Context context, Intent intent) {
				if (ACTION_REFRESH_SALES_SEARCH_RESULT.equals(intent.getAction())) {
					// A map replaces mListMaps only when present, and attributes updates
					// mAttributes only when non-null.
					HashMap<String, String> map = (HashMap<String, String>) intent.getSerializableExtra("map");
					String attributes = (String) intent.getSerializableExtra("attributes");
					String categoryId = (String) intent.getSerializableExtra("categoryId");
					String brands = (String) intent.getSerializableExtra("brands");
					String services = (String) intent.getSerializableExtra("services");
					if (map != null) {
						// 实时更新筛选的参数
						mListMaps = map;
					}

					if (attributes != null) {
						mAttributes = attributes;
					}
					// Counts the page views the pager has attached and indexes fragmentList with
					// the same number; the offscreen limit of 3 lets all four pages stay attached.
					for (int i = 0; i<contentViewPager.getChildCount(); i++) {
						int currentItem = i;
						GoodsSearchFragment goodsSearchFragment = (GoodsSearchFragment) fragmentList.get(currentItem);
						Action action = (Action) goodsSearchFragment.getSerializable();
						//判断属性数据是否有值
						if (!TextUtils.isEmpty(attributes)) {
							action.setmAttributes(mAttributes);
						}else{
							action.setmAttributes("");
						}
						//判断分类是否有值
						if(!TextUtils.isEmpty(categoryId)){
							action.setmCategoryId(categoryId);
						}else{
							action.setmCategoryId("");
						}
						//判断品牌是否有值
						if(!TextUtils.isEmpty(brands)){
							action.setBrands(brands);
						}else{
							action.setBrands("");
						}
						//判断服务是否有值
						if(!TextUtils.isEmpty(services)){
							action.setServices(services);
						}else{
							action.setServices("");
						}
						// The Action's sort is not touched, so each tab reloads with the new
						// filters but keeps its own ordering.
						goodsSearchFragment.refresh();
					}
				}
			}
		};
		mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
		return view;
	}

	//初始化视图
	private void initView(View view, List<AttributeBean> data) {
		ImageView searchImageView = (ImageView) view.findViewById(R.id.iv_search_result);
		searchImageView.setOnClickListener(this);
		rl_title = (RelativeLayout) view.findViewById(R.id.rl_title); 
		
		// Tabs are added in TITLE_CONTENT order, so child index j matches page index j in
		// onPageSelected.
		final LinearLayout headTitleLayout = (LinearLayout) view.findViewById(R.id.rl_title_content);
		
		final int defaultTextSize = getResources().getDimensionPixelSize(R.dimen.second_tab_text_height);
		contentViewPager = (ViewPager) view.findViewById(R.id.vp_content);
		// A limit of 3 keeps the other three of the four pages alive beside the visible one.
		contentViewPager.setOffscreenPageLimit(3);
		fragmentList = new ArrayList<BaseFragment>();
		final List<ImageView> arrowList = new ArrayList<ImageView>();
		for (int i = 0; i < TITLE_CONTENT.length; i++) {
			RelativeLayout rlTab = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.third_result, null);
			final ImageView arrow_all = (ImageView) rlTab.findViewById(R.id.arrow_all);
			// The first tab ("all") never shows an arrow.
			if(i==0){
				arrow_all.setVisibility(View.GONE);
			}
			TextView tv = (TextView) rlTab.findViewById(R.id.tvMyOrderTab);
			//标题默认颜色
			tv.setTextColor(Color.parseColor("#313131"));
			tv.setText(getResources().getString(TITLE_CONTENT[i]));
			// Pixel unit because getDimensionPixelSize already returned pixels.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			params.weight = 1;
			headTitleLayout.addView(rlTab, params);
			//将带有箭头的图片进行保存到集合中改变状态
			arrowList.add(arrow_all);
			final int screen = i;
			rlTab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Read before switching, so a tap on the tab already shown can be told apart
					// from a tap that changes page.
					int currentItem = contentViewPager.getCurrentItem();
					contentViewPager.setCurrentItem(screen);
					// Only a repeat tap on the price tab toggles its sort: null goes to "1", "1"
					// goes to "2", anything else to "1"; starting from "2" that gives "1", then
					// "2", and so on.
					if(currentItem==screen&&screen==2){
						ImageView arrow = arrowList.get(screen);
						GoodsSearchFragment goodsSearchFragment;
						goodsSearchFragment = (GoodsSearchFragment) fragmentList.get(screen);
						Action action;
						action = (Action) goodsSearchFragment.getSerializable();
						//进行排序区分取反值
						action.setSort(action.getSort() == null ? "1" : action.getSort().equals("1") ? "2" : "1");
						goodsSearchFragment.refresh();
						//进行排序区分改变图片的属性
						if(action.getSort().equals("2")){
							arrow.setBackgroundResource(R.drawable.frame);
							AnimationDrawable animHeightLow = (AnimationDrawable) arrow.getBackground();
							animHeightLow.start();
						}else if(action.getSort().equals("1")){
							arrow.setBackgroundResource(R.drawable.frame_two);
							AnimationDrawable animLowHeight = (AnimationDrawable) arrow.getBackground();
							animLowHeight.start();
						}else{
							arrow.setBackgroundResource(R.drawable.third_sorting_arrows_low_to_height);
						}
					}
				}
			});
			//创建商品列表碎片
			GoodsSearchFragment goodsSearchFragment = new GoodsSearchFragment();
			//设置值
			Action action = new Action();
			action.setKeyword(keyword);
			// Starting sort codes per tab: all "4", sales "", price "2", new products "3".
			if(i==0){
				action.setSort("4");
			}else if(i==1){
				action.setSort("");
			}else if(i==2){
				action.setSort("2");
			}else if(i==3){
				action.setSort("3");
			}
			goodsSearchFragment.setSerializable(action);
			fragmentList.add(goodsSearchFragment);
		}

		// The adapter hands out the prebuilt fragments from fragmentList instead of creating new
		// ones.
		contentViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return fragmentList.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragmentList.get(position);
			}
		});
		//子页面切换监听事件
		ViewPager.OnPageChangeListener onPageListener = new ViewPager.OnPageChangeListener() {
			@SuppressLint("NewApi")
			@Override
			public void onPageSelected(int i) {
				// The selected title turns orange and its arrow gets the high-to-low icon, while
				// every other tab resets to the default arrow and gray text.
				int size = headTitleLayout.getChildCount();
				for (int j = 0; j < size; j++) {
					RelativeLayout rl = (RelativeLayout) headTitleLayout.getChildAt(j);
					ImageView imageView = (ImageView) rl.findViewById(R.id.arrow_all);
					TextView titleTextView = (TextView) rl.findViewById(R.id.tvMyOrderTab);
					if(j==size-2){
						imageView.setBackgroundResource(R.drawable.third_sorting_arrows_default);
					}
					if (j == i) {
						titleTextView.setTextColor(Color.parseColor("#ff4e00"));
						imageView.setBackgroundResource(R.drawable.third_sorting_arrows_height_to_low);
					} else {
						imageView.setBackgroundResource(R.drawable.third_sorting_arrows_default);
						titleTextView.setTextColor(Color.parseColor("#313131"));
					}
				}
			}

			@Override
			public void onPageScrolled(int i, float v, int i2) {
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		};
		//调用监听事件
		if (fragmentList.size() > 0) {
			// Called by hand for page 0, since adding the listener does not report the page
			// already shown.
			onPageListener.onPageSelected(0);
		}
		contentViewPager.addOnPageChangeListener(onPageListener);

		//设置筛选按钮的点击事件弹出筛选窗口
		final TextView tv_filtrate = (TextView) view.findViewById(R.id.tv_filtrate);

		// Orange signals that filter groups exist; gray means none.
		if(popData.size() > 0){
			tv_filtrate.setTextColor(Color.parseColor("#ff4e00"));
		}else{
			tv_filtrate.setTextColor(Color.parseColor("#8f8f8f"));
		}

		tv_filtrate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens only when groups exist, giving the popup the shared groups, the title bar,
				// the last received filter map, the keyword and this button.
				if(popData!=null && popData.size()>0){
					if(!TextUtils.isEmpty(hasAttributes)){			
						PopupwindowScreen popupwindowScreen = new PopupwindowScreen(GoodsSearchResultActivity.this, popData, rl_title, mListMaps,"GoodsSearchResultActivity",keyword,tv_filtrate);
						popupwindowScreen.showPopupWindow();
					}else{
						PopupwindowScreen popupwindowScreen = new PopupwindowScreen(GoodsSearchResultActivity.this, popData, rl_title, mListMaps,"GoodsSearchResultActivity",keyword,tv_filtrate);
						popupwindowScreen.showPopupWindow();
					}
				}
			}
		});

		// A linear interpolator gives the loaded rotation a constant speed.
		rotatingAnimation = AnimationUtils.loadAnimation(this,
				R.anim.price_icon_rotating);
		LinearInterpolator lin = new LinearInterpolator();
		rotatingAnimation.setInterpolator(lin);	
	}

	@Override
	public void onClick(View v) {
		// Tapping the search icon or the input box goes back to SearchActivity with the current
		// keyword and closes this screen, so the next search opens a new result activity.
		switch (v.getId()) {
		case R.id.iv_back_image_result:
			this.finish();
			break;
		case R.id.iv_search_result:
		case R.id.et_input_search_result:
			Intent intent = new Intent(this, SearchActivity.class);
			intent.putExtra("keyword", keyword);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// 清空筛选相关数据
		super.onDestroy();
		//注销广播监听器
		if (mLocalBroadcastManager != null && mBroadcastReceiver != null) {        	
			mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);  
			mBroadcastReceiver = null;
		}
		// Only the static flag is reset here; popData stays until the next load replaces or clears
		// it.
		if (hasAttributes != null) {  
			hasAttributes = null;
		}
		// These static service, category and brand maps are emptied so the next search does not
		// inherit them.
		if (BaseNetController.serviceMap.size() > 0) {
			BaseNetController.serviceMap.clear();
		}
		if (BaseNetController.categoryMap.size() > 0) {
			BaseNetController.categoryMap.clear();
		}
		if (BaseNetController.brandsMap.size() > 0) {
			BaseNetController.brandsMap.clear();
		}
	}

	/**
	 * 给对应的选项设置tag，这个tag与PopupWindow的tag对应，初始化对应的选项卡里面的标志
	 * 1、储存属性信息
	 * 2、给每一个子选项设置一个不同的tag
	 */
	public static List<AttributeBean> getData(List<AttributeBean> data) {
		// num runs across all groups, so tags are unique in the whole list: groups with 2 and 3
		// options get "0","1" and then "2","3","4". A null list gives an empty result, while a
		// group with null options throws on size().
		List<AttributeBean> list = new ArrayList<AttributeBean>();
		int num = 0;
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				AttributeBean attr = new AttributeBean();
				attr.setName(data.get(i).getName());
				List<Options> options = new ArrayList<Options>();
				for (int j = 0; j < data.get(i).getOptions().size(); j++) {
					Options option = new Options();
					option.setAttributeId(data.get(i).getOptions().get(j).getAttributeId());
					option.setOptions(data.get(i).getOptions().get(j).getOptions());
					option.setTag(num + "");
					options.add(option);
					num++;
				}
				attr.setOptions(options);
				list.add(attr);
			}
		}
		return list;
	}

	/**
	 * 设置筛选数据及选中状态
	 */

	public static void setTag(List<AttributeBean> data, String hasAlias){
		// The list is stored as given, not copied; any non-null hasAlias, even an empty one,
		// clears filtrateMap and brandsMap.
		popData = data;
		hasAttributes = hasAlias;
		//如果有值,则清空筛选数据
		if(hasAttributes != null){
			if(BaseNetController.filtrateMap.size() > 0){
				BaseNetController.filtrateMap.clear();
			}
			if(BaseNetController.brandsMap.size() > 0){
				BaseNetController.brandsMap.clear();
			}
		}
	}
}
