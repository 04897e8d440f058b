/*
 * Presents coupon collection as a scrollable tab strip over a ViewPager, linked through
 * IndicatorViewPager. initTab builds one GetCouponsFragment per entry in tab, each carrying an
 * Action whose index string depends on its position. MyAdapter supplies both the text tabs and
 * those fragments. Labels and pages share positions, so tab, mFragmentList and the branches in
 * initTab must keep the same order.
 */
package com.norralin.mall.view.activity.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.fragment.GetCouponsFragment;
import com.norralin.mall.model.Action;
import com.norralin.mall.view.activity.BaseActivity;
import com.norralin.mall.view.customview.IndicatorViewPager;
import com.norralin.mall.view.customview.OnTransitionTextListener;
import com.norralin.mall.view.customview.ScrollIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class GetCouponsActivity extends BaseActivity {
	private ViewPager mViewPager;
	/**
	 * Filled once in initTab and read by position in MyAdapter.getFragmentForPage, so it must hold
	 * one fragment per tab entry.
	 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private IndicatorViewPager mIndicatorViewPager;
	private ScrollIndicatorView mIndicator;
	/**
	 * Five label resources; their order decides which Action index each page receives.
	 */
	private int[] tab = new int[] { R.string.personal_my_order_all,
			R.string.all_ticket, R.string.class_ticket, R.string.single_ticket,
			R.string.store_ticket };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_coupon);
		initView();
	}

	private void initView() {
		/* titlebar */
		ImageView btnBack = (ImageView) findViewById(R.id.iv_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetCouponsActivity.this.finish();
			}
		});

		mViewPager = (ViewPager) findViewById(R.id.vpMainViewPager);
		mIndicator = (ScrollIndicatorView) findViewById(R.id.sivMoretabIndicator);
		initTab();
	}

	private void initTab() {
		int selectColor = getResources().getColor(
				R.color.second_tab_tab_text_selected_color);
		int unSelectColor = getResources().getColor(
				R.color.second_tab_tab_text_default_color);
		float unSelectSize = getResources().getDimensionPixelSize(
				R.dimen.second_tab_text_height);
		// Both sizes come from the same dimension, so OnTransitionTextListener changes only the
		// colour between selected and unselected tabs.
		float selectSize = getResources().getDimensionPixelSize(
				R.dimen.second_tab_text_height);

		mIndicator.setOnTransitionListener(new OnTransitionTextListener(
				selectSize, unSelectSize, selectColor, unSelectColor));

		for (int i = 0; i < tab.length; i++) {
			GetCouponsFragment secondFragment = new GetCouponsFragment();
			Action action = new Action();
			// Positions map to index strings: 0 to "-1", 1 to "1", 2 to "3", 3 to "5" and 4 to
			// "4". For example, the class_ticket tab at position 2 loads with "3".
			if (i == 0) {
				action.setIndex("-1");
			} else if (i == 1) {
				action.setIndex("1");
			} else if (i == 2) {
				action.setIndex("3");
			} else if (i == 3) {
				action.setIndex("5");
			} else if (i == 4) {
				action.setIndex("4");
			} else if (i == 5) {
				action.setIndex("2");
			}
			secondFragment.setSerializable(action);
			mFragmentList.add(secondFragment);
		}
		// The adapter is set after the list is filled, because getCount reports tab.length and
		// each page is looked up in mFragmentList.
		mIndicatorViewPager = new IndicatorViewPager(mIndicator, mViewPager);
		mIndicatorViewPager.setAdapter(new MyAdapter(
				getSupportFragmentManager()));
	}

	private class MyAdapter extends
			IndicatorViewPager.IndicatorFragmentPagerAdapter {
		public MyAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			return tab.length;
		}

		@Override
		public View getViewForTab(int position, View convertView,
				ViewGroup container) {
			// A recycled tab view is reused, so only the first call inflates tab_top, whose root
			// must be a TextView for the cast below.
			if (convertView == null) {
				convertView = LayoutInflater.from(GetCouponsActivity.this)
						.inflate(R.layout.tab_top, null);
			}
			TextView textView = (TextView) convertView;
			textView.setText(tab[position]);
			// Padding and margins are reapplied on every call, so a recycled view always ends up
			// with the same spacing.
			int space = getResources().getDimensionPixelSize(
					R.dimen.second_tab_space);
			textView.setPadding(space, 0, space, 0);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			int margin = getResources().getDimensionPixelSize(
					R.dimen.second_tab_margin);
			params.topMargin = margin;
			params.leftMargin = margin;
			params.rightMargin = margin;
			params.bottomMargin = margin;
			textView.setLayoutParams(params);

			return convertView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			return mFragmentList.get(position);
		}

	}
}
