/*
 * Shows a paged list of evaluation entries as DataHolder rows in a ListView, loaded by an
 * EvaluateLoader built from the Action passed as this fragment's serializable argument.
 * onCreateResult builds the list, an empty-state panel, a pull-to-refresh frame and a lazy-loading
 * footer. Scrolling to the end asks the loader for the next page. onUpdateResult and
 * onUpdateFailed then bring the adapter, the empty panel and the footer in line with the loader's
 * state. Both update methods use views created in onCreateResult, so it must run first.
 */
package com.norralin.mall.fragment;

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
import com.norralin.mall.loader.EvaluateLoader;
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

public class EvaluateFragment extends BaseLoaderFragment<List<DataHolder>> {

    private GenericAdapter mAdapter;

    private ListView mListView;

    /**
     * Footer shown while more pages remain; it holds a pre-loading row and a failure row, and only
     * one of them is visible at a time.
     */
    private LinearLayout mLoading;
    private LinearLayout mLlpreLoading;
    private LinearLayout mLlLoadingFailed;
    /**
     * Empty-state panel, visible exactly when the current data list is empty.
     */
    private LinearLayout mLlNoOrder;

    @Override
    protected BaseTaskLoader<List<DataHolder>> onCreateLoader() {
        // The serializable argument must be an Action; its index goes to the loader together with
        // the fixed value 5.
        Action action = (Action) getSerializable();
        return new EvaluateLoader(getActivity(), 5, action.getIndex(), getActivity());
    }

    @Override
    protected View onCreateResult(final BaseTaskLoader<List<DataHolder>> loader, List<DataHolder> data) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_evaluate_list, null);

        mLlNoOrder = (LinearLayout)view.findViewById(R.id.llAllOrderNo);
        if (data.size() == 0) {
            mLlNoOrder.setVisibility(View.VISIBLE);
        } else {
            mLlNoOrder.setVisibility(View.GONE);
        }

        Button btnNoOrder = (Button) view.findViewById(R.id.btnAllOrderNo);
        // The empty-state button leaves this list for the main screen.
        btnNoOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转到首页界面
                AllOrderFragment.jumpMainActivity(getActivity());

            }
        });


        mListView = (ListView) view.findViewById(R.id.lvAllOrder);
        /**
         * 下拉刷新控件
         */
        final PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptrFl);


        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the ListView is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The header closes after 100 ms while the reload runs; its outcome arrives in
                // onUpdateResult or onUpdateFailed.
                ptrFrame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrame.refreshComplete();
                        loader.forceRefresh();
                    }
                }, 100);
            }
        });
        // Resistance 1.7 with a ratio of 1.2 means a drag past 1.2 header heights, then release,
        // triggers the refresh.
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);

        PtrWowMallHeader header = new PtrWowMallHeader(getActivity());
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);


        // 设置适配器
        mAdapter = new GenericAdapter(getActivity());
        mAdapter.setDataHolders(data);

        // A throwaway footer is added before setAdapter and removed after it. Older ListView
        // versions accept footers only if one existed before setAdapter, so this lets the loading
        // footer be added or removed later.
        View temView = new View(getActivity());

        mListView.addFooterView(temView);
        mListView.setAdapter(mAdapter);
        mListView.removeFooterView(temView);
        // 设置尾部懒加载
        mLoading = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_loading, null);
        mLlpreLoading = (LinearLayout) mLoading.findViewById(R.id.llPreLoading);
        mLlLoadingFailed = (LinearLayout) mLoading.findViewById(R.id.llLoadingFailed);
        mLoading.setLayoutParams(
                new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        LayoutInflater.from(getActivity()).getContext().getResources().getDimensionPixelSize(R.dimen.generic_lazyloading_height)));
        // The footer is added, as non-selectable, only when the loader reports more pages; a
        // single short page shows no footer.
        if (!((BaseTaskPageLoader) loader).isLoadedAll()) {
            mListView.addFooterView(mLoading, null, false);
            mLoading.setVisibility(View.VISIBLE);
            mLlpreLoading.setVisibility(View.VISIBLE);
            mLlLoadingFailed.setVisibility(View.GONE);
        }

        BaseTaskPageLoader.bindPageLoading(
                mListView, new BaseTaskPageLoader.OnPageLoading() {
                    @Override
                    public void onPageLoading(AdapterView<? extends Adapter> parent) {
                        // A page is requested only when none is running, more remain and the last
                        // page load did not fail. After a failure, the retry tap set in
                        // onUpdateFailed is the way to go on.
                        EvaluateLoader taskPageLoader = (EvaluateLoader) loader;
                        if (!taskPageLoader.isLoading()
                                && !taskPageLoader.isLoadedAll() && !taskPageLoader.isPageException()) {
                            taskPageLoader.forcePageLoad();
                        }
                    }
                }, 0);

        return view;
    }

    @Override
    protected void onUpdateResult(
            final BaseTaskLoader<List<DataHolder>> loader, final List<DataHolder> data, final boolean isRefresh) {
        super.onUpdateResult(loader, data, isRefresh);
        if (isRefresh) {
            // Both branches set the full list from the loader; only a refresh also updates the
            // empty-state panel.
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
        // Once all pages are loaded, the footer is removed. Otherwise it is reset to its loading
        // row if a footer is present, or added back if it was removed, e.g. when a refresh reopens
        // a finished list.
        if (((BaseTaskPageLoader) loader).isLoadedAll()) {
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
    protected void onUpdateFailed(
            final BaseTaskLoader<List<DataHolder>> loader, final Exception e, boolean isRefresh) {
        super.onUpdateFailed(loader, e, isRefresh);
        // A failed refresh shows a long toast. A failed page load turns the footer into its
        // failure row, whose text retries the page on tap.
        if (isRefresh) {
            ToastManager.showLong(getActivity(), R.string.pull_refresh_failed);
        } else {
            mLoading.setVisibility(View.VISIBLE);
            mLlpreLoading.setVisibility(View.GONE);
            mLlLoadingFailed.setVisibility(View.VISIBLE);

            TextView textView = (TextView) mLlLoadingFailed.findViewById(R.id.tvLoadingFailed);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((EvaluateLoader) loader).forcePageLoad();
                }
            });

        }
    }

    @Override
    protected String getRefreshType() {
        return  "EvaluateFragment";
    }
}
