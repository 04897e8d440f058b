/*
 * Shows a paged list of community comments and keeps a loading footer at its bottom in step with
 * the loader's paging state. The base fragment obtains the loader from onCreateLoader, then calls
 * onCreateResult once with the first data and onUpdateResult or onUpdateFailed on later loads. A
 * local broadcast of the community refresh action forces a reload and scrolls to the top. The
 * loader, list and footer views are fields shared by these callbacks and the receiver, which
 * null-checks them because a broadcast can arrive before onCreateResult has run.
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
import com.norralin.mall.loader.CommunityIndexCommentLoader;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;
import com.wowpower.tools.view.adapterview.BaseTaskPageLoader;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.GenericAdapter;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.List;

public class CommunityIndexCommentFragment extends BaseLoaderFragment<List<DataHolder>>{

	private GenericAdapter mAdapter;
	
	private ListView mListView;
	
	/**
	 * Footer row holding the in-progress panel and the retry panel; only one of the two is visible
	 * at a time while the footer is attached.
	 */
	private LinearLayout mLoading;
	
	private LinearLayout mLlpreLoading;
    
    private LinearLayout mLlLoadingFailed;
	
	/**
	 * Null until onCreateResult stores the loader, so the receiver guards against it.
	 */
	private BaseTaskLoader<List<DataHolder>> mLoader;
	
	private LocalBroadcastManager mLocalBroadcastManager;
	
	private BroadcastReceiver mBroadcastReceiver;
	
	@Override
	protected BaseTaskLoader<List<DataHolder>> onCreateLoader() {
		return new CommunityIndexCommentLoader(getActivity(), 10, "2");
	}
	
	
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
	    IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction("android.intent.action.COMMUNITY_LIST_REFRESH");
	    // Triggers a full reload and scrolls to the first row when the community refresh broadcast
	    // arrives.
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
	    // Paired with the unregister in onDestroy, tying the receiver to the fragment's lifetime
	    // rather than its view's.
	    mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
	    
	}
	
	@Override
	protected View onCreateResult(final BaseTaskLoader<List<DataHolder>> loader,
			List<DataHolder> data) {
		mLoader = loader;
		View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_community_index_comment, null);
		mListView = (ListView) convertView.findViewById(R.id.lvCommunityIndexComment);
		mAdapter = new GenericAdapter(getActivity());
		mAdapter.setDataHolders(data);
		
		
		// A temporary footer present at setAdapter time makes the ListView wrap the adapter, which
		// older platform versions require before addFooterView can be called later; the
		// placeholder is then removed.
		View temView = new View(getActivity());
		mListView.addFooterView(temView);
		mListView.setAdapter(mAdapter);
		mListView.removeFooterView(temView);
		
		mLoading = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_loading, null);
		mLlpreLoading = (LinearLayout) mLoading.findViewById(R.id.llPreLoading);
	    mLlLoadingFailed = (LinearLayout) mLoading.findViewById(R.id.llLoadingFailed);
	    
		// AbsListView layout params are needed because the footer is a ListView child; its height
		// is read from a dimension resource.
		mLoading.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LayoutInflater.from(getActivity()).getContext().getResources().getDimensionPixelSize(R.dimen.generic_lazyloading_height)));
		// The loader must be a page loader; otherwise this cast throws ClassCastException.
		BaseTaskPageLoader<List<DataHolder>> pageLoader = (BaseTaskPageLoader<List<DataHolder>>)loader;
		// Attaches the footer only when further pages exist, so a first page that already
		// completes the list shows no footer.
		if (!pageLoader.isLoadedAll()) {
			mListView.addFooterView(mLoading, null, false);
			mLoading.setVisibility(View.VISIBLE);
			mLlpreLoading.setVisibility(View.VISIBLE);
			mLlLoadingFailed.setVisibility(View.GONE);
		}
		
		BaseTaskPageLoader.bindPageLoading(mListView, new BaseTaskPageLoader.OnPageLoading() {
			
			@Override
			public void onPageLoading(AdapterView<? extends Adapter> adapterView) {
				CommunityIndexCommentLoader pageLoader2 = (CommunityIndexCommentLoader)loader;
				// The page request is skipped while loading, after the final page, or after a page
				// error; retrying after an error goes through the retry panel instead.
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
			

			// After a page arrives, the footer is dropped once everything is loaded, or re-added
			// or reset to the in-progress panel if more remain.
			BaseTaskPageLoader<List<DataHolder>> pageLoader = (BaseTaskPageLoader<List<DataHolder>>)loader;
			if (pageLoader.isLoadedAll()) {
				mListView.removeFooterView(mLoading);
			} else {
				// Zero footers means the loading row was removed before or never added, so it is
				// attached again instead of just made visible.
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
			// A failed page turns the footer into the retry panel and leaves the rows already
			// shown untouched.
			mLoading.setVisibility(View.VISIBLE);
			mLlpreLoading.setVisibility(View.GONE);
			mLlLoadingFailed.setVisibility(View.VISIBLE);
			
			TextView tvLoadingFailed = (TextView) mLlLoadingFailed.findViewById(R.id.tvLoadingFailed);
			// The listener is replaced on every failure, so repeated failures never stack
			// handlers.
			tvLoadingFailed.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((CommunityIndexCommentLoader)loader).forcePageLoad();
				}
			});
		}
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    if (mLocalBroadcastManager != null && mBroadcastReceiver != null) {
	      // Setting the receiver to null afterwards stops a repeated onDestroy from unregistering
	      // twice.
	      mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
	      mBroadcastReceiver = null;
	    }
	  }
}
