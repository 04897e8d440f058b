/*
 * Shows a paged product grid loaded by a SecondThemeLoader and opens a product's detail page when
 * a cell is tapped. onCreateResult builds the grid, the adapter and a shared loading footer. The
 * scroll hook then requests further pages, and onUpdateResult and onUpdateFailed reuse the same
 * footer and adapter fields. They therefore rely on onCreateResult having run first.
 */
package com.norralin.mall.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.SecondThemeLoader;
import com.norralin.mall.model.Action;
import com.norralin.mall.model.Product;
import com.norralin.mall.view.activity.BaseActivity;
import com.norralin.mall.view.customview.HeaderFooterGridView;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;
import com.wowpower.tools.view.adapterview.BaseTaskPageLoader;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.GenericAdapter;

import java.util.List;

public class SecondTabThemeFragment extends BaseLoaderFragment<List<DataHolder>>{

    private HeaderFooterGridView mGridview;
	private GenericAdapter mGvAdapter;

	/**
	 * mLoading is the grid footer, and mLlpreLoading and mLlLoadingFailed are its progress and
	 * error panels, which the callbacks below switch between.
	 */
	private LinearLayout mLoading,mLlpreLoading,mLlLoadingFailed;
	@Override
	protected String getRefreshType() {
		return null;
	}
	@Override
	protected BaseTaskLoader<List<DataHolder>> onCreateLoader() {
		return new SecondThemeLoader(getActivity(), 10, getSerializable(),
				(BaseActivity) getActivity());
	}
	@Override
	protected View onCreateResult(final BaseTaskLoader<List<DataHolder>> loader,List<DataHolder> data) {

		View main_view= LayoutInflater.from(getActivity()).inflate(R.layout.fragment_second_tab, null);
		mGridview=(HeaderFooterGridView)main_view.findViewById(R.id.second_gridview);

		mLoading=(LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.generic_loading, null);
		mLlpreLoading=(LinearLayout)mLoading.findViewById(R.id.llPreLoading);
		mLlLoadingFailed=(LinearLayout)mLoading.findViewById(R.id.llLoadingFailed);
		// The footer is full width, with a fixed height taken from the generic_lazyloading_height
		// dimension.
		mLoading.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, LayoutInflater
				.from(getActivity()).getContext().getResources()
				.getDimensionPixelSize(R.dimen.generic_lazyloading_height)));
		// The footer is attached only while more pages remain. It is added as not selectable, so
		// tapping it fires no item click.
		if (!((BaseTaskPageLoader) loader).isLoadedAll()) {
			mGridview.addFooterView(mLoading, null, false);
			mLoading.setVisibility(View.VISIBLE);
			mLlpreLoading.setVisibility(View.VISIBLE);
			mLlLoadingFailed.setVisibility(View.GONE);
		}
		// A new page is requested only when no request is running, pages remain and the last page
		// load did not fail. Scrolling therefore neither stacks requests nor retries a failed
		// page; retrying goes through the failure label set up in onUpdateFailed.
		BaseTaskPageLoader.bindPageLoading(mGridview,new BaseTaskPageLoader.OnPageLoading() {
			@Override
			public void onPageLoading(AdapterView<? extends Adapter> view) {
				// 控制页面加载
				SecondThemeLoader orderLoader = (SecondThemeLoader) loader;
				if (!orderLoader.isLoading() && !orderLoader.isLoadedAll()
						&& !orderLoader.isPageException()) {
					orderLoader.forcePageLoad();
				}
			}
		}, 0);

		mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,	int position, long arg3) {
			    // position indexes the adapter's holders. Only the first product id is passed on,
			    // and none is set when the list is null or empty.
			    Product pro = (Product) (mGvAdapter.queryDataHolder(position)
                        .getData());

                Action action = new Action();
                action.setType("GoodDetailFragmentNew");

                action.setGoodsId(pro.getGoodsId());
                if (pro.getProductId() != null && pro.getProductId().size() > 0){
                    action.setProductId(pro.getProductId().get(0));
                }

                startFragment(action, null);
			}
		});
        // The click listener above reads mGvAdapter only when a cell is tapped, which can happen
        // only after this assignment.
        mGvAdapter = new GenericAdapter(getActivity());
        mGvAdapter.setDataHolders(data);
        mGridview.setAdapter(mGvAdapter);
		return main_view;
	}
	@Override
	protected void onUpdateResult(BaseTaskLoader<List<DataHolder>> loader,List<DataHolder> data, boolean isCache) {
		super.onUpdateResult(loader, data, isCache);
		// Results marked as cache leave the grid and footer untouched.
		if (!isCache) {
			mGvAdapter.setDataHolders(data);
			// 注意是loader而非mLoading.setVisibility(View.GONE)
			// 因为要使ListView失去Footer，而不是仅仅隐藏进度条
			if (((BaseTaskPageLoader) loader).isLoadedAll()) {
				mGridview.removeFooterView(mLoading);
			} else {
				// A footer that is still attached is reset from a possible failed state back to
				// the progress panel. One removed earlier is attached again.
				if(mGridview.getFooterViewCount()!=0){
					mLoading.setVisibility(View.VISIBLE);
					mLlpreLoading.setVisibility(View.VISIBLE);
					mLlLoadingFailed.setVisibility(View.GONE);
				}else{
					mGridview.addFooterView(mLoading, null, false);
				}
			}
		}
	}
	/**
	 * 加载出错回调
	 */
	@Override
	protected void onUpdateFailed(final BaseTaskLoader<List<DataHolder>> loader, Exception exception,
                                  boolean isCache) {
		super.onUpdateFailed(loader, exception, isCache);
		// Shows the footer's error panel, whose label retries with forcePageLoad, because the
		// scroll hook skips loads while the loader reports a page exception.
		if (!isCache) {
			mLoading.setVisibility(View.VISIBLE);
			mLlpreLoading.setVisibility(View.GONE);
			mLlLoadingFailed.setVisibility(View.VISIBLE);
			TextView tvLoadingFailed=(TextView)mLlLoadingFailed.findViewById(R.id.tvLoadingFailed);
			tvLoadingFailed.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					((SecondThemeLoader) loader).forcePageLoad();
				}
			});
		}
	}

}
