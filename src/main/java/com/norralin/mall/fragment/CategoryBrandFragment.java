/*
 * Shows a brand list for a category. A CategoryLoaderNew loads a CategoryNew, and onCreateResult
 * wraps it in a BrandAdapter and sets up pull-to-refresh. Every later load result replaces the
 * adapter's data. A pull triggers the base loader's forceRefresh, and only a failed refresh shows
 * a toast.
 */
package com.norralin.mall.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.CategoryLoaderNew;
import com.norralin.mall.model.CategoryNew;
import com.norralin.mall.view.adapterview.BrandAdapter;
import com.norralin.mall.view.ptrrefresh.PtrWowMallHeader;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;
import com.wowpower.tools.view.customview.ToastManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 专区品牌
 */
public class CategoryBrandFragment extends BaseLoaderFragment<CategoryNew> {

    private ListView brandListView;
    private BrandAdapter brandAdapter;
    private LinearLayout mLoading;
    private CategoryNew categoryNew;

    @Override
    protected BaseTaskLoader<CategoryNew> onCreateLoader() {
        return new CategoryLoaderNew(getContext());
    }

    @Override
    protected View onCreateResult(BaseTaskLoader<CategoryNew> loader, CategoryNew data) {
        Intent intent = getActivity().getIntent();
        categoryNew = data;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_category_brand, null);

        // The title comes from the host activity's "title" extra; when it is absent or empty, the
        // layout's default title stays.
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            TextView titleTextView = (TextView) view.findViewById(R.id.tv_brand_title);
            titleTextView.setText(intent.getStringExtra("title").toString());
        }

        brandListView = (ListView) view.findViewById(R.id.lv_brand);
        brandAdapter = new BrandAdapter(getContext(),categoryNew);
        brandListView.setAdapter(brandAdapter);

        view.findViewById(R.id.iv_brand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        //        下拉刷新
        final PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout)view.findViewById(R.id.ptrFl);
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the brand list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, brandListView, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // After a 100 ms delay the header is closed first and then the reload is forced,
                // so the header does not wait for the load to finish.
                ptrFrame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrame.refreshComplete();
                        loader.forceRefresh();
                    }
                }, 100);
            }
        });
        // Pull tuning: resistance 1.7, a pull of 1.2 header heights triggers a refresh, and the
        // close animations take 200 ms and 1000 ms. setPullToRefresh(false) makes the refresh fire
        // on release rather than while pulling, and the header stays visible during the refresh.
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);
        PtrWowMallHeader header = new PtrWowMallHeader(getActivity());
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);

        // Loading footer sized like a list row, using the generic_lazyloading_height dimension.
        mLoading = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.generic_loading, null);
        mLoading.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LayoutInflater.from(getActivity()).getContext().getResources().getDimensionPixelSize(R.dimen.generic_lazyloading_height)));

        return view;
    }

    @Override
    protected void onUpdateResult(BaseTaskLoader<CategoryNew> loader, CategoryNew data,
                                  boolean isRefresh) {
        super.onUpdateResult(loader, data, isRefresh);
        // Both branches replace the adapter's whole data set, so a refresh and a plain load behave
        // the same.
        if (isRefresh) {
            brandAdapter.setBean(data);
        } else {
            brandAdapter.setBean(data);
        }
    }

    @Override
    protected String getRefreshType() {
        return "CategoryBrandFragment";
    }

    @Override
    protected void onUpdateFailed(BaseTaskLoader<CategoryNew> loader, Exception e,
                                  boolean isRefresh) {
        super.onUpdateFailed(loader, e, isRefresh);
        // Failures of the initial load get no toast here; only pull-refresh failures are reported.
        if (isRefresh) {
            ToastManager.showLong(getActivity(), R.string.pull_refresh_failed);
        }
    }

}
