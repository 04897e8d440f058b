/*
 * Lists the user's coupons in three pager tabs, and labels each tab with its title and a count
 * taken from the int[] the loader delivers. Once the base class passes that result to
 * onCreateResult, the layout is inflated, the tabs and fragments are built, and a receiver is
 * registered that re-fetches the counts when a "com.refresh.mycouponactivity" broadcast arrives.
 * The re-fetch runs as a GET in getNumTask, replaces num, and relabels the existing tabs through
 * refresh. The receiver is unregistered in onDestroy.
 */
package com.norralin.mall.view.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.fragment.BaseFragment;
import com.norralin.mall.fragment.MyCouponsFragment;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.loader.MyCouponNumLoader;
import com.norralin.mall.model.Action;
import com.norralin.mall.view.activity.BaseLoadActivity;
import com.norralin.mall.view.customview.PopWindowManage;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCouponsActivity extends BaseLoadActivity<int[]>{
	/**
	 * Counts per tab in MY_Coupon_TITLES order (index 0 to 2). Set first from the loader result,
	 * then replaced by each successful re-fetch.
	 */
	private int[] num;
	/**
	 * Tab title resources. Their order fixes the tab, fragment and count index used throughout the
	 * class.
	 */
	private static final	int[] MY_Coupon_TITLES=new int[] {R.string.no_use,R.string.used,R.string.expired};
	/**
	 * Root of the inflated layout, which refresh relies on to find the tab strip.
	 */
	private View view;
	private BroadcastReceiver refresh;
	@Override
	protected BaseTaskLoader<int[]> onCreateLoader() {
		return new MyCouponNumLoader(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver only exists once onCreateResult has run, so the null check skips
		// unregistering when the activity closes before the data loaded.
		if (refresh!=null) {
			unregisterReceiver(refresh);
		}
	}
	
	private  void initData() {
		getNumTask getNum = new getNumTask();
		getNum.execute();
	}
	
    /**
     * Fetches the coupon counts off the main thread and applies them on the main thread in
     * onPostExecute.
     */
    public class getNumTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        
        @Override
        protected String doInBackground(String... arg0) {
            String rsp = null;
            try {
                // A CodeException is printed and leaves rsp null, so onPostExecute does nothing
                // and the tab labels keep their old counts.
                rsp = BaseNetController.request("http://shop.example/user/coupon/count", "GET",
                            null, null);
            } catch (CodeException e) {
                e.printStackTrace();
            }
            return rsp;
        }
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
					// Counts are read from the "data" object of the response. A missing unUsed,
					// used or overdue key gives 0; for example, {"data":{"used":3}} yields
					// [0,3,0]. A JSONException is printed and leaves both num and the labels
					// unchanged.
					JSONObject data = new JSONObject(result).getJSONObject("data");
					num = new int[3];
					num[0] = data.has("unUsed") ? data.getInt("unUsed") : 0;
					num[1] = data.has("used") ? data.getInt("used") : 0;
					num[2] = data.has("overdue") ? data.getInt("overdue") : 0;
					refresh();
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
        }
    };
    /**
     * Rewrites every tab label as title plus count in parentheses; an unUsed count of 4 gives the
     * no_use string followed by "(4)". Child j of the strip is matched to num[j] and
     * MY_Coupon_TITLES[j], which holds because initView adds exactly one child per title. view is
     * already set whenever this runs, since the receiver that starts the fetch is registered after
     * view is assigned.
     */
    private void refresh() {
    	LinearLayout llTop = (LinearLayout) view.findViewById(R.id.llMyOrder);
    	int size = llTop.getChildCount();
    	for (int j = 0; j < size; j++) {
    		RelativeLayout rl = (RelativeLayout) llTop.getChildAt(j);
    		TextView tv = (TextView)rl.findViewById(R.id.tvMyOrderTab);
    		String res = getResources().getString(MY_Coupon_TITLES[j]);
    		tv.setText(res + "(" + num[j] + ")");
		}
    	// After relabelling, the class sends the same local PERSONAL_DETAILS_CHANGED broadcast
    	// used by the other account screens.
    	Intent intent = new Intent("android.intent.action.PERSONAL_DETAILS_CHANGED");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
	@Override
	protected View onCreateResult(BaseTaskLoader<int[]> loader, int[] data) {
		view = LayoutInflater.from(this).inflate(R.layout.activity_my_coupon, null);
		// Registered with the context rather than LocalBroadcastManager, so it listens for the
		// action sent through the global broadcast path.
		refresh = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				initData();
			}
		};
		IntentFilter intentFilterAnimation = new IntentFilter("com.refresh.mycouponactivity");
		registerReceiver(refresh, intentFilterAnimation);
		// num must hold the loader data before initView, which reads it to label the tabs.
		num = data;
		initView(view);
		return view;
	}
	
	private void initView(View v) {
	    ImageView	ivBack	= (ImageView)v.findViewById(R.id.iv_back);
	    ivBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	    TextView tv_btn_right	= (TextView)v.findViewById(R.id.tv_btn_right);
	    tv_btn_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    PopWindowManage	popWindowManage	= new PopWindowManage(MyCouponsActivity.this);
			    popWindowManage.couponGet();
			}
		});
		TextView get_coupon_btn = (TextView)v.findViewById(R.id.get_coupon_btn);
		get_coupon_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyCouponsActivity.this, GetCouponsActivity.class));
			}
		});
		final ViewPager viewPager = (ViewPager) v.findViewById(R.id.vpMyOrder);
		final LinearLayout llTop = (LinearLayout) v.findViewById(R.id.llMyOrder);
        final List<BaseFragment>fragmentList = new ArrayList<BaseFragment>();
        final ColorStateList selectColor = getResources().getColorStateList(R.color.second_tab_tab_text_selected_color);
        final ColorStateList unSelectColor = getResources().getColorStateList(R.color.second_tab_tab_text_default_color);
        int defaultTextSize = getResources().getDimensionPixelSize(R.dimen.second_tab_text_height);
        int selectedTextSize = getResources().getDimensionPixelSize(R.dimen.second_tab_text_selected_height);
        for (int i = 0; i < MY_Coupon_TITLES.length; i++) {
            // One tab view per title is added to the strip with weight 1, so the three tabs share
            // its width equally.
            RelativeLayout rlTab = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.my_order_tab, null);
            TextView tv = (TextView)rlTab.findViewById(R.id.tvMyOrderTab);
            String res = getResources().getString(MY_Coupon_TITLES[i]);
            tv.setText(res);
            // The count is appended only when num has an entry for this index; otherwise the label
            // shows the bare title.
            if (num.length > i) {
                tv.setText(res + "(" + num[i] + ")");
            }
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            llTop.addView(rlTab, params);
            final int screen = i;
            tv.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(screen);
                }
            });
            MyCouponsFragment listFragment = new MyCouponsFragment();
            Action action=new Action();
            // The Action index does not follow the tab order: tab 0 gets "1", tab 1 gets "2" and
            // tab 2 gets "0".
            if (i == 0) {
                action.setIndex("1");
            } else if (i == 1) {
                action.setIndex("2");
            } else if (i == 2) {
                action.setIndex("0");
            }
            listFragment.setSerializable(action);
            fragmentList.add(listFragment);
        }
        viewPager.setAdapter(new FragmentPagerAdapter(this.getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }
            
        });
        
        OnPageChangeListener onPageListener = new OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                // Styles the tab whose index equals the selected position as selected with
                // selectColor, and resets every other tab to unSelectColor.
                int size = llTop.getChildCount();
                for (int j = 0; j < size; j++) {
                    RelativeLayout rl = (RelativeLayout)llTop.getChildAt(j);
                    TextView tv = (TextView)rl.findViewById(R.id.tvMyOrderTab);
                    View line = rl.findViewById(R.id.lineMyOrderTab);
                    if (j== position) {
                        tv.setSelected(true);
                        tv.setTextColor(selectColor);
                    } else {
                        tv.setSelected(false);
                        tv.setTextColor(unSelectColor);
                    }
                }
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                
            }
            
            @Override
            public void onPageScrollStateChanged(int arg0) {
                
            }
        };
        // Called by hand before the listener is attached. ViewPager does not report page 0 as
        // newly selected while it is already on 0, so without this the first tab would stay
        // unstyled.
        if (fragmentList.size() > 0) {
            onPageListener.onPageSelected(0);
        }
        viewPager.addOnPageChangeListener(onPageListener);
        viewPager.setOffscreenPageLimit(0);
        // Runs after the listener is attached, so a nonzero "index" extra restyles the tabs.
        // ViewPager clamps an out-of-range index, so 5 ends on page 2.
        Intent intent=getIntent();
        if(intent!=null){
            int index=intent.getIntExtra("index", 0);
            viewPager.setCurrentItem(index);
        }
	}

}
