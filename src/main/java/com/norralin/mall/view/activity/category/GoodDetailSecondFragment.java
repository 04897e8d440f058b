/*
 * Builds a two-page tabbed view for one product. A header row of tabs is inflated from the title
 * resources, and a TabPager shows an introduction page and a review-list page through a
 * child-fragment pager adapter. Tapping a tab moves the pager, and the pager's tab-change callback
 * restyles every tab in the row. The header row is also kept in a static field while this view
 * exists and is cleared when the view is destroyed. The starting page comes from saved state and
 * then from an index intent extra.
 */
package com.norralin.mall.view.activity.category;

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

//商品详情，包含商品介绍和评价 Fragment
public class GoodDetailSecondFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Tab order follows this array: index 0 is the introduction page and index 1 the review page,
     * and the loop below builds one tab and one page per entry.
     */
    private static final int[] MY_TITLES = {R.string.good_instroction,R.string.good_comment};
    /**
     * Static, so every instance shares it; it holds the tab row of the most recently created view
     * and is null after that view is destroyed.
     */
    public static LinearLayout llTop;
    private GoodsIntroductionFragment goodsIntroductionFragment = null;
    private GoodDetailAppraiseListFragment goodAppraiseFragment;
    /**
     * Instance copy of the tab row, used by the tab listener and by onDestroyView to tell whether
     * the static field still points at this instance's row.
     */
    private LinearLayout tabRow;
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_gooddetail_commnet, null, false);
        initView(view);
        final TabPager viewPager = (TabPager) view.findViewById(R.id.vpMyOrder);
        llTop = (LinearLayout) view.findViewById(R.id.llMyOrder);
        tabRow = llTop;
        final List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();

        // A pixel size from a dimension resource, applied below with COMPLEX_UNIT_PX so it is not
        // scaled a second time.
        final int defaultTextSize = getResources().getDimensionPixelSize(R.dimen.second_tab_text_selected_height);
        getResources().getDimensionPixelSize(R.dimen.second_tab_text_selected_height);

        for (int i = 0; i < MY_TITLES.length; i++) {
            RelativeLayout rlTab = (RelativeLayout) inflater.inflate(R.layout.hot_task_tab, null);
            TextView tv = (TextView) rlTab.findViewById(R.id.tvMyOrderTab1);
            tv.setText(MY_TITLES[i]);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);

            // Final copy of the loop index, so each click listener moves the pager to its own
            // tab's page.
            final int screen = i;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A weight of 1 on each tab spreads the tabs evenly across the row.
            params.weight = 1.0f;
            llTop.addView(rlTab, params);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(screen);
                }
            });
            if (i == 0) {
                // getSerializable must return an Action here; a null value or another type fails
                // with an exception.
                Action data = (Action) getSerializable();
                goodsIntroductionFragment = new GoodsIntroductionFragment(data.getType());
                if (!goodsIntroductionFragment.isAdded()) {
                    fragmentList.add(goodsIntroductionFragment);
                }
            } else {
                Action data = (Action) getSerializable();
                // Writes the Action url as a productId extra on the host activity's intent, so any
                // code reading that intent can see it once the review page exists.
                getActivity().getIntent().putExtra("productId",data.getUrl());
                goodAppraiseFragment = new GoodDetailAppraiseListFragment();
                if (!goodAppraiseFragment.isAdded()) {

                    fragmentList.add(goodAppraiseFragment);
                }
            }
        }
        // Pages come straight from fragmentList, so page positions match tab indices, and the
        // pages are managed by this fragment's child fragment manager.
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

        TabPager.OnTabChangeListener listener = new TabPager.OnTabChangeListener() {
            @Override
            public void onTabSelected(int selected) {
                // The row is null after onDestroyView, so a late callback returns without touching
                // any views.
                if (tabRow == null) {
                    return;
                }
                int size = tabRow.getChildCount();
                for (int i = 0; i < size; i++) {
                    RelativeLayout rl = (RelativeLayout) tabRow.getChildAt(i);
                    TextView tv = (TextView) rl.findViewById(R.id.tvMyOrderTab1);
                    ImageView line = (ImageView) rl.findViewById(R.id.lineMyOrderTab1);

                    // The selected tab is logged as an analytics click event under its trimmed
                    // title and gets a colored underline and highlighted text. Every other tab
                    // keeps a visible grey underline and dark text.
                    if (i == selected) {
                        MobclickAgent.onEvent(getContext(), "click", tv.getText().toString().trim());
                        line.setVisibility(View.VISIBLE);
                        line.setBackgroundColor(Color.parseColor("#FC7169"));
                        tv.setTextColor(getActivity().getResources().getColor(R.color.comment_yellow));
                    } else {
                        line.setVisibility(View.VISIBLE);
                        line.setBackgroundColor(Color.parseColor("#dadadc"));
                        tv.setTextColor(getActivity().getResources().getColor(R.color.font_color_14_black));
                    }
                }
            }
        };

        viewPager.setOnTabChangeListener(listener);
        // The saved key Flip picks the page. For example, a saved value of 1 calls
        // setCurrentItem(1), while 0 or no saved state styles tab 0 by calling the listener
        // directly.
        int page = 0;
        if (savedInstanceState != null) {
            page = savedInstanceState.getInt("Flip", 0);
        }
        if (page == 0) {

            if((fragmentList.size()>0)){
                listener.onTabSelected(0);
            }
        } else {
            viewPager.setCurrentItem(page);
        }
        // An index extra on the activity intent then sets the page, defaulting to 0 when absent,
        // so it takes effect after the saved-state choice.
        final Intent intent=getActivity().getIntent();
        if(intent!=null){
            int index=intent.getIntExtra("index",0);
            viewPager.setCurrentItem(index);
        }
        return view;
    }

    private void initView(final View fView) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static row only while it still refers to this instance's row, so a row
        // published by a newer instance is left in place.
        if (llTop == tabRow) {
            llTop = null;
        }
        tabRow = null;
    }

    @Override
    protected String getRefreshType() {
        // Constant refresh-type key returned to the base class.
        return "REFRESH_SECOND";
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            default:
                break;
        }
    }
    //返回GoodsIntroductionFragment
    public GoodsIntroductionFragment getIntroFragment(){
        // Null until onCreateView has built the introduction page; after that, the instance
        // created there.
        if(goodsIntroductionFragment!=null){
            return goodsIntroductionFragment;
        }else{
            return null;
        }

    }
}
