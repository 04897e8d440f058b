/*
 * Shows a paged list of community articles and keeps a loading footer at its bottom in step with
 * the loader's paging state. The base fragment supplies the loader from onCreateLoader, then calls
 * onCreateResult once with the first data and onUpdateResult or onUpdateFailed on later loads. A
 * local broadcast of the community refresh action forces a reload and scrolls to the top. The
 * loader, list and footer views are fields shared across these callbacks and the receiver, so the
 * receiver null-checks them because a broadcast can arrive before onCreateResult has run.
 */
package com.norralin.mall.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.CommunityIndexArticleLoader;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;
import com.wowpower.tools.view.adapterview.BaseTaskPageLoader;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.GenericAdapter;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.List;

public class CommunityIndexArticleFragment extends BaseLoaderFragment<List<DataHolder>>{
	

	private GenericAdapter mAdapter;
	
	private ListView mListView;
	
    private LinearLayout mLlpreLoading;
    
    private LinearLayout mLlLoadingFailed;
    
    /**
     * Footer row holding two panels, the in-progress panel and the retry panel; exactly one of
     * them is shown while the footer is attached.
     */
    private LinearLayout mLoading;
	
	private LocalBroadcastManager mLocalBroadcastManager;
	
	private BroadcastReceiver mBroadcastReceiver;
	
	/**
	 * Stays null until onCreateResult runs, which is why the broadcast receiver checks it before
	 * forcing a refresh.
	 */
	private BaseTaskLoader<List<DataHolder>> mLoader;
	
	@Override
	protected BaseTaskLoader<List<DataHolder>> onCreateLoader() {
		return new CommunityIndexArticleLoader(getActivity(), 10, "1");
	}
	
	
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
	    IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction("android.intent.action.COMMUNITY_LIST_REFRESH");
	    // Reloads the list and jumps to the first row when another screen announces that community
	    // lists changed.
	    mBroadcastReceiver = new BroadcastReceiver() {
	      public void onReceive(Context context, Intent intent) {
	      if ("android.intent.action.COMMUNITY_LIST_REFRESH".equals(intent.getAction())) {
	    	  if(mLoader != null){
	    		  mLoader.forceRefresh();
	    	  }
	    	  if(mListView != null){
	    		  mListView.setSelection(0);
	    	  }
	        
	      }
	        
	      }

		
	    };
	    // Registered here and unregistered in onDestroy, so the receiver lives as long as the
	    // fragment instance, not its view.
	    mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
	    
	}
	
	@Override
	protected View onCreateResult(final BaseTaskLoader<List<DataHolder>> loader,
			List<DataHolder> data) {
		mLoader = loader;
		View convertView =  LayoutInflater.from(getActivity()).inflate(R.layout.fragment_community_index_article, null);
		mListView = (ListView) convertView.findViewById(R.id.lvCommunityIndexArticle);
		mAdapter = new GenericAdapter(getActivity());
		mAdapter.setDataHolders(data);

		// Older ListView versions only accept footers added after setAdapter if a footer existed
		// when the adapter was set, so a throwaway footer forces the header/footer wrapper and is
		// removed straight away.
		View temView = new View(getActivity());
		mListView.addFooterView(temView);
		mListView.setAdapter(mAdapter);
		mListView.removeFooterView(temView);
		
		mLoading = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_loading, null);
		mLlpreLoading = (LinearLayout) mLoading.findViewById(R.id.llPreLoading);
		mLlLoadingFailed = (LinearLayout) mLoading.findViewById(R.id.llLoadingFailed);

		// The footer sits inside the ListView, so it needs AbsListView layout params; the height
		// comes from a dimension resource.
		mLoading.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LayoutInflater.from(getActivity()).getContext().getResources().getDimensionPixelSize(R.dimen.generic_lazyloading_height)));
		// Assumes the loader from onCreateLoader is a page loader; any other type would throw
		// ClassCastException here.
		BaseTaskPageLoader<List<DataHolder>> pageLoader = (BaseTaskPageLoader<List<DataHolder>>)loader;
		// The footer only appears when more pages remain; for example, if the first page already
		// held everything, no footer is added.
		if (!pageLoader.isLoadedAll()) {
			mListView.addFooterView(mLoading, null, false);
			mLoading.setVisibility(View.VISIBLE);
			mLlpreLoading.setVisibility(View.VISIBLE);
			mLlLoadingFailed.setVisibility(View.GONE);
		}
		
		BaseTaskPageLoader.bindPageLoading(mListView, new BaseTaskPageLoader.OnPageLoading() {
			
			@Override
			public void onPageLoading(AdapterView<? extends Adapter> adapterView) {
				CommunityIndexArticleLoader pageLoader2 = (CommunityIndexArticleLoader)loader;
				// Skips the request while a load is running, after the last page, or after a page
				// error, so a failed page is retried only by tapping the retry panel.
				if (!pageLoader2.isLoading() && !pageLoader2.isLoadedAll() && !pageLoader2.isPageException()) {
					pageLoader2.forcePageLoad();
					return;
				}
			}
		}, 0);

		return convertView;
	}

	@Override
	protected String getRefreshType() {
		return null;
	}
	
	@Override
	protected void onUpdateResult(BaseTaskLoader<List<DataHolder>> loader,
			List<DataHolder> data, boolean isUserReload) {
		super.onUpdateResult(loader, data, isUserReload);
		if (isUserReload) {//下啦刷新
			mAdapter.setDataHolders(data);
		} else {//分页
			mAdapter.setDataHolders(data);


			// Paging results decide the footer's fate: it is removed once everything is loaded,
			// otherwise it is re-added or reset to the in-progress panel.
			BaseTaskPageLoader<List<DataHolder>> pageLoader = (BaseTaskPageLoader<List<DataHolder>>)loader;
			if (pageLoader.isLoadedAll()) {
				mListView.removeFooterView(mLoading);
			} else {
				// A count of zero means the footer was never attached or was removed earlier, so
				// it must be added again rather than just shown.
				if (mListView.getFooterViewsCount() == 0) {
					mListView.addFooterView(mLoading, null, false);
				} else {
					mLoading.setVisibility(View.VISIBLE);
					mLlpreLoading.setVisibility(View.VISIBLE);
					mLlLoadingFailed.setVisibility(View.GONE);
				}
			}
			
		}
	}

	@Override
	protected void onUpdateFailed(final BaseTaskLoader<List<DataHolder>> loader, Exception exception,
			boolean isUserReload) {
		super.onUpdateFailed(loader, exception, isUserReload);
		if (isUserReload) {
			ToastManager.showShort(getActivity(), R.string.pull_refresh_failed);
		} else {
			
			// A failed page swaps the footer to the retry panel instead of showing a toast,
			// keeping the rows already loaded.
			mLoading.setVisibility(View.VISIBLE);
			mLlpreLoading.setVisibility(View.GONE);
			mLlLoadingFailed.setVisibility(View.VISIBLE);
			
			TextView tvLoadingFailed = (TextView) mLlLoadingFailed.findViewById(R.id.tvLoadingFailed);
			// Each failure replaces the previous click listener, so one tap triggers exactly one
			// page request.
			tvLoadingFailed.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((CommunityIndexArticleLoader)loader).forcePageLoad();
				}
			});
		}
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    // Clearing the receiver field makes a second onDestroy call skip unregistering.
	    if (mLocalBroadcastManager != null && mBroadcastReceiver != null) {
	      mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
	      mBroadcastReceiver = null;
	    }
	  }
}
