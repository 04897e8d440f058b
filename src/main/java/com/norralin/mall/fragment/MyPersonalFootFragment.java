/*
 * Shows the user's footprint list of previously viewed products and lets them reopen any of them.
 * The base loader fragment runs a PersonalFootLoader and hands its list to onCreateResult, which
 * builds the list, the empty-state panel and a pull-to-refresh frame around them. A pull calls
 * loader.forceRefresh(). onUpdateResult and onUpdateFailed act only when their forceRefresh flag
 * is true: they replace the adapter's data or show a failure toast. Tapping a row starts the
 * product detail fragment with that row's product id.
 */
package com.norralin.mall.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norralin.mall.R;
import com.norralin.mall.loader.PersonalFootLoader;
import com.norralin.mall.model.Action;
import com.norralin.mall.model.PersonalFoot;
import com.norralin.mall.view.ptrrefresh.PtrWowMallHeader;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.GenericAdapter;
import com.wowpower.tools.view.customview.ToastManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * <p>Class: 我的足迹Fragment<p>
 * <p>Description: 我的足迹Fragment<p>
 *
 */

public class MyPersonalFootFragment extends BaseLoaderFragment<List<DataHolder>> {

    /**
     * Created in onCreateResult and reused by onUpdateResult and the row click listener, so later
     * updates swap data in the same adapter.
     */
    private GenericAdapter mAdapter;
    /**
     * Empty-state panel; stays null until onCreateResult has run, which is why onUpdateResult
     * checks it before use.
     */
    private LinearLayout mLlNoOrder;
    private ListView mListView;

    public MyPersonalFootFragment() {
    }

    @Override
    protected BaseTaskLoader<List<DataHolder>> onCreateLoader() {
        // Each List<DataHolder> this loader produces is passed to onCreateResult first, then to
        // onUpdateResult.
        return new PersonalFootLoader(getActivity());
    }

    @Override
    protected View onCreateResult(final BaseTaskLoader<List<DataHolder>> loader, List<DataHolder> list) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_personal_foot, null);

        mLlNoOrder = (LinearLayout) rootView.findViewById(R.id.llAllOrderNo);
        // An empty list (size 0) shows the panel; any row hides it. onUpdateResult repeats the
        // same rule after a forced refresh.
        if (list.size() == 0) {
            mLlNoOrder.setVisibility(View.VISIBLE);
        } else {
            mLlNoOrder.setVisibility(View.GONE);
        }
        Button btnNoOrder = (Button) rootView.findViewById(R.id.btnAllOrderNo);
        btnNoOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllOrderFragment.jumpMainActivity(getActivity());
            }
        });
        mListView = (ListView) rootView.findViewById(R.id.lvMyPersonalFoot);

        final PtrClassicFrameLayout ptrFl = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrFl);
        ptrFl.setLastUpdateTimeRelateObject(this);
        ptrFl.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh may start only when the list itself is scrolled to its top, so a pull in
                // mid-list scrolls instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // After 100 ms the header is collapsed and the reload is started, so the refresh
                // indicator does not wait for the loader to finish.
                ptrFl.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFl.refreshComplete();
                        loader.forceRefresh();
                    }
                }, 100);
            }
        });
        // Tuning: pulling needs a resistance of 1.7, and the header must be pulled to 1.2 times
        // its height to trigger. Refresh fires on release rather than during the pull, and the
        // header stays visible while refreshing.
        ptrFl.setResistance(1.7f);
        ptrFl.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFl.setDurationToClose(200);
        ptrFl.setDurationToCloseHeader(1000);
        ptrFl.setPullToRefresh(false);
        ptrFl.setKeepHeaderWhenRefresh(true);

        PtrWowMallHeader header = new PtrWowMallHeader(getActivity());
        ptrFl.setHeaderView(header);
        // The custom header is registered both as the header view and as a UI handler, so it gets
        // the frame's pull-state callbacks.
        ptrFl.addPtrUIHandler(header);

        mAdapter = new GenericAdapter(getActivity());
        mAdapter.setDataHolders(list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DataHolder dataHolder = mAdapter.queryDataHolder(position);
                // Every row is expected to carry a PersonalFoot; only its product id is passed on
                // in the Action.
                PersonalFoot personalFoot = (PersonalFoot) dataHolder.getData();
                Action action = new Action();
                action.setType("GoodDetailFragmentNew");
                action.setProductId(personalFoot.getProductId());
                startFragment(action, null);
            }
        });

        return rootView;
    }


    @Override
    protected void onUpdateResult(BaseTaskLoader<List<DataHolder>> loader, List<DataHolder> list, boolean forceRefresh) {
        super.onUpdateResult(loader, list, forceRefresh);
        // Non-forced updates are left to the base class; only a forced reload replaces the rows
        // and re-evaluates the empty panel.
        if (forceRefresh) {
            mAdapter.setDataHolders(list);
            if (mLlNoOrder != null) {
                if (list.size() == 0) {
                    mLlNoOrder.setVisibility(View.VISIBLE);
                } else {
                    mLlNoOrder.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onUpdateFailed(BaseTaskLoader<List<DataHolder>> loader, Exception e, boolean forceRefresh) {
        super.onUpdateFailed(loader, e, forceRefresh);
        // The failure toast appears only for forced reloads, so background failures stay silent.
        if (forceRefresh) {
            ToastManager.showLong(getActivity(), R.string.pull_refresh_failed);
        }
    }

    @Override
    protected String getRefreshType() {
        return null;
    }
}
