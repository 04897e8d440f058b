/*
 * Shows a second-level category screen: a loader built from the intent extras supplies a
 * SecondTab, and the result is inflated into a search bar, an optional ad banner and a pull-down
 * frame over a tab strip with paged fragments. onCreateLoader stores the type and id extras that
 * initTab and the tab adapter later read. initView wires the header views, fills the banner, and
 * must assign mViewPager and mIndicator before calling initTab. Tab 0 is always an "all" tab, and
 * tab i (i ≥ 1) maps to category i-1, so the fragment list, the tab labels and mSize share one
 * index.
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
import com.norralin.mall.fragment.SecondTabFragment;
import com.norralin.mall.loader.SecondTabParentLoader;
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

public class SecondTabActivity extends BaseLoadActivity<SecondTab>{
    private IndicatorViewPager mIndicatorViewPager;
    /**
     * Result handed to onCreateResult; initTab and MyAdapter read its category list, so it must be
     * set before either runs.
     */
    private SecondTab mSecondTab;
    private ViewPager mViewPager;
    private ScrollIndicatorView mIndicator;
    /**
     * Filled once by initTab in tab order; getFragmentForPage indexes it by position, so list
     * index equals tab position.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Category count plus one for the leading "all" tab, e.g. 3 categories give 4 tabs.
     */
    private int mSize = 0;// ViewPager所管理的fragment个数
    /**
     * Only "1", "2" and "3" are handled when building actions and labels; any other value leaves
     * the Action unset and the category tab labels as inflated.
     */
    private String mType;
    private String mSecondId; //上个 页面过来的id

    /**
     * Reads the type and id extras into fields before building the loader, because initTab needs
     * them after the result arrives.
     */
    @Override
    protected BaseTaskLoader<SecondTab> onCreateLoader() {
        mType = getIntent().getStringExtra("secondType");
        mSecondId = getIntent().getStringExtra("secondId");
        return new SecondTabParentLoader(this, mType, mSecondId);
    }




    /**
     * Keeps the loaded result in a field first, because initView and initTab read it rather than
     * taking it as a parameter.
     */
    @Override
    protected View onCreateResult(BaseTaskLoader<SecondTab> loader, SecondTab result) {
        mSecondTab =result;
        View view = LayoutInflater.from(this).inflate(R.layout.activity_second_tab, null, false);
        initView(view);
        return view;
    }

    private void initView(View parentView){
        View titleView = parentView.findViewById(R.id.rlSecondTopTitle);//二级页面标题试图
        Button btnBack = (Button)titleView.findViewById(R.id.btnGenericSecondTabLeftTopToolbar);//返回
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The search box shows the incoming name but opens the search screen on click, passing
        // that same name as the keyword.
        EditText edtTitle = (EditText)parentView.findViewById(R.id.edtGenericSecondTop);
        edtTitle.setText(getIntent().getStringExtra("secondName"));
        edtTitle.setOnClickListener(new View.OnClickListener() {// 跳转到搜索页面
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SecondTabActivity.this, SearchActivity.class);
                intent.putExtra("keyword", getIntent().getStringExtra("secondName"));
                startActivity(intent);
            }
        });
        ImageView btnCost = (ImageView)parentView.findViewById(R.id.iv_search);// 搜索按钮
        btnCost.setOnClickListener(new View.OnClickListener() {// 跳转到搜索页面
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SecondTabActivity.this, SearchActivity.class);
                intent.putExtra("keyword", getIntent().getStringExtra("secondName"));
                startActivity(intent);
            }
        });
        
        
        final StickyNavLayout snlSecondTotal = (StickyNavLayout)parentView.findViewById(R.id.snlSecondTotal);	//总的stickynavlayout
        final RelativeLayout rlAdvBanner= (RelativeLayout)parentView.findViewById(R.id.rlSecondAdvBanner);		//广告布局
        MyScrollViewPager mvpAdvBanner = (MyScrollViewPager)parentView.findViewById(R.id.mvpSecondAdvBanner);	//广告ScrollPager
        LinearLayout llAdvBannerPoint = (LinearLayout)parentView.findViewById(R.id.llSecondAdvBannerPoint);		//广告指示点布局
        final PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) parentView.findViewById(R.id.fragment_rotate_header_with_view_group_frame);
        ptrFrame.setLastUpdateTimeRelateObject(this);
        // Decides when a downward drag may start the pull-to-refresh header, based on the sticky
        // layout and the visible content.
        ptrFrame.setPtrHandler(new PtrHandler() {
				
					@Override
					public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
						// Refresh is only allowed while the sticky layout is scrolled fully to its
						// top; otherwise the drag belongs to the inner scroll.
						if(snlSecondTotal.getScrollY()==0){
							if(rlAdvBanner.getVisibility()==View.VISIBLE){//如果广告栏可见
								return PtrDefaultHandler.checkContentCanBePulledDown(frame, snlSecondTotal, header);
							}else{//获取TabPagerHolder,也就是当前正在显示的fragment
								// With the banner hidden, the current page's grid decides:
								// instantiateItem on the current index gets that page's fragment
								// so its view can be searched.
								int index = mViewPager.getCurrentItem();
								PagerAdapter adapter = mViewPager.getAdapter();
								Fragment fragment = (Fragment) adapter.instantiateItem(mViewPager, index);

								ViewGroup mInnerScrollView = (ViewGroup) fragment.getView().findViewById(R.id.second_gridview);
								if(mInnerScrollView instanceof HeaderFooterGridView){
									HeaderFooterGridView gridView = (HeaderFooterGridView)mInnerScrollView;
									// Pull is allowed only when the child at the first visible
									// position sits at top 0; a null child or any other offset
									// blocks it.
									View angelView = gridView.getChildAt(gridView.getFirstVisiblePosition());
									if(angelView != null && angelView.getTop() == 0){
										return PtrDefaultHandler.checkContentCanBePulledDown(frame, snlSecondTotal, header);
									}else{
										return false;
									}
								}else{
									return false;
								}
							}
						}else{
							return false;
						}
					}
				
					// No data is reloaded; the header is closed 100 ms after the refresh starts.
					@Override
					public void onRefreshBegin(final PtrFrameLayout frame) {
						ptrFrame.postDelayed(new Runnable() {
							@Override
							public void run() {
								ptrFrame.refreshComplete();
							}
						}, 100);
					}
				});
        // Drag resistance 1.7, and the header must be pulled to 1.2 times its height to trigger a
        // refresh.
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the library triggers the refresh on release rather than as
        // soon as the threshold is crossed while pulling.
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);
        PtrWowMallHeader header = new PtrWowMallHeader(this);
        ptrFrame.setHeaderView(header);
        // The header is also registered as a UI handler so it receives the frame's refresh state
        // changes.
        ptrFrame.addPtrUIHandler(header);//管理更新中的标示
        
        // Horizontal drags are ignored by the frame so the banner and tab pager can still be
        // swiped sideways.
        ptrFrame.disableWhenHorizontalMove(true);
        

        // The banner is shown only when the result has a non-empty banner list; otherwise it is
        // hidden, which also switches checkCanDoRefresh to its grid branch.
        if (mSecondTab != null && mSecondTab.getBannerList() != null && mSecondTab.getBannerList().size() > 0) {
            rlAdvBanner.setVisibility(View.VISIBLE);
            List<View> mAdvs = new ArrayList<>();
            for(int index=0; index < mSecondTab.getBannerList().size(); index++) {
                // Declared final so each click listener keeps its own banner entry for the jump.
                final CategoryNew.Menu.MenuBanner menuItem = mSecondTab.getBannerList().get(index);
                SimpleDraweeView advImageView = new SimpleDraweeView(SecondTabActivity.this);
                advImageView.setOnClickListener(new View.OnClickListener() {//广告页面跳转
                    @Override
                    public void onClick(View v) {
                        IndexFragment.jumpPage(SecondTabActivity.this, menuItem.getAppType(), menuItem.getAppParam(), menuItem.getAppTitle());
                    }
                });
                advImageView.setImageURI(Uri.parse(menuItem.getImage()));
                // Fresco hierarchy stretches the image to the view and uses the default icon both
                // while loading and on failure.
                GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                        .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                        .setPlaceholderImage(getResources().getDrawable(R.drawable.default_icon))
                        .setFailureImage(getResources().getDrawable(R.drawable.default_icon))
                        .build();
                advImageView.setHierarchy(hierarchy);
                advImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                mAdvs.add(advImageView);
            }
            // Hands all banner views to the scrolling pager together with the dot container and
            // the dot layout, id and selected/unselected drawables.
            mvpAdvBanner.start(SecondTabActivity.this, mAdvs, 0, llAdvBannerPoint, R.layout.adv_point_item, R.id.vAdvPoint, R.drawable.generic_advs_nav_point_selected, R.drawable.generic_advs_nav_point);
        } else {
            rlAdvBanner.setVisibility(View.GONE);
        }

        // Assigned after the refresh handler is set; the handler only reads mViewPager when a drag
        // is checked, by then this field is set.
        mViewPager = (ViewPager) parentView.findViewById(R.id.vpMainViewPager);
        mIndicator = (ScrollIndicatorView) parentView.findViewById(R.id.sivMoretabIndicator);

        initTab();
    }

    /**
     * 初始化上方标签栏
     */
    private void initTab(){
        // Expects mSecondTab and its category list to be non-null, since both are dereferenced
        // here.
        mSize =1;
        mSize += mSecondTab.getCategoryList().size();//其实就是这个，到时需要添加一个 “全部” tab
        int selectColor = getResources().getColor(R.color.second_tab_tab_text_selected_color);//文字被选中时的色彩
        int unSelectColor = getResources().getColor(R.color.second_tab_tab_text_default_color);//文字没被选中时的颜色
        // Both sizes are pixel sizes; the transition listener moves each tab's text between these
        // sizes and colors as selection changes.
        float unSelectSize = getResources().getDimensionPixelSize(R.dimen.second_tab_text_height);
        float selectSize = getResources().getDimensionPixelSize(R.dimen.second_tab_text_selected_height);//文字被选中时的大小
        mIndicator.setOnTransitionListener(new OnTransitionTextListener(selectSize, unSelectSize, selectColor, unSelectColor));
        //Fragment集合
        for (int i=0; i<mSize; i++){

            SecondTabFragment searchResultListFragment = new SecondTabFragment();
            Action action = new com.norralin.mall.model.Action();
            // Tab 0 uses category type "0" and the others "1". For type "1" the "all" tab sends
            // the incoming id as third id, and a category tab sends it as second id plus that
            // category's id as third id, e.g. tab 2 uses category 1's id.
            if("1".equals(mType)) {
                action.setType("1");
                if (i==0) {//0不含有secondId
                    action.setCategoryType("0");
                    action.setThirdId(mSecondId);
                } else {
                    action.setCategoryType("1");
                    action.setSecondId(mSecondId);
                    action.setThirdId(mSecondTab.getCategoryList().get(i-1).getId());
                }

            } else if("2".equals(mType)) {
                action.setType("2");
                if (i==0) {//0不含有secondId
                    action.setCategoryType("0");
                    action.setThirdId(mSecondId);
                } else {
                    action.setCategoryType("1");
                    action.setThirdId(mSecondTab.getCategoryList().get(i-1).getId());
                }

            } else if("3".equals(mType)) {
                action.setType("3");
                if (i==0) {
                    action.setCategoryType("0");
                    action.setSecondId(mSecondId);
                } else {
                    action.setCategoryType("1");
                    action.setSecondId(mSecondId);
                    action.setThirdId(mSecondTab.getCategoryList().get(i-1).getId());
                }

            }
            searchResultListFragment.setSerializable(action);

            mFragmentList.add(searchResultListFragment);
        }//end for

        // Links the indicator and the pager so the adapter supplies both the tab views and their
        // pages.
        mIndicatorViewPager = new IndicatorViewPager(mIndicator, mViewPager);
        mIndicatorViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
    }

    /**顶部标签栏适配器*/
    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {//适配器所交互的数据数量
            // Matches the fragment list size, since initTab adds mSize fragments.
            return mSize;
        }

        /**
         * 设置标签栏
         */
        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // A recycled tab view is reused; otherwise the tab layout is inflated, and its root is
            // cast to TextView below.
            if (convertView == null) {
                convertView = LayoutInflater.from(SecondTabActivity.this).inflate(R.layout.tab_top, null);
            }
            TextView textView = (TextView) convertView;
            // Position 0 gets the "all" label; other positions take the name of category
            // position-1, the same offset initTab uses.
            if (position==0) {//设置每一栏的名字

                textView.setText(R.string.personal_my_order_all);
            } else if("1".equals(mType)) {
                textView.setText(mSecondTab.getCategoryList().get(position-1).getName());
            } else if("2".equals(mType)) {
                textView.setText(mSecondTab.getCategoryList().get(position-1).getName());//获取到名字
            } else if("3".equals(mType)) {
                textView.setText(mSecondTab.getCategoryList().get(position-1).getName());
            }


            // Horizontal padding and equal margins on all sides space the tabs; gravity centers
            // each label in the strip's full height.
            int paddingLR = getResources().getDimensionPixelSize(R.dimen.second_tab_space);
            textView.setPadding(paddingLR, 0, paddingLR, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            int margin = SecondTabActivity.this.getResources().getDimensionPixelSize(R.dimen.second_tab_margin);
            params.gravity = Gravity.CENTER;
            params.topMargin = margin;
            params.leftMargin = margin;
            params.rightMargin = margin;
            params.bottomMargin = margin;
            textView.setLayoutParams(params);

            return convertView;
        }

        /**
         * 设置viewPager要显示的fragment
         */
        @Override
        public Fragment getFragmentForPage(int position) {
            // Returns the prebuilt fragment rather than creating one, so each page keeps the
            // Action set in initTab.
            return mFragmentList.get(position);
        }
    }//end class
}
