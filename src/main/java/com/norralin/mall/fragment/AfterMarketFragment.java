/*
 * Lists the user's after-sale requests with pull-to-refresh and page-by-page loading.
 * onCreateResult builds the list and the empty state, wires the pull header so that a pull calls
 * loader.forceRefresh, and appends a loading footer while pages remain. bindPageLoading asks the
 * loader for the next page as the list scrolls. onUpdateResult and onUpdateFailed then swap in new
 * data and switch the footer between loading, failed and removed.
 */
package com.norralin.mall.fragment;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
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
import com.norralin.mall.loader.AfterMarketLoader;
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
 *
 *  售后列表
 *
 */
public class AfterMarketFragment extends BaseLoaderFragment<List<DataHolder>> {


    /**
     * Empty-state panel, shown when the loaded list has no entries.
     */
    private LinearLayout mLlNoOrder;
    private ListView mListView;
    private GenericAdapter mAdapter;
    /**
     * Footer row holding a pre-loading view and a loading-failed view; only one of them is visible
     * at a time.
     */
    private LinearLayout mLoading;
    private LinearLayout mLlpreLoading;
    private LinearLayout mLlLoadingFailed;


    @Override
    protected BaseTaskLoader<List<DataHolder>> onCreateLoader() {
        return new AfterMarketLoader(getActivity(),5,getActivity());
    }


    @Override
    protected View onCreateResult(final BaseTaskLoader<List<DataHolder>> loader, List<DataHolder> data) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_aftermarket, null);
        mLlNoOrder = (LinearLayout) view.findViewById(R.id.llAllOrderNo);
        // An empty result shows the empty-state panel, whose button sends the user to the main
        // activity.
        if (data.size() == 0)
            mLlNoOrder.setVisibility(View.VISIBLE);
        else
            mLlNoOrder.setVisibility(View.GONE);

        Button btnNoOrder = (Button) view.findViewById(R.id.btnAllOrderNo);

        btnNoOrder.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                AllOrderFragment.jumpMainActivity(getActivity());
            }
        });
        mListView = (ListView) view.findViewById(R.id.lvAfterMarket);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

            }
        });
        final PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptrFl);
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // After 100 ms the header is closed and a full reload is requested; the reloaded
                // data comes back through onUpdateResult with isRefresh true.
                ptrFrame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrame.refreshComplete();
                        loader.forceRefresh();
                    }
                }, 100);
            }
        });

        // Pull resistance 1.7, refresh when pulled to 1.2× the header height, and refresh on
        // release since pull-to-refresh is off; the header stays open while refreshing.
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);

        // The header is registered both as the view and as a UI handler so it receives the
        // pull-state callbacks.
        PtrWowMallHeader header = new PtrWowMallHeader(getActivity());
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);

        mAdapter = new GenericAdapter(getActivity());
        mAdapter.setDataHolders(data);
        // Adding a footer before setAdapter makes the ListView wrap the adapter for footers; on
        // platform versions before API 19 that wrapping is required for mLoading to be added as a
        // footer after setAdapter.
        View  temView =new View(getActivity());
        mListView.addFooterView(temView);
        mListView.setAdapter(mAdapter);
        mListView.removeFooterView(temView);
        mLoading= (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_loading,null);
        mLlpreLoading= (LinearLayout) mLoading.findViewById(R.id.llPreLoading);
        mLlLoadingFailed= (LinearLayout) mLoading.findViewById(R.id.llLoadingFailed);
        mLoading.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LayoutInflater.from(getActivity()).getContext().
                getResources().getDimensionPixelSize(R.dimen.generic_lazyloading_height)));
        // Requires the loader to be a BaseTaskPageLoader; the footer is added as non-selectable
        // while more pages remain.
        if(!((BaseTaskPageLoader<List<DataHolder>>)loader).isLoadedAll()){
            mListView.addFooterView(mLoading,null,false);
            mLoading.setVisibility(View.VISIBLE);
            mLlpreLoading.setVisibility(View.VISIBLE);
            mLlLoadingFailed.setVisibility(View.GONE);
        }

        BaseTaskPageLoader.bindPageLoading(mListView, new BaseTaskPageLoader.OnPageLoading() {
            @Override
            public void onPageLoading(AdapterView<? extends Adapter> arg0) {
                AfterMarketLoader afterLoader = (AfterMarketLoader) loader;
                // Skips the request while a load is running, after all pages are in, or after a
                // page error. After an error the next page is loaded only by tapping the
                // failed-text view.
                if (!afterLoader.isLoading() && !afterLoader.isLoadedAll() && !afterLoader.isPageException()) {
                    afterLoader.forcePageLoad();
                }
            }
        }, 0);

        //向个人中心广播
        Intent intentPersonal = new Intent("android.intent.action.PERSONAL_DETAILS_CHANGED");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intentPersonal);

        return view;
    }

    @Override
    protected void onUpdateResult(BaseTaskLoader<List<DataHolder>> loader, List<DataHolder> data, boolean isRefresh) {
        // Runs the base handling first, then updates the adapter and the footer.
        super.onUpdateResult(loader, data, isRefresh);
        if(isRefresh){
            mAdapter.setDataHolders(data);
            // mLlNoOrder is null until onCreateResult has run.
            if(mLlNoOrder != null) {
                if (data.size() == 0)
                    mLlNoOrder.setVisibility(View.VISIBLE);
                else
                    mLlNoOrder.setVisibility(View.GONE);
            }
        } else {
            mAdapter.setDataHolders(data);
            // Once every page is loaded the footer is removed; otherwise it is reset to the
            // pre-loading state, or re-added if it had been removed.
            if(((BaseTaskPageLoader<List<DataHolder>>)loader).isLoadedAll()){
                mListView.removeFooterView(mLoading);
            }else{
                if(mListView.getFooterViewsCount() != 0){
                    mLoading.setVisibility(View.VISIBLE);
                    mLlpreLoading.setVisibility(View.VISIBLE);
                    mLlLoadingFailed.setVisibility(View.GONE);
                }else{
                    mListView.addFooterView(mLoading,null,false);
                }
            }
        }
    }

    @Override
    protected void onUpdateFailed(final BaseTaskLoader<List<DataHolder>> loader, Exception e ,boolean isRefresh) {
        super.onUpdateFailed(loader, e, isRefresh);
        if(isRefresh){
            // A failed refresh only shows a toast and keeps the current list.
            ToastManager.showShort(getActivity(), R.string.pull_refresh_failed);
        }else{
            // A failed page load switches the footer to its failed view. Tapping the text calls
            // forcePageLoad directly, bypassing the page-exception check in onPageLoading.
            mLoading.setVisibility(View.VISIBLE);
            mLlpreLoading.setVisibility(View.GONE);
            mLlLoadingFailed.setVisibility(View.VISIBLE);
            TextView textView = (TextView) mLlLoadingFailed.findViewById(R.id.tvLoadingFailed);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AfterMarketLoader afterLoader = (AfterMarketLoader) loader;
                    afterLoader.forcePageLoad();
                }
            });
        }
    }


    @Override
    protected String getRefreshType() {
        return "AfterMarket";
    }


}
