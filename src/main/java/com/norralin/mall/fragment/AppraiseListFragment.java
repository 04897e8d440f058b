/*
 * Shows the items an AppraiseLoader returns as a paged list that the user can pull down to
 * refresh, with the same footer and pull handling as the order list. The loader takes its query
 * from the hosting activity's intent: an Action extra supplies the goods and product ids, and a
 * "type" string extra is passed along. After onCreateResult builds the view, onUpdateResult and
 * onUpdateFailed keep the adapter, the empty panel and the single loading footer mLoading in step
 * with the loader. onActivityResult can rebuild the fragment through its own refresh broadcast.
 */
package com.norralin.mall.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.AppraiseLoader;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.Action;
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

import java.io.Serializable;
import java.util.List;

public class AppraiseListFragment extends BaseLoaderFragment<List<DataHolder>> {
	private ListView mListView;
	private GenericAdapter mAdapter;
	private LinearLayout mLoading;
	private LinearLayout mLlpreLoading;
	private LinearLayout mLlLoadingFailed;
	private Context mContext;
	private boolean isScroll;
	private int deltY = -1;
	private LinearLayout mLlNoOrder;

	@Override
	protected BaseTaskLoader<List<DataHolder>> onCreateLoader() {
		mContext = getActivity();
		String goodId = null;
		String productId = null;
		// BaseFragment.startFragment puts this extra. When it is missing or is not an Action, both
		// ids stay null and reach the loader as null.
		Serializable serial = getActivity().getIntent().
				getSerializableExtra("android.intent.extra.ACTION");
		if (serial instanceof Action) {
			Action action = (Action) serial;
			goodId = action.getGoodsId();
			productId = action.getProductId();
		}

		// type is null when the intent has no "type" extra.
		String type = getActivity().getIntent().getStringExtra("type");
		// The loader receives the fragment itself as well as the activity.
		return new AppraiseLoader(getActivity(), this, 10, goodId, productId, type);
	}

	@Override
	protected View onCreateResult(final BaseTaskLoader<List<DataHolder>> loader, final List<DataHolder> data) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_appraise_list, null);

		mLlNoOrder = (LinearLayout) view.findViewById(R.id.llAllOrderNo);
		// An empty first page shows the empty panel, and refreshes check it again in
		// onUpdateResult.
		if (data.size() == 0) {
			mLlNoOrder.setVisibility(View.VISIBLE);

		} else {
			mLlNoOrder.setVisibility(View.GONE);
		}

		mListView = (ListView) view.findViewById(R.id.lvlistview);
		final PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptrFl);

		ptrFrame.setLastUpdateTimeRelateObject(this);
		ptrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull starts only when mListView cannot scroll further up.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
			}

			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				// The header closes after 100 ms, then forceRefresh reloads. The outcome comes
				// back through the update callbacks.
				ptrFrame.postDelayed(new Runnable() {
					@Override
					public void run() {
						ptrFrame.refreshComplete();
						loader.forceRefresh();
					}
				}, 100);
			}
		});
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

		// A footer present at setAdapter time lets footers be added and removed later
		final View temView = new View(getActivity());
		mListView.addFooterView(temView);
		mListView.setAdapter(mAdapter);
		// temView is removed right away, so mLoading is the only footer that getFooterViewsCount
		// can count later.
		mListView.removeFooterView(temView);

		mLoading = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_loading, null);
		mLlpreLoading = (LinearLayout) mLoading.findViewById(R.id.llPreLoading);
		mLlLoadingFailed = (LinearLayout) mLoading.findViewById(R.id.llLoadingFailed);
		mLoading.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				LayoutInflater.from(getActivity()).getContext().getResources().
						getDimensionPixelSize(R.dimen.generic_lazyloading_height)));
		// The loading footer is added only while pages remain. Being unselectable, it is skipped
		// by item clicks.
		if (!((BaseTaskPageLoader<?>) loader).isLoadedAll()) {
			mListView.addFooterView(mLoading, null, false);
			mLoading.setVisibility(View.VISIBLE);
			mLlpreLoading.setVisibility(View.VISIBLE);
			mLlLoadingFailed.setVisibility(View.GONE);

		}
		// The next page is requested only when no load is running, pages remain and the last page
		// load did not fail. After a failure, tapping the failed footer is what retries.
		BaseTaskPageLoader.bindPageLoading(mListView, new BaseTaskPageLoader.OnPageLoading() {
			@Override
			public void onPageLoading(AdapterView<? extends Adapter> view) {
				AppraiseLoader orderLoader = (AppraiseLoader) loader;
				if (!orderLoader.isLoading() && !orderLoader.isLoadedAll() && !orderLoader.isPageException()) {
					orderLoader.forcePageLoad();
				}
			}
		}, 0);

		return view;
	}

	/**
	 * Every update replaces the adapter data, and refreshes also check the empty panel again. The
	 * footer is removed when everything is loaded. When present, it returns to its loading look,
	 * clearing a failed view. When absent, it is added again, for example after a refresh that
	 * follows a load which had reached the end.
	 */
	@Override
	protected void onUpdateResult(BaseTaskLoader<List<DataHolder>> loader, List<DataHolder> data, boolean isRefresh) {
		super.onUpdateResult(loader, data, isRefresh);
		if (isRefresh) {
			mAdapter.setDataHolders(data);
			if (mLlNoOrder != null) {
				if (data.size() == 0) {
					mLlNoOrder.setVisibility(View.VISIBLE);
				} else {
					mLlNoOrder.setVisibility(View.GONE);
				}
			}
		} else {
			mAdapter.setDataHolders(data);
		}
		if (((BaseTaskPageLoader<?>) loader).isLoadedAll()) {
			mListView.removeFooterView(mLoading);
		} else if(mListView.getFooterViewsCount() != 0){
			mLoading.setVisibility(View.VISIBLE);
			mLlpreLoading.setVisibility(View.VISIBLE);
			mLlLoadingFailed.setVisibility(View.GONE);
		} else{
			mListView.addFooterView(mLoading, null, false);
		}
	}

	/**
	 * A failed refresh only shows a toast. A failed page switches the footer to its failed view,
	 * and its text retries the page load when tapped.
	 */
	@Override
	protected void onUpdateFailed(final BaseTaskLoader<List<DataHolder>> loader, Exception e, boolean isRefresh) {
		super.onUpdateFailed(loader, e, isRefresh);
		if (isRefresh) {
			ToastManager.showLong(getActivity(), R.string.pull_refresh_failed);
		} else {
			mLoading.setVisibility(View.VISIBLE);
			mLlpreLoading.setVisibility(View.GONE);
			mLlLoadingFailed.setVisibility(View.VISIBLE);
			TextView textView = (TextView) mLlLoadingFailed.findViewById(R.id.tvLoadingFailed);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((AppraiseLoader) loader).forcePageLoad();
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 5101 is handled. With USER_LOGIN set, the fragment broadcasts its own
		// refresh type and is rebuilt; without it, nothing happens.
		switch (requestCode) {
			case 5101:
				if (BaseNetController.USER_LOGIN != null) {
					sendRefresh("APPRAIST_LIST_FRAGMENT");
				}
				break;
			default:
				break;
		}

	}

	@Override
	protected String getRefreshType() {
		// This must equal the action sent in onActivityResult, or BaseFragment's receiver never
		// fires for it.
		return "APPRAIST_LIST_FRAGMENT";
	}
}
