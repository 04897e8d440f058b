/*
 * Shows a three-tab account detail screen. Each of the three toolbar buttons switches a TabPager
 * to its own MyBalanceFragment, and the pager's tab listener keeps the buttons' pressed and
 * clickable states in step with the visible page. onCreate builds the buttons, fragments and
 * adapter in one pass, then picks the starting page first from the saved state and then from the
 * launching intent. Last, it sends a local PERSONAL_DETAILS_CHANGED broadcast.
 */
package com.norralin.mall.view.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.fragment.BaseFragment;
import com.norralin.mall.fragment.MyBalanceFragment;
import com.norralin.mall.model.Action;
import com.norralin.mall.view.activity.BaseActivity;
import com.wowpower.tools.view.customview.TabPager;
import com.wowpower.tools.view.customview.TabPager.OnTabChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的余额
 */
public class MyBalanceActivity extends BaseActivity {
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView on the next line, because Android rejects window
        // features requested after content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_balance);
        findViewById(R.id.ivGenericSecondTopToolbar).setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView)findViewById(R.id.tvGenericSecondTopToolbar);
        title.setText("账户明细");
        final TabPager viewPager = (TabPager)findViewById(R.id.vpMyOrder);
        // Buttons and fragments are added in the same index order, so button i, fragment i and
        // pager position i always name the same tab.
        final List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
        final List<TextView> btnList = new ArrayList<TextView>();
        final TextView btn_left = (TextView) this.findViewById(R.id.btn_left);
        final TextView btn_center = (TextView) this.findViewById(R.id.btn_center);
        final TextView btn_right = (TextView) this.findViewById(R.id.btn_right);
        btnList.add(btn_left);
        btnList.add(btn_center);
        btnList.add(btn_right);
        for (int i = 0; i < btnList.size(); i++) {
            // A final copy of the loop index is captured so that each button jumps to its own page
            // rather than a shared counter.
            final int screen = i;
            TextView btn = btnList.get(i);
            btn.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {
                        viewPager.setCurrentItem(screen);
                    
                }
            });
            Action action=new Action();
            MyBalanceFragment listFragment = new MyBalanceFragment();
            // The fragment's Action type depends on position: tab 0 gets an empty string, tab 1
            // gets "1" and tab 2 gets "2". It is set through setSerializable before the fragment
            // reaches the adapter.
            if (i == 0) {
                action.setType("");
            } else if (i == 1) {
                action.setType("1");
            } else if (i == 2) {
                action.setType("2");
            }
            listFragment.setSerializable(action);
            fragmentList.add(listFragment);
        }
        // The adapter hands out the prebuilt fragments by position, so its count is the three
        // entries built above.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }
            
        });
        
        OnTabChangeListener listener = new OnTabChangeListener() {
            
            @Override
            public void onTabSelected(int selectedIndex) {
                TextView tv = null;
                // Only the selected button is shown pressed and made unclickable, so tapping the
                // current tab does nothing. For example, selectedIndex 1 presses the center button
                // and leaves the left and right buttons clickable.
                for (int i = 0; i < btnList.size(); i++) {
                    tv = btnList.get(i);
                    if (i == selectedIndex) {
                        tv.setPressed(true);
                        tv.setClickable(false);
                    } else {
                        tv.setPressed(false);
                        tv.setClickable(true);
                    }
                }
            }
        };
        viewPager.setOnTabChangeListener(listener);
        
        // The starting page comes from the "Flip" key of the saved state, and falls back to 0 when
        // there is no state or no such key.
        int page = 0;
        if(savedInstanceState != null) {
        	page = savedInstanceState.getInt("Flip", 0);
        }
        // Page 0 is marked by calling the listener directly; any other restored page goes through
        // setCurrentItem.
        if (page == 0) {
            if (fragmentList.size() > 0) {
                listener.onTabSelected(0);
            }
        } else {
        	viewPager.setCurrentItem(page);
        }
        // The "index" extra (default 0) is applied after the restored page, so it decides which
        // page ends up current. For example, a restored page 2 with no extra ends on page 0.
        Intent intent=getIntent();
        if(intent!=null){
        	int index=intent.getIntExtra("index", 0);
        	viewPager.setCurrentItem(index);
        }
        // Sent on every onCreate, including recreation after a configuration change.
        Intent intentPersonal = new Intent("android.intent.action.PERSONAL_DETAILS_CHANGED");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intentPersonal);
    }
	

}
