/*
 * Shows the community's group list with pull-to-refresh and page-by-page loading, driven by an
 * AllGroupLoader created in onCreateLoader. onCreateResult builds the screen from the first
 * result: it styles the toolbar, attaches CommunityAllGroupAdapter, configures the refresh frame,
 * and adds a loading footer if the loader reports more pages. Later results and failures arrive in
 * onUpdateResult and onUpdateFailed, where the dataChanged flag chooses between plain list
 * handling and footer handling. The mLoading footer is the state these callbacks share: it shows
 * as loading, switches to a tappable failure row, or is removed when a page update finds that
 * everything is loaded.
 */
package com.norralin.mall.fragment.community;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.fragment.BaseLoaderFragment;
import com.norralin.mall.loader.AllGroupLoader;
import com.norralin.mall.model.AllGroupItemModel;
import com.norralin.mall.view.adapterview.CommunityAllGroupAdapter;
import com.norralin.mall.view.ptrrefresh.PtrWowMallHeader;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;
import com.wowpower.tools.view.adapterview.BaseTaskPageLoader;
import com.wowpower.tools.view.customview.ToastManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class AllGroupFragment extends BaseLoaderFragment<List<AllGroupItemModel>> implements View.OnClickListener{

    /**
     * Created in onCreateResult; both update callbacks pass it the full result through setIndex,
     * so they depend on onCreateResult having run first.
     */
    private CommunityAllGroupAdapter mAdapter;
    private ListView listView = null;
    // 正在加载的页FooterView
    private LinearLayout mLoading;
    // Footer加载中
    private LinearLayout mLlpreLoading;
    // Footer加载失败
    private LinearLayout mLlLoadingFailed;

    @Override
    protected BaseTaskLoader<List<AllGroupItemModel>> onCreateLoader() {
        return new AllGroupLoader(getActivity(), 20);
    }

    @Override
    protected View onCreateResult(BaseTaskLoader<List<AllGroupItemModel>> loader, List<AllGroupItemModel> result) {
        //更改界面
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_all_group, null);
        //设置头部的View
        final View headView = view.findViewById(R.id.all_group_title);

        TextView tvGenericSecondTopToolbar = (TextView) headView.findViewById(R.id.tvGenericSecondTopToolbar);
        tvGenericSecondTopToolbar.setBackgroundResource(R.drawable.community_all_group);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvGenericSecondTopToolbar.getLayoutParams();
        // These sizes are raw pixels, not density-independent units, so the title and back icon
        // keep the same pixel size on every screen.
        params.width = 204;
        params.height = 53;
        tvGenericSecondTopToolbar.setLayoutParams(params);

        ImageView ivGenericSecondTopToolbar = (ImageView) headView.findViewById(R.id.ivGenericSecondTopToolbar);
        ivGenericSecondTopToolbar.setBackgroundResource(R.drawable.all_group_fragment_back);
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) ivGenericSecondTopToolbar.getLayoutParams();
        imageParams.width = 23;
        imageParams.height = 41;
        ivGenericSecondTopToolbar.setLayoutParams(imageParams);
        ivGenericSecondTopToolbar.setOnClickListener(this);

        // The divider under the toolbar is hidden on this screen.
        headView.findViewById(R.id.viewGenericSecondTopToolbarLine).setVisibility(View.GONE);

        //加载刷新控件
        final PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.fragment_rotate_header_with_view_group_frame);
        listView = (ListView) view.findViewById(R.id.listview_community_all_group);

        final RelativeLayout contentRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_content);
        mAdapter = new CommunityAllGroupAdapter(getActivity(), result,contentRelativeLayout);

        // A footer present at setAdapter time lets the loading footer be added later.
        View temView = new View(getActivity());
        // Because a footer exists during setAdapter, the ListView wraps the adapter for footer
        // support; the blank view is removed right after so it never appears.
        listView.addFooterView(temView);
        listView.setAdapter(mAdapter);
        listView.removeFooterView(temView);

        // Ties the header's last-update time to this fragment.
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setPtrHandler(new PtrHandler() {
                                   @Override
                                   public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                                       // Pull-down is checked against the list rather than the
                                       // frame's content view, so a refresh starts only once the
                                       // list is scrolled to its top.
                                       return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
                                   }

                                   @Override
                                   public void onRefreshBegin(PtrFrameLayout frame) {
                                       // After 100 ms the header is closed first and then the
                                       // loader is forced to refresh, so the header does not wait
                                       // for data; the new data or error comes back through
                                       // onUpdateResult or onUpdateFailed.
                                       ptrFrame.postDelayed(new Runnable() {
                                           @Override
                                           public void run() {
                                               ptrFrame.refreshComplete();
                                               loader.forceRefresh();
                                           }
                                       }, 100);
                                   }
                               }
        );

        ptrFrame.setResistance(2.4F);
        ptrFrame.setRatioOfHeaderHeightToRefresh(2.4F);
        // Durations are in milliseconds.
        ptrFrame.setDurationToClose(200);
        // 收起头部时间
        ptrFrame.setDurationToCloseHeader(1000);

        // 释放后才刷新
        ptrFrame.setPullToRefresh(false);
        // 头部刷新时是否保持在顶部
        ptrFrame.setKeepHeaderWhenRefresh(true);

        // The header is registered both as the view and as a UI handler so it receives the pull
        // and refresh state changes it draws.
        PtrWowMallHeader header = new PtrWowMallHeader(getActivity());
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);

        // Horizontal drags do not start a pull.
        ptrFrame.disableWhenHorizontalMove(true);

        mLoading = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_loading, null);
        mLlpreLoading = (LinearLayout) mLoading.findViewById(R.id.llPreLoading);
        mLlLoadingFailed = (LinearLayout) mLoading.findViewById(R.id.llLoadingFailed);
        // The footer spans the list width, and its height comes from a dimension resource.
        AbsListView.LayoutParams params_footer = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                LayoutInflater.from(getActivity()).getContext().getResources().getDimensionPixelSize(R.dimen.generic_lazyloading_height));
        mLoading.setLayoutParams(params_footer);
        // The footer is added only while more pages remain, and as a non-selectable item.
        if (!((BaseTaskPageLoader) loader).isLoadedAll()) {
            listView.addFooterView(mLoading, null, false);
            mLoading.setVisibility(View.VISIBLE);
            mLlpreLoading.setVisibility(View.VISIBLE);
            mLlLoadingFailed.setVisibility(View.GONE);
        }
        // 加载更多数据
        BaseTaskPageLoader.bindPageLoading(listView, new BaseTaskPageLoader.OnPageLoading() {
            @Override
            public void onPageLoading(AdapterView<? extends Adapter> arg0) {
                final AllGroupLoader bevManageLoader = (AllGroupLoader) loader;
                // Skips the request while a page is loading, after the last page, or after a page
                // has failed; after a failure, only the retry row set up in onUpdateFailed starts
                // a new page load.
                if (bevManageLoader.isLoading() || bevManageLoader.isLoadedAll() || bevManageLoader.isPageException()) {
                    return;
                }

                bevManageLoader.forcePageLoad();
            }
        }, 0);

        return view;
    }

    @Override
    protected String getRefreshType() {
        return "AllGroupFragment";
    }

    @Override
    protected void onUpdateResult(BaseTaskLoader<List<AllGroupItemModel>> loader, List<AllGroupItemModel> result, boolean dataChanged) {
        super.onUpdateResult(loader, result, dataChanged);
        // Both branches replace the adapter data; only page updates (dataChanged false) also
        // manage the footer.
        if (dataChanged) {
            mAdapter.setIndex(result);
        } else {
            mAdapter.setIndex(result);
            // Once all pages are in, the footer is removed and nothing else runs.
            if (((BaseTaskPageLoader) loader).isLoadedAll()) {
                listView.removeFooterView(mLoading);
                return;
            }
            // A footer that is still attached is reset from the failure row back to the loading
            // row; a removed one is added again without changing its rows.
            if (listView.getFooterViewsCount() != 0) {
                mLoading.setVisibility(View.VISIBLE);
                mLlpreLoading.setVisibility(View.VISIBLE);
                mLlLoadingFailed.setVisibility(View.GONE);
            } else {
                listView.addFooterView(mLoading, null, false);
            }
        }
    }

    @Override
    protected void onUpdateFailed(BaseTaskLoader<List<AllGroupItemModel>> loader, Exception e, boolean dataChanged) {
        super.onUpdateFailed(loader, e, dataChanged);
        // A failed refresh only shows a toast; a failed page load switches the footer to its
        // failure row.
        if (dataChanged) {
            ToastManager.showLong(getActivity(), R.string.pull_refresh_failed);
        } else {
            mLoading.setVisibility(View.VISIBLE);
            mLlpreLoading.setVisibility(View.GONE);
            mLlLoadingFailed.setVisibility(View.VISIBLE);
            TextView tvLoadingFailed = (TextView) mLlLoadingFailed.findViewById(R.id.tvLoadingFailed);
            // The listener is replaced on each failure; the retry calls forcePageLoad directly
            // because the guard in onPageLoading would skip the request after a page failure.
            tvLoadingFailed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // LazyLoading
                    final AllGroupLoader bevManageLoader = (AllGroupLoader) loader;
                    bevManageLoader.forcePageLoad();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivGenericSecondTopToolbar:
                // The toolbar back icon closes the host activity.
                getActivity().finish();
                break;
            default:
                break;
        }
    }
}
