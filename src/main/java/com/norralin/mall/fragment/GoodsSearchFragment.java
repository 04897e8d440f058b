/*
 * Shows goods search results in a paged grid with pull-to-refresh. onCreateLoader turns the
 * serialized Action into a SearchListGoodLoader. onCreateResult builds the view, merges the
 * service, category, brand and attribute filter groups and passes them to
 * GoodsSearchResultActivity.setTag, wires pull-to-refresh to forceRefresh and scroll paging to
 * forcePageLoad, then fills the adapter. onUpdateResult and onUpdateFailed reuse the grid, adapter
 * and footer fields set in onCreateResult to reload the list and switch the footer between
 * loading, failed and removed, so they depend on onCreateResult having run first.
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
import com.norralin.mall.loader.SearchListGoodLoader;
import com.norralin.mall.model.Action;
import com.norralin.mall.model.AttributeBean;
import com.norralin.mall.model.Options;
import com.norralin.mall.model.SearchResultBean;
import com.norralin.mall.view.adapterview.GoodsSalesListAdapt;
import com.norralin.mall.view.customview.HeaderFooterGridView;
import com.norralin.mall.view.ptrrefresh.PtrWowMallHeader;
import com.norralin.mall.view.search.GoodsSearchResultActivity;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;
import com.wowpower.tools.view.adapterview.BaseTaskPageLoader;
import com.wowpower.tools.view.customview.ToastManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 搜索结果内容Fragment
 */
public class GoodsSearchFragment extends BaseLoaderFragment<SearchResultBean> {
	private HeaderFooterGridView mGridview;
	private GoodsSalesListAdapt mAdapter;
	/**
	 * Footer at the bottom of the grid that holds mLlpreLoading and mLlLoadingFailed; the code
	 * shows one and hides the other.
	 */
	private LinearLayout mLoading;// 加载更多
	private LinearLayout mLlpreLoading;
	private LinearLayout mLlLoadingFailed;
	private String mAttributes;

	@Override
	protected BaseTaskLoader<SearchResultBean> onCreateLoader() {
		// The fragment's serializable argument must be an Action, or this cast throws
		// ClassCastException; price is always sent as an empty string.
		Action action = (Action) getSerializable();
		String price="";

		String services = action.getServices();
		return new SearchListGoodLoader(getContext(), action.getKeyword(),
				action.getBrands(), action.getmCategoryId(),
				action.getmAttributes(), price, action.getSort(), services, 10);
	}

	@Override
	protected View onCreateResult(final BaseTaskLoader<SearchResultBean> loader,
			final SearchResultBean data) {
		LayoutInflater mInflater = LayoutInflater.from(getActivity());
		View view = mInflater.inflate(R.layout.fragment_search_tab, null);		
		// The no-data panel is shown only when data is non-null and its product list is null or
		// empty.
		if (data!=null&&(data.getProductList() == null || data.getProductList().size() < 1)) {
			view.findViewById(R.id.rl_search_nodata).setVisibility(
					View.VISIBLE);
		}

		// Filter tags are built only when the attribute list is non-empty; service, category and
		// brand groups go first, then each attribute bean. Example: 2 services, 1 category, no
		// brands and 3 attributes give a list of 5 beans, where the service bean has 2 options.
		if (data.getAttributeList() != null
				&& data.getAttributeList().size() > 0) {
			// 服务 类目 品牌 属性合为一个list
			List<AttributeBean> attributeBeansList = new ArrayList<AttributeBean>();

			//添加服务标签
			if (data.getServiceList() != null
					&& data.getServiceList().size() > 0) {
				AttributeBean servieAttributeBean = new AttributeBean();
				List<Options> optionsList = new ArrayList<Options>();
				if (data != null && data.getServiceList() != null
						&& data.getServiceList().size() > 0) {
					servieAttributeBean.setName(getActivity().getResources()
							.getString(R.string.search_service));
					for (int i = 0; i < data.getServiceList().size(); i++) {
						Options options = new Options();
						// A service option uses the service field as its id and the comment as its
						// label.
						options.setAttributeId(data.getServiceList().get(i)
								.getField());// 服务的标识
						options.setOptions(data.getServiceList().get(i)
								.getComment());
						optionsList.add(options);
					}
					servieAttributeBean.setOptions(optionsList);
					attributeBeansList.add(servieAttributeBean);
				}
			}
			
			//添加类目标签
			if (data.getCategoryList() != null
					&& data.getCategoryList().size() > 0) {
				AttributeBean attributeBean = new AttributeBean();
				List<Options> optionsListItem = new ArrayList<Options>();
				if (data != null && data.getCategoryList() != null
						&& data.getCategoryList().size() > 0) {
					attributeBean.setName(getActivity().getResources()
							.getString(R.string.search_category));
					if (data != null && data.getCategoryList() != null
							&& data.getCategoryList().size() > 0) {
						attributeBean.setName(getActivity().getResources()
								.getString(R.string.search_category));
						for (int i = 0; i < data.getCategoryList().size(); i++) {
							Options options = new Options();
							options.setAttributeId(data.getCategoryList()
									.get(i).getId());
							options.setOptions(data.getCategoryList().get(i)
									.getName());
							optionsListItem.add(options);
						}
						attributeBean.setOptions(optionsListItem);
						attributeBeansList.add(attributeBean);
						// setTag is called here with the partial list and a null tag, then called
						// again below with the full list and "hasAttributes".
						GoodsSearchResultActivity.setTag(attributeBeansList,
								null);
					}
				}
			}
			
			
			// 添加品牌标签
			if (data.getBrandList() != null && data.getBrandList().size() > 0) {
				AttributeBean brandAttributeBean = new AttributeBean();
				List<Options> optionsList = new ArrayList<Options>();
				if (data != null && data.getBrandList() != null
						&& data.getBrandList().size() > 0) {
					brandAttributeBean.setName(getActivity().getResources()
							.getString(R.string.search_brand));
					for (int i = 0; i < data.getBrandList().size(); i++) {
						Options options = new Options();
						options.setAttributeId(data.getBrandList().get(i)
								.getId());
						options.setOptions(data.getBrandList().get(i)
								.getBrand_name());
						optionsList.add(options);
					}
					brandAttributeBean.setOptions(optionsList);
					attributeBeansList.add(brandAttributeBean);
				}
			}
			
			for (int i = 0; i < data.getAttributeList().size(); i++) {
				attributeBeansList.add(data.getAttributeList().get(i));
			}
			GoodsSearchResultActivity.setTag(attributeBeansList,
					"hasAttributes");
		}

		mGridview = (HeaderFooterGridView) view
				.findViewById(R.id.search_gridview);

		final PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) view
				.findViewById(R.id.ptrFl);
		// The last-update time shown in the header is keyed to this fragment.
		ptrFrame.setLastUpdateTimeRelateObject(this);
		ptrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// A pull starts a refresh only when the grid itself can't scroll further up.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						mGridview, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// After 100 ms the header is closed and the loader reloads from scratch.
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
		// With false, the refresh starts when the user releases the pull, not as soon as the pull
		// distance is reached.
		ptrFrame.setPullToRefresh(false);
		ptrFrame.setKeepHeaderWhenRefresh(true);

		// The custom header is both the drawn header and a UI handler, so it gets the pull and
		// refresh state callbacks.
		PtrWowMallHeader header = new PtrWowMallHeader(getActivity());
		ptrFrame.setHeaderView(header);
		ptrFrame.addPtrUIHandler(header);

		mAdapter = new GoodsSalesListAdapt(getActivity(), mGridview);

		mLoading = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.generic_loading, null);

		mLlpreLoading = (LinearLayout) mLoading.findViewById(R.id.llPreLoading);
		mLlLoadingFailed = (LinearLayout) mLoading
				.findViewById(R.id.llLoadingFailed);

		// A grid footer needs AbsListView.LayoutParams; its height comes from the lazy-loading
		// dimension.
		mLoading.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, LayoutInflater.from(getActivity())
						.getContext()
						.getResources()
						.getDimensionPixelSize(
								R.dimen.generic_lazyloading_height)));
		// The footer is added only while pages remain, shown in the loading state and not
		// selectable.
		if (!((BaseTaskPageLoader) loader).isLoadedAll()) {
			mGridview.addFooterView(mLoading, null, false);
			mLoading.setVisibility(View.VISIBLE);
			mLlpreLoading.setVisibility(View.VISIBLE);// 加载中
			mLlLoadingFailed.setVisibility(View.GONE);
		}

		BaseTaskPageLoader.bindPageLoading(mGridview,
				new BaseTaskPageLoader.OnPageLoading() {
					@Override
					public void onPageLoading(AdapterView<? extends Adapter> arg0) {
						// The guard skips a page load while one is running, after every page has
						// loaded, or after a page error. After an error, only the retry tap in
						// onUpdateFailed starts paging again.
						SearchListGoodLoader orderLoader = (SearchListGoodLoader) loader;
						if (!orderLoader.isLoading()
								&& !orderLoader.isLoadedAll()
								&& !orderLoader.isPageException()) {
							orderLoader.forcePageLoad();
						}
					}
				}, 0);
		mAdapter.setList(data.getProductList());
		mGridview.setAdapter(mAdapter);
		return view;
	}

	@Override
	protected void onUpdateResult(BaseTaskLoader<SearchResultBean> loader,
			SearchResultBean data, boolean isRefresh) {
		super.onUpdateResult(loader, data, isRefresh);
		// Both branches set the same list; only the paging branch also adjusts the footer.
		if(isRefresh){
			mAdapter.setList(data.getProductList());
		}else{
			mAdapter.setList(data.getProductList());
			// Once the loader reports every page loaded, the footer is removed so no more loading
			// row shows.
			if (((BaseTaskPageLoader) loader).isLoadedAll()) {
				mGridview.removeFooterView(mLoading);
			} else {
				// If the footer is still attached, it is reset to the loading state, which clears
				// an earlier failure display; otherwise it is attached again.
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
	protected void onUpdateFailed(final BaseTaskLoader<SearchResultBean> loader,
			Exception e, boolean isRefresh) {
		super.onUpdateFailed(loader, e, isRefresh);
		// A failed refresh only shows a toast. A failed page load switches the footer to its
		// failed view.
		if(isRefresh){
			ToastManager.showLong(getActivity(),R.string.pull_refresh_failed);
		}else{
			mLoading.setVisibility(View.VISIBLE);
			mLlpreLoading.setVisibility(View.GONE);
			mLlLoadingFailed.setVisibility(View.VISIBLE);
			TextView textView = (TextView) mLlLoadingFailed
					.findViewById(R.id.tvLoadingFailed);
			// The retry listener is set again on each failure, replacing the previous one, and it
			// forces the next page load.
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((SearchListGoodLoader) loader).forcePageLoad();
				}
			});
		}
	}

	@Override
	protected String getRefreshType() {
		return null;
	}
}
