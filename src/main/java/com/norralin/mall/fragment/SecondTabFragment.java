/*
 * Shows a product grid built from SecondTabLoader data and loads more pages as the grid scrolls. A
 * footer with "loading" and "failed" panes reflects the loader's state. onCreateResult adds the
 * footer while pages remain, onUpdateResult removes it once all are loaded or resets it to the
 * loading pane, and onUpdateFailed switches to the failed pane, whose text retries. Tapping an
 * item opens GenericActivity with an Action carrying the product's first id.
 */
package com.norralin.mall.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.SecondTabLoader;
import com.norralin.mall.model.Action;
import com.norralin.mall.model.Product;
import com.norralin.mall.view.activity.BaseActivity;
import com.norralin.mall.view.activity.GenericActivity;
import com.norralin.mall.view.customview.HeaderFooterGridView;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;
import com.wowpower.tools.view.adapterview.BaseTaskPageLoader;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.GenericAdapter;

import java.util.List;

public class SecondTabFragment extends BaseLoaderFragment<List<DataHolder>> {
	private HeaderFooterGridView mGridview;
	private GenericAdapter mGvAdapter;
	private LinearLayout mLoading;
	private LinearLayout mLlpreLoading;// 正在加载
	private LinearLayout mLlLoadingFailed; // 加载失败

	@Override
	protected BaseTaskLoader<List<DataHolder>> onCreateLoader() {
		// The host activity is cast to BaseActivity, so hosting this fragment in any other
		// activity throws a ClassCastException.
		return new SecondTabLoader(getActivity(), 10, getSerializable(),
				((BaseActivity) getActivity()));
	}

	@Override
	protected View onCreateResult(final BaseTaskLoader<List<DataHolder>> loader, List<DataHolder> data) {
		View main_view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_second_tab, null);
		mGridview = (HeaderFooterGridView) main_view
				.findViewById(R.id.second_gridview);
		mLoading = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_loading,
                        null);
		mLlpreLoading = (LinearLayout) mLoading.findViewById(R.id.llPreLoading);
		mLlLoadingFailed = (LinearLayout) mLoading
				.findViewById(R.id.llLoadingFailed);
		// The footer lives inside the grid, so it needs AbsListView layout params; its height
		// comes from a dimension resource.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				LayoutInflater.from(getActivity()).getContext().getResources()
						.getDimensionPixelSize(R.dimen.generic_lazyloading_height));
		mLoading.setLayoutParams(layoutParams);
		// Assumes the loader is a BaseTaskPageLoader; the footer is added as non-selectable and
		// starts on the loading pane.
		if (!((BaseTaskPageLoader<?>) loader).isLoadedAll()) {
			mGridview.addFooterView(mLoading, null, false);
			mLoading.setVisibility(View.VISIBLE);
			mLlpreLoading.setVisibility(View.VISIBLE);
			mLlLoadingFailed.setVisibility(View.GONE);
		}
		BaseTaskPageLoader.bindPageLoading(mGridview,
				new BaseTaskPageLoader.OnPageLoading() {
					@Override
					public void onPageLoading(AdapterView<? extends Adapter> parent) {
						SecondTabLoader pageLoader = (SecondTabLoader) loader;
						// A page load is forced only when none is running, more remain and no page
						// error is pending, so after a failure scrolling does not retry; only the
						// failed text does.
						if (!pageLoader.isLoading() && !pageLoader.isLoadedAll() && !pageLoader.isPageException()) {
                            pageLoader.forcePageLoad();
                        }
					}
				}, 0);
		mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item's data holder is cast to Product, so every holder the loader supplies
				// must carry a Product.
				Product product = (Product) mGvAdapter
						.queryDataHolder(position).getData();
				Intent intent = new Intent();
				intent.setClass(getContext(), GenericActivity.class);
				Action action = new Action();
				action.setType("GoodDetailFragmentNew");
				// A null or empty id list leaves productId unset on the Action.
				if(product.getProductId() != null && product.getProductId().size() > 0){
					action.setProductId(product.getProductId().get(0));
				}
				intent.putExtra("android.intent.extra.ACTION", action);
				startActivity(intent);
			}
		});
		// The adapter is created after the click listener is set; this works because the listener
		// reads mGvAdapter only when an item is clicked.
		mGvAdapter = new GenericAdapter(getActivity());
		mGvAdapter.setDataHolders(data);
		mGridview.setAdapter(mGvAdapter);
		return main_view;
	}

	@Override
	protected void onUpdateResult(BaseTaskLoader<List<DataHolder>> loader, List<DataHolder> data,
			boolean onlyMakePreviewEffect) {
		super.onUpdateResult(loader, data, onlyMakePreviewEffect);
		// When onlyMakePreviewEffect is true, only the base class handles the update and the grid
		// is left untouched.
		if (!onlyMakePreviewEffect) {
			mGvAdapter.setDataHolders(data);
			// Once all pages are loaded the footer is removed; otherwise an existing footer is
			// reset to the loading pane, or a removed one is added back.
			if (((BaseTaskPageLoader<?>) loader).isLoadedAll()) {
				mGridview.removeFooterView(mLoading);
			} else {
				if (mGridview.getFooterViewCount() != 0) {
					mLoading.setVisibility(View.VISIBLE);
					mLlpreLoading.setVisibility(View.VISIBLE);
					mLlLoadingFailed.setVisibility(View.GONE);
				} else {
					mGridview.addFooterView(mLoading, null, false);
				}
			}
		}
	}

	@Override
	protected void onUpdateFailed(final BaseTaskLoader<List<DataHolder>> loader, Exception e,
			boolean onlyMakePreviewEffect) {
		super.onUpdateFailed(loader, e, onlyMakePreviewEffect);
		if (!onlyMakePreviewEffect) {
			mLoading.setVisibility(View.VISIBLE);
			mLlpreLoading.setVisibility(View.GONE);
			mLlLoadingFailed.setVisibility(View.VISIBLE);
			TextView text = (TextView) mLlLoadingFailed
					.findViewById(R.id.tvLoadingFailed);
			// The retry listener is set again on each failure and calls forcePageLoad directly,
			// skipping the checks the scroll callback applies.
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((SecondTabLoader) loader).forcePageLoad();
				}
			});
		}
	}

	@Override
	protected String getRefreshType() {
		return null;
	}
}
