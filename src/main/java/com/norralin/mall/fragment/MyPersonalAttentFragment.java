/*
 * Lists the items loaded by PersonalAttentLoader as a paged, pull-to-refresh list, and opens a
 * product detail screen when a row is tapped. onCreateLoader needs no argument. onCreateResult
 * inflates the layout, wires the empty-state button, pulls, scroll paging and row taps.
 * onUpdateResult and onUpdateFailed later replace the adapter data and move a footer row between
 * loading and failure panels. The list, adapter and footer are fields assigned in onCreateResult
 * and used by both hooks without null checks, so it must run first.
 */
package com.norralin.mall.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.PersonalAttentLoader;
import com.norralin.mall.model.Action;
import com.norralin.mall.model.PersonalFoot;
import com.norralin.mall.view.activity.GenericActivity;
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
 * 个人关注
 *
 */
public class MyPersonalAttentFragment extends BaseLoaderFragment<List<DataHolder>> {

    private GenericAdapter mAdapter;
    private ListView mListView;
    /**
     * Footer row from generic_loading holding the two panels below; each code path that shows it
     * makes one panel visible and hides the other.
     */
    private LinearLayout mLoading;// 加载更多
    private LinearLayout mLlpreLoading;// 正在加载更多
    private LinearLayout mLlLoadingFailed;// 加载失败
    private LinearLayout mLlNoOrder;//无数据

    @Override
    protected BaseTaskLoader<List<DataHolder>> onCreateLoader() {
        return new PersonalAttentLoader(getActivity(), 10);
    }

    @Override
    protected View onCreateResult(final BaseTaskLoader<List<DataHolder>> loader, List<DataHolder> data) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_personal_attent, null);

        mLlNoOrder = (LinearLayout) view.findViewById(R.id.llAllOrderNo);
        // data must be non-null; when empty, the empty panel is shown until a forced reload in
        // onUpdateResult rechecks it.
        if (data.size() == 0) {
            mLlNoOrder.setVisibility(View.VISIBLE);
        } else {
            mLlNoOrder.setVisibility(View.GONE);
        }
        // The empty panel's button passes the hosting activity to
        // AllOrderFragment.jumpMainActivity.
        Button btnNoOrder = (Button) view.findViewById(R.id.btnAllOrderNo);
        btnNoOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllOrderFragment.jumpMainActivity(getActivity());
            }
        });

        mListView = (ListView)view.findViewById(R.id.lvMyPersonalAttent);
        final PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptrFl);

        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh starts only when the list cannot scroll up any further;
                // otherwise the drag scrolls the list.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // After 100 ms the header is closed and then forceRefresh is called, so the header
                // does not stay open for the reload.
                ptrFrame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrame.refreshComplete();
                        loader.forceRefresh();
                    }
                }, 100);
            }
        });

        // Finger movement is divided by 1.7, so a 100 px drag moves about 59 px. A 60 px header
        // needs a 72 px pull at ratio 1.2, and release, not the pull itself, starts the refresh.
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);

        // The header is both the header view and a UI handler, so it receives pull and refresh
        // callbacks.
        final PtrWowMallHeader header = new PtrWowMallHeader(getActivity());
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);

        mAdapter = new GenericAdapter(getActivity());
        mAdapter.setDataHolders(data);

        // Add a temporary footer before setting the adapter
        View temView = new View(getActivity());
        // A dummy footer present during setAdapter forces ListView to wrap the adapter for
        // footers; removing it right after lets mLoading be added or removed at any later time,
        // which older Android versions otherwise reject.
        mListView.addFooterView(temView);
        mListView.setAdapter(mAdapter);
        mListView.removeFooterView(temView);
        mLoading = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_loading, null);
        mLlpreLoading = (LinearLayout) mLoading.findViewById(R.id.llPreLoading);
        mLlLoadingFailed = (LinearLayout) mLoading.findViewById(R.id.llLoadingFailed);
        // ListView.LayoutParams because the footer is a direct list child; full width, height from
        // the generic_lazyloading_height dimension.
        mLoading.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, LayoutInflater.from(getActivity()).getContext().getResources().getDimensionPixelSize(R.dimen.generic_lazyloading_height)));

        // When more pages remain, the footer is attached showing the loading panel and marked
        // non-selectable.
        if (!((BaseTaskPageLoader) loader).isLoadedAll()) {
            mListView.addFooterView(mLoading, null, false);
            mLoading.setVisibility(View.VISIBLE);
            mLlpreLoading.setVisibility(View.VISIBLE);
            mLlLoadingFailed.setVisibility(View.GONE);
        }

        BaseTaskPageLoader.bindPageLoading(mListView, new BaseTaskPageLoader.OnPageLoading() {
            @Override
            public void onPageLoading(AdapterView<? extends android.widget.Adapter> parent) {
                PersonalAttentLoader attentLoader = (PersonalAttentLoader)loader;
                // Loads the next page only when no load is running, more remain and no page has
                // failed; after a failure, loading resumes only through the retry tap.
                if (!attentLoader.isLoading() && !attentLoader.isLoadedAll() && !attentLoader.isPageException()) {
                    attentLoader.forcePageLoad();
                }
            }
        }, 0);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header views, so position indexes the adapter directly, and the
                // non-selectable footer never triggers this listener. Each item must carry a
                // PersonalFoot, or the cast throws.
                DataHolder dataHolder = mAdapter.queryDataHolder(position);
                PersonalFoot personalFoot = (PersonalFoot)dataHolder.getData();
                String productId = personalFoot.getProductId();
                // Starts GenericActivity with an Action of type GoodDetailFragmentNew holding the
                // tapped product id, put under the android.intent.extra.ACTION key.
                Intent intent = new Intent();
                intent.setClass(getContext(), GenericActivity.class);
                Action action = new Action();
                action.setType("GoodDetailFragmentNew");
                action.setProductId(productId);
                intent.putExtra("android.intent.extra.ACTION", action);
                getContext().startActivity(intent);
            }
        });

        return view;
    }

    @Override
    protected void onUpdateResult(BaseTaskLoader<List<DataHolder>> loader, List<DataHolder> data, boolean bForceReload) {
        super.onUpdateResult(loader, data, bForceReload);

        // A forced reload replaces all items and toggles the empty view. It also rechecks whether
        // the footer is needed.
        if (bForceReload) {
            mAdapter.setDataHolders(data);
            // If everything is loaded the footer is removed; if more remain and it had been
            // removed, it is re-added, while an attached footer keeps its current panel.
            if (((BaseTaskPageLoader) loader).isLoadedAll()) {
                mListView.removeFooterView(mLoading);
            } else if (mListView.getFooterViewsCount() == 0) {
                mListView.addFooterView(mLoading, null, false);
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
                // removeFooterView is a no-op when the footer is absent; a nonzero footer count
                // means mLoading is attached and is reset to loading, otherwise it is added back.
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
            // A failed forced reload keeps the existing list and only shows a toast.
            ToastManager.showLong(getActivity(), R.string.pull_refresh_failed);
        } else {
            // A failed page load switches the footer to the failure panel; setOnClickListener
            // replaces any previous listener, and a tap calls forcePageLoad directly, skipping the
            // scroll guard.
            mLoading.setVisibility(View.VISIBLE);
            mLlpreLoading.setVisibility(View.GONE);
            mLlLoadingFailed.setVisibility(View.VISIBLE);
            TextView textView = (TextView) mLlLoadingFailed.findViewById(R.id.tvLoadingFailed);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonalAttentLoader attentLoader = (PersonalAttentLoader)loader;
                    attentLoader.forcePageLoad();
                }
            });
        }
    }

    @Override
    protected String getRefreshType() {
        // Fixed type string handed to the base class through this hook.
        return "MyPersonalAttentFragment";
    }
}
