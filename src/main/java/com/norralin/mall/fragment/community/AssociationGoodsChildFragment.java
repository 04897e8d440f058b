/*
 * Shows one product list page loaded by a FollowListLoader, with pull-to-refresh and page-by-page
 * loading, and returns a tapped product to the calling activity. onCreateLoader reads the Action
 * set on the fragment, and its index drives both the loader and the empty-state text.
 * onCreateResult builds the list, empty view, refresh frame and loading footer from the first
 * result. onUpdateResult then merges refreshed or paged data into the cached lists and the
 * adapter, and onUpdateFailed turns the footer into a retry control. The products field is shared
 * with the item click listener, so it must stay in the same order as the adapter's rows.
 */
package com.norralin.mall.fragment.community;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.fragment.BaseLoaderFragment;
import com.norralin.mall.loader.FollowListLoader;
import com.norralin.mall.model.Action;
import com.norralin.mall.model.Footmark;
import com.norralin.mall.model.FootmarkCategory;
import com.norralin.mall.model.FootmarkProduct;
import com.norralin.mall.view.adapterview.AssociationGoodsChildAdapter;
import com.norralin.mall.view.ptrrefresh.PtrWowMallHeader;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;
import com.wowpower.tools.view.adapterview.BaseTaskPageLoader;
import com.wowpower.tools.view.customview.ToastManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AssociationGoodsChildFragment extends BaseLoaderFragment<Footmark> {
    /**
     * Root of the inflated layout, kept so onUpdateResult can hide the empty view once products
     * arrive after an empty first result.
     */
    private View view;
    private Action action;
    private ListView mListView;
    private LinearLayout mLoading;
    private LinearLayout mLlpreLoading, mLlLoadingFailed;
    //保存所有的商品列表
    private List<FootmarkProduct> products = new ArrayList<>();
    //保存所有的商品分类列表
    private List<FootmarkCategory> categories = new ArrayList<>();
    /**
     * Stays null while the first result was null; onUpdateResult checks this to choose between
     * creating the adapter and calling setIndex on it.
     */
    private AssociationGoodsChildAdapter associationGoodsChildAdapter;
    @Override
    protected BaseTaskLoader<Footmark> onCreateLoader() {
        // The Action must have been passed in before the loader is created, because its index is
        // read here and again in onCreateResult for the empty text.
        action = (Action) getSerializable();
        return new FollowListLoader(getContext(), 20,
                action.getIndex());
    }

    @Override
    protected View onCreateResult(final BaseTaskLoader<Footmark> loader, Footmark data) {
        view  = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_association_goods_child,null);
        mListView = (ListView) view.findViewById(R.id.listview);

        //当无数据时显示的页面
        if(data == null){
            mListView.setVisibility(View.GONE);
            view.findViewById(R.id.ll_empty_view).setVisibility(View.VISIBLE);
            TextView emptyDescTextView = (TextView) view.findViewById(R.id.tv_empty_desc);
            // Index "0" and index "1" each get their own message; an empty or any other index
            // keeps the layout's default text.
            if(!TextUtils.isEmpty(action.getIndex())){
                if(action.getIndex().equals("0")){
                    emptyDescTextView.setText("还没有关注过任何商品");
                }
                else if(action.getIndex().equals("1")){
                    emptyDescTextView.setText("还没有购买过任何商品");
                }
            }

        }
        else {
            // 数据不为空默认显示listview
            mListView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_empty_view).setVisibility(View.GONE);
            associationGoodsChildAdapter = new AssociationGoodsChildAdapter(getActivity(), data.products);
            // A footer present at setAdapter time lets the loading footer be added later.
            View temView = new View(getActivity());
            mListView.addFooterView(temView);
            mListView.setAdapter(associationGoodsChildAdapter);
            mListView.removeFooterView(temView);
        }
        // Set in both cases, as a later refresh or page may bring the first products.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position is looked up in the cached products list rather than the adapter,
                // so any change to one must be mirrored in the other. The loading footer is added
                // as not selectable, so taps on it never reach this listener.
                intent.putExtra("product", (Serializable) products.get(position));
                // The caller receives the product under the key "product" with RESULT_OK, and the
                // host activity closes at once.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });

        //缓存所有的商品列表数据
        if(data != null) {
            // Clearing first makes the cache mirror this result instead of piling up across view
            // rebuilds; if data.products is empty, the cache ends up empty.
            if(products.size()>0){
                products.clear();
            }
            if(data.products != null&&!data.products.isEmpty()) {
                products.addAll(data.products);
            }
            //缓存所有的商品分类列表数据
            if(data.categorys != null&&!data.categorys.isEmpty()){
                // Categories are replaced only by a non-empty list, so an empty one leaves the
                // previous categories in place.
                categories.clear();
                categories.addAll(data.categorys);
            }
        }

        PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.association_goods_child_ptrFl);
        ptrFrame.setLastUpdateTimeRelateObject(this);

        // 添加PrtHandler，在其中进行刷新
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // After 100 ms the header is closed before the reload is forced, so the header
                // does not stay open while the load runs.
                ptrFrame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrame.refreshComplete();
                        loader.forceRefresh();
                    }
                }, 100);
            }
        });

        // With resistance 2.4 and ratio 2.4, the pull must reach 2.4 times the header height.
        // Because pull-to-refresh is false, the refresh starts on release rather than when the
        // threshold is crossed.
        ptrFrame.setResistance(2.4f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(2.4f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);
        PtrWowMallHeader header = new PtrWowMallHeader(getActivity());
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);
        ptrFrame.disableWhenHorizontalMove(true);

        // 分页底部
        mLoading = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_loading,
                null);
        mLlpreLoading = (LinearLayout) mLoading.findViewById(R.id.llPreLoading);
        mLlLoadingFailed = (LinearLayout) mLoading.findViewById(R.id.llLoadingFailed);
        mLoading.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.FILL_PARENT,
                LayoutInflater.from(getActivity()).getContext().getResources()
                        .getDimensionPixelSize(R.dimen.generic_lazyloading_height)));
        // The footer is shown only while more pages remain; a loader that is already complete
        // after the first page shows no footer.
        if (!((BaseTaskPageLoader) loader).isLoadedAll()) {
            mListView.addFooterView(mLoading, null, false);
            mLoading.setVisibility(View.VISIBLE);
            mLlpreLoading.setVisibility(View.VISIBLE);
            mLlLoadingFailed.setVisibility(View.GONE);
        }

        BaseTaskPageLoader.bindPageLoading(mListView, new BaseTaskPageLoader.OnPageLoading() {
            @Override
            public void onPageLoading(AdapterView<? extends Adapter> parent) {
                FollowListLoader followListLoader = (FollowListLoader) loader;
                // These checks stop double requests: no new page is fetched while one is loading,
                // after the last page, or after a page error. After an error, the failed footer's
                // retry click is the only way to continue.
                if (!followListLoader.isLoading() && !followListLoader.isLoadedAll()
                        && !followListLoader.isPageException()) {
                    followListLoader.forcePageLoad();
                }
            }
        }, 0);
        return view;
    }

    @Override
    protected void onUpdateResult(BaseTaskLoader<Footmark> loader, Footmark data, boolean isRefresh) {
        super.onUpdateResult(loader, data, isRefresh);
        // A refresh replaces the products only when it brings some. For example, with 30 cached
        // rows, a refresh returning 0 keeps all 30 on screen.
        if (isRefresh) {
            // 刷新的时候只需要判断data是否为空就可以了
            if (data != null) {
                if (data.products != null && data.products.size() > 0) {
                    products.clear();
                    products.addAll(data.products);
                    if (associationGoodsChildAdapter != null) {
                        associationGoodsChildAdapter.setIndex(products);
                    }
                    else {
                        // 有数据就显示listview，隐藏默认空view
                        mListView.setVisibility(View.VISIBLE);
                        view.findViewById(R.id.ll_empty_view).setVisibility(View.GONE);

                        // This path is reached only when the first result was null and no adapter
                        // exists yet; the adapter gets data.products while the cache holds the
                        // same items in the same order.
                        associationGoodsChildAdapter = new AssociationGoodsChildAdapter(getActivity(),
                                data.products);
                        // A footer present at setAdapter time lets the loading footer be added later.
                        View temView = new View(getActivity());
                        mListView.addFooterView(temView);
                        mListView.setAdapter(associationGoodsChildAdapter);
                        mListView.removeFooterView(temView);
                    }
                }
                if (data.categorys != null && data.categorys.size() > 0) {
                    categories.clear();
                    categories.addAll(data.categorys);
                }
            }
        }
        //分页数据
        else {
            // Paged data is appended. For example, 20 cached plus 20 new gives 40, and setIndex
            // receives the whole list.
            if (data != null && data.products != null && data.products.size()>0){
                products.addAll(data.products);
                if(associationGoodsChildAdapter != null){
                    associationGoodsChildAdapter.setIndex(products);
                }
                else {
                    // 有数据就显示listview，隐藏默认空view
                    mListView.setVisibility(View.VISIBLE);
                    view.findViewById(R.id.ll_empty_view).setVisibility(View.GONE);

                    associationGoodsChildAdapter = new AssociationGoodsChildAdapter(getActivity(),
                            data.products);
                    // A footer present at setAdapter time lets the loading footer be added later.
                    View temView = new View(getActivity());
                    mListView.addFooterView(temView);
                    mListView.setAdapter(associationGoodsChildAdapter);
                    mListView.removeFooterView(temView);
                }
            }
            // Drop the footer once the last page is in, even an empty one. Otherwise reset it
            // from a failed state back to loading, or re-add it if it was removed.
            if(((BaseTaskPageLoader) loader).isLoadedAll()){
                mListView.removeFooterView(mLoading);
            }
            else{
                // The temporary footers are removed right after setAdapter, so a non-zero count
                // here means mLoading is still attached, possibly in its failed state.
                if(mListView.getFooterViewsCount()!=0){
                    mLoading.setVisibility(View.VISIBLE);
                    mLlpreLoading.setVisibility(View.VISIBLE);
                    mLlLoadingFailed.setVisibility(View.GONE);
                }
                else {
                    mListView.addFooterView(mLoading, null, false);
                }
            }
            if(data != null && data.categorys != null && data.categorys.size()>0){
                categories.clear();
                categories.addAll(data.categorys);
            }
        }
    }

    @Override
    protected void onUpdateFailed(final BaseTaskLoader<Footmark> loader, Exception e, boolean isRefresh) {
        super.onUpdateFailed(loader, e, isRefresh);
        if (isRefresh) {
            ToastManager.showLong(getActivity(), R.string.pull_refresh_failed);
        } else {
            mLoading.setVisibility(View.VISIBLE);
            mLlpreLoading.setVisibility(View.GONE);
            mLlLoadingFailed.setVisibility(View.VISIBLE);
            TextView textView = (TextView) mLlLoadingFailed.findViewById(R.id.tvLoadingFailed);
            // The listener is set again on each failure and replaces the previous one. It calls
            // forcePageLoad directly, without the guard in onPageLoading, which would refuse while
            // a page error is set.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseTaskPageLoader) loader).forcePageLoad();
                }
            });
        }
    }

    @Override
    protected String getRefreshType() {
        return "AssociationGoodsChildFragment";
    }
}
