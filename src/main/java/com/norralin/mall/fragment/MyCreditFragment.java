/*
 * Shows the credit entries for the type taken from the fragment's Action argument as a paged list
 * with pull-to-refresh. onCreateLoader builds a MyCreditLoader. onCreateResult inflates the
 * balance layout, relabels its empty panel, and connects pulls to forceRefresh and scrolling to
 * forcePageLoad. onUpdateResult and onUpdateFailed then swap the adapter data and switch a footer
 * row between loading and failure panels. The list, adapter and footer fields are set in
 * onCreateResult and used unguarded by both hooks, so that method must run before either hook.
 */
package com.norralin.mall.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.MyCreditLoader;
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
 * 积分
 *
 */
public class MyCreditFragment extends BaseLoaderFragment<List<DataHolder>> {

    private GenericAdapter mAdapter;
    private ListView mListView;
    /**
     * Footer row from generic_loading containing the two panels below; whenever it is shown, one
     * panel is set visible and the other gone.
     */
    private LinearLayout mLoading;// 加载更多
    private LinearLayout mLlpreLoading;// 正在加载更多
    private LinearLayout mLlLoadingFailed;// 加载失败
    private LinearLayout mLlNoOrder;//无积分

    @Override
    protected BaseTaskLoader<List<DataHolder>> onCreateLoader() {
        // Requires the serializable argument to be a non-null Action; its type, together with the
        // fixed value 5, configures the loader.
        Action action = (Action)getSerializable();
        return new MyCreditLoader(getActivity(), 5, action.getType());
    }

    @Override
    protected View onCreateResult(final BaseTaskLoader<List<DataHolder>> loader, List<DataHolder> data) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_balance, null);

        mLlNoOrder = (LinearLayout) view.findViewById(R.id.llAllOrderNo);
        // data must be non-null; an empty result shows the empty panel, which only the
        // forced-reload branch of onUpdateResult toggles again.
        if (data.size() == 0) {
            mLlNoOrder.setVisibility(View.VISIBLE);
        } else {
            mLlNoOrder.setVisibility(View.GONE);
        }
        // The empty panel comes from a shared layout, so its first text line is set here to the
        // no_credit_score string.
        TextView tvNoCreditScoreFirst = (TextView) view.findViewById(R.id.tvAllOrderNoFirst);
        tvNoCreditScoreFirst.setText(R.string.no_credit_score);

        mListView = (ListView)view.findViewById(R.id.lvlistview);
        final PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptrFl);

        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refreshing is allowed only when the list is already at its top, so a downward
                // drag mid-list scrolls it.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The header is closed after 100 ms, before forceRefresh is even called, so it
                // never waits for the reload to finish.
                ptrFrame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrame.refreshComplete();
                        loader.forceRefresh();
                    }
                }, 100);
            }
        });

        // Pull tuning: finger movement is divided by 1.7, a pull of 1.2 times the header height is
        // needed, the refresh fires on release, and the close animations take 200 and 1000 ms.
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);

        // Registered as header view and as UI handler so it can follow pull progress and refresh
        // state.
        final PtrWowMallHeader header = new PtrWowMallHeader(getActivity());
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);

        mAdapter = new GenericAdapter(getActivity());
        mAdapter.setDataHolders(data);

        // Add a temporary footer before setting the adapter
        View temView = new View(getActivity());
        // Adding and removing a throwaway footer around setAdapter makes ListView wrap the adapter
        // for footers, so on older Android versions mLoading can still be added after the adapter
        // is set.
        mListView.addFooterView(temView);
        mListView.setAdapter(mAdapter);
        mListView.removeFooterView(temView);
        mLoading = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_loading, null);
        mLlpreLoading = (LinearLayout) mLoading.findViewById(R.id.llPreLoading);
        mLlLoadingFailed = (LinearLayout) mLoading.findViewById(R.id.llLoadingFailed);
        // The footer is a direct ListView child, hence ListView.LayoutParams: full width, height
        // from generic_lazyloading_height.
        mLoading.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, LayoutInflater.from(getActivity()).getContext().getResources().getDimensionPixelSize(R.dimen.generic_lazyloading_height)));

        // Only when more pages remain is the footer attached, in its loading state and
        // non-selectable so item taps skip it.
        if (!((BaseTaskPageLoader) loader).isLoadedAll()) {
            mListView.addFooterView(mLoading, null, false);
            mLoading.setVisibility(View.VISIBLE);
            mLlpreLoading.setVisibility(View.VISIBLE);
            mLlLoadingFailed.setVisibility(View.GONE);
        }

        BaseTaskPageLoader.bindPageLoading(mListView, new BaseTaskPageLoader.OnPageLoading() {
            @Override
            public void onPageLoading(AdapterView<? extends android.widget.Adapter> parent) {
                MyCreditLoader orderLoader = (MyCreditLoader)loader;
                // Requests the next page only if no load is running, more remain and the last page
                // did not fail; after a failure only the retry tap loads again.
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

        // A forced reload swaps in the new list and toggles the empty view. The footer is removed
        // when no further page will load.
        if (bForceReload) {
            mAdapter.setDataHolders(data);
            // Unlike the paging branch, this branch only removes the footer, when all pages are
            // loaded or the reload returned nothing; an attached footer keeps its last panel, and
            // a detached one is not re-added here.
            if (((BaseTaskPageLoader) loader).isLoadedAll() || data.size() == 0) {
                mListView.removeFooterView(mLoading);
            }
            if (mLlNoOrder != null) {
                if (data.size() == 0) {
                    mLlNoOrder.setVisibility(View.VISIBLE);
                } else {
                    mLlNoOrder.setVisibility(View.GONE);
                }
            }
        } else {
            mAdapter.setDataHolders(data);
            // 判断是否需要显示加载更多
            if (((BaseTaskPageLoader) loader).isLoadedAll()) {
                // removeFooterView does nothing if the footer is absent. A nonzero footer count
                // can only mean mLoading is attached, so it is reset to loading; otherwise it is
                // added back.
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
    }

    @Override
    protected void onUpdateFailed(final BaseTaskLoader<List<DataHolder>> loader, Exception exp, boolean bForceReload) {
        super.onUpdateFailed(loader, exp, bForceReload);
        if (bForceReload) {
            // A failed forced reload keeps the old list and only shows a toast.
            ToastManager.showLong(getActivity(), R.string.pull_refresh_failed);
        } else {
            // A failed page load shows the failure panel; the click listener replaces any earlier
            // one, and a tap calls forcePageLoad without the guard used while scrolling.
            mLoading.setVisibility(View.VISIBLE);
            mLlpreLoading.setVisibility(View.GONE);
            mLlLoadingFailed.setVisibility(View.VISIBLE);
            TextView textView = (TextView) mLlLoadingFailed.findViewById(R.id.tvLoadingFailed);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyCreditLoader orderLoader = (MyCreditLoader)loader;
                    orderLoader.forcePageLoad();
                }
            });
        }
    }

    @Override
    protected String getRefreshType() {
        // No refresh type is supplied for this screen.
        return null;
    }
}
