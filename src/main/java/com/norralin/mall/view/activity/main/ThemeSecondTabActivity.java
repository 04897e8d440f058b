/*
 * Shows one second-level category screen: a loader built from the intent's type and id fetches a
 * SecondTab, and that data drives a banner carousel and a row of tabbed grid pages. onCreateLoader
 * must run before onCreateResult, because it stores the type and id that the tab titles and page
 * fragments read later. initView wires the toolbar, the search entry points and the pull-down
 * frame, then calls initTab. initTab builds one fragment per page and hands them to an
 * indicator-backed pager. The pull-down check reads the pager and the banner's visibility to
 * decide whether a drag belongs to the frame or to the content.
 */
package com.norralin.mall.view.activity.main;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norralin.mall.R;
import com.norralin.mall.fragment.IndexFragment;
import com.norralin.mall.fragment.SecondTabThemeFragment;
import com.norralin.mall.loader.ThemeSecondTabParentLoader;
import com.norralin.mall.model.Action;
import com.norralin.mall.model.Category;
import com.norralin.mall.model.CategoryNew;
import com.norralin.mall.model.SecondTab;
import com.norralin.mall.view.activity.BaseLoadActivity;
import com.norralin.mall.view.customview.HeaderFooterGridView;
import com.norralin.mall.view.customview.IndicatorViewPager;
import com.norralin.mall.view.customview.MyScrollViewPager;
import com.norralin.mall.view.customview.OnTransitionTextListener;
import com.norralin.mall.view.customview.ScrollIndicatorView;
import com.norralin.mall.view.customview.StickyNavLayout;
import com.norralin.mall.view.ptrrefresh.PtrWowMallHeader;
import com.norralin.mall.view.search.SearchActivity;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 二级分类
 */
public class ThemeSecondTabActivity extends BaseLoadActivity<SecondTab> {

    private ViewPager mViewPager;
    /**
     * Pages in pager order: index 0 is the all-items page and index n holds category n-1. initTab
     * fills the list once and MyAdapter serves from it.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private ScrollIndicatorView mIndicator;
    private IndicatorViewPager mIndicatorViewPager;
    private String mSecondId;
    private SecondTab mSecondTab;
    /**
     * Page count, equal to the number of categories plus one for the leading all-items page.
     * MyAdapter.getCount returns it.
     */
    private int mSize = 0;
    /**
     * Type from the intent. Besides building the loader, it decides whether tab titles after the
     * first are filled in.
     */
    private String mType;

    @Override
    protected BaseTaskLoader<SecondTab> onCreateLoader() {
        // Both extras are kept in fields because the tab titles and each page's Action read them
        // after loading finishes.
        mType = getIntent().getStringExtra("secondType");
        mSecondId = getIntent().getStringExtra("secondId");
        return new ThemeSecondTabParentLoader(this, mType, mSecondId);
    }

    @Override
    protected View onCreateResult(BaseTaskLoader<SecondTab> loader, SecondTab data) {
        // Stored before initView because initView and initTab read the loaded data from this field
        // rather than from a parameter.
        mSecondTab = data;
        View view = LayoutInflater.from(this).inflate(R.layout.activity_second_tab, null, false);
        initView(view);
        return view;
    }


    private void initView(View view) {
        View title = view.findViewById(R.id.rlSecondTopTitle);
        Button btn = (Button) title.findViewById(R.id.btnGenericSecondTabLeftTopToolbar);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        EditText edt = (EditText) view.findViewById(R.id.edtGenericSecondTop);
        // The box only shows the second-level name. Tapping it, or the search icon below, opens
        // SearchActivity with that same name as the keyword.
        edt.setText(getIntent().getStringExtra("secondName"));
        edt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ThemeSecondTabActivity.this, SearchActivity.class);
                intent.putExtra("keyword", getIntent().getStringExtra("secondName"));
                startActivity(intent);
            }
        });

        ImageView ivSearch = (ImageView) view.findViewById(R.id.iv_search);
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ThemeSecondTabActivity.this, SearchActivity.class);
                intent.putExtra("keyword", getIntent().getStringExtra("secondName"));
                startActivity(intent);
            }
        });

        final StickyNavLayout snlSecondTotal = (StickyNavLayout) view.findViewById(R.id.snlSecondTotal);
        final RelativeLayout rlAdvBanner = (RelativeLayout) view.findViewById(R.id.rlSecondAdvBanner);
        MyScrollViewPager vpAdvBanner = (MyScrollViewPager) view.findViewById(R.id.mvpSecondAdvBanner);
        LinearLayout llAdvBanner = (LinearLayout) view.findViewById(R.id.llSecondAdvBannerPoint);

        final PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.fragment_rotate_header_with_view_group_frame);
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the sticky layout is not scrolled. Any scrollY other
                // than 0 returns false at once.
                boolean bl = false;
                if (snlSecondTotal.getScrollY() == 0) {
                    // With the banner shown the sticky layout decides; otherwise the current page's grid must be at its top
                    if (rlAdvBanner.getVisibility() == View.VISIBLE) {
                        return PtrDefaultHandler.checkContentCanBePulledDown(frame, snlSecondTotal, header);
                    } else {
                        // The current page's fragment is taken from the pager's adapter so that
                        // its grid can be inspected.
                        int currentItem = mViewPager.getCurrentItem();
                        PagerAdapter adapter = mViewPager.getAdapter();
                        Fragment fragment = (Fragment) adapter.instantiateItem(mViewPager, currentItem);
                        ViewGroup gridView = (ViewGroup) fragment.getView().findViewById(R.id.second_gridview);
                        // Only a HeaderFooterGridView is checked; any other view, or no grid view
                        // at all, blocks the pull. With the grid unscrolled, first visible
                        // position 0 picks child 0, and a top of 0 lets the default content check
                        // decide.
                        if (gridView instanceof HeaderFooterGridView) {
                            HeaderFooterGridView lv = (HeaderFooterGridView) gridView;
                            View child = lv.getChildAt(lv.getFirstVisiblePosition());
                            if (child != null && child.getTop() == 0) {
                                return PtrDefaultHandler.checkContentCanBePulledDown(frame, snlSecondTotal, header);
                            } else return bl;
                        } else return bl;
                    }
                } else {
                    return bl;
                }
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // No data is reloaded here. The frame closes 100 ms after the refresh starts, so
                // the gesture only plays the header animation.
                ptrFrame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrame.refreshComplete();
                    }
                }, 100);
            }
        });

        // Pull tuning: resistance is 1.7, a release must pass 1.2 times the header height, closing
        // takes 200 ms and the header takes 1000 ms. With pull-to-refresh off, the refresh starts
        // on release rather than as soon as the threshold is crossed, and the header stays visible
        // while refreshing.
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);

        final PtrWowMallHeader header = new PtrWowMallHeader(this);
        ptrFrame.setHeaderView(header);
        // The header is also registered as a UI handler so that it receives the frame's pull and
        // refresh events.
        ptrFrame.addPtrUIHandler(header);

        // Horizontal drags, such as swiping the banner or the tab pages, are not treated as pull
        // gestures.
        ptrFrame.disableWhenHorizontalMove(true);

        // Handling advertising banner
        if (mSecondTab != null && mSecondTab.getBannerList() != null && mSecondTab.getBannerList().size() > 0) {
            // Showing the banner switches the pull-down check to its sticky-layout branch.
            rlAdvBanner.setVisibility(View.VISIBLE);
            List<View> viewList = new ArrayList<>();
            for (int i = 0; i < mSecondTab.getBannerList().size(); i++) {
                // Declared final inside the loop so that each click listener keeps its own banner
                // entry.
                final CategoryNew.Menu.MenuBanner menuItem = mSecondTab.getBannerList().get(i);
                SimpleDraweeView iv = new SimpleDraweeView(this);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click hands the entry's app type, parameter and title to
                        // IndexFragment.jumpPage.
                        IndexFragment.jumpPage(ThemeSecondTabActivity.this, menuItem.getAppType(), menuItem.getAppParam(), menuItem.getAppTitle());
                    }
                });
                iv.setImageURI(Uri.parse(menuItem.getImage()));
                // The same default icon serves as the placeholder while loading and as the image
                // when loading fails. The real image is stretched with FIT_XY to fill the banner.
                GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                        .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                        .setPlaceholderImage(getResources().getDrawable(R.drawable.default_icon))
                        .setFailureImage(getResources().getDrawable(R.drawable.default_icon))
                        .build();
                iv.setHierarchy(hierarchy);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                viewList.add(iv);
            }
            // The built views, the point container and the point layout and drawable resources go
            // to the carousel, which starts at index 0.
            vpAdvBanner.start(this, viewList, 0, llAdvBanner, R.layout.adv_point_item, R.id.vAdvPoint, R.drawable.generic_advs_nav_point_selected, R.drawable.generic_advs_nav_point);
        } else {
            // With no banner entries, the whole banner area is removed from layout and the pull
            // check falls back to the grid branch.
            rlAdvBanner.setVisibility(View.GONE);
        }

        mViewPager = (ViewPager) view.findViewById(R.id.vpMainViewPager);
        mIndicator = (ScrollIndicatorView) view.findViewById(R.id.sivMoretabIndicator);

        initTab();
    }


    private void initTab() {
        // Example: three categories give mSize 4, where page 0 is the all-items page and page 3
        // uses category index 2.
        mSize = 1;
        mSize += mSecondTab.getCategoryList().size();

        int selectColor = getResources().getColor(R.color.second_tab_tab_text_selected_color);
        int unSelectColor = getResources().getColor(R.color.second_tab_tab_text_default_color);
        // Sizes come back as whole pixels but are held as floats. They are passed to the
        // indicator's transition listener together with the two colors.
        float unSelectSize = getResources().getDimensionPixelSize(R.dimen.second_tab_text_height);
        float selectSize = getResources().getDimensionPixelSize(R.dimen.second_tab_text_selected_height);
        mIndicator.setOnTransitionListener(new OnTransitionTextListener(selectSize, unSelectSize, selectColor, unSelectColor));
        for (int i = 0; i < mSize; i++) {
            SecondTabThemeFragment secondFragment = new SecondTabThemeFragment();
            Action action = new Action();
            // A null third id marks the first page as unfiltered, and each later page uses the id
            // of category i-1. Every page shares the theme id from the intent.
            if (i == 0) {
                action.setThirdId(null);
            } else {
                action.setThirdId(mSecondTab.getCategoryList().get(i - 1).getId());
            }
            action.setThemeId(mSecondId);
            secondFragment.setSerializable(action);
            mFragmentList.add(secondFragment);
        }
        // The adapter is set only after every fragment exists, because getFragmentForPage indexes
        // mFragmentList directly.
        mIndicatorViewPager = new IndicatorViewPager(mIndicator, mViewPager);
        mIndicatorViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
    }

    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return mSize;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // A recycled tab keeps its previous text. So for a type other than "1" or "2",
            // positions from 1 onward show whatever the reused or newly inflated view already
            // held.
            if (convertView == null) {
                convertView = LayoutInflater.from(ThemeSecondTabActivity.this).inflate(R.layout.tab_top, null);
            }
            TextView textView = (TextView) convertView;
            // Position 0 uses a shared string resource for the all-items tab. Later positions map
            // to category position - 1; for example, tab 2 shows category 1.
            if (position == 0) {
                textView.setText(R.string.personal_my_order_all);
            } else if("1".equals(mType)) {
                textView.setText(mSecondTab.getCategoryList().get(position - 1).getName());
            }else if("2".equals(mType)) {
                textView.setText(mSecondTab.getCategoryList().get(position - 1).getName());
            }
            // Padding and margins come from dimension resources and are applied again on every
            // call, replacing any layout params the view arrived with.
            int mPading = getResources().getDimensionPixelSize(R.dimen.second_tab_space);
            textView.setPadding(mPading, 0, mPading, 0);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            int mMargin = getResources().getDimensionPixelSize(R.dimen.second_tab_margin);
            lp.gravity= Gravity.CENTER;
            lp.topMargin = mMargin;
            lp.leftMargin = mMargin;
            lp.rightMargin = mMargin;
            lp.bottomMargin = mMargin;
            textView.setLayoutParams(lp);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Returns the prebuilt fragment, so page order matches the order in which initTab
            // filled the list.
            return mFragmentList.get(position);
        }
    }


}
