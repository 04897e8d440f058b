/*
 * Shows a paged product grid for one category with pull-to-refresh, a no-data view and a loading
 * footer, and opens product detail on tap. The category id, sort and attributes come from the
 * Action argument and go into a ThirdContentLoader. onCreateResult builds the views and stores
 * them in fields. Scrolling requests more pages and pulling the header calls forceRefresh; both
 * kinds of result come back through onUpdateResult, which reuses those fields and so relies on
 * onCreateResult having run first.
 */
package com.norralin.mall.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.ThirdContentLoader;
import com.norralin.mall.model.Action;
import com.norralin.mall.model.Product;
import com.norralin.mall.view.activity.BaseActivity;
import com.norralin.mall.view.customview.HeaderFooterGridView;
import com.norralin.mall.view.ptrrefresh.PtrWowMallHeader;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;
import com.wowpower.tools.view.adapterview.BaseTaskPageLoader;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.GenericAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class ThirdTabFragment extends BaseLoaderFragment<List<DataHolder>> {
	private HeaderFooterGridView mGridview;
	private GenericAdapter mGvAdapter;
	private Context mContext;
	private LinearLayout mLoading, mLlpreLoading, mLlLoadingFailed;
	private View main_view;

	@Override
	protected BaseTaskLoader<List<DataHolder>> onCreateLoader() {
		// The fragment argument must be an Action. Its category id, sort and attributes select the
		// products.
		Action action = (Action) getSerializable();

		BaseTaskLoader<List<DataHolder>> holder = new ThirdContentLoader(
				getActivity(), action.getmCategoryId(), 10, action.getSort(),
				action.getmAttributes(), (BaseActivity) getActivity());
		return holder;

	}

	@Override
	protected void onUpdateResult(BaseTaskLoader<List<DataHolder>> loader,
								  List<DataHolder> data, boolean isCache) {
		super.onUpdateResult(loader, data, isCache);

		// Refresh and page results both replace the data and update the no-data view and the
		// footer.
		mGvAdapter.setDataHolders(data);
		// The no-data view follows each update: it is shown for an empty list and hidden
		// otherwise. Unlike onUpdateFailed, this runs for cached results too.
		main_view.findViewById(R.id.rl_search_nodata).setVisibility(
				data.size() < 1 ? View.VISIBLE : View.GONE);
		if (((BaseTaskPageLoader) loader).isLoadedAll()) {
			mGridview.removeFooterView(mLoading);
		} else {
			// A footer that is still attached is reset to the progress panel, which clears a
			// failed state. One removed after an earlier full load is added back.
			if (mGridview.getFooterViewCount() != 0) {
				mLoading.setVisibility(View.VISIBLE);
				mLlpreLoading.setVisibility(View.VISIBLE);
				mLlLoadingFailed.setVisibility(View.GONE);
			} else {
				mGridview.addFooterView(mLoading, null, false);
			}
		}
	}

	@Override
	protected void onUpdateFailed(final BaseTaskLoader<List<DataHolder>> loader,
								  Exception exception, boolean isCache) {
		super.onUpdateFailed(loader, exception, isCache);
		// Switches the footer to its error panel, whose label retries with forcePageLoad; the
		// scroll hook will not load while the loader reports a page exception.
		if (!isCache) {
			mLoading.setVisibility(View.VISIBLE);
			mLlpreLoading.setVisibility(View.GONE);
			mLlLoadingFailed.setVisibility(View.VISIBLE);
			TextView tvLoadingFailed = (TextView) mLlLoadingFailed
					.findViewById(R.id.tvLoadingFailed);
			tvLoadingFailed.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					((ThirdContentLoader) loader).forcePageLoad();
				}
			});
		}
	}

	@Override
	protected String getRefreshType() {
		return null;
	}

	@Override
	protected View onCreateResult(
			final BaseTaskLoader<List<DataHolder>> loader, List<DataHolder> data) {
		main_view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_third_tab, null);
		// This only shows the no-data view. Hiding it when later data is non-empty happens in
		// onUpdateResult.
		if (data.size() < 1) {
			main_view.findViewById(R.id.rl_search_nodata).setVisibility(
					View.VISIBLE);
		}
		mContext = getContext();
		mGridview = (HeaderFooterGridView) main_view
				.findViewById(R.id.third_gridview);
		mLoading = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.generic_loading, null);
		mLlpreLoading = (LinearLayout) mLoading.findViewById(R.id.llPreLoading);
		mLlLoadingFailed = (LinearLayout) mLoading
				.findViewById(R.id.llLoadingFailed);
		mLoading.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, LayoutInflater
				.from(getActivity()).getContext().getResources()
				.getDimensionPixelSize(R.dimen.generic_lazyloading_height)));
		// The footer is attached only while pages remain. It is not selectable, so it never
		// triggers an item click.
		if (!((BaseTaskPageLoader) loader).isLoadedAll()) {
			mGridview.addFooterView(mLoading, null, false);
			mLoading.setVisibility(View.VISIBLE);
			mLlpreLoading.setVisibility(View.VISIBLE);
			mLlLoadingFailed.setVisibility(View.GONE);
		}
		// The next page is requested only when the loader is idle, not fully loaded and not in a
		// page exception, so repeated scroll events do not stack requests.
		BaseTaskPageLoader.bindPageLoading(mGridview,
				new BaseTaskPageLoader.OnPageLoading() {
					@Override
					public void onPageLoading(AdapterView<? extends Adapter> view) {
						// 控制页面加载
						ThirdContentLoader orderLoader = (ThirdContentLoader) loader;
						if (!orderLoader.isLoading()
								&& !orderLoader.isLoadedAll()
								&& !orderLoader.isPageException()) {
							orderLoader.forcePageLoad();
						}
					}
				}, 0);

		mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				// Only the first product id is sent to the detail page, and none is set for a null
				// or empty list.
				Product pro = (Product) (mGvAdapter.queryDataHolder(position)
						.getData());

				Action action = new Action();
				action.setType("GoodDetailFragmentNew");
				String goodId = pro.getGoodsId();
				if (pro.getProductId() != null && pro.getProductId().size() > 0) {
					String productId = pro.getProductId().get(0);
					action.setProductId(productId);
				}
				action.setGoodsId(goodId);
				startFragment(action, null);
			}
		});
		mGvAdapter = new GenericAdapter(getActivity());
		mGvAdapter.setDataHolders(data);
		mGridview.setAdapter(mGvAdapter);
		// 1、获取控件
		final PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) main_view
				.findViewById(R.id.ptrFl);
		// 可设置header含有的最后更新时间
		ptrFrame.setLastUpdateTimeRelateObject(this);
		// 2、下拉刷新的业务操作
		ptrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
											 View content, View header) {
				// Checks the grid rather than the passed content view, so a pull can start only
				// when the grid cannot scroll further up.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						mGridview, header);
			}

			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				// The header closes 100 ms after the pull and the reload then starts, so the
				// header does not wait for the data. New data arrives later through
				// onUpdateResult.
				ptrFrame.postDelayed(new Runnable() {
					@Override
					public void run() {
						ptrFrame.refreshComplete();
						loader.forceRefresh();
					}
				}, 100);
			}
		});
		// 3、一些设置
		ptrFrame.setResistance(1.7f);
		// The header moves one unit for every 1.7 units of finger travel, and a refresh needs a
		// pull of 1.2 times the header height. With pull-to-refresh off, the refresh fires on
		// release rather than on reaching that point.
		ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		ptrFrame.setDurationToClose(200);
		ptrFrame.setDurationToCloseHeader(1000);
		ptrFrame.setPullToRefresh(false);
		ptrFrame.setKeepHeaderWhenRefresh(true);
		// 4、替换刷新的动画
		PtrWowMallHeader header = new PtrWowMallHeader(getActivity());
		// The custom header is both the shown view and a UI handler, so it receives the pull and
		// refresh state callbacks.
		ptrFrame.setHeaderView(header);
		ptrFrame.addPtrUIHandler(header);
		return main_view;
	}
}
