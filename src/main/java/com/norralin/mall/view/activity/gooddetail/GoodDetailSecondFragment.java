/*
 * Builds a two-page pager for a product detail screen, with an introduction page and an appraisal
 * list page, each paired with a tab inflated into one header row. The serialized Action supplies
 * the introduction's type and the product id, which is written into the host activity's intent as
 * "productId" before the appraisal fragment is created. The tab listener restyles the header and
 * records the selected index, which onSaveInstanceState stores under "Flip" so that onCreateView
 * can restore that page. On a fresh start the activity's "index" extra chooses the page instead.
 */
package com.norralin.mall.view.activity.gooddetail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.norralin.mall.R;
import com.norralin.mall.fragment.BaseFragment;
import com.norralin.mall.fragment.GoodDetailAppraiseListFragment;
import com.norralin.mall.fragment.GoodsIntroductionFragment;
import com.norralin.mall.model.Action;
import com.wowpower.tools.view.customview.TabPager;

import java.util.ArrayList;
import java.util.List;

public class GoodDetailSecondFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Static, so it is reassigned on every onCreateView; each tab listener recolours the header row
     * inflated with it.
     */
    public static LinearLayout llTop;
    /**
     * The array order fixes the page order: the loop builds the introduction page for index 0 and
     * the comment page for every other index.
     */
    private static final int MY_TITLES[] = {R.string.good_instroction, R.string.good_comment};

    private GoodDetailAppraiseListFragment goodAppraiseFragment;
    private GoodsIntroductionFragment goodsIntroductionFragment = null;
    /**
     * Index of the last selected page, written by the tab listener and saved under "Flip".
     */
    private int currentTab = 0;


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_gooddetail_commnet, null, false);
        initView(rootView);

        final TabPager viewPager = (TabPager) rootView.findViewById(R.id.vpMyOrder);
        llTop = (LinearLayout) rootView.findViewById(R.id.llMyOrder);
        // A final local copy captured by the tab listener, so the listener keeps restyling this
        // view's row even after the static llTop is reassigned or cleared.
        final LinearLayout header = llTop;
        final List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();


        // This value is a pixel size, so it is applied with COMPLEX_UNIT_PX to avoid scaling it a
        // second time.
        int size2 = getResources().getDimensionPixelSize(R.dimen.second_tab_text_selected_height);
        int size5 = getResources().getDimensionPixelSize(R.dimen.second_tab_text_selected_height);
        for (int index = 0; index < MY_TITLES.length; index++) {
            RelativeLayout rlRoot = (RelativeLayout) inflater.inflate(R.layout.hot_task_tab, null);
            TextView textView = (TextView) rlRoot.findViewById(R.id.tvMyOrderTab1);
            textView.setText(MY_TITLES[index]);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size2);

            // Zero width with weight 1 splits the row equally, so with two titles each tab takes
            // half the width.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            llTop.addView(rlRoot, layoutParams);

            // A per-iteration copy of the loop index for the click listener, so tapping the second
            // tab moves the pager to page 1.
            final int screen = index;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(screen);
                }
            });

            if (index == 0) {
                // getSerializable() must return an Action here, or the cast fails.
                Action action = (Action)getSerializable();
                goodsIntroductionFragment = new GoodsIntroductionFragment(action.getType());
                if (!goodsIntroductionFragment.isAdded())
                    fragmentList.add(goodsIntroductionFragment);
            } else {
                Action action = (Action)getSerializable();
                // Puts the Action's url into the activity's intent as "productId" before the
                // appraisal fragment exists, so code reading that intent later sees it.
                getActivity().getIntent().putExtra("productId", action.getUrl());
                goodAppraiseFragment = new GoodDetailAppraiseListFragment();
                if (!goodAppraiseFragment.isAdded())
                    fragmentList.add(goodAppraiseFragment);
            }
        }

        // The pages come straight from fragmentList, so pager position n matches header child n.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }
        });

        // Restyles every tab on each change: the selected one gets a coloured underline and yellow
        // text, the others grey. An analytics event is sent for the selected tab only.
        TabPager.OnTabChangeListener onTabChangeListener = new TabPager.OnTabChangeListener() {
            @Override
            public void onTabSelected(int position) {
                // Kept so that onSaveInstanceState can persist the current page.
                currentTab = position;
                for (int index = 0, max = header.getChildCount(); index < max; index++) {
                    View view = header.getChildAt(index);
                    RelativeLayout rlRoot = (RelativeLayout) view;
                    TextView textView = (TextView) rlRoot.findViewById(R.id.tvMyOrderTab1);
                    ImageView imageView = (ImageView) rlRoot.findViewById(R.id.lineMyOrderTab1);
                    if (index == position) {
                        MobclickAgent.onEvent(getContext(), "click",textView.getText().toString().trim());

                        imageView.setVisibility(View.VISIBLE);
                        imageView.setBackgroundColor(Color.parseColor("#FC7169"));
                        textView.setTextColor(getActivity().getResources().getColor(R.color.comment_yellow));
                    } else {
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setBackgroundColor(Color.parseColor("#dadadc"));
                        textView.setTextColor(getActivity().getResources().getColor(R.color.font_color_14_black));
                    }
                }
            }
        };
        viewPager.setOnTabChangeListener(onTabChangeListener);
        // On a fresh start, or when the saved page is 0, the listener is called directly to style
        // the header for the first tab. Any other saved page, for example Flip 1, is restored
        // through setCurrentItem(1), and the pager's listener then does the styling.
        int flipPage = 0;
        if (savedInstanceState != null) {
            flipPage = savedInstanceState.getInt("Flip", 0);
        }
        if (flipPage == 0) {
            if (fragmentList.size() > 0) {
                onTabChangeListener.onTabSelected(0);
            }
        } else {
            viewPager.setCurrentItem(flipPage);
        }

        // Only on a fresh start does the "index" extra, or 0 when it is absent, decide the
        // starting page.
        Intent intent = getActivity().getIntent();
        if (intent != null && savedInstanceState == null) {
            int index = intent.getIntExtra("index", 0);
            viewPager.setCurrentItem(index);
        }
        return rootView;
    }

    private void initView(View rootView) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("Flip", currentTab);
    }

    @Override
    public void onDestroyView() {
        View root = getView();
        // The header is cleared only when the static field still holds this view's row, so a row
        // assigned by a newer instance is left alone.
        if (root != null && llTop == root.findViewById(R.id.llMyOrder)) {
            llTop = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected String getRefreshType() {
        return "REFRESH_SECOND";
    }
}
