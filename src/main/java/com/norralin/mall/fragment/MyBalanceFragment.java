/*
 * Lists balance records from MybalanceLoader, with the Action's type passed as the filter.
 * onCreateResult builds the list once, with pull-to-refresh and a paging footer. onUpdateResult
 * and onUpdateFailed then keep the adapter, the empty notice and the footer in step with each
 * load. The footer holds two states in one view: loading more, or failed with tap-to-retry.
 * Pull-to-refresh calls forceRefresh, and reaching the end of the list calls forcePageLoad.
 */
package com.norralin.mall.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.MybalanceLoader;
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
 * 余额明细，Action的type为""(全部)、"1"或"2"
 *
 */
public class MyBalanceFragment extends BaseLoaderFragment<List<DataHolder>> {

    private GenericAdapter mAdapter;
    private ListView mListView;
    private LinearLayout mLoading;// 加载更多
    private LinearLayout mLlpreLoading;// 正在加载更多
    private LinearLayout mLlLoadingFailed;// 加载失败
    private LinearLayout mLlNoOrder;//无明细

    @Override
    protected BaseTaskLoader<List<DataHolder>> onCreateLoader() {
        // The fragment needs a serializable Action argument. Without one, action is null and
        // getType throws.
        Action action = (Action) getSerializable();
        return new MybalanceLoader(getActivity(), 5, action.getType());
    }

    @Override
    protected View onCreateResult(final BaseTaskLoader<List<DataHolder>> loader, List<DataHolder> data) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_balance, null);

        mLlNoOrder = (LinearLayout) view.findViewById(R.id.llAllOrderNo);
        // The empty notice is set from the first result. After that, only forced reloads recheck
        // it.
        mLlNoOrder.setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.tvAllOrderNoFirst)).setText("您暂时没有账户明细");

        mListView = (ListView) view.findViewById(R.id.lvlistview);
        final PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptrFl);
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // refreshComplete runs before forceRefresh, so the header closes after 100 ms
                // instead of waiting for data; the new rows arrive through onUpdateResult.
                ptrFrame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrame.refreshComplete();
                        loader.forceRefresh();
                    }
                }, 100);
            }
        });
        // Pull resistance is 1.7, and refresh triggers at 1.2 times the header height. With
        // setPullToRefresh(false), refresh starts on release rather than as soon as that height is
        // reached.
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);
        final PtrWowMallHeader header = new PtrWowMallHeader(getActivity());
        ptrFrame.setHeaderView(header);
        // The header is both the view that is shown and the handler that reacts to pull progress.
        ptrFrame.addPtrUIHandler(header);

        mAdapter = new GenericAdapter(getActivity());
        mAdapter.setDataHolders(data);
        // 先加一个临时footer再设置adapter，之后才能添加加载更多的footer
        View temView = new View(getActivity());
        mListView.addFooterView(temView);
        mListView.setAdapter(mAdapter);
        mListView.removeFooterView(temView);
        mLoading = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_loading, null);
        mLlpreLoading = (LinearLayout) mLoading.findViewById(R.id.llPreLoading);
        mLlLoadingFailed = (LinearLayout) mLoading.findViewById(R.id.llLoadingFailed);
        mLoading.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.generic_lazyloading_height)));
        // The footer is attached only when more pages remain, so after the last page there is no
        // footer at all.
        if (!((BaseTaskPageLoader) loader).isLoadedAll()) {
            mListView.addFooterView(mLoading, null, false);
            mLoading.setVisibility(View.VISIBLE);
            mLlpreLoading.setVisibility(View.VISIBLE);
            mLlLoadingFailed.setVisibility(View.GONE);
        }
        BaseTaskPageLoader.bindPageLoading(mListView, new BaseTaskPageLoader.OnPageLoading() {
            @Override
            public void onPageLoading(AdapterView<? extends android.widget.Adapter> parent) {
                MybalanceLoader balanceLoader = (MybalanceLoader) loader;
                // These checks stop scrolling from starting a second load while one is running,
                // after the last page, or while the loader reports a page error. After a page
                // error, only the footer's retry tap loads again.
                if (!balanceLoader.isLoading() && !balanceLoader.isLoadedAll() && !balanceLoader.isPageException()) {
                    balanceLoader.forcePageLoad();
                }
            }
        }, 0);
        return view;
    }

    @Override
    protected void onUpdateResult(BaseTaskLoader<List<DataHolder>> loader, List<DataHolder> data, boolean bForceReload) {
        super.onUpdateResult(loader, data, bForceReload);
        mAdapter.setDataHolders(data);
        // Appending a page leaves the empty notice as it was. Only a forced reload re-evaluates
        // it.
        if (bForceReload) {
            mLlNoOrder.setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
        }
        // Three cases. When all pages are loaded, the footer is removed. If a footer is attached,
        // it is reset to loading, which clears an earlier failure. Otherwise the footer is
        // attached again, for example after a refresh that follows a fully loaded list.
        if (((BaseTaskPageLoader) loader).isLoadedAll()) {
            mListView.removeFooterView(mLoading);
        } else if (mListView.getFooterViewsCount() != 0) {
            mLoading.setVisibility(View.VISIBLE);
            mLlpreLoading.setVisibility(View.VISIBLE);
            mLlLoadingFailed.setVisibility(View.GONE);
        } else {
            mListView.addFooterView(mLoading, null, false);
        }
    }

    @Override
    protected void onUpdateFailed(final BaseTaskLoader<List<DataHolder>> loader, Exception exp, boolean bForceReload) {
        super.onUpdateFailed(loader, exp, bForceReload);
        // A failed pull-to-refresh only shows a toast and keeps the old rows. A failed page load
        // switches the footer to its retry state.
        if (bForceReload) {
            ToastManager.showLong(getActivity(), R.string.pull_refresh_failed);
        } else {
            mLoading.setVisibility(View.VISIBLE);
            mLlpreLoading.setVisibility(View.GONE);
            mLlLoadingFailed.setVisibility(View.VISIBLE);
            // Retry asks the same loader for the page again. On success, onUpdateResult puts the
            // footer back into its loading state.
            mLlLoadingFailed.findViewById(R.id.tvLoadingFailed).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MybalanceLoader) loader).forcePageLoad();
                }
            });
        }
    }

    @Override
    protected String getRefreshType() {
        return null;
    }
}
