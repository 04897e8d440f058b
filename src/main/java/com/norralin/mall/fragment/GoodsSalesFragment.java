/*
 * Shows a paged product list with pull-to-refresh, fed by a ListGoodLoader built from the Action
 * passed in as the fragment argument. onCreateResult builds the list, the refresh header and a
 * loading footer once, and binds scroll-driven page loading. onUpdateResult and onUpdateFailed
 * then reuse the shared fields mListView, mAdapter and mLoading, so onCreateResult must have run
 * first. The footer is added while more pages remain, removed once the loader reports everything
 * loaded, and switched between spinner and retry states.
 */
package com.norralin.mall.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.ListGoodLoader;
import com.norralin.mall.model.Action;
import com.norralin.mall.model.SalesNoGoodsBean;
import com.norralin.mall.util.ToastUtil;
import com.norralin.mall.view.adapterview.GoodsSalesListAdapt;
import com.norralin.mall.view.ptrrefresh.PtrWowMallHeader;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;
import com.wowpower.tools.view.adapterview.BaseTaskPageLoader;
import com.wowpower.tools.view.customview.ToastManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * @description 商品销量选项
 */
public class GoodsSalesFragment extends BaseLoaderFragment<SalesNoGoodsBean> {
	private GoodsSalesListAdapt mAdapter;
	private ListView mListView;
	/**
	 * mLoading is the list footer; it holds mLlpreLoading (spinner) and mLlLoadingFailed (tap to
	 * retry), and the code shows one of the two at a time.
	 */
	private LinearLayout mLoading;
	private LinearLayout mLlpreLoading;
	private LinearLayout mLlLoadingFailed;

	@Override
	protected String getRefreshType() {
		return null;
	}

	@Override
	protected BaseTaskLoader<SalesNoGoodsBean> onCreateLoader() {
		// The fragment argument must be an Action, or the cast fails before any loader exists.
		Action ac = (Action) getSerializable();
		// Pages are requested 10 products at a time.
		return new ListGoodLoader(getActivity(), ac.getmCategoryId(), 10,
				ac.getSort(), ac.getmAttributes());
	}

	@SuppressWarnings("deprecation")
	@Override
	protected View onCreateResult(
			final BaseTaskLoader<SalesNoGoodsBean> loader,
			SalesNoGoodsBean data) {
		// 获取主布局
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_third_tab, null);
		// 无商品时提示服务端消息
		if (data != null) {
			// Only an empty or missing product list with a non-empty message raises the toast;
			// ListGoodLoader builds such a bean when the response's resCode is "2".
			if (data.getProductList() == null
					|| data.getProductList().size() <= 0) {
				if (!TextUtils.isEmpty(data.getMsg())) {
					ToastUtil.showToast(getActivity(), data.getMsg());
				}
			}
		}
		// 初始化view
		mListView = (ListView) v.findViewById(R.id.lvThirdTab);
		final PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) v
				.findViewById(R.id.ptrFl);
		ptrFrame.setLastUpdateTimeRelateObject(this);
		// 下拉刷新监听控制
		ptrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// A pull starts a refresh only when the list is scrolled to its top and cannot
				// move further down.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						mListView, header);
			}

			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				// After 100 ms the header is closed before the reload starts, so the reload's
				// result arrives later through onUpdateResult or onUpdateFailed rather than while
				// the header is open.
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
		// With false, the refresh fires when the user releases the header, not as soon as the pull
		// reaches the 1.2× header height threshold set above.
		ptrFrame.setPullToRefresh(false);
		ptrFrame.setKeepHeaderWhenRefresh(true);
		// 下拉刷新头布局
		PtrWowMallHeader mallHeader = new PtrWowMallHeader(getActivity());
		ptrFrame.setHeaderView(mallHeader);
		ptrFrame.addPtrUIHandler(mallHeader);
		// 绑定adapter
		mAdapter = new GoodsSalesListAdapt(getActivity(), null);
		// 显示
		mLoading = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.generic_loading, null);
		mLlpreLoading = (LinearLayout) mLoading.findViewById(R.id.llPreLoading);
		mLlLoadingFailed = (LinearLayout) mLoading
				.findViewById(R.id.llLoadingFailed);
		mLoading.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, LayoutInflater.from(getActivity())
						.getContext().getResources()
						.getDimensionPixelSize(R.dimen.generic_lazyloading_height)));
		// The cast holds because onCreateLoader always returns a ListGoodLoader; the footer is
		// left out when the first response already covered everything.
		if (!((BaseTaskPageLoader<SalesNoGoodsBean>) loader).isLoadedAll()) {
			mListView.addFooterView(mLoading, null, false);
			mLoading.setVisibility(View.VISIBLE);
			mLlpreLoading.setVisibility(View.VISIBLE);
			mLlLoadingFailed.setVisibility(View.GONE);
		}
		// 绑定滑动监听
		BaseTaskPageLoader.bindPageLoading(mListView,
				new BaseTaskPageLoader.OnPageLoading() {
					@SuppressWarnings("unchecked")
					@Override
					public void onPageLoading(AdapterView<? extends Adapter> adapterView) {
						ListGoodLoader orderLoader = (ListGoodLoader) loader;
						// All three checks stop repeated scroll events from stacking page
						// requests, and a failed page waits for the retry tap instead of retrying
						// on every scroll.
						if (!orderLoader.isLoading() && !orderLoader.isLoadedAll()
								&& !orderLoader.isPageException()) {
							orderLoader.forcePageLoad();
						}
					}
				}, 0);
		mAdapter.setList(data != null ? data.getProductList() : null);
		// A footer present at setAdapter time lets the loading footer be added again later, when
		// it was left out or removed.
		View temView = new View(getActivity());
		mListView.addFooterView(temView);
		mListView.setAdapter(mAdapter);
		mListView.removeFooterView(temView);

		return v;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onUpdateResult(
			final BaseTaskLoader<SalesNoGoodsBean> loader,
			SalesNoGoodsBean data, boolean isRefresh) {
		super.onUpdateResult(loader, data, isRefresh);
		// 数据显示
		if (isRefresh) {
			// ListGoodLoader.merge joins earlier and new pages into one bean, so a merged bean
			// carries every loaded product, not just the last page.
			mAdapter.setList(data.getProductList());
		} else {
			mAdapter.setList(data.getProductList());
		}
		if(((BaseTaskPageLoader<SalesNoGoodsBean>) loader).isLoadedAll()){
			// Once everything is loaded the footer is dropped so the list ends at its last
			// product.
			mListView.removeFooterView(mLoading);
		}else if(mListView.getFooterViewsCount() != 0){
			// The footer is still attached, possibly showing the failed state from onUpdateFailed,
			// so it is reset to the spinner.
			mLoading.setVisibility(View.VISIBLE);
			mLlpreLoading.setVisibility(View.VISIBLE);
			mLlLoadingFailed.setVisibility(View.GONE);
		}else{
			// The footer was removed earlier, for example after a refresh returned more than a
			// previous final page; it goes back with selection disabled.
			mListView.addFooterView(mLoading, null, false);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onUpdateFailed(
			final BaseTaskLoader<SalesNoGoodsBean> loader, Exception e,
			boolean isRefresh) {
		super.onUpdateFailed(loader, e, isRefresh);
		// A failed refresh only toasts and leaves the current list in place.
		if (isRefresh) {
			ToastManager.showShort(getActivity(), R.string.pull_refresh_failed);
		} else {
			// A failed page load turns the footer into its retry state.
			mLoading.setVisibility(View.VISIBLE);
			mLlpreLoading.setVisibility(View.GONE);
			mLlLoadingFailed.setVisibility(View.VISIBLE);

			TextView tvLoadingFailed = (TextView) mLlLoadingFailed
					.findViewById(R.id.tvLoadingFailed);
			// Tapping the retry text requests the same page again through forcePageLoad.
			tvLoadingFailed.setOnClickListener(new View.OnClickListener() {
				@SuppressWarnings("unchecked")
				@Override
				public void onClick(View v) {
					((ListGoodLoader) loader).forcePageLoad();
				}
			});
		}
	}

}
