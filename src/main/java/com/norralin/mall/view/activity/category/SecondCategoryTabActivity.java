/*
 * Loads the category menu for the first-level id passed in the intent and builds a screen with a
 * search title bar, an optional auto-scrolling banner and a tab strip whose pages are
 * SecondTabFragment instances, one per product category. onCreateResult inflates the layout, wires
 * the title and search listeners, configures pull-to-refresh, fills the banner and then calls
 * initTab, which needs mViewPager and mIndicator to be looked up first. MyAdapter serves tabs and
 * pages from mSize, mCategoryList and mFragmentList, which initTab fills. A pull-to-refresh ends
 * by itself after 100 ms without reloading any data.
 */
package com.norralin.mall.view.activity.category;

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
import com.norralin.mall.fragment.SecondTabFragment;
import com.norralin.mall.loader.SecondCategoryTabLoader;
import com.norralin.mall.model.Action;
import com.norralin.mall.model.CategoryNew;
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

public class SecondCategoryTabActivity extends BaseLoadActivity<CategoryNew.Menu> {

    private ViewPager mViewPager;
    private ScrollIndicatorView mIndicator;
    private IndicatorViewPager mIndicatorViewPager;

    private String mSearchWord, mSecondId, mType;
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private int mSize = 0;

    private ArrayList<CategoryNew.Menu.ProductCategory> mCategoryList; // 页签集合
    private ArrayList<CategoryNew.Menu.MenuBanner> mMenuBannerList; // banner集合

    /**
     * Builds one SecondTabFragment per category, then attaches the adapter; mCategoryList must be
     * non-null, and mIndicator and mViewPager must already be set, which onCreateResult ensures by
     * calling this last.
     */
    private void initTab() {
        // mSize is what MyAdapter.getCount returns, so it has to be set before the adapter is
        // created below.
        mSize = mCategoryList.size();
        int selectColor = getResources().getColor(R.color.second_tab_tab_text_selected_color);
        int unSelectColor = getResources().getColor(R.color.second_tab_tab_text_default_color);
        float unSelectSize = getResources().getDimensionPixelSize(R.dimen.second_tab_text_height);
        float selectedSize = getResources().getDimensionPixelSize(R.dimen.second_tab_text_selected_height);
        // The listener recolours tab text between the selected and default colours as the pager
        // moves.
        mIndicator.setOnTransitionListener(new OnTransitionTextListener(unSelectSize, unSelectSize, selectColor,
                unSelectColor));
        // Fragments are appended in category order, so index i in mFragmentList matches index i in
        // mCategoryList as long as the list starts empty.
        for (int i = 0; i < mSize; i++) {
            SecondTabFragment secondFragment = new SecondTabFragment();
            Action action = new Action(); // 二级页签传一个分类相关信息
            action.setType("2"); // 传个固定类型，告诉二级页面是二级页面
            action.setCategoryType("0");
            action.setThirdId(mCategoryList.get(i).getId()); // 三级页签id
            secondFragment.setSerializable(action);
            mFragmentList.add(secondFragment);
        }
        // Links the scrolling tab indicator to the pager so tab taps and page swipes stay in step.
        mIndicatorViewPager = new IndicatorViewPager(mIndicator, mViewPager);
        mIndicatorViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
    }

    @Override
    protected BaseTaskLoader<CategoryNew.Menu> onCreateLoader() {
        // getStringExtra returns null when the extra is missing, and that null is passed on to the
        // loader as is.
        String firstId = getIntent().getStringExtra("firstId");
        return new SecondCategoryTabLoader(this, firstId);
    }

    @Override
    protected View onCreateResult(BaseTaskLoader<CategoryNew.Menu> loader, CategoryNew.Menu data) {

        View view = LayoutInflater.from(this).inflate(R.layout.activity_second_tab, null);

        // parentName is shown in the search box and is also the keyword that both search entry
        // points send to SearchActivity.
        mSearchWord = getIntent().getStringExtra("parentName");
        mCategoryList = data.getMlProductCategoryList();
        mMenuBannerList = data.getBannerList();

        // 设置标题
        View title = view.findViewById(R.id.rlSecondTopTitle);
        Button btnBack = (Button) title.findViewById(R.id.btnGenericSecondTabLeftTopToolbar);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SecondCategoryTabActivity.this.finish();
            }
        });
        final EditText edtSearch = (EditText) view.findViewById(R.id.edtGenericSecondTop);
        edtSearch.setText(mSearchWord);
        // Tapping the box opens SearchActivity with the preset keyword instead of editing here;
        // the search icon below does the same.
        edtSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SecondCategoryTabActivity.this, SearchActivity.class);
                intent.putExtra("keyword", mSearchWord);
                startActivity(intent);
            }
        });

        // 设置搜索按钮
        ImageView ivSearch = (ImageView) view.findViewById(R.id.iv_search);
        ivSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SecondCategoryTabActivity.this, SearchActivity.class);
                intent.putExtra("keyword", mSearchWord);
                startActivity(intent);
            }
        });

        final StickyNavLayout snlSecondTotal = (StickyNavLayout) view.findViewById(R.id.snlSecondTotal); // 最外层包着第二层的类目Layout
        final RelativeLayout rlAdvBanner = (RelativeLayout) view.findViewById(R.id.rlSecondAdvBanner); // 最外层控制广告条和广告点的Layout
        MyScrollViewPager vpAdvBanner = (MyScrollViewPager) view.findViewById(R.id.mvpSecondAdvBanner);
        LinearLayout llAdvBanner = (LinearLayout) view.findViewById(R.id.llSecondAdvBannerPoint);

        final PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) view
                .findViewById(R.id.fragment_rotate_header_with_view_group_frame);
        ptrFrame.setLastUpdateTimeRelateObject(this);

        // Decides whether a downward drag may start a refresh; it is allowed only when every
        // scrolled content above the drag point is at its top.
        ptrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                boolean result = false;
                if (snlSecondTotal.getScrollY() == 0) { // 判断StickyNavLayout是否滚动到了顶部
                    if (rlAdvBanner.getVisibility() == View.VISIBLE) { // 如果广告条出来了，直接用框架里的方法判断
                        // With the banner shown, the library check on the sticky layout is enough.
                        result = PtrDefaultHandler.checkContentCanBePulledDown(frame, snlSecondTotal, header);
                    } else { // 广告条没有出来，先判断是不是三级gridview是第一个child且该child为完全显示的
                        // Without the banner the grid is pinned under the tabs, so the current
                        // page's grid must also be at its top; the page fragment is fetched from
                        // the pager's adapter by the current index.
                        int currentItem = mViewPager.getCurrentItem();
                        PagerAdapter adapter = mViewPager.getAdapter();

                        Fragment item = (Fragment) adapter.instantiateItem(mViewPager, currentItem);
                        ViewGroup innerScrollView = (ViewGroup) item.getView().findViewById(R.id.second_gridview); // 获取到了这个三级gridview
                        if (innerScrollView instanceof HeaderFooterGridView) {
                            HeaderFooterGridView gridView = (HeaderFooterGridView) innerScrollView;
                            View child = gridView.getChildAt(gridView.getFirstVisiblePosition());
                            if (child != null && child.getTop() == 0) { // 是第一个child，且第一个child是完全可见的
                                result = PtrDefaultHandler.checkContentCanBePulledDown(frame, snlSecondTotal, header);
                            }
                        }
                    }
                }
                // Stays false unless the sticky layout is at scroll 0 and the relevant content
                // passes the check.
                return result;
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Nothing is reloaded; the header simply closes 100 ms after the refresh starts.
                ptrFrame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrame.refreshComplete();
                    }
                }, 100);
            }
        });

        // Header offset is finger travel divided by 1.7, and release must pass 1.2 header heights;
        // for a 100 px header that is 120 px of offset, about 204 px of drag.
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh false the refresh fires on release, not as soon as the threshold is
        // passed, and the header stays visible while refreshing.
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);

        // The header is both the view and a UI handler, so it receives the pull-state callbacks it
        // draws.
        PtrWowMallHeader header = new PtrWowMallHeader(this);
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);
        // Horizontal drags are left to the banner and tab pagers instead of being read as pulls.
        ptrFrame.disableWhenHorizontalMove(true);

        // The banner is shown only for a non-empty list; its visibility also selects the branch in
        // checkCanDoRefresh.
        if (mMenuBannerList != null && mMenuBannerList.size() > 0) {
            rlAdvBanner.setVisibility(View.VISIBLE);
            // 构建广告视图集合
            List<View> viewList = new ArrayList<View>();
            for (int i = 0; i < mMenuBannerList.size(); i++) {
                final CategoryNew.Menu.MenuBanner menuItem = mMenuBannerList.get(i);
                final SimpleDraweeView iv = new SimpleDraweeView(this);
                // Each click sends this banner's app type, parameter and title to
                // IndexFragment.jumpPage; the final copy captures the item of this iteration.
                iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        IndexFragment.jumpPage(SecondCategoryTabActivity.this, menuItem.getAppType(),
                                menuItem.getAppParam(), menuItem.getAppTitle());
                    }
                });
                iv.setImageURI(Uri.parse(menuItem.getImage()));
                // Both the placeholder and failure image are default_icon, and the picture is
                // stretched to fill the view.
                GenericDraweeHierarchy genericDraweeHierarchy = new GenericDraweeHierarchyBuilder(getResources())
                        .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                        .setPlaceholderImage(getResources().getDrawable(R.drawable.default_icon))
                        .setFailureImage(getResources().getDrawable(R.drawable.default_icon))
                        .build();
                iv.setHierarchy(genericDraweeHierarchy);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                viewList.add(iv);
            }

            // Hands the banner views, start index 0, the dot container and the dot layout, id and
            // selected/normal drawables to the pager, which drives the dots.
            vpAdvBanner.start(this, viewList, 0, llAdvBanner, R.layout.adv_point_item, R.id.vAdvPoint,
                    R.drawable.generic_advs_nav_point_selected, R.drawable.generic_advs_nav_point);
        } else {
            rlAdvBanner.setVisibility(View.GONE);
        }

        // These lookups must come before initTab; the refresh handler reads mViewPager only when a
        // pull happens, after this method has returned.
        mViewPager = (ViewPager) view.findViewById(R.id.vpMainViewPager);
        mIndicator = (ScrollIndicatorView) view.findViewById(R.id.sivMoretabIndicator);

        initTab(); // 内部设置了pagerAdapter
        return view;
    }

    /**
     * Serves tab views and page fragments from the fields initTab fills; positions map directly to
     * mCategoryList and mFragmentList.
     */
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
            // Reuses a recycled tab view when given one; the tab_top root is cast to TextView, so
            // it must be one.
            if (convertView == null) {
                convertView = LayoutInflater.from(SecondCategoryTabActivity.this).inflate(R.layout.tab_top, null);
            }
            TextView textView = (TextView) convertView;

            textView.setText(mCategoryList.get(position).getName());
            // Every tab gets the same side padding and equal margins on all sides, centred in the
            // strip.
            int space = getResources().getDimensionPixelSize(R.dimen.second_tab_space);
            textView.setPadding(space, 0, space, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            int margin = getResources().getDimensionPixelSize(R.dimen.second_tab_margin);
            /** 以下参数是针对父布局的 */
            params.gravity = Gravity.CENTER;
            params.topMargin = margin;
            params.leftMargin = margin;
            params.rightMargin = margin;
            params.bottomMargin = margin;
            textView.setLayoutParams(params);

            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Returns the same fragment instance built in initTab for this position, not a new
            // one.
            return mFragmentList.get(position);
        }
    }

}
