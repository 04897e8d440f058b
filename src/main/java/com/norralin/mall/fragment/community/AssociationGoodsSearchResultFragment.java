/*
 * Shows the product search results for an association-goods search as a pull-to-refresh, endlessly
 * paged list and hands the tapped product back to the calling activity. onCreateLoader builds a
 * SearchListGoodLoader from the Action passed to the fragment. onCreateResult then builds the
 * view, copies the first page into the shared products list and wires the pull header, paging and
 * item clicks. Later pages and refreshes arrive in onUpdateResult, which replaces or appends items
 * and keeps a single loading footer in step with whether more pages remain. onUpdateFailed shows a
 * toast for a failed refresh, or switches that footer to a tap-to-retry state for a failed page.
 */
package com.norralin.mall.fragment.community;

import android.app.Activity;
import android.content.Intent;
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
import com.norralin.mall.fragment.BaseLoaderFragment;
import com.norralin.mall.loader.SearchListGoodLoader;
import com.norralin.mall.model.Action;
import com.norralin.mall.model.FootmarkProduct;
import com.norralin.mall.model.Product;
import com.norralin.mall.model.SearchResultBean;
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

public class AssociationGoodsSearchResultFragment extends BaseLoaderFragment<SearchResultBean> {
	private String mAttributes;
	private AssociationGoodsChildAdapter mAdapter;
	private ListView mListView;
	/**
	 * Backing list shared with the adapter: onCreateResult fills it, onUpdateResult replaces or
	 * appends to it, and the click handler reads it by position.
	 */
	private List<FootmarkProduct> products = new ArrayList<FootmarkProduct>();
	
	/**
	 * Footer inflated once in onCreateResult and reused; it is added or removed as paging state
	 * changes, while its two child panels switch between loading and failed.
	 */
	private LinearLayout mLoading;
	//loading时提示区域
	private LinearLayout mLlpreLoading;
	//loading失败时提示区域
	private LinearLayout mLlLoadingFailed;
	
	@Override
	protected BaseTaskLoader<SearchResultBean> onCreateLoader() {
		// The fragment argument must be an Action, because the cast fails otherwise; its search
		// fields are passed straight to the loader, which asks for pages of 10.
		Action action=(Action) getSerializable();
		String price="";
	    String services=action.getServices();
		return new SearchListGoodLoader(getContext(), action.getKeyword(),action.getBrands(),
		action.getmCategoryId(),action.getmAttributes(), price, action.getSort(),services,
				10);
	}

	@Override
	protected String getRefreshType() {
		return null;
	}

	@Override
	protected View onCreateResult(final BaseTaskLoader<SearchResultBean> loader, SearchResultBean data) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_association_goods_child, null);
		mListView = (ListView) view.findViewById(R.id.listview);
		// A result code of "2" shows the empty view with a no-results message and hides the list;
		// the pull header, adapter and footer are still wired below so a refresh can fill the list
		// later.
		if (data.getResCode()!=null&&data.getResCode().equals("2")) {
			view.findViewById(R.id.ll_empty_view).setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.tv_empty_desc)).setText("没有搜索到相关产品");
			mListView.setVisibility(View.GONE);
		}else {
			mListView.setVisibility(View.VISIBLE);
		}
		
		final PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.association_goods_child_ptrFl);
		ptrFrame.setLastUpdateTimeRelateObject(this);
		ptrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Pulling down starts only when the list is already scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
			}

			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				// After 100 ms the header is closed first and then the loader is forced to reload,
				// so the results come back through onUpdateResult rather than with the header
				// still open.
				ptrFrame.postDelayed(new Runnable() {

					@Override
					public void run() {
						ptrFrame.refreshComplete();
						loader.forceRefresh();
					}
				}, 100);

			}
		});

		// With pull-to-refresh off, a refresh fires on release once the pull passes 1.2 times the
		// header height; the header closes over 1000 ms.
		ptrFrame.setResistance(1.7f);
		ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		ptrFrame.setDurationToClose(200);
		ptrFrame.setDurationToCloseHeader(1000);
		ptrFrame.setPullToRefresh(false);
		ptrFrame.setKeepHeaderWhenRefresh(true);

		// The header is set as the view and also registered as a UI handler, so it follows the
		// pull and refresh states.
		PtrWowMallHeader header = new PtrWowMallHeader(getActivity());
		ptrFrame.setHeaderView(header);
		ptrFrame.addPtrUIHandler(header);
		
		// Each server product keeps only its first image path and first product id, and its stock
		// string goes through Integer.parseInt. An empty image or id list throws
		// IndexOutOfBoundsException, and a non-numeric stock throws NumberFormatException.
		if (data.getProductList()!=null) {
			for (int i = 0; i < data.getProductList().size(); i++) {
				FootmarkProduct product = new FootmarkProduct();
				product.setCategoryId(data.getProductList().get(i).getCategoryId());
				product.setBonded(data.getProductList().get(i).getBonded());
				product.setBizType(data.getProductList().get(i).getBizType());
				product.setGoodsId(data.getProductList().get(i).getGoodsId());
				product.setImagePath(data.getProductList().get(i).getImagePath().get(0));
				product.setPrice(data.getProductList().get(i).getPrice());
				product.setProductId(data.getProductList().get(i).getProductId().get(0));
				product.setStock(Integer.parseInt(data.getProductList().get(i).getStock()));
				product.setTitle(data.getProductList().get(i).getTitle());
				product.setZy(data.getProductList().get(i).getZy());
				products.add(product);
			}
		}
		
		mAdapter = new AssociationGoodsChildAdapter(getActivity(), products);
		// 下面四个控件流程比较复杂千万别动
		mLoading = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_loading, null);
		mLlpreLoading = (LinearLayout) mLoading.findViewById(R.id.llPreLoading);
		mLlLoadingFailed = (LinearLayout) mLoading.findViewById(R.id.llLoadingFailed);
		mLoading.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			LayoutInflater.from(getActivity()).getContext().getResources()
			.getDimensionPixelSize(R.dimen.generic_lazyloading_height)));
		// The footer is added only while more pages remain, with no data and not selectable, so a
		// click never reaches it.
		if (!((BaseTaskPageLoader<?>) loader).isLoadedAll()) {
			mListView.addFooterView(mLoading,null,false);
			mLoading.setVisibility(View.VISIBLE);
			mLlpreLoading.setVisibility(View.VISIBLE);
			mLlLoadingFailed.setVisibility(View.GONE);
		}
		BaseTaskPageLoader.bindPageLoading(mListView, new BaseTaskPageLoader.OnPageLoading() {
			@Override
			public void onPageLoading(AdapterView<? extends Adapter> arg0) {
				// A page is requested only when none is in flight, not every page is loaded and
				// the last page did not fail. After a failure, scrolling no longer retries; the
				// retry comes only from the tap set in onUpdateFailed.
				SearchListGoodLoader orderLoader = (SearchListGoodLoader) loader;
				if (!orderLoader.isLoading() && !orderLoader.isLoadedAll() &&
					!orderLoader.isPageException()){
					orderLoader.forcePageLoad();
				}
			}
		}, 0);
		// A footer present at setAdapter time lets the loading footer be added later.
		View temView = new View(getActivity());
		mListView.addFooterView(temView);
		mListView.setAdapter(mAdapter);
		mListView.removeFooterView(temView);
		// No header views are added, so a click position indexes products directly.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The chosen product is returned as the "product" extra with RESULT_OK, and the
				// host activity is closed.
				intent.putExtra("product",(Serializable)products.get(position));
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}
		});
		return view;
	}

	@Override
	protected void onUpdateResult(BaseTaskLoader<SearchResultBean> loader, SearchResultBean data, boolean isRefresh) {
		super.onUpdateResult(loader, data, isRefresh);
		// A refresh replaces the items only when it brought some; an empty refresh keeps the
		// current list.
		if (isRefresh) {
			if (data.getProductList()!=null&&!data.getProductList().isEmpty()) {
				products.clear();
				for (int i = 0; i < data.getProductList().size(); i++) {
					FootmarkProduct product = new FootmarkProduct();
					product.setCategoryId(data.getProductList().get(i).getCategoryId());
					product.setBonded(data.getProductList().get(i).getBonded());
					product.setBizType(data.getProductList().get(i).getBizType());
					product.setGoodsId(data.getProductList().get(i).getGoodsId());
					product.setImagePath(data.getProductList().get(i).getImagePath().get(0));
					product.setPrice(data.getProductList().get(i).getPrice());
					product.setProductId(data.getProductList().get(i).getProductId().get(0));
					product.setStock(Integer.parseInt(data.getProductList().get(i).getStock()));
					product.setTitle(data.getProductList().get(i).getTitle());
					product.setZy(data.getProductList().get(i).getZy());
					products.add(product);
				}
				mAdapter.setIndex(products);
			}
			// A footer removed after the last page is added back when a refresh shows that more
			// pages exist again.
			if (!((BaseTaskPageLoader<?>) loader).isLoadedAll() && mListView.getFooterViewsCount() == 0) {
				mListView.addFooterView(mLoading,null,false);
				mLoading.setVisibility(View.VISIBLE);
				mLlpreLoading.setVisibility(View.VISIBLE);
				mLlLoadingFailed.setVisibility(View.GONE);
			}
		} else {
			// A page load appends to the existing items in arrival order.
			if (data.getProductList()!=null&&!data.getProductList().isEmpty()) {
				for (int i = 0; i < data.getProductList().size(); i++) {
					FootmarkProduct product = new FootmarkProduct();
					product.setCategoryId(data.getProductList().get(i).getCategoryId());
					product.setBonded(data.getProductList().get(i).getBonded());
					product.setBizType(data.getProductList().get(i).getBizType());
					product.setGoodsId(data.getProductList().get(i).getGoodsId());
					product.setImagePath(data.getProductList().get(i).getImagePath().get(0));
					product.setPrice(data.getProductList().get(i).getPrice());
					product.setProductId(data.getProductList().get(i).getProductId().get(0));
					product.setStock(Integer.parseInt(data.getProductList().get(i).getStock()));
					product.setTitle(data.getProductList().get(i).getTitle());
					product.setZy(data.getProductList().get(i).getZy());
					products.add(product);
				}
			}
			mAdapter.setIndex(products);
			// Once every page is loaded the footer is removed; otherwise it is either reset to its
			// loading panel or added back if it is absent.
			if (((BaseTaskPageLoader<?>) loader).isLoadedAll()) {
				mListView.removeFooterView(mLoading);
			} else {
				if (mListView.getFooterViewsCount() != 0) { // 一定要判断FooterView是否已经添加
					mLoading.setVisibility(View.VISIBLE);
					mLlpreLoading.setVisibility(View.VISIBLE);
					mLlLoadingFailed.setVisibility(View.GONE);
				} else {
					mListView.addFooterView(mLoading,null,false);
				}
			}
		}
	}

	@Override
	protected void onUpdateFailed(final BaseTaskLoader<SearchResultBean> loader, Exception e, boolean isRefresh) {
		super.onUpdateFailed(loader, e, isRefresh);
		// A failed refresh shows only a toast and leaves the list and footer unchanged.
		if (isRefresh) {
			ToastManager.showLong(getActivity(), R.string.pull_refresh_failed);
		} else {
			// A failed page swaps the footer to its failed panel.
			mLoading.setVisibility(View.VISIBLE);
			mLlpreLoading.setVisibility(View.GONE);
			mLlLoadingFailed.setVisibility(View.VISIBLE);
			TextView textView = (TextView) mLlLoadingFailed.findViewById(R.id.tvLoadingFailed);
			// A new listener replaces the old one on each failure; tapping forces the same page to
			// load again.
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((BaseTaskPageLoader<?>) loader).forcePageLoad();
				}
			});
		}
	}
}
