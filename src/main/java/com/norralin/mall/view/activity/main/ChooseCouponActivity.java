/*
 * Lets the user pick a coupon from a two-tab pager built from the ChooseCouponModel and store id
 * in the intent. initView inflates one header per title, each labelled with the size of the
 * matching list, and one ChooseCouponFragment per tab, then hands the prebuilt fragments to a
 * FragmentPagerAdapter. A page listener recolours the headers and a header tap moves the pager, so
 * header index and page index must stay aligned.
 */
package com.norralin.mall.view.activity.main;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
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
import com.norralin.mall.fragment.ChooseCouponFragment;
import com.norralin.mall.model.ChooseCouponModel;
import com.norralin.mall.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ChooseCouponActivity extends BaseActivity {

	/**
	 * Store id from the "COUPON_STOREID" extra, passed unchanged to both fragments. It is null
	 * when the extra is missing.
	 */
	private String StoreId;
    /**
     * Must be present, because initView reads both coupon lists from it for the tab labels and
     * passes it to each page.
     */
    private ChooseCouponModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The coupon pages take their list in the constructor and are built again from the
        // intent below, so the system does not restore them.
        super.onCreate(null);
        setContentView(R.layout.activity_choose_coupon);

        StoreId = getIntent().getStringExtra("COUPON_STOREID");

        model = (ChooseCouponModel) getIntent().getSerializableExtra("CHOOSE_COUPON_INFO");

        initView();
    }

	/**
	 * Index 0 is the usable-coupon tab and index 1 the other one. The i == 0 and i == 1 branches
	 * in initView depend on this order.
	 */
	private static final int[] MY_Coupon_TITLES = { R.string.can_use_coupon, R.string.no_use_coupon };

    private void initView() {
        /*titlebar*/
        ImageView btnBack = (ImageView) findViewById(R.id.iv_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final ViewPager viewPager = (ViewPager) findViewById(R.id.vpMyOrder);
        final LinearLayout llTop = (LinearLayout) findViewById(R.id.llMyOrder);
        final List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();

        final ColorStateList selectColor = getResources().getColorStateList(
                R.color.second_tab_tab_text_selected_color);
        final ColorStateList unSelectColor = getResources().getColorStateList(
                R.color.second_tab_tab_text_default_color);
        final int defaultTextSize = getResources().getDimensionPixelSize(
                R.dimen.second_tab_text_height);
        getResources().getDimensionPixelSize(
                R.dimen.second_tab_text_selected_height);
        for (int i = 0; i < MY_Coupon_TITLES.length; i++) {
            RelativeLayout rlTab = (RelativeLayout) LayoutInflater.from(this).inflate(
                    R.layout.my_order_tab, null);
            TextView tv = (TextView) rlTab.findViewById(R.id.tvMyOrderTab);
            String res = this.getResources().getString(MY_Coupon_TITLES[i]);
            if (i == 0) {
                // The label is the title followed by the list size in brackets; for example, three
                // usable coupons give the title text plus "(3)".
                tv.setText(res + "(" + model.getCanUseCouponList().size() + ")");
            } else {
                tv.setText(res + "(" + model.getNoUseCouponList().size() + ")");
            }
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // A weight of 1 on every header shares the row width equally between the tabs.
            params.weight = 1;
            llTop.addView(rlTab, params);
            // A final copy of the loop index for the click listener; tapping header 1 selects page
            // 1.
            final int screen = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(screen);
                }
            });

            ChooseCouponFragment itemFragment = null;
            if (i == 0) {
                // The first tab's fragment gets true and the second gets false. Both receive the
                // same model and store id.
                itemFragment = new ChooseCouponFragment(true, model,StoreId);
            } else if (i == 1) {
                itemFragment = new ChooseCouponFragment(false, model,StoreId);
            }

            fragmentList.add(itemFragment);
        }


        // Serves the fragments built above by position, so the page count equals the header count,
        // MY_Coupon_TITLES.length.
        viewPager.setAdapter(new FragmentPagerAdapter(this.getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public Fragment getItem(int arg0) {
                return fragmentList.get(arg0);
            }
        });

        ViewPager.OnPageChangeListener onPageListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {
                // The chosen header gets the selected state and colour, and every other header is
                // reset, so only one is highlighted.
                int size = llTop.getChildCount();
                for (int j = 0; j < size; j++) {
                    RelativeLayout rl = (RelativeLayout) llTop.getChildAt(j);
                    TextView tv = (TextView) rl.findViewById(R.id.tvMyOrderTab);
                    rl.findViewById(R.id.lineMyOrderTab);
                    if (j == i) {
                        tv.setSelected(true);
                        tv.setTextColor(selectColor);
                    } else {
                        tv.setSelected(false);
                        tv.setTextColor(unSelectColor);
                    }
                }
            }

            @Override
            public void onPageScrolled(int i, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };
        // Styles the first header by hand, because the listener is not attached yet and the pager
        // starts on page 0 without a selection event.
        if (fragmentList.size() > 0) {
            onPageListener.onPageSelected(0);
        }
        viewPager.addOnPageChangeListener(onPageListener);
        viewPager.setOffscreenPageLimit(0);

        Intent intent = getIntent();
        if (intent != null) {
            // The optional "index" extra picks the opening tab. Any value other than 0 changes the
            // page and fires the listener to restyle the headers, while 0 keeps the styling
            // applied above.
            int index = intent.getIntExtra("index", 0);
            viewPager.setCurrentItem(index);
        }
    }

}
