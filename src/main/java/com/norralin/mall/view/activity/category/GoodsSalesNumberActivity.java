/*
 * Shows a category's goods under four sort tabs, each a ThirdTabFragment page in a ViewPager, with
 * a filter popup built from loaded attributes. The loader fetches attributes for the category
 * named in the intent. onCreateResult copies them with tagged options, builds the tabs, pages and
 * popup trigger, and registers a local receiver. Each page's Action holds the category, the
 * attributes and a sort code. A refresh broadcast rewrites the attributes in every page's Action
 * and reloads the pages already created. On destroy the receiver is unregistered and the shared
 * attribute map in BaseNetController is cleared.
 */
package com.norralin.mall.view.activity.category;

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
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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
import com.norralin.mall.fragment.ThirdTabFragment;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.loader.ThirdTabLoader;
import com.norralin.mall.model.Action;
import com.norralin.mall.model.AttributeBean;
import com.norralin.mall.model.Options;
import com.norralin.mall.view.activity.BaseLoadActivity;
import com.norralin.mall.view.customview.PopupwindowScreenSaleNumber;
import com.norralin.mall.view.search.SearchActivity;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsSalesNumberActivity extends BaseLoadActivity<List<AttributeBean>> implements OnClickListener {

	/**
	 * Only broadcasts with this action reach the receiver, which reads the "map" and "attributes"
	 * extras from them.
	 */
	public static final String ACTION_REFRESH_SALES = "android.intent.action.REFRESH_SALES";

	// titles of the four sort tabs
	private static final int[] TITLE_CONTENT =
	{
			R.string.result_all,
			R.string.result_sales,
			R.string.result_price,
			R.string.result_new_product };

	/**
	 * Holds one ThirdTabFragment per tab, in tab order, so a tab index, page index and list index
	 * all match.
	 */
	private List<BaseFragment> fragmentList;

	private PopupwindowScreenSaleNumber pop;

	private String mCategoryId;

	/**
	 * Starts empty and is copied into every page's Action when the tabs are built; a refresh
	 * broadcast can replace it.
	 */
	private String mAttributes = "";

	private Animation rotatingAnimation;

	private RelativeLayout re_layout;

	private ImageView backImageView;

	private String titleName;

	private LocalBroadcastManager mLocalBroadcastManager;
	
	private ViewPager contentViewPager;
	private BroadcastReceiver mBroadcastReceiver;
	/**
	 * Static, so it is shared by every instance of this activity; it is replaced whenever a
	 * refresh broadcast carries a map, and passed to the filter popup.
	 */
	public static Map<String, String> mListMaps ;

	@Override
	protected BaseTaskLoader<List<AttributeBean>> onCreateLoader() {
		// These intent extras are kept in fields because initView and onClick read them later.
		mCategoryId = getIntent().getStringExtra("categoryId");
		titleName = getIntent().getStringExtra("titleName");
		return new ThirdTabLoader(this, mCategoryId, 10);
	}

	@Override
	protected View onCreateResult(BaseTaskLoader<List<AttributeBean>> loader, List<AttributeBean> data) {
		// The whole screen is inflated only once loading has finished, so the tabs and popup can
		// be built from the loaded attributes.
		View view = LayoutInflater.from(this).inflate(R.layout.activity_goods_sales, null);
		initView(view, getData(data));
		getData(data);
		mLocalBroadcastManager = LocalBroadcastManager.getInstance( GoodsSalesNumberActivity.this );
         
		IntentFilter intentFilter = new IntentFilter();	
		intentFilter.addAction( ACTION_REFRESH_SALES );
		// A broadcast with both extras replaces the stored map and attributes; a null extra leaves
		// the stored value as it was.
		mBroadcastReceiver =   new  BroadcastReceiver () 
        { 
              @Override 
              public void onReceive( Context context, Intent intent ) 
              { 
                 if (ACTION_REFRESH_SALES.equals( intent.getAction() )) {
                	
                	 
                	 HashMap<String , String > map = (HashMap<String, String>) intent.getSerializableExtra("map");
                	 String attributes = (String) intent.getSerializableExtra("attributes");
                	 if(map != null ){
                		 mListMaps = map;
                	 }
                	 if(attributes != null ){
                		 mAttributes = attributes;
                	 }
                	 // Every page gets the new attributes in its Action, so pages not created yet
                	 // use them on their first load.
                	 for (int i = 0; i < fragmentList.size(); i++) {
                		 
                		 ThirdTabFragment  f = (ThirdTabFragment) fragmentList.get(i);
                		 Action sear = (Action) f.getSerializable();
                		 sear.setmAttributes(attributes);
                		 // a page not created yet has no fragment manager; it loads the new filter when created
                		 if (f.getFragmentManager() != null) {
                			 f.refresh();
                		 }
                	 }
                 }   
              } 
        }; 
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter); 
          
		return view;
	}

	/**
	 * Deep-copies the loaded attributes into new beans and gives each option a tag; a null input
	 * gives an empty list.
	 */
	private List<AttributeBean> getData(List<AttributeBean> data) {
		List<AttributeBean> list = new ArrayList<AttributeBean>();

		int num = 0;
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				AttributeBean attr = new AttributeBean();
				attr.setName(data.get(i).getName());
				List<Options> options = new ArrayList<Options>();
				for (int j = 0; j < data.get(i).getOptions().size(); j++) {
					Options option = new Options();
					option.setOpId(data.get(i).getOptions().get(j).getOpId());
					option.setAttributeId(data.get(i).getOptions().get(j).getAttributeId());
					option.setOptions(data.get(i).getOptions().get(j).getOptions());
					// The counter is not reset per attribute, so tags are unique across the whole
					// list: with two attributes of 3 and 2 options, the tags are "0" to "2" and
					// then "3" and "4".
					option.setTag("" + num);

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
	 * Builds one tab header and one page per title, wires the price-sort toggle, the tab
	 * highlighting, the filter trigger and the search entries.
	 */
	private void initView(View view, final List<AttributeBean> data) {
		backImageView = (ImageView) view.findViewById(R.id.back_image);
		backImageView.setOnClickListener(this);
		final LinearLayout headTitleLayout = (LinearLayout) view.findViewById(R.id.rl_title_content_goodsSales);
		int defaultTextSize = getResources().getDimensionPixelSize(R.dimen.second_tab_text_height);

		contentViewPager = (ViewPager) view.findViewById(R.id.vp_content_goodsSales);
		// With four pages, this keeps up to two pages on each side of the current one alive, so
		// from page 0 the last page is not created yet.
		contentViewPager.setOffscreenPageLimit(2);

		fragmentList = new ArrayList<BaseFragment>();

		final List<ImageView> arrowList = new ArrayList<ImageView>();
		for (int i = 0; i < TITLE_CONTENT.length; i++) {
			RelativeLayout rlTab = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.third_result, null);
			final ImageView arrow_all = (ImageView) rlTab.findViewById(R.id.arrow_all);

			// The first tab has no sort arrow.
			if (i == 0) {
				arrow_all.setVisibility(View.GONE);
			}

			TextView tv = (TextView) rlTab.findViewById(R.id.tvMyOrderTab);
			tv.setText(getResources().getString(TITLE_CONTENT[i]));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			params.weight = 1;
			headTitleLayout.addView(rlTab, params);

			arrowList.add(arrow_all);

			// The loop index is copied into a final local so the click listener can use it.
			final int screen = i;
			rlTab.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int currentItem = contentViewPager.getCurrentItem(); // page shown before this click
					contentViewPager.setCurrentItem(screen);

					// tapping the already selected price tab toggles the sort direction
					if (currentItem == screen && screen == 2) {
						ImageView arrow = arrowList.get(screen);
						ThirdTabFragment goodsSalesFragment = (ThirdTabFragment) fragmentList.get(screen);
						Action action = (Action) goodsSalesFragment.getSerializable();

						// Cycles the price sort: null becomes "1", "1" becomes "2", and anything
						// else becomes "1". The price tab starts at "2", so its first toggle gives
						// "1".
						action.setSort(action.getSort() == null ? "1" : action.getSort().equals("1") ? "2" : "1");
						goodsSalesFragment.refresh();

						// The arrow plays the animation that matches the new direction; the else
						// branch is only for a sort value other than "1" or "2".
						if (action.getSort().equals("2")) {
							arrow.setBackgroundResource(R.drawable.frame);

							AnimationDrawable animHeightLow = (AnimationDrawable) arrow.getBackground();
							animHeightLow.start();
						} else if (action.getSort().equals("1")) {
							arrow.setBackgroundResource(R.drawable.frame_two);

							AnimationDrawable animLowHeight = (AnimationDrawable) arrow.getBackground();
							animLowHeight.start();
						} else {
							arrow.setBackgroundResource(R.drawable.third_sorting_arrows_low_to_height);
						}
					}
				}
			});

			ThirdTabFragment goodsSalesFragment = new ThirdTabFragment();

			Action action = new Action();
			action.setmAttributes( mAttributes );
			action.setmCategoryId(mCategoryId);
			// Each tab gets a fixed sort code that its fragment reads from the Action.
			if (i == 0) {
				action.setSort("4");
			} else if (i == 1) {
				action.setSort("5");
			} else if (i == 2) {
				action.setSort("2");
			} else if (i == 3) {
				action.setSort("3");
			}

			goodsSalesFragment.setSerializable(action);

			fragmentList.add(goodsSalesFragment);
		}

		// The pages are served straight from fragmentList, so the page count is always the tab
		// count.
		contentViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return fragmentList.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				return fragmentList.get(arg0);
			}
		});

		OnPageChangeListener onPageListener = new OnPageChangeListener() {

			@SuppressLint("NewApi")
			@Override
			public void onPageSelected(int i) {
				// Colors the selected tab's title and gives it the high-to-low arrow, while every
				// other tab gets the default arrow and the plain title color.
				int size = headTitleLayout.getChildCount();
				for (int j = 0; j < size; j++) {
					RelativeLayout rl = (RelativeLayout) headTitleLayout.getChildAt(j);
					TextView titleTextView = (TextView) rl.findViewById(R.id.tvMyOrderTab);
					ImageView imageView = (ImageView) rl.findViewById(R.id.arrow_all);

					if (j == size - 2) {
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
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageScrollStateChanged(int arg0) {}
		};

		TextView tvChoose = (TextView) view.findViewById(R.id.tv_choose);
		re_layout = (RelativeLayout) view.findViewById(R.id.rlThirdTab);

		// The filter label is colored one way when there are attributes to filter by and another
		// way when there are none.
		if (data.size() > 0) {
			tvChoose.setTextColor(Color.parseColor("#ff4e00"));
		} else {
			tvChoose.setTextColor(Color.parseColor("#8f8f8f"));
		}
		tvChoose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is only created when attributes exist, and each tap builds a new one
				// with the current static map.
				if (data != null && data.size() > 0) {
					pop = new PopupwindowScreenSaleNumber(GoodsSalesNumberActivity.this, data, re_layout, mListMaps , "GoodsSalesNumberActivity");
					pop.showPopupWindow();
				}
			}
		});

		// The listener is attached after this call and does not fire for the first page, so it is
		// called once by hand to style tab 0 as selected.
		if (fragmentList.size() > 0) {
			onPageListener.onPageSelected(0);
		}
		contentViewPager.addOnPageChangeListener(onPageListener);

		rotatingAnimation = AnimationUtils.loadAnimation(this, R.anim.price_icon_rotating);

		LinearInterpolator lin = new LinearInterpolator();
		rotatingAnimation.setInterpolator(lin);
		
		// The search field shows the category title, and tapping it opens the search screen
		// instead of editing in place.
		EditText inputSearchThreeEditText = (EditText) view.findViewById(R.id.et_input_search_three);
		inputSearchThreeEditText.setText(titleName);
		inputSearchThreeEditText.setOnClickListener(this);
		
		ImageView searchThreeImageView = (ImageView) view.findViewById(R.id.iv_search_three);
		searchThreeImageView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		// The search field and the search icon do the same thing: open SearchActivity with the
		// title as the keyword.
		switch (view.getId()) {
		case R.id.back_image:
			finish();
			break;
	    case R.id.et_input_search_three:
	    	Intent intent1 = new Intent(GoodsSalesNumberActivity.this, SearchActivity.class);
			intent1.putExtra("keyword", titleName);
			startActivity(intent1);
			break;
		case R.id.iv_search_three:
			Intent intent2 = new Intent(GoodsSalesNumberActivity.this, SearchActivity.class);
			intent2.putExtra("keyword", titleName);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver exists only if the result view was built; setting it to null afterwards
		// makes a repeated call skip unregistering.
		if( mLocalBroadcastManager != null && mBroadcastReceiver!= null){
		mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
		mBroadcastReceiver = null;
		}
		// Clears the static attribute map so stale entries do not carry over to the next screen
		// that uses it.
		if (BaseNetController.thirdAttrMap.size() > 0) {
			BaseNetController.thirdAttrMap.clear();
		}
		
	}
}
