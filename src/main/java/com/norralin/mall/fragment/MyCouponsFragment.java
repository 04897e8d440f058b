/*
 * Shows the coupons for the index carried in the fragment's Action argument as a paged list with
 * pull-to-refresh. onCreateLoader builds the loader. onCreateResult inflates the layout and wires
 * pulls to loader.forceRefresh and scrolling to forcePageLoad. The update hooks then replace the
 * adapter data and drive a footer row that shows either a loading panel or a failure panel. The
 * list, adapter, footer and empty view are fields assigned in onCreateResult and used by the hooks
 * without null checks (except the empty view), so those hooks expect onCreateResult to have run
 * first.
 */
package com.norralin.mall.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.MyCouponListLoader;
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
 * 优惠券
 *
 */
public class MyCouponsFragment extends BaseLoaderFragment<List<DataHolder>> {

    private GenericAdapter mAdapter;
    private ListView mListView;
    /**
     * Footer row inflated from generic_loading that holds the two panels below; each place that
     * shows it sets one panel visible and the other gone.
     */
    private LinearLayout mLoading;// 加载更多
    private LinearLayout mLlpreLoading;// 正在加载更多
    private LinearLayout mLlLoadingFailed;// 加载失败
    private LinearLayout mLlNoOrder;//无数据

    @Override
    protected BaseTaskLoader<List<DataHolder>> onCreateLoader() {
        // The serializable argument must be a non-null Action, otherwise the cast or getIndex call
        // throws.
        Action action = (Action) getSerializable();
        return new MyCouponListLoader(getActivity(), 10, action.getIndex(), getActivity());
    }

    @Override
    protected View onCreateResult(final BaseTaskLoader<List<DataHolder>> loader, List<DataHolder> data) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_coupon_list, null);

        mLlNoOrder = (LinearLayout) view.findViewById(R.id.llAllOrderNo);
        // data must be non-null; an empty first result shows the empty-state panel, which only the
        // forced-reload branch of onUpdateResult toggles again.
        if (data.size() == 0) {
            mLlNoOrder.setVisibility(View.VISIBLE);
        } else {
            mLlNoOrder.setVisibility(View.GONE);
        }

        mListView = (ListView)view.findViewById(R.id.lvAllOrder);
        final PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptrFl);

        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the list cannot scroll further up, so dragging down
                // in mid-list scrolls it instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // After a 100 ms delay the header is closed first and only then is forceRefresh
                // called, so the header collapses without waiting for the reload.
                ptrFrame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrame.refreshComplete();
                        loader.forceRefresh();
                    }
                }, 100);
            }
        });

        // Resistance 1.7 turns a 100 px finger drag into about 59 px of movement; ratio 1.2 means
        // a 60 px header must be pulled 72 px. With setPullToRefresh(false) the refresh starts on
        // release, not mid-pull; durations are in milliseconds.
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);

        // The header is registered both as the view and as a UI handler so it receives the pull
        // and refresh state callbacks.
        final PtrWowMallHeader header = new PtrWowMallHeader(getActivity());
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);

        mAdapter = new GenericAdapter(getActivity());
        mAdapter.setDataHolders(data);

        // Add a temporary footer before setting the adapter
        View temView = new View(getActivity());
        // On older Android versions ListView wraps its adapter for footers only if one exists when
        // setAdapter runs, and a later addFooterView can fail; adding and removing a dummy footer
        // around setAdapter forces the wrapping so the loading footer can come and go later.
        mListView.addFooterView(temView);
        mListView.setAdapter(mAdapter);
        mListView.removeFooterView(temView);
        mLoading = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_loading, null);
        mLlpreLoading = (LinearLayout) mLoading.findViewById(R.id.llPreLoading);
        mLlLoadingFailed = (LinearLayout) mLoading.findViewById(R.id.llLoadingFailed);
        // ListView.LayoutParams is used because the footer becomes a direct list child; it fills
        // the width, and its height comes from the generic_lazyloading_height dimension.
        mLoading.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, LayoutInflater.from(getActivity()).getContext().getResources().getDimensionPixelSize(R.dimen.generic_lazyloading_height)));

        // The footer is attached in its loading state only when more pages remain; false makes it
        // non-selectable, so taps on it never reach item clicks.
        if (!((BaseTaskPageLoader) loader).isLoadedAll()) {
            mListView.addFooterView(mLoading, null, false);
            mLoading.setVisibility(View.VISIBLE);
            mLlpreLoading.setVisibility(View.VISIBLE);
            mLlLoadingFailed.setVisibility(View.GONE);
        }

        BaseTaskPageLoader.bindPageLoading(mListView, new BaseTaskPageLoader.OnPageLoading() {
            @Override
            public void onPageLoading(AdapterView<? extends android.widget.Adapter> parent) {
                MyCouponListLoader orderLoader = (MyCouponListLoader)loader;
                // A page is requested only when none is in flight, more remain and the last page
                // did not fail; after a failure, scrolling does nothing until the retry tap set in
                // onUpdateFailed.
                if (!orderLoader.isLoading() && !orderLoader.isLoadedAll() && !orderLoader.isPageException()) {
                    orderLoader.forcePageLoad();
                }
            }
        }, 0);

        return view;
    }

    @Override
    protected void onUpdateResult(BaseTaskLoader<List<DataHolder>> loader, List<DataHolder> data, boolean bForceReload) {
        super.onUpdateResult(loader, data, bForceReload);

        // A forced reload replaces the list and updates the empty view and the footer.
        if (bForceReload) {
            mAdapter.setDataHolders(data);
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
        // 判断是否需要显示加载更多
        if (((BaseTaskPageLoader) loader).isLoadedAll()) {
            // removeFooterView returns false and changes nothing if the footer is not attached.
            // Since the dummy footer is gone, a nonzero footer count means mLoading is attached;
            // it is reset from failure to loading, otherwise it is added back.
            mListView.removeFooterView(mLoading);
        } else {
            if (mListView.getFooterViewsCount() != 0) {
                mLoading.setVisibility(View.VISIBLE);
                mLlpreLoading.setVisibility(View.VISIBLE);
                mLlLoadingFailed.setVisibility(View.GONE);
            } else {
                mListView.addFooterView(mLoading, null, false);
            }
        }
    }

    @Override
    protected void onUpdateFailed(final BaseTaskLoader<List<DataHolder>> loader, Exception exp, boolean bForceReload) {
        super.onUpdateFailed(loader, exp, bForceReload);
        if (bForceReload) {
            // A failed forced reload leaves the current list untouched and only shows a toast.
            ToastManager.showLong(getActivity(), R.string.pull_refresh_failed);
        } else {
            // A failed page load switches the footer to its failure panel; setOnClickListener
            // replaces any earlier listener, and a tap calls forcePageLoad directly, bypassing the
            // guard in onPageLoading.
            mLoading.setVisibility(View.VISIBLE);
            mLlpreLoading.setVisibility(View.GONE);
            mLlLoadingFailed.setVisibility(View.VISIBLE);
            TextView textView = (TextView) mLlLoadingFailed.findViewById(R.id.tvLoadingFailed);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyCouponListLoader orderLoader = (MyCouponListLoader)loader;
                    orderLoader.forcePageLoad();
                }
            });
        }
    }

    @Override
    protected String getRefreshType() {
        // Fixed type string returned to the base class through this hook.
        return "MyCouponFragment";
    }
}
