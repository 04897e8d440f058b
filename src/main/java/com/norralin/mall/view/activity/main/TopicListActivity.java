/*
 * Builds a tabbed topic list once a loader returns the topic categories. Each category becomes a
 * tab label in a horizontal strip and a TopicItemFragment page in a ViewPager. Tapping a label
 * switches the pager, and a page change restyles every label and calls setTab to scroll the strip
 * so the selected label is centered. An optional article-id string from the intent goes to the
 * first page only. With no categories, the strip is hidden and a single page without a category is
 * shown.
 */
package com.norralin.mall.view.activity.main;

import android.content.res.ColorStateList;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.fragment.TopicItemFragment;
import com.norralin.mall.loader.TopicListLoader;
import com.norralin.mall.model.Action;
import com.norralin.mall.model.TopicListCategory;
import com.norralin.mall.view.activity.BaseLoadActivity;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 专题列表，每个分类一个标签页
 */
public class TopicListActivity extends BaseLoadActivity<ArrayList<TopicListCategory>> {
    private ViewPager mViewPager;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private LinearLayout mLlTab;
    private HorizontalScrollView mHScrollView;

    @Override
    protected BaseTaskLoader<ArrayList<TopicListCategory>> onCreateLoader() {
        return new TopicListLoader(this);
    }
    @Override
    protected View onCreateResult(BaseTaskLoader<ArrayList<TopicListCategory>> loader, ArrayList<TopicListCategory> data) {
        // Read once here. When it is not empty, it is attached to page 0 only, or to the single
        // page when no categories loaded.
        final String articleIds = getIntent().getStringExtra("articleIds");
        // Final copy so that the page listener can restore category names from it later.
        final ArrayList<TopicListCategory> list = data;

        View view = LayoutInflater.from(this).inflate(R.layout.activity_topic_list, null);
        View viewTop = view.findViewById(R.id.rlTopicListTopTitle);
        Button btnTop = (Button) viewTop.findViewById(R.id.btnGenericTopicListLeftTopToolbar);
        btnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHScrollView = (HorizontalScrollView) view.findViewById(R.id.hsvTopicList);
        mViewPager = (ViewPager) view.findViewById(R.id.vpMainViewPager);
        mLlTab = (LinearLayout) view.findViewById(R.id.llTopicList);

        // Colors and sizes are captured as finals for the page listener, which applies the sizes
        // in pixel units.
        final ColorStateList selectColor = getResources().getColorStateList(R.color.topic_list_tab_text_selected_color);
        final ColorStateList unSelectColor = getResources().getColorStateList(R.color.topic_list_tab_text_unselected_color);
        final float unSelectSize = getResources().getDimensionPixelSize(R.dimen.topic_list_tab_text_height);
        final float selectSize = getResources().getDimensionPixelSize(R.dimen.topic_list_tab_text_selected_height);
        if (data != null && data.size() > 0) {
            mHScrollView.setVisibility(View.VISIBLE);
            for (int i = 0; i < data.size(); i++) {
                TopicListCategory entity = data.get(i);
                TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.topic_tab_top, null);
                textView.setText(entity.getName());
                // Each label gets the same padding and margin dimensions as the second-level
                // category tabs.
                int mPading = getResources().getDimensionPixelSize(R.dimen.second_tab_space);
                textView.setPadding(mPading, 0, mPading, 0);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                int mMargin = getResources().getDimensionPixelSize(R.dimen.second_tab_margin);
                lp.gravity = Gravity.CENTER;
                lp.topMargin = mMargin;
                lp.leftMargin = mMargin;
                lp.rightMargin = mMargin;
                lp.bottomMargin = mMargin;
                textView.setLayoutParams(lp);
                mLlTab.addView(textView);
                // The index is copied into a final so that each label's click selects its own
                // page.
                final int screen = i;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(screen);
                    }
                });
                TopicItemFragment fragment = new TopicItemFragment();
                Action action = new Action();
                // Example: with articleIds set and three categories, page 0 gets the ids plus its
                // category id, while pages 1 and 2 get only their category ids.
                if (!TextUtils.isEmpty(articleIds) && i == 0) {
                    action.setTopicArticleIds(articleIds);
                }
                action.setTopicCategoryId(entity.getId());
                fragment.setSerializable(action);
                mFragmentList.add(fragment);
            }
        }else {
            // With no categories, the strip is hidden and the one page carries no category id,
            // only the article ids when they are given.
            mHScrollView.setVisibility(View.GONE);
            TopicItemFragment fragment = new TopicItemFragment();
            Action action = new Action();
            if (!TextUtils.isEmpty(articleIds)) {
                action.setTopicArticleIds(articleIds);
            }
            fragment.setSerializable(action);
            mFragmentList.add(fragment);
        }

        // The adapter serves the prebuilt fragments. Its count is at least 1, because both
        // branches above add a fragment.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return mFragmentList.get(i);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }
        });
        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Restyling is skipped when there are no categories, since the strip then has no
                // labels.
                if (list != null && list.size() > 0) {
                    setTab(position);
                    int size = mLlTab.getChildCount();
                    for (int i = 0; i < size; i++) {
                        TextView viewTem = (TextView) mLlTab.getChildAt(i);
                        String text = String.valueOf(viewTem.getText());
                        if (i == position) {
                            // The selected tab is wrapped in dots, so "Food" becomes "·\tFood\t·".
                            // Unselected tabs take the category name back from the list, which
                            // restores "Food".
                            text = "·\t" + text + "\t·";
                            viewTem.setTextColor(selectColor);
                            viewTem.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectSize);
                        } else {
                            if (text.contains("·")) {
                                text = list.get(i).getName();
                            }
                            viewTem.setTextColor(unSelectColor);
                            viewTem.setTextSize(TypedValue.COMPLEX_UNIT_PX, unSelectSize);
                        }
                        viewTem.setText(text);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };
        mViewPager.addOnPageChangeListener(onPageChangeListener);
        // Called by hand because adding the listener does not report the page already shown, so
        // the first label would otherwise stay unstyled.
        onPageChangeListener.onPageSelected(0);

        return view;
    }

    private void setTab(int i) {
        TextView tv = (TextView) mLlTab.getChildAt(i);
        int dstPos = tv.getLeft(); // 当前标签左边到父控件左边的距离

        int tvWidth = tv.getMeasuredWidth(); // 得到tv布局的宽度

        // Centering measures against the full display width, not the scroll view's own width.
        DisplayMetrics dm = new DisplayMetrics();
        super.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        int mScrollX = dstPos + tvWidth / 2 - width / 2; // 新的scrollTo的位置
        // Example: left 900, width 200 and a screen of 1080 give 900 + 100 - 540 = 460. On the
        // first call from onCreateResult, the labels are not laid out yet, so left and width are 0
        // and the result is negative; smoothScrollTo keeps the position within the strip's range.
        mHScrollView.smoothScrollTo(mScrollX, 0);
    }
}
