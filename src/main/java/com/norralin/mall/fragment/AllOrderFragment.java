/*
 * Shows a category of orders as a paged list that the user can pull down to refresh. The base
 * loader fragment calls onCreateLoader to build an OrderLoader and onCreateResult once with the
 * first page to build the view. It then calls onUpdateResult or onUpdateFailed as refreshes and
 * further pages arrive. The update callbacks use mListView, mAdapter and the single loading footer
 * mLoading, all created in onCreateResult, so that method has to run first. The static jump
 * methods put MainActivity on top of the task and select one of its pager tabs.
 */
package com.norralin.mall.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.OrderLoader;
import com.norralin.mall.model.Action;
import com.norralin.mall.model.OrderGroup;
import com.norralin.mall.view.activity.MainActivity;
import com.norralin.mall.view.activity.main.OrderDetailActivity;
import com.norralin.mall.view.ptrrefresh.PtrWowMallHeader;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;
import com.wowpower.tools.view.adapterview.BaseTaskPageLoader;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.GenericAdapter;
import com.wowpower.tools.view.customview.ToastManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class AllOrderFragment extends BaseLoaderFragment<List<DataHolder>>{
    private ListView mListView;
    private LinearLayout mLlNoOrder;
    private GenericAdapter mAdapter;
    private LinearLayout mLoading;
    private LinearLayout mLlpreLoading;
    private LinearLayout mLlLoadingFailed;

    @Override
    protected BaseTaskLoader<List<DataHolder>> onCreateLoader() {
        // The Action comes from setSerializable. getIndex() is a one-based number string that
        // becomes zero-based, so "3" becomes "2". With no Action set the cast value is null, and a
        // non-numeric index makes parseInt throw.
        Action action = (Action) getSerializable();
        return new OrderLoader(getActivity(), 5, Integer.parseInt(action.getIndex()) - 1 + "", getActivity());
    }

    @Override
    protected View onCreateResult(BaseTaskLoader<List<DataHolder>> loader, List<DataHolder> data) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_all_order_list, null);

        mLlNoOrder = (LinearLayout) view.findViewById(R.id.llAllOrderNo);
        // An empty first page shows the no-order panel. Otherwise the panel is hidden, and
        // onUpdateResult checks it again on each refresh.
        if (data.size() == 0) {
            mLlNoOrder.setVisibility(View.VISIBLE);
        } else {
            mLlNoOrder.setVisibility(View.GONE);
        }
        Button btnNoOrder = (Button) view.findViewById(R.id.btnAllOrderNo);

        // The empty-state button calls jumpMainActivity, which selects pager page 0.
        btnNoOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpMainActivity(getActivity());
            }
        });


        mListView = (ListView) view.findViewById(R.id.lvAllOrder);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                // The detail of the group's first order shows the whole group.
                OrderGroup orderGroup = (OrderGroup) ((DataHolder) adapter.getItemAtPosition(position)).getData();
                // The detail screen is keyed only by the "ORDERID" extra.
                getActivity().startActivity(new Intent(getContext(), OrderDetailActivity.class)
                        .putExtra("ORDERID", orderGroup.getOrderList().get(0).getId()));
            }
        });

        final PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptrFl);
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when mListView itself cannot scroll further up, so a drag
                // in the middle of the list scrolls it instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The header closes 100 ms after the pull and forceRefresh starts the reload. The
                // reload's outcome arrives later through onUpdateResult or onUpdateFailed.
                ptrFrame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrame.refreshComplete();
                        loader.forceRefresh();
                    }
                }, 100);
            }
        });
        // These values set resistance 1.7, a refresh on release past 1.2 header heights, 200 ms to
        // close the pull and 1000 ms to close the header. setPullToRefresh(false) starts the
        // refresh on release, not while pulling.
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);
        PtrWowMallHeader header = new PtrWowMallHeader(getActivity());
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);

        mAdapter = new GenericAdapter(getActivity());
        mAdapter.setDataHolders(data);

        // A footer present at setAdapter time lets footers be added and removed later
        final View temView = new View(getActivity());
        mListView.addFooterView(temView);
        mListView.setAdapter(mAdapter);
        // temView is removed right away, so mLoading is the only footer that getFooterViewsCount
        // counts later.
        mListView.removeFooterView(temView);

        mLoading = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_loading, null);
        mLlpreLoading = (LinearLayout) mLoading.findViewById(R.id.llPreLoading);
        mLlLoadingFailed = (LinearLayout) mLoading.findViewById(R.id.llLoadingFailed);
        // The footer sits inside a ListView and so needs AbsListView.LayoutParams. Its height is
        // the generic_lazyloading_height dimension in pixels.
        mLoading.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                LayoutInflater.from(getActivity()).getContext().getResources().
                        getDimensionPixelSize(R.dimen.generic_lazyloading_height)));

        // The footer is added only while pages remain. isSelectable false keeps item clicks from
        // reaching the listener above, which casts every item to a DataHolder.
        if (!((BaseTaskPageLoader<?>) loader).isLoadedAll()) {
            mListView.addFooterView(mLoading, null, false);
            mLoading.setVisibility(View.VISIBLE);
            mLlpreLoading.setVisibility(View.VISIBLE);
            mLlLoadingFailed.setVisibility(View.GONE);
        }

        // This runs as the list nears its end. The guard skips the call while a load runs, after
        // the last page, and after a failed page. After a failure, the tap on the failed footer
        // set in onUpdateFailed is the path that retries.
        BaseTaskPageLoader.bindPageLoading(mListView, new BaseTaskPageLoader.OnPageLoading() {
            @Override
            public void onPageLoading(AdapterView<? extends Adapter> view) {
                OrderLoader orderLoader = (OrderLoader) loader;
                if (!orderLoader.isLoading() && !orderLoader.isLoadedAll() && !orderLoader.isPageException()) {
                    orderLoader.forcePageLoad();
                }
            }
        }, 0);
        return view;
    }

    /**
     * Both branches give the adapter the whole data list, and only a refresh checks the empty
     * panel again. The footer then takes one of three states: removed when everything is loaded,
     * reset to its loading look (clearing a failed view) when present, or added again when absent.
     * The last case happens, for example, when a refresh follows a load that had reached the end.
     */
    @Override
    protected void onUpdateResult(BaseTaskLoader<List<DataHolder>> loader, List<DataHolder> data, boolean isRefresh) {
        super.onUpdateResult(loader, data, isRefresh);
        // A refresh replaces the whole list and re-evaluates the empty state and the footer.
        if (isRefresh) {
            mAdapter.setDataHolders(data);
            // mLlNoOrder stays null until onCreateResult has run.
            if (mLlNoOrder != null) {
                if (data.size() == 0) {
                    mLlNoOrder.setVisibility(View.VISIBLE);
                } else {
                    mLlNoOrder.setVisibility(View.GONE);
                }
            }
        } else {
            mAdapter.setDataHolders(data);
        }
        if (((BaseTaskPageLoader<?>) loader).isLoadedAll()) {
            mListView.removeFooterView(mLoading);
        } else if(mListView.getFooterViewsCount() != 0){
            mLoading.setVisibility(View.VISIBLE);
            mLlpreLoading.setVisibility(View.VISIBLE);
            mLlLoadingFailed.setVisibility(View.GONE);
        } else{
            mListView.addFooterView(mLoading, null, false);
        }
    }

    @Override
    protected void onUpdateFailed(BaseTaskLoader<List<DataHolder>> loader, Exception e, boolean isRefresh) {
        super.onUpdateFailed(loader, e, isRefresh);
        if (isRefresh) {
            ToastManager.showLong(getActivity(), R.string.pull_refresh_failed);
        } else {
            mLoading.setVisibility(View.VISIBLE);
            mLlpreLoading.setVisibility(View.GONE);
            mLlLoadingFailed.setVisibility(View.VISIBLE);
            TextView textView = (TextView) mLlLoadingFailed.findViewById(R.id.tvLoadingFailed);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((OrderLoader) loader).forcePageLoad();
                }
            });
        }
    }

    @Override
    protected String getRefreshType() {
        // BaseFragment registers a receiver for this action. A broadcast with it rebuilds this
        // fragment through refresh().
        return "AllOrderFragment";
    }

    /**
     * getRunningTasks(1) asks for the top task only. If its top activity is not MainActivity, that
     * activity is started. The class name is compared as a string literal, so renaming
     * MainActivity means updating the literal too. The static MainFragment.TabPager, when set,
     * then moves to page 0, whether or not an activity was started.
     */
    public static void jumpMainActivity(Activity context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
        if (tasksInfo == null) {
            return;
        }
        if (!"com.norralin.mall.view.activity.MainActivity".equals(tasksInfo.get(0).topActivity
                .getClassName())) {
            Intent intent = new Intent(context, MainActivity.class);
            context.startActivity(intent);
        }

        if (MainFragment.TabPager != null) {
            MainFragment.TabPager.setCurrentItem(0);
        }
    }

    /**
     * Follows the same flow as jumpMainActivity but selects pager page 3.
     */
    public static void jumpMainShoppingActivity(Activity context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
        if (tasksInfo == null) {
            return;
        }
        if (!"com.norralin.mall.view.activity.MainActivity".equals(tasksInfo.get(0).topActivity
                .getClassName())) {
            Intent intent = new Intent(context, MainActivity.class);
            context.startActivity(intent);
        }


        if (MainFragment.TabPager != null) {
            MainFragment.TabPager.setCurrentItem(3);
        }
    }

    /**
     * Follows the same flow as jumpMainActivity but selects pager page 4.
     */
    public static void jumpMainPersonalActivity(Activity context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
        if (tasksInfo == null) {
            return;
        }
        if (!"com.norralin.mall.view.activity.MainActivity".equals(tasksInfo.get(0).topActivity
                .getClassName())) {
            Intent intent = new Intent(context, MainActivity.class);
            context.startActivity(intent);
        }

        if (MainFragment.TabPager != null) {
            MainFragment.TabPager.setCurrentItem(4);
        }
    }
}
