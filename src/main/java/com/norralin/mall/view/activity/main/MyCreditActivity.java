/*
 * Shows a three-tab credit detail screen built on the same balance layout. The toolbar buttons
 * switch a TabPager between MyCreditFragment pages, and the tab listener keeps the buttons'
 * pressed and clickable states matched to the visible page. onCreate builds everything in one
 * pass, restores the starting page from saved state and then the intent, and finally sends a local
 * PERSONAL_DETAILS_CHANGED broadcast.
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
import com.norralin.mall.fragment.MyCreditFragment;
import com.norralin.mall.model.Action;
import com.norralin.mall.view.activity.BaseActivity;
import com.wowpower.tools.view.customview.TabPager;
import com.wowpower.tools.view.customview.TabPager.OnTabChangeListener;

import java.util.ArrayList;
import java.util.List;

public class MyCreditActivity extends BaseActivity {
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, because Android refuses window features once content
        // is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_balance);
        findViewById(R.id.ivGenericSecondTopToolbar).setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView)findViewById(R.id.tvGenericSecondTopToolbar);
        // Reuses the balance layout and only swaps the title text, so the button and pager ids
        // match those of the balance screen.
        title.setText(R.string.credit_detail);
        final TabPager viewPager = (TabPager)findViewById(R.id.vpMyOrder);
        // Buttons and fragments share index order, so button i drives pager page i, which shows
        // fragment i.
        final List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
        final List<TextView> btnList = new ArrayList<TextView>();
        final TextView btn_left = (TextView) this.findViewById(R.id.btn_left);
        final TextView btn_center = (TextView) this.findViewById(R.id.btn_center);
        final TextView btn_right = (TextView) this.findViewById(R.id.btn_right);
        btnList.add(btn_left);
        btnList.add(btn_center);
        btnList.add(btn_right);
        for (int i = 0; i < btnList.size(); i++) {
            // Each click listener keeps its own final copy of the index, so every button selects
            // its own page.
            final int screen = i;
            TextView btn = btnList.get(i);
            btn.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {
                        viewPager.setCurrentItem(screen);
                    
                }
            });
            Action action=new Action();
            MyCreditFragment listFragment = new MyCreditFragment();
            // The Action type is picked by position: an empty string for tab 0, "1" for tab 1 and
            // "2" for tab 2. It is passed to the fragment before the adapter sees it.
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
        // The adapter returns the prebuilt fragments by position, with a count of three.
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
                // The selected button alone is pressed and unclickable, so re-tapping it is
                // ignored; the rest are released and clickable. With selectedIndex 2, only the
                // right button is pressed.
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
        // The starting page is read from the "Flip" key of the saved state, with 0 used when
        // either is absent.
        int page = 0;
        if(savedInstanceState != null) {
        	page = savedInstanceState.getInt("Flip", 0);
        }
        // Page 0 marks its button by calling the listener directly; any other page is set on the
        // pager.
        if (page == 0) {
            if (fragmentList.size() > 0) {
                listener.onTabSelected(0);
            }
        } else {
        	viewPager.setCurrentItem(page);
        }
        // The "index" extra (default 0) comes after the restored page and so overrides it. For
        // example, restored page 1 with no extra ends on page 0.
        Intent intent=getIntent();
        if(intent!=null){
        	int index=intent.getIntExtra("index", 0);
        	viewPager.setCurrentItem(index);
        }
        // This broadcast goes out on every onCreate, recreation included.
        Intent intentPersonal = new Intent("android.intent.action.PERSONAL_DETAILS_CHANGED");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intentPersonal);
    }
	

}
