/*
 * Shows a paged list of topic items for the category and article ids held by the fragment's
 * serialized Action. onCreateLoader builds the loader. onCreateResult inflates the view once the
 * first data arrives and wires both pull-to-refresh and scroll-to-end paging to that same loader.
 * onUpdateResult and onUpdateFailed then react to each later refresh or page. The loading footer
 * mLoading is shared by these callbacks: it is attached while more pages remain, switched between
 * its progress and failure rows, and detached once the loader reports that everything is loaded.
 */
package com.norralin.mall.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.TopicItemLoader;
import com.norralin.mall.model.Action;
import com.norralin.mall.model.TopicListBean;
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

public class TopicItemFragment extends BaseLoaderFragment<List<DataHolder>> {

    private ListView mListView;
    /**
     * Created in onCreateResult and read by the item click listener and onUpdateResult, so both of
     * them depend on onCreateResult having run first.
     */
    private GenericAdapter mAdapter;

    // 翻页加载
    private LinearLayout mLoading;
    private LinearLayout mLlpreLoading;
    private LinearLayout mLlLoadingFailed;

    @Override
    protected String getRefreshType() {
        return null;
    }

    @Override
    protected BaseTaskLoader<List<DataHolder>> onCreateLoader() {
        // The cast assumes the serialized extra is an Action. Another type fails here with
        // ClassCastException, and a null one fails on the next line with NullPointerException.
        Action action = (Action) getSerializable();
        return new TopicItemLoader(getActivity(),action.getTopicCategoryId(),action.getTopicArticleIds(), 10);
    }

    @Override
    protected View onCreateResult(final BaseTaskLoader<List<DataHolder>> loader, List<DataHolder> data) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_topic_item, null);
        mListView = (ListView) view.findViewById(R.id.lvTopicItem);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long index) {
                // The position is a raw ListView position, which maps straight onto adapter rows
                // because this list adds no header views. The footer is added as non-selectable,
                // so taps on it never reach this listener. The cast assumes every data holder
                // carries a TopicListBean.
                TopicListBean topicListBean = (TopicListBean) mAdapter.queryDataHolder(position).getData();
                IndexFragment.jumpPage(getActivity(),topicListBean.getAppType(),topicListBean.getAppParam(),"");
            }
        });
        final PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptrFl);
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The header closes after a 100 ms delay, and only then is the reload started. The
                // fresh data arrives later through onUpdateResult with isRefresh set, not through
                // this handler.
                ptrFrame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrame.refreshComplete();
                        loader.forceRefresh();
                    }
                }, 100);
            }
        });
        // A resistance of 1.7 makes the header move slower than the finger. A ratio of 1.2 means
        // the pull must go past 1.2 times the header height. With pull-to-refresh off, the refresh
        // starts on release rather than while pulling.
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

        // A throwaway footer is added before setAdapter and removed right after, so the ListView
        // wraps the adapter for footers. Older Android versions ignore addFooterView calls made
        // after setAdapter, and the loading footer below is added after it.
        View temView = new View(getActivity());
        mListView.addFooterView(temView);
        mListView.setAdapter(mAdapter);
        mListView.removeFooterView(temView);

        mLoading = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_loading, null);
        mLlpreLoading = (LinearLayout) mLoading.findViewById(R.id.llPreLoading);
        mLlLoadingFailed = (LinearLayout) mLoading.findViewById(R.id.llLoadingFailed);
        mLoading.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutInflater.from(getActivity()).getContext().getResources()
                .getDimensionPixelSize(R.dimen.generic_lazyloading_height)));
        // The footer is added only while pages remain, and as non-selectable. The cast assumes
        // onCreateLoader returned a paged loader.
        if (!((BaseTaskPageLoader) loader).isLoadedAll()) {
            mListView.addFooterView(mLoading, null, false);

            mLoading.setVisibility(View.VISIBLE);
            mLlpreLoading.setVisibility(View.VISIBLE);
            mLlLoadingFailed.setVisibility(View.GONE);
        }

        // Reaching the end of the list requests a page only when none is in flight, more remain
        // and the last page did not fail. After a failure, paging resumes only through the retry
        // text set in onUpdateFailed.
        BaseTaskPageLoader.bindPageLoading(mListView, new BaseTaskPageLoader.OnPageLoading() {
            @Override
            public void onPageLoading(AdapterView<? extends Adapter> adapterView) {
                TopicItemLoader taskLoader = (TopicItemLoader) loader;
                if (!taskLoader.isLoading() && !taskLoader.isLoadedAll() && !taskLoader.isPageException()) {
                    taskLoader.forcePageLoad();
                }
            }
        }, 0);

        return view;
    }

    @Override
    protected void onUpdateResult(BaseTaskLoader<List<DataHolder>> loader, List<DataHolder> data, boolean isRefresh) {
        super.onUpdateResult(loader, data, isRefresh);
        // The adapter gets the whole list on every update, whether it comes from a refresh or from
        // a new page.
        mAdapter.setDataHolders(data);
        if (((BaseTaskPageLoader) loader).isLoadedAll()) {
            mListView.removeFooterView(mLoading);
        } else {
            // If the footer is still attached, it is reset from any failure row back to the
            // progress row. If an earlier "all loaded" update removed it, it is added again.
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
    protected void onUpdateFailed(final BaseTaskLoader<List<DataHolder>> loader, Exception e, boolean isRefresh) {
        super.onUpdateFailed(loader, e, isRefresh);
        // A failed pull-to-refresh only shows a toast and keeps the current rows. A failed page
        // load switches the footer to its failure row, and the retry text there calls
        // forcePageLoad directly, without the checks the scroll listener applies.
        if (isRefresh) {
            ToastManager.showShort(getActivity(), R.string.pull_refresh_failed);
        } else {
            mLoading.setVisibility(View.VISIBLE);
            mLlpreLoading.setVisibility(View.GONE);
            mLlLoadingFailed.setVisibility(View.VISIBLE);
            TextView textView = (TextView) mLlLoadingFailed.findViewById(R.id.tvLoadingFailed);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((TopicItemLoader) loader).forcePageLoad();
                }
            });
        }
    }
}
