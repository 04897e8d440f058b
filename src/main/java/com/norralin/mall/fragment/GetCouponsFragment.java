/*
 * Shows a paged list of coupons in a pull-to-refresh frame, fed by a GetCouponListLoader built
 * from the index in the attached Action. onCreateResult builds the view once, after the first
 * successful load, and fills the fields that the later loader callbacks rely on. onUpdateResult
 * swaps in the new data and updates the footer to show the loading spinner, remove it or add it
 * back. onUpdateFailed shows a toast when a refresh fails and switches the footer to a
 * tap-to-retry state when a page load fails. Scrolling the list asks the loader for the next page,
 * but only when it is idle, has pages left and has no pending page error.
 */
package com.norralin.mall.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.GetCouponListLoader;
import com.norralin.mall.model.Action;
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

/**
 *@describe 优惠券列表，支持下拉刷新和分页异步加载
  */
public class GetCouponsFragment extends BaseLoaderFragment<List<DataHolder>> {
    //创建一个列表
    private ListView mListView;
    //创建一个适配器
    private GenericAdapter mAdapter;
    //重新加载
    private LinearLayout mLoading;
    //调入
    private LinearLayout mLlpreLoading;
    //加载失败
    private LinearLayout mLlLoadingFailed;
    //没有订单
    private LinearLayout mLlNoOrder;
    
    @Override
    protected BaseTaskLoader<List<DataHolder>> onCreateLoader() {
        // The cast and getIndex require that an Action was attached before the loader is created;
        // without one this line throws.
        Action action = (Action) getSerializable();
        return new GetCouponListLoader(getActivity(), 10, action.getIndex(),
                getActivity());
    }
    //加载正常
    @Override
    protected View onCreateResult(final BaseTaskLoader<List<DataHolder>> loader,
            List<DataHolder> data) {
        // The layout is inflated without a parent, so its root takes default layout parameters.
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_coupon_list, null);
        mLlNoOrder = (LinearLayout) view.findViewById(R.id.llAllOrderNo);
        //判断数据是否为空
        if (data.size() == 0) {
            //如果为空，则显示“暂无订单”
            mLlNoOrder.setVisibility(View.VISIBLE);
        } else {
            //如果不为空则隐藏
            mLlNoOrder.setVisibility(View.GONE);
            
        }
        //初始化列表
        mListView = (ListView) view.findViewById(R.id.lvAllOrder);
        //列表刷新
        final PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptrFl);
        ptrFrame.setLastUpdateTimeRelateObject(this);
        //刷新的数据来源
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The check runs against mListView rather than the content view, so a pull starts
                // a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }
            //开始动画
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //延迟100毫秒拿取最新数据
                ptrFrame.postDelayed(new Runnable() {
                    // The header is closed before forceRefresh is called, so it does not wait for
                    // the reload. The reloaded rows arrive later through the loader callbacks, and
                    // a failed refresh is reported by a toast in onUpdateFailed.
                    @Override
                    public void run() {
                        //完成刷新
                        ptrFrame.refreshComplete();
                        //重新加载
                        loader.forceRefresh();
                    }
                }, 100);
            }
        });
        //初始化动画的一些属性
        ptrFrame.setResistance(1.7f);
        // The pull must reach 1.2 times the header height. Because pull-to-refresh is off, the
        // refresh fires on release rather than while the finger is still pulling.
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);
        PtrWowMallHeader header = new PtrWowMallHeader(getActivity());
        ptrFrame.setHeaderView(header);
        // The header is both the displayed view and a registered UI handler, so it gets the
        // frame's pull and refresh events to animate itself.
        ptrFrame.addPtrUIHandler(header);
        //实例化适配器
        mAdapter = new GenericAdapter(getActivity());
        //给适配器设置数据
        mAdapter.setDataHolders(data);
        //设置适配器前先添加临时尾视图，设置后再移除
        View temView = new View(getActivity());
        // On older Android versions, ListView supports footers only if one is present when
        // setAdapter is called, because that is when it wraps the adapter. The temporary view
        // forces that wrapping so mLoading can be added and removed freely later.
        mListView.addFooterView(temView);
        mListView.setAdapter(mAdapter);
        mListView.removeFooterView(temView);
        // The footer is also inflated without a parent, so its width and height are set explicitly
        // from the dimension resource.
        mLoading = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.generic_loading, null);
        mLlpreLoading = (LinearLayout) mLoading.findViewById(R.id.llPreLoading);
        mLlLoadingFailed = (LinearLayout) mLoading
                .findViewById(R.id.llLoadingFailed);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                LayoutInflater
                        .from(getActivity())
                        .getContext()
                        .getResources()
                        .getDimensionPixelSize(R.dimen.generic_lazyloading_height));
        mLoading.setLayoutParams(params);
        //判断是否全部加载
        if (!((BaseTaskPageLoader<List<DataHolder>>) loader).isLoadedAll()) {
            // Adding the footer as not selectable keeps the spinner row from reacting to item
            // clicks. It starts in the preloading state with the failure row hidden.
            mListView.addFooterView(mLoading, null, false);
            mLoading.setVisibility(View.VISIBLE);
            mLlpreLoading.setVisibility(View.VISIBLE);
            mLlLoadingFailed.setVisibility(View.GONE);
        }
        BaseTaskPageLoader
                .bindPageLoading(mListView,
                        new BaseTaskPageLoader.OnPageLoading() {
                            //数据加载中
                            @Override
                            public void onPageLoading(
                                    AdapterView<? extends Adapter> arg0) {
                                // The cast assumes the loader is the GetCouponListLoader created
                                // in onCreateLoader.
                                GetCouponListLoader orderLoader = (GetCouponListLoader) loader;
                                //若有数据加载中，全部加载，加载失败，加载页面此时没有数据加载。这三种情况都不接受再次加载
                                if (orderLoader.isLoading()
                                        || orderLoader.isLoadedAll()
                                        || orderLoader.isPageException()) {
                                    // Skipping when a page error is pending means scrolling never
                                    // retries a failed page. A retry happens only through the
                                    // failure text's click listener set in onUpdateFailed.
                                    return;
                                } else {
                                    orderLoader.forcePageLoad();
                                }
                            }
                        }, 0);
        return view;
    }
    //刷新列表
    @Override
    protected void onUpdateResult(BaseTaskLoader<List<DataHolder>> loader,
            List<DataHolder> data, boolean isRefresh) {
        // Both branches replace the adapter's whole data set, so data is expected to hold the full
        // list so far, not just the newest page. Only a refresh updates the empty-state view.
        super.onUpdateResult(loader, data, isRefresh);
        if (isRefresh) {
            mAdapter.setDataHolders(data);
            if(mLlNoOrder!=null){
                if (data.size() == 0) {
                    mLlNoOrder.setVisibility(View.VISIBLE);
                }else{
                    mLlNoOrder.setVisibility(View.GONE);
                }
            }
        } else {
            mAdapter.setDataHolders(data);
        }
        // After a refresh or a page load, the footer is removed once everything is loaded. If it is
        // still attached, it is reset from the failed state back to the spinner. If not, it is
        // added again.
        if (((BaseTaskPageLoader<List<DataHolder>>) loader).isLoadedAll()) {
            mListView.removeFooterView(mLoading);
        } else if (mListView.getFooterViewsCount() != 0) {
            mLoading.setVisibility(View.VISIBLE);
            mLlpreLoading.setVisibility(View.VISIBLE);
            mLlLoadingFailed.setVisibility(View.GONE);
        } else {
            // This case arises when an earlier update removed the footer after everything had
            // loaded and a later update reports more pages, for example after a refresh.
            mListView.addFooterView(mLoading, null, false);
        }
    }

    @Override
    protected void onUpdateFailed(final BaseTaskLoader<List<DataHolder>> loader,
            Exception exception, boolean isRefresh) {
        super.onUpdateFailed(loader, exception, isRefresh);
        // A failed refresh leaves the current list and footer as they are and only shows a toast.
        if (isRefresh) {
            ToastManager.showShort(getActivity(), R.string.pull_refresh_failed);
        } else {
            mLoading.setVisibility(View.VISIBLE);
            mLlpreLoading.setVisibility(View.GONE);
            mLlLoadingFailed.setVisibility(View.VISIBLE);
            TextView textView = (TextView) mLlLoadingFailed
                    .findViewById(R.id.tvLoadingFailed);
            // The click listener is replaced on each failure, so a tap retries once through the
            // loader that reported this failure.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((GetCouponListLoader) loader).forcePageLoad();
                }
            });
        }
    }

    @Override
    protected String getRefreshType() {
        return "GetCouponFragment";
    }
}
