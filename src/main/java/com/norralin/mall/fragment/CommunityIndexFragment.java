/*
 * Builds the community home screen from one loaded CommunityIndex: a title bar, a RecyclerView fed
 * by CommunityIndexAdapter, a two-tab ViewPager holding an article page and a comment page, and a
 * pull-to-refresh frame around them. A pull may start only when the sticky outer layout and
 * whichever list is showing are scrolled to their top. A pull reloads the index through the
 * loader, sends ACTION_COMMUNITY_LIST_REFRESH as a local broadcast and returns the pager to the
 * first tab. Reloaded data reaches the screen through onUpdateResult, which swaps it into the
 * adapter made in onCreateResult, so that method must run first. The release button opens login
 * when no user is logged in, and the post screen otherwise.
 */
package com.norralin.mall.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.loader.CommunityIndexLoader;
import com.norralin.mall.model.CommunityIndex;
import com.norralin.mall.view.activity.main.PostOrderActivity;
import com.norralin.mall.view.activity.personal.LoginActivity;
import com.norralin.mall.view.adapterview.CommunityIndexAdapter;
import com.norralin.mall.view.customview.StickyNavCommunityLayout;
import com.norralin.mall.view.ptrrefresh.PtrWowMallHeader;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;
import com.wowpower.tools.view.customview.ToastManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class CommunityIndexFragment extends BaseLoaderFragment<CommunityIndex> {

    /**
     * Action of the local broadcast sent after each pull-to-refresh, so that receivers registered
     * for it can reload their own lists.
     */
    public static final String ACTION_COMMUNITY_LIST_REFRESH = "android.intent.action.COMMUNITY_LIST_REFRESH";
    private CommunityIndexAdapter mRecycleAdapter;


    /**
     * Default display of the hosting activity, captured in onCreateResult and handed to the
     * adapter.
     */
    private Display mDisplay;

    @Override
    protected BaseTaskLoader<CommunityIndex> onCreateLoader() {
        return new CommunityIndexLoader(getActivity());
    }

    @Override
    protected View onCreateResult(final BaseTaskLoader<CommunityIndex> loader, CommunityIndex data) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_community_index, null);

        View topBarView = view.findViewById(R.id.communityIndexTitle);
        TextView tvTitle = (TextView) topBarView.findViewById(R.id.tvGenericSecondTopToolbar);
        tvTitle.setText(getString(R.string.community_index_title));
        ImageView leftImageView = (ImageView) topBarView.findViewById(R.id.ivGenericSecondTopToolbar);
        leftImageView.setVisibility(View.GONE);
        View viewLine = topBarView.findViewById(R.id.viewGenericSecondTopToolbarLine);
        viewLine.setVisibility(View.GONE);

        mDisplay = getActivity().getWindowManager().getDefaultDisplay();

        final StickyNavCommunityLayout snlCommunityIndexTotal = (StickyNavCommunityLayout) view.findViewById(R.id.snlCommunityIndexTotal);
        /**
         * 下拉刷新控件
         */
        final PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.fragment_rotate_header_with_view_group_frame);

        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rvCommunityIndex);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);

        // Kept in a field because onUpdateResult replaces its data on refresh; it starts from the
        // first loaded index.
        mRecycleAdapter =  new CommunityIndexAdapter(getActivity(), mDisplay, data);
        recyclerView.setAdapter(mRecycleAdapter);

        final LinearLayout llCommunityIndexTab = ( LinearLayout) view.findViewById(R.id.llCommunityIndexTab);
        final ViewPager vpCommunityIndex = (ViewPager) view.findViewById(R.id.vpCommunityIndex);

        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start only when the sticky outer layout is scrolled fully up; any
                // offset returns false, so the gesture scrolls the layout instead.
                if (snlCommunityIndexTotal.getScrollY() == 0) {
                    // While the RecyclerView is shown, the sticky layout alone decides whether it
                    // can still scroll up.
                    if (recyclerView.getVisibility() == View.VISIBLE) {
                        return PtrDefaultHandler.checkContentCanBePulledDown(frame, snlCommunityIndexTotal, header);
                    } else {
                        int currentItem = vpCommunityIndex.getCurrentItem();
                        PagerAdapter adapter = vpCommunityIndex.getAdapter();
                        // For a FragmentPagerAdapter, instantiateItem returns the fragment already
                        // attached at this position, which is the page on screen; its list is then
                        // found by the id that matches its class.
                        Fragment item = (Fragment) adapter.instantiateItem(vpCommunityIndex, currentItem);
                        ViewGroup l = null;
                        if (item instanceof CommunityIndexArticleFragment) {
                            l = (ViewGroup) item.getView().findViewById(R.id.lvCommunityIndexArticle );
                        } else if (item instanceof CommunityIndexCommentFragment) {
                            l = (ViewGroup) item.getView().findViewById(R.id.lvCommunityIndexComment );
                        }

                        // Anything other than a ListView, including a page of neither class,
                        // blocks the pull.
                        if (l instanceof ListView) {
                            ListView lv = (ListView)l;
                            // 取第一个可见的位置
                            int firstVisiblePosition = lv.getFirstVisiblePosition();
                            // The first visible position is used as the child index. The pull is
                            // allowed only when that child exists and its top is exactly 0: a row
                            // whose top is 0 passes, while a row scrolled 5 px up (top -5) does
                            // not.
                            View firstVisiableChildView = lv.getChildAt(firstVisiblePosition);
                            if (firstVisiableChildView != null && (firstVisiableChildView.getTop() == 0)) {
                                return PtrDefaultHandler.checkContentCanBePulledDown(frame, snlCommunityIndexTotal, header);
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    }
                } else {
                    return false;
                }
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The work is deferred 100 ms and the header is closed at once, before the reload
                // ends; the outcome later arrives in onUpdateResult or onUpdateFailed.
                ptrFrame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrame.refreshComplete();
                        loader.forceRefresh();
                        Intent intentCommunity = new Intent(ACTION_COMMUNITY_LIST_REFRESH);
                        LocalBroadcastManager.getInstance(CommunityIndexFragment.this.getActivity()).sendBroadcast(intentCommunity);
                        // After the reload is requested, the pager goes back to the first tab, the
                        // article page.
                        vpCommunityIndex.setCurrentItem(0);
                    }
                }, 100);
            }
        });
        // Resistance 2.4 makes the header move less than the finger. With pull-to-refresh off,
        // refresh happens on release, and only after a drag past 2.4 header heights.
        ptrFrame.setResistance(2.4f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(2.4f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);

        final PtrWowMallHeader header = new PtrWowMallHeader(getActivity());
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);
        // Horizontal drags are ignored by the frame, so swiping between pager tabs does not start
        // a pull.
        ptrFrame.disableWhenHorizontalMove(true);

        // Sets the pager adapter that checkCanDoRefresh queries whenever the RecyclerView is
        // hidden.
        initTabViewPager(llCommunityIndexTab, vpCommunityIndex);

        ImageView ivCommunityIndexRelease = (ImageView)view.findViewById(R.id.ivCommunityIndexRelease);
        ivCommunityIndexRelease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A null logged-in user sends the tap to LoginActivity; the post screen opens only
                // for a logged-in user.
                if (BaseNetController.USER_LOGIN == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent mIntent = new Intent(getActivity(), PostOrderActivity.class);
                    getActivity().startActivity(mIntent);
                }
            }
        });
        return view;
    }

    @Override
    protected void onUpdateResult(
            final BaseTaskLoader<CommunityIndex> loader, final CommunityIndex data, final boolean isRefresh) {
        super.onUpdateResult(loader, data, isRefresh);
        // Only a refresh replaces the adapter's index; any other update leaves the RecyclerView as
        // built.
        if (isRefresh) {
            mRecycleAdapter.setIndex(data);
        }
    }

    @Override
    protected void onUpdateFailed(
            final BaseTaskLoader<CommunityIndex> loader, final Exception e, boolean isRefresh) {
        super.onUpdateFailed(loader, e, isRefresh);
        // A failed refresh shows a short toast; other failures are left to the base class.
        if (isRefresh) {
            ToastManager.showShort(getActivity(), R.string.pull_refresh_failed);
        }
    }

    @Override
    protected String getRefreshType() {
        return null;
    }


    /**
     * 初始化TabViewPager
     */
    private void initTabViewPager( LinearLayout llCommunityIndexTab, final ViewPager vpCommunityIndex) {
        // 放置类型对象

        final List<Fragment> frags = new ArrayList<Fragment>();
        // Text colors for unselected and selected tabs, applied by the page listener below.
        final ColorStateList colorState = getActivity().getResources().getColorStateList(R.color.community_tab_text_unselected_color);
        final ColorStateList colorStateFocus = getActivity().getResources().getColorStateList(R.color.community_tab_text_selected_color);

        // 首先清理，清除子控件
        if (llCommunityIndexTab.getChildCount() > 0) {
            // Clearing first stops repeated calls from stacking duplicate tabs, since tabs are
            // appended one per index.
            llCommunityIndexTab.removeAllViews();
        }

        // Posted so it runs after layout, when the pager has a real height. The pager's height is
        // then pinned to that pixel value, with match-parent width.
        vpCommunityIndex.post(new Runnable() {
            @Override
            public void run() {
                vpCommunityIndex.getMeasuredHeight();
                vpCommunityIndex.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        vpCommunityIndex.getHeight()));
            }
        });

        // 逐个循环，加载tab和对应的view，并设置Adapter
        for (int i = 0; i < 2; i++) {
            // 设置取Tab，并设置
            RelativeLayout rlMainTab = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.community_index_tab, null);
            // Both tabs are match-parent with weight 1, so the two split the row's width equally.
            LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            // 设置权重1，则保证每一个占比相当
            tvParam.weight = 1;
            TextView tvName = (TextView)rlMainTab.findViewById(R.id.tvCommunityIndexTabName);
            View viewSplitLine = rlMainTab.findViewById(R.id.viewCommunityIndexTabSplitLine);

            // Only the first tab shows its split line, which then acts as the divider between the
            // two tabs.
            if (i == 0) {
                tvName.setText(R.string.community_index_tab_title_first);
                viewSplitLine.setVisibility(View.VISIBLE);
            } else if (i == 1){
                tvName.setText(R.string.community_index_tab_title_second);
                viewSplitLine.setVisibility(View.GONE);
            }

            // 设置tab的点击事件
            final int screen = i;
            // screen is a final copy of i, so each listener keeps its own index: tab 0 selects the
            // article page, tab 1 the comment page.
            rlMainTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vpCommunityIndex.setCurrentItem(screen);
                }
            });
            // 添加到布局中
            llCommunityIndexTab.addView(rlMainTab, tvParam);

            // 添加每一个对应的TabView
            if(i == 0) {
                // Fragments are added in tab order, so tab child j and pager position j always
                // refer to the same page.
                CommunityIndexArticleFragment communityIndexArticleFragment = new CommunityIndexArticleFragment();
                frags.add(communityIndexArticleFragment);
            } else if(i == 1) {
                CommunityIndexCommentFragment communityIndexCommentFragment = new CommunityIndexCommentFragment();
                frags.add(communityIndexCommentFragment);
            }
        }

        // The child fragment manager is used because these pages live inside this fragment. Pages
        // come straight from the prebuilt list, so getCount is 2.
        vpCommunityIndex.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return frags.get(position);
            }

            @Override
            public int getCount() {
                return frags.size();
            }
        });

        ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageSelected(int position) {
                int size = llCommunityIndexTab.getChildCount();
                for(int j=0; j < size; j++) {
                    View viewTem = llCommunityIndexTab.getChildAt(j);
                    TextView tv = (TextView) viewTem.findViewById(R.id.tvCommunityIndexTabName);
                    // 设置选中底线的显示
                    View viewSelectedLine = viewTem.findViewById(R.id.viewCommunityIndexTabSelectedLine);
                    // The selected tab gets the focus color and a visible underline, and the
                    // others revert. INVISIBLE keeps their underline's space, so the row does not
                    // shift.
                    if(j == position){
                        tv.setTextColor(colorStateFocus);
                        viewSelectedLine.setVisibility(View.VISIBLE);
                    }else{
                        tv.setTextColor(colorState);
                        viewSelectedLine.setVisibility(View.INVISIBLE);
                    }
                }

            }
        };
        vpCommunityIndex.addOnPageChangeListener(pageListener);
        // ViewPager does not report the current page to a newly added listener, so page 0 is
        // highlighted by calling the listener directly.
        if(frags.size() > 0) pageListener.onPageSelected(0);
    }

}
