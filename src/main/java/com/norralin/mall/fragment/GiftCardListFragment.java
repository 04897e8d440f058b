/*
 * Shows the user's gift cards as a paged list under a total-balance header, with pull-to-refresh,
 * lazy loading of further pages through a list footer, and a tap on a card opening its detail
 * screen. The base fragment calls onCreateLoader, then onCreateResult once to build the view from
 * the first result, then onUpdateResult for each later result and onUpdateFailed for each failed
 * load. setBalance has to be called before onCreateResult, because the balance is read only while
 * the view is built. The data field always holds the latest list, and onItemClick indexes into it.
 */
package com.norralin.mall.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.GiftCardListLoader;
import com.norralin.mall.model.Action;
import com.norralin.mall.model.GiftCardListModel;
import com.norralin.mall.model.GiftCardLogListModel;
import com.norralin.mall.util.Utility;
import com.norralin.mall.view.customview.PopWindowManage;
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

import java.util.ArrayList;
import java.util.List;

public class GiftCardListFragment extends BaseLoaderFragment<List<DataHolder>> implements
		AdapterView.OnItemClickListener {
	private TextView tv_gift_card_all_balance = null;

	private ListView lv_gift_card_list;

	/**
	 * Latest list delivered by the loader; each result replaces it, and a clicked row's position
	 * indexes into it.
	 */
	private List<DataHolder> data = null;

	private GenericAdapter mAdapter;

	private LinearLayout mLoading;
	private LinearLayout mLlpreLoading, mLlLoadingFailed;

	private RelativeLayout mLlNoGiftCard;

	private TextView tv_bind_gift_card;

	/**
	 * Read only in onCreateResult, so setting it after the view exists does not change the header.
	 */
	private String balance;

	@Override
	protected BaseTaskLoader<List<DataHolder>> onCreateLoader() {
		return new GiftCardListLoader(getActivity(), 10, getActivity(), this);
	}

	@Override
	protected View onCreateResult(final BaseTaskLoader<List<DataHolder>> loader, List<DataHolder> data) {
		this.data = data;
		View ret = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_gift_card_list, null);

		tv_gift_card_all_balance = (TextView) ret.findViewById(R.id.tv_gift_card_all_balance);
		Utility.setBigNum(getActivity(), balance, tv_gift_card_all_balance, R.color.white, R.dimen.font_size_25,
				R.dimen.font_size_20);

		lv_gift_card_list = (ListView) ret.findViewById(R.id.lv_gift_card_list);
		mLlNoGiftCard = (RelativeLayout) ret.findViewById(R.id.rl_no_gift_card_bg);
		// An empty first page hides the list and shows the no-gift-card background instead.
		if (data.size() == 0) {
			mLlNoGiftCard.setVisibility(View.VISIBLE);
			lv_gift_card_list.setVisibility(View.GONE);
		} else {
			mLlNoGiftCard.setVisibility(View.GONE);
			lv_gift_card_list.setVisibility(View.VISIBLE);
		}

		tv_bind_gift_card = (TextView) ret.findViewById(R.id.tv_bind_gift_card);
		tv_bind_gift_card.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PopWindowManage popWindow = new PopWindowManage(getActivity());
				popWindow.giftCardGet();
			}
		});

		final PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) ret.findViewById(R.id.ptrFl);
		ptrFrame.setLastUpdateTimeRelateObject(this);
		ptrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Tests the list rather than the frame's content view, so a pull starts a refresh
				// only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_gift_card_list, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// After 100 ms the header is closed and a full reload is forced; the new data
				// comes back through onUpdateResult with isRefresh set.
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
		PtrWowMallHeader ptrWowMallHeader = new PtrWowMallHeader(getActivity());
		ptrFrame.setHeaderView(ptrWowMallHeader);
		ptrFrame.addPtrUIHandler(ptrWowMallHeader);

		mAdapter = new GenericAdapter(getActivity());
		mAdapter.setDataHolders(data);

		// ListView wraps its adapter for headers and footers only if one is present when
		// setAdapter runs; this throwaway footer forces that wrapping, so mLoading can still be
		// added later on platform versions that reject addFooterView after setAdapter.
		View temView = new View(getActivity());
		lv_gift_card_list.addFooterView(temView);
		lv_gift_card_list.setAdapter(mAdapter);
		lv_gift_card_list.removeFooterView(temView);

		mLoading = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_loading, null);
		mLlpreLoading = (LinearLayout) mLoading.findViewById(R.id.llPreLoading);
		mLlLoadingFailed = (LinearLayout) mLoading.findViewById(R.id.llLoadingFailed);
		mLoading.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LayoutInflater.from(
				getActivity()).getContext().getResources().getDimensionPixelSize(R.dimen.generic_lazyloading_height)));
		// The loading footer is added only while pages remain. It is not selectable, so tapping it
		// never reaches onItemClick.
		if (!((BaseTaskPageLoader<?>) loader).isLoadedAll()) {
			lv_gift_card_list.addFooterView(mLoading, null, false);
			mLoading.setVisibility(View.VISIBLE);
			mLlpreLoading.setVisibility(View.VISIBLE);
			mLlLoadingFailed.setVisibility(View.GONE);
		}
		BaseTaskPageLoader.bindPageLoading(lv_gift_card_list, new BaseTaskPageLoader.OnPageLoading() {
			@SuppressWarnings("unchecked")
			@Override
			public void onPageLoading(AdapterView<? extends Adapter> parent) {
				GiftCardListLoader orderLoader = (GiftCardListLoader) loader;
				// Skips the request while a page is in flight, after the last page, or after a
				// page failure, so scrolling to the end never issues duplicate or repeated failing
				// loads.
				if (!orderLoader.isLoading() && !orderLoader.isLoadedAll() && !orderLoader.isPageException())
					// 加载中且未加载所有界面不同时加载下一页; 加载有异常时不加载下一页
					orderLoader.forcePageLoad();
			}
		}, 0);

		lv_gift_card_list.setOnItemClickListener(this);
		return ret;
	}

	@Override
	protected void onUpdateResult(final BaseTaskLoader<List<DataHolder>> loader, List<DataHolder> data,
			boolean isRefresh) {
		super.onUpdateResult(loader, data, isRefresh);
		this.data = data;

		// The empty-state check is repeated only on refresh; the null check covers a refresh
		// result that arrives before onCreateResult has built the view.
		if (isRefresh) {
			mAdapter.setDataHolders(data);
			if(mLlNoGiftCard != null){
				if (data.size() == 0) {
					mLlNoGiftCard.setVisibility(View.VISIBLE);
					lv_gift_card_list.setVisibility(View.GONE);
				} else {
					mLlNoGiftCard.setVisibility(View.GONE);
					lv_gift_card_list.setVisibility(View.VISIBLE);
				}
			}
		} else {
			mAdapter.setDataHolders(data);
		}
		// The throwaway footer has already been removed, so the footer count here reflects only
		// mLoading. If a refresh removed it earlier and pages remain again, it is re-added;
		// otherwise it is reset from a failed state back to the spinner.
		if (((BaseTaskPageLoader<?>) loader).isLoadedAll()) {// 所有页都加载完成
			lv_gift_card_list.removeFooterView(mLoading);
		} else {
			if (lv_gift_card_list.getFooterViewsCount() != 0) {
				mLoading.setVisibility(View.VISIBLE);
				mLlpreLoading.setVisibility(View.VISIBLE);
				mLlLoadingFailed.setVisibility(View.GONE);
			} else {
				lv_gift_card_list.addFooterView(mLoading, null, false);
			}
		}
	}

	@Override
	protected void onUpdateFailed(final BaseTaskLoader<List<DataHolder>> loader, Exception ex, boolean isRefresh) {
		super.onUpdateFailed(loader, ex, isRefresh);
		// A failed pull-to-refresh only shows a toast. A failed page load switches the footer to
		// its failure view, whose tap handler retries the next page, because onPageLoading will
		// not retry while the loader reports a page exception.
		if (isRefresh) {
			ToastManager.showShort(getActivity(), R.string.pull_refresh_failed);
		} else {
			mLoading.setVisibility(View.VISIBLE);
			mLlpreLoading.setVisibility(View.GONE);
			mLlLoadingFailed.setVisibility(View.VISIBLE);
			TextView textView = (TextView) mLlLoadingFailed.findViewById(R.id.tvLoadingFailed);// 加载失败点击按钮
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((GiftCardListLoader) loader).forcePageLoad();
				}
			});

		}

	}

	@Override
	protected String getRefreshType() {
		return "GIFT_CARD_FRAGMENT";
	}

	/**
	 * Must be called before the view is created for the header to show this value.
	 */
	public void setBalance(String balance) {
		this.balance = balance;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		ArrayList<GiftCardLogListModel> giftCardLogList = new ArrayList<GiftCardLogListModel>();
		// The position matches the data index because the list has no header views and its only
		// footer cannot be clicked.
		DataHolder dataHolder = data.get(position);
		GiftCardListModel giftCardListModel = (GiftCardListModel) dataHolder.getData();
		Action action = new Action();
		action.setType("GiftCardDetailFragment");
		action.setGiftCardBalance(giftCardListModel.getBalance());
		// The card's log entries are copied into a new ArrayList, so the Action holds its own list
		// object.
		giftCardLogList.addAll(giftCardListModel.getGiftCardLogList());
		action.setGiftCardLogList(giftCardLogList);
		startFragment(action, R.string.gift_card_info3);
	}
}
