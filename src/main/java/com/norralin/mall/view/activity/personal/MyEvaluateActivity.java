/*
 * Shows the user's evaluations as swipeable pages, one EvaluateFragment per title in
 * MY_EVALUATE_TITLES, with a tab strip whose highlighted label follows the pager. The starting
 * page comes from the intent's "index" extra, and a local PERSONAL_DETAILS_CHANGED broadcast is
 * sent on creation.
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
import com.norralin.mall.fragment.BaseFragment;
import com.norralin.mall.fragment.EvaluateFragment;
import com.norralin.mall.model.Action;
import com.norralin.mall.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MyEvaluateActivity extends BaseActivity {
	/**
	 * Array order fixes the page index: tab i shows the fragment whose Action index is the string
	 * of i, so "0", "1" and "2".
	 */
	private static final int[] MY_EVALUATE_TITLES = { R.string.personal_my_wait_evaluate, R.string.personal_my_add_evaluate, R.string.personal_my_evaluated, };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_activity);

		RelativeLayout rlTop = (RelativeLayout) this.findViewById(R.id.rlMyOrderTitle);

		ImageView ivBack = (ImageView) rlTop.findViewById(R.id.ivGenericSecondTopToolbar);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyEvaluateActivity.this.finish();
			}
		});
		TextView tvTitle = (TextView) rlTop.findViewById(R.id.tvGenericSecondTopToolbar);
		tvTitle.setText(R.string.personal_my_evaluate);

		final ViewPager viewPager = (ViewPager) this.findViewById(R.id.vpMyOrder);
		final LinearLayout llTop = (LinearLayout) this.findViewById(R.id.llMyOrder);

		final List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
		final ColorStateList selectColor = getResources().getColorStateList(R.color.second_tab_tab_text_selected_color);
		final ColorStateList unSelectColor = getResources().getColorStateList(R.color.second_tab_tab_text_default_color);
		final int defaultTextSize = this.getResources().getDimensionPixelSize(R.dimen.second_tab_text_height);
		final int selectTextSize = this.getResources().getDimensionPixelSize(R.dimen.second_tab_text_selected_height);

		// One pass builds both the tab view and its fragment, which keeps tab position and page
		// position equal.
		for (int i = 0; i < MY_EVALUATE_TITLES.length; i++) {
			RelativeLayout rlTab = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.my_order_tab, null);
			TextView tv = (TextView) rlTab.findViewById(R.id.tvMyOrderTab);
			tv.setText(MY_EVALUATE_TITLES[i]);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			// Weight 1 on every tab shares the strip's spare width equally among the tabs.
			params.weight = 1;

			llTop.addView(rlTab, params);
			// Final copy of i for the click listener, because the loop variable itself cannot be
			// captured.
			final int screen = i;
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(screen);
				}
			});

			BaseFragment listFragment = new EvaluateFragment();
			Action action = new Action();
			action.setType("EvaluateFragment");
			// The index is passed as a string, for example "1" for the second title.
			action.setIndex(i + "");
			listFragment.setSerializable(action);
			fragmentList.add(listFragment);
		}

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

		ViewPager.OnPageChangeListener onPageListener = new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Recolours every tab: the one at position gets the selected state and
				// selectColor, and all others get unSelectColor.
				int size = llTop.getChildCount();

				for (int i = 0; i < size; i++) {
					RelativeLayout rl = (RelativeLayout) llTop.getChildAt(i);
					TextView tv = (TextView) rl.findViewById(R.id.tvMyOrderTab);
					View view = rl.findViewById(R.id.lineMyOrderTab);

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

		// ViewPager does not report its initial page to a listener added later, so tab 0 is
		// highlighted by hand here.
		if (fragmentList.size() > 0) {
			onPageListener.onPageSelected(0);
		}

		viewPager.addOnPageChangeListener(onPageListener);
		viewPager.setOffscreenPageLimit(0);
		Intent intent = this.getIntent();

		if (intent != null) {
			// The index defaults to 0. With index 2, the pager moves to the third page and the
			// listener highlights that tab.
			int index = intent.getIntExtra("index", 0);
			viewPager.setCurrentItem(index);
		}

		Intent intentPersonal = new Intent("android.intent.action.PERSONAL_DETAILS_CHANGED");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intentPersonal);
	}
}
