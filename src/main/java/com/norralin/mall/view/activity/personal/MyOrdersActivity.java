/*
 * Shows the user's orders as four swipeable pages under a row of tab labels that is built in code,
 * all inside onCreate. One loop creates, for each entry of MY_ORDER_TITLES, both a tab view and an
 * AllOrderFragment, so tab position i and pager page i always match. The fragments differ only by
 * the index carried in their Action. Tab clicks drive the ViewPager, and the pager's page-change
 * listener drives the tab highlighting. The Intent extra "index" picks the starting page, and
 * opening the screen sends a local personal-details-changed broadcast.
 */
package com.norralin.mall.view.activity.personal;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.fragment.AllOrderFragment;
import com.norralin.mall.fragment.BaseFragment;
import com.norralin.mall.model.Action;
import com.norralin.mall.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 *
 */
public class MyOrdersActivity extends BaseActivity {

     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
       
        setContentView(R.layout.my_order_activity);
        RelativeLayout rlTop=(RelativeLayout)findViewById(R.id.rlMyOrderTitle);
        ImageView ivBack=(ImageView)rlTop.findViewById(R.id.ivGenericSecondTopToolbar);
        ivBack.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle=(TextView)rlTop.findViewById(R.id.tvGenericSecondTopToolbar);
        tvTitle.setText(R.string.personal_my_order);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.vpMyOrder);
        final LinearLayout llTop = (LinearLayout) findViewById(R.id.llMyOrder);
        
        //设置Tab是均分的
        final List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
        final ColorStateList selectColor = getResources().getColorStateList(R.color.second_tab_tab_text_selected_color);
        final ColorStateList unSelectColor = getResources().getColorStateList(R.color.second_tab_tab_text_default_color);
        final  int defaultTextSize = getResources().getDimensionPixelSize(R.dimen.second_tab_text_height);
        getResources().getDimensionPixelSize(R.dimen.second_tab_text_selected_height);
        // The order of MY_ORDER_TITLES fixes both the tab order and the index each fragment
        // receives, so reordering the array reorders both together.
        for (int i = 0; i < MY_ORDER_TITLES.length; i++) {
            
            
            RelativeLayout rlTab=(RelativeLayout)LayoutInflater.from(this).inflate(R.layout.my_order_tab, null);
            TextView tv=(TextView)rlTab.findViewById(R.id.tvMyOrderTab);
            tv.setText(MY_ORDER_TITLES[i]);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
            // With weight 1 on every tab, the row's spare width is shared evenly among the tabs.
            params.weight=1f;
            llTop.addView(rlTab,params);
            
            // i is copied into a final local so that each click listener keeps its own page number
            // rather than the loop variable.
            final int screen = i;
            tv.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(screen);
                }
            });
            
            
            BaseFragment listFragment = new AllOrderFragment();
            Action action=new Action();
            action.setType("AllOrderFragment");
            // The index is passed as text, for example "2" for the third tab (waiting to be
            // shipped). This is the only thing telling the otherwise identical fragments apart.
            action.setIndex(new StringBuilder().append(i).append("").toString());
            listFragment.setSerializable(action);
            fragmentList.add(listFragment);
        }
        
       
        //设置适配器
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            
            @Override
            public int getCount() {
                return fragmentList.size();
            }
            
            @Override
            public Fragment getItem(int position) {
                // Returns the same prebuilt instance for a position, so the list order must stay
                // aligned with the tab views in llTop.
                return fragmentList.get(position);
            }
        });
       
        //设置切换监听监听
        ViewPager.OnPageChangeListener onPageListener = new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                int size = llTop.getChildCount();
                for(int i =0;i<size;i++){
                    RelativeLayout rl=(RelativeLayout)llTop.getChildAt(i);
                    TextView tv=(TextView)rl.findViewById(R.id.tvMyOrderTab);
                    rl.findViewById(R.id.lineMyOrderTab);
                    if (i == position) {                        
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
        //手动设置第一屏的选中状态
        if(fragmentList.size()>0){
            // The listener is not attached yet and has never been called, so the first tab is
            // highlighted by calling it directly. The size check avoids this when there are no
            // titles.
            onPageListener.onPageSelected(0);
        }
        // Attached before the "index" extra is applied below, so jumping to that page also updates
        // the tab highlight.
        viewPager.addOnPageChangeListener(onPageListener);
        
        //设置页面预加载页数
        int count = 0;
        viewPager.setOffscreenPageLimit(count);
        Intent intent=getIntent();
        if(intent!=null){
            // A missing extra defaults to 0, the "all" page; for example, index 1 opens the
            // waiting-for-payment page.
            int index=intent.getIntExtra("index", 0);
            viewPager.setCurrentItem(index);
        }
        
        // Sent on every creation of this screen, on the app-local broadcast manager only.
        Intent intentPersonal = new Intent("android.intent.action.PERSONAL_DETAILS_CHANGED");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intentPersonal);
    }
     
     
     private static final int[] MY_ORDER_TITLES = new int[] {
         R.string.personal_my_order_all, R.string.personal_my_order_wait_pay,
         R.string.personal_my_order_wait_shipped, R.string.personal_my_order_receive
     };

}
