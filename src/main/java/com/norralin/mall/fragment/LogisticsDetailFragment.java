/*
 * Shows an order's logistics messages in a list that the user can pull down to reload.
 * onCreateLoader builds a loader from the order id carried in the hosting activity's intent. The
 * base class then hands the first result to onCreateResult, which stores it, inflates the layout,
 * builds the adapter and wires up pull-to-refresh. A pull asks the same loader to reload. Later
 * results replace the adapter's bean, and failed refreshes show a toast.
 */
package com.norralin.mall.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norralin.mall.R;
import com.norralin.mall.loader.LogisticsMessageLoader;
import com.norralin.mall.model.Action;
import com.norralin.mall.model.LogisticsMessageBean;
import com.norralin.mall.view.adapterview.LogisticsAdapter;
import com.norralin.mall.view.ptrrefresh.PtrWowMallHeader;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;
import com.wowpower.tools.view.customview.ToastManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class LogisticsDetailFragment extends BaseLoaderFragment<LogisticsMessageBean>{

    private ListView mListView;
    private LinearLayout mLoading;
    private LogisticsAdapter mLogisticsAdapter;

    /**
     * Holds the first loaded result; initView reads it to build the adapter, so it is assigned
     * before initView runs.
     */
    private LogisticsMessageBean logisticsMessageBean = null;

    /**
     * The adapter is created only when data is present; the list is bound to whatever adapter
     * field exists.
     */
    private void initView(View view) {
        if(logisticsMessageBean!=null) {
            mLogisticsAdapter = new LogisticsAdapter(getContext(), logisticsMessageBean);
        }
        mListView = (ListView) view.findViewById(R.id.listview_logistics);
        mListView.setAdapter(mLogisticsAdapter);
    }

    /**
     * Refreshes and other updates are handled the same way: the adapter's bean is replaced with
     * the new data.
     */
    @Override
    protected void onUpdateResult(BaseTaskLoader<LogisticsMessageBean> loader, LogisticsMessageBean data, boolean isRefresh) {
        super.onUpdateResult(loader, data, isRefresh);
        if (isRefresh) {
            mLogisticsAdapter.setBean(data);
        } else {
           mLogisticsAdapter.setBean(data);
        }
    }

    /**
     * Only failed pull-to-refresh attempts show a toast; other failures get only the base class
     * handling.
     */
    @Override
    protected void onUpdateFailed(BaseTaskLoader<LogisticsMessageBean> loader, Exception e, boolean isRefresh) {
        super.onUpdateFailed(loader, e, isRefresh);
        if(isRefresh) {
            ToastManager.showLong(getActivity(), R.string.pull_refresh_failed);
        }
    }

    @Override
    protected String getRefreshType() {
        return null;
    }

    /**
     * The hosting activity's intent must carry an Action under "android.intent.extra.ACTION",
     * because its order id is read without a null check.
     */
    @Override
    protected BaseTaskLoader<LogisticsMessageBean> onCreateLoader() {
        Action action = (Action) getActivity().getIntent().getSerializableExtra("android.intent.extra.ACTION");
        String orderId= action.getOrderId();
        return new LogisticsMessageLoader(getActivity(),orderId);
    }
    /**
     * Assigns the result before inflating, so initView can build the adapter from it.
     */
    @Override
    protected View onCreateResult(final BaseTaskLoader<LogisticsMessageBean> loader, LogisticsMessageBean data) {
        //处理数据
        logisticsMessageBean =  data;

        View view = LayoutInflater.from(getContext()).inflate(R.layout.activity_message_detail,null,false);
        initView(view);
        final PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptrFl);
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start only when the list itself is scrolled to its top, so the
                // gesture does not compete with list scrolling.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // After 100 ms the header is closed and the loader is forced to reload.
                ptrFrame.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        ptrFrame.refreshComplete();

                        loader.forceRefresh();
                    }
                }, 100);
            }
        });

        // With pull-to-refresh off, refresh fires on release once the pull passes 1.2 times the
        // header height.
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);

        // The custom header is both the visible header and a UI handler, so it follows pull and
        // refresh state.
        final PtrWowMallHeader header = new PtrWowMallHeader(getActivity());
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);
        mLoading = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_loading, null);
        mLoading.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LayoutInflater.from(getActivity())
                .getContext().getResources()
                .getDimensionPixelSize(R.dimen.generic_lazyloading_height)));
        mLogisticsAdapter.setBean(data);
        mListView.setAdapter(mLogisticsAdapter);
        return view;
    }
}
