/*
 * Displays one category's messages in a pull-to-refresh list that loads further pages as it
 * scrolls, with per-item and whole-category delete. BaseLoaderFragment drives it: onCreateLoader
 * builds a MsgListLoader, onCreateResult builds the view from the first result, and onUpdateResult
 * and onUpdateFailed apply later refresh or page results. The `data` list backs MsgAdapter and is
 * edited in place by updates and deletes. The `loader` field is shared with the pull-to-refresh
 * handler, the page-load callback and the retry footer. Items can be Msg, MsgNotice or
 * MsgActivity, each drawn and opened differently. Deletes run in AsyncTasks that call the delete
 * loaders off the UI thread, then update `data` on the UI thread.
 */
package com.norralin.mall.view.activity.message;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.norralin.mall.R;
import com.norralin.mall.fragment.BaseLoaderFragment;
import com.norralin.mall.fragment.IndexFragment;
import com.norralin.mall.loader.MsgDeleteCategoryLoader;
import com.norralin.mall.loader.MsgDeleteLoader;
import com.norralin.mall.loader.MsgListLoader;
import com.norralin.mall.model.Msg;
import com.norralin.mall.model.MsgActivity;
import com.norralin.mall.model.MsgCategory;
import com.norralin.mall.model.MsgNotice;
import com.norralin.mall.util.DensityUtil;
import com.norralin.mall.util.FormatUtils;
import com.norralin.mall.view.customview.ListDialog;
import com.norralin.mall.view.ptrrefresh.PtrWowMallHeader;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;
import com.wowpower.tools.view.adapterview.BaseTaskPageLoader;
import com.wowpower.tools.view.customview.ToastManager;
import com.wowpower.tools.view.imageloader.TransitionBitmapDisplayer;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表页面
 * 
 */
public class MessageListFragment extends BaseLoaderFragment<List<Object>> {

    /**
     * Applies only until setCategory is called; the hosting activity sets it before the fragment
     * is shown.
     */
    private MsgCategory category = MsgCategory.LOGISTICS;
    private ListView lv;
    private BaseAdapter adapter;
    /**
     * Replaced by the first result list in onCreateResult, then cleared and refilled in place so
     * the adapter keeps reading the same object.
     */
    private List<Object> data = new ArrayList<Object>();
    private PtrClassicFrameLayout ptr;
    private ListDialog optionsDialog;
    private ProgressDialog waitDialog;
    private LinearLayout mLoading;
    private LinearLayout mLlpreLoading;
    private LinearLayout mLlLoadingFailed;
    /**
     * Declared as BaseTaskLoader but cast to BaseTaskPageLoader in several places, so the loader
     * from onCreateLoader has to be a page loader.
     */
    private BaseTaskLoader<List<Object>> loader;
    
    private View rootView;

    public MsgCategory getCategory() {
        return category;
    }

    @Override
    protected BaseTaskLoader<List<Object>> onCreateLoader() {
    	// The category is read once here, so a setCategory call after the loader exists does not
    	// change what it fetches.
    	return new MsgListLoader(getActivity(), 5, category);
    }

    @Override
    protected View onCreateResult(BaseTaskLoader<List<Object>> loader, List<Object> data) {
    	// rootView and loader are assigned before initView because initView looks up its views in
    	// rootView and casts loader.
    	rootView = LayoutInflater.from(getActivity()).inflate(R.layout.message_list_fragment, null, false);
    	this.data = data;
        this.loader = loader;
    	initData();
        initView();
        // Runs each time the result view is built, so receivers of this local action are told
        // after every first load.
        Intent intentMsg = new Intent("android.intent.action.MESSAGE_STATE_NUM_MAIN");
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intentMsg);
		sendRefresh("MessageNewFragment");
        return rootView;
    }
    
    @Override
    protected void onUpdateResult(BaseTaskLoader<List<Object>> loader, List<Object> msgList, boolean isRefresh) {
        // A refresh replaces the list; a null or empty result leaves the current rows as they are.
        // The result is copied into a new list before data.clear(), because msgList may be the
        // same object as data (onCreateResult stores the loader's list), and clearing first would
        // also empty the source.
        if(isRefresh){
        	if (msgList != null && msgList.size() > 0) {
        		ArrayList<Object> list = new ArrayList<Object>();
    			list.addAll(msgList);
    			this.data.clear();
    			this.data.addAll(list);
    			adapter.notifyDataSetChanged();
        	}
        }else{
        	// A page result also replaces data as a whole rather than appending, so the loader's
        	// list is taken to hold every page so far.
        	if (msgList != null && msgList.size() > 0) {
        		ArrayList<Object> list = new ArrayList<Object>();
    			list.addAll(msgList);
    			this.data.clear();
    			this.data.addAll(list);
    			adapter.notifyDataSetChanged();
    			// Once everything is loaded the footer is removed. Otherwise an existing footer is
    			// reset from the failed state to the loading state, or the footer is added again
    			// if it is missing.
    			if(((BaseTaskPageLoader)loader).isLoadedAll()){
    			    lv.removeFooterView(mLoading);
    			}else{
    			    if(lv.getFooterViewsCount() != 0){
            			mLoading.setVisibility(View.VISIBLE);
            			mLlpreLoading.setVisibility(View.VISIBLE);
            			mLlLoadingFailed.setVisibility(View.GONE);
    			    }else{
        			    lv.addFooterView(mLoading, null, false);
    			    }
    			}
        	}
        }
    }
    
    @Override
    protected void onUpdateFailed(final BaseTaskLoader<List<Object>> loader, Exception e, boolean isRefresh) {
        super.onUpdateFailed(loader, e, isRefresh);
        // A failed refresh only shows a toast. A failed page load switches the footer to its
        // failed view, and tapping the text retries through forcePageLoad. The click listener is
        // replaced on each failure.
        if(isRefresh){
        	ToastManager.showLong(getActivity(), R.string.pull_refresh_failed);
        }else {
            mLoading.setVisibility(View.VISIBLE);
            mLlpreLoading.setVisibility(View.GONE);
            mLlLoadingFailed.setVisibility(View.VISIBLE);
            TextView textView = (TextView) mLlLoadingFailed.findViewById(R.id.tvLoadingFailed);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	((BaseTaskPageLoader) loader).forcePageLoad();
                }
            });
        }
    }

    public void initData() {

    }
    
    /**
     * A null list and an empty list both count as empty.
     */
    public boolean isEmpty() {
    	if(data==null||data.isEmpty()){
    		return true;
    	}else{
    		return false;
    	}
    }

    public void initView() {
        ptr = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptr);
        lv = (ListView) rootView.findViewById(R.id.msg_lv);
        adapter = new MsgAdapter();
        // A footer present at setAdapter time lets the loading footer be added later.
        View temView = new View(getActivity());
        lv.addFooterView(temView);
        lv.setAdapter(adapter);
        // Removing the placeholder right away leaves no extra row while keeping the footer-capable
        // adapter setup.
        lv.removeFooterView(temView);
        //下拉刷新
		ptr.setLastUpdateTimeRelateObject(this);
		ptr.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Checks the ListView itself, so a pull starts only when the list is scrolled to
				// its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv, header);
			}

			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
			    // The header is closed after 100 ms and the reload goes through the loader, whose
			    // result arrives later in onUpdateResult. The rows are not reloaded here.
			    ptr.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptr.refreshComplete();
                        if(loader!=null){
                            loader.forceRefresh();
                        }
                    }
                }, 100);
			}
        });

		ptr.setResistance(1.7f);    //阻尼系数
		ptr.setRatioOfHeaderHeightToRefresh(1.2f); //刷新触发位置
		ptr.setDurationToClose(200);    //自动收回到顶部时间 ms
		ptr.setDurationToCloseHeader(1000); //关闭刷新时收回时间 ms
		ptr.setPullToRefresh(false);    //true为下拉时刷新，false为松开刷新
		ptr.setKeepHeaderWhenRefresh(true);    //刷新保持头部

		final PtrWowMallHeader header = new PtrWowMallHeader(getActivity());
		ptr.setHeaderView(header);
		ptr.addPtrUIHandler(header);
        //load more
        mLoading = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_loading, null);
        mLlpreLoading = (LinearLayout) mLoading.findViewById(R.id.llPreLoading);
        mLlLoadingFailed = (LinearLayout) mLoading.findViewById(R.id.llLoadingFailed);
        // AbsListView.LayoutParams is used because the footer becomes a list child; its height
        // comes from the generic_lazyloading_height dimension.
        mLoading.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LayoutInflater.from(getActivity())
                .getContext().getResources().getDimensionPixelSize(R.dimen.generic_lazyloading_height)));
        // If the first load already returned everything, no loading footer is added at all.
        if(!((BaseTaskPageLoader)loader).isLoadedAll()){
            lv.addFooterView(mLoading, null, false);
            mLoading.setVisibility(View.VISIBLE);
            mLlpreLoading.setVisibility(View.VISIBLE);
            mLlLoadingFailed.setVisibility(View.GONE);
        }
        // A page load starts only when none is running, pages remain and no page error is flagged.
        // While a page error is flagged, scrolling does not trigger loads, and the retry comes
        // from the footer tap.
        BaseTaskPageLoader.bindPageLoading(lv, new BaseTaskPageLoader.OnPageLoading() {
            @Override
            public void onPageLoading(AdapterView<? extends Adapter> arg0) {
                BaseTaskPageLoader daLoader = (BaseTaskPageLoader) loader;
                if (!daLoader.isLoading() && !daLoader.isLoadedAll() && !daLoader.isPageException()) {
                    daLoader.forcePageLoad();
                }
            }
        }, 0);
    }


    /**
     * Has to be called before the loader is created; getView and DeleteTask read the value at the
     * time they run.
     */
    public void setCategory(MsgCategory category) {
        this.category = category;
    }

    /**
     * Reads `data` directly. Because rows are recycled through convertView, getView sets padding,
     * visibility and max lines on every call instead of relying on the inflated defaults.
     */
    private final class MsgAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 for a null list instead of throwing.
            return (data != null && data.size() > 0) ? data.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView != null) {
                view = convertView;
            } else {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.msg_list_item, null);
            }

            TextView timeTV = (TextView) view.findViewById(R.id.time_tv);
            TextView titleTV = (TextView) view.findViewById(R.id.title_tv);
            TextView contentTV = (TextView) view.findViewById(R.id.content_tv);
            ImageView imageIV = (ImageView) view.findViewById(R.id.image_iv);
            ImageView arrowIV = (ImageView) view.findViewById(R.id.arrow_iv);
            FrameLayout imageLL = (FrameLayout) view.findViewById(R.id.image_ll);
            TextView endTV = (TextView) view.findViewById(R.id.end_tv);
            View itemLL = view.findViewById(R.id.item_ll);
            View rootLL = view.findViewById(R.id.root_ll);
            // The first row gets 12dp of top padding and the last row 12dp of bottom padding. With
            // a single item, position 0 matches first, so it gets only the top padding. A middle
            // row is reset to 0 in case it was recycled from an edge row.
            if (position == 0) {
                rootLL.setPadding(0, DensityUtil.dip2px(getActivity(), 12), 0, 0);
            } else if (position == data.size() - 1) {
                rootLL.setPadding(0, 0, 0, DensityUtil.dip2px(getActivity(), 12));
            } else {
                rootLL.setPadding(0, 0, 0, 0);
            }
            // Only ACTIVITY rows show the image frame; every other category shows the arrow
            // instead.
            if (category == MsgCategory.ACTIVITY) {
                imageLL.setVisibility(View.VISIBLE);
                arrowIV.setVisibility(View.GONE);
            } else {
                imageLL.setVisibility(View.GONE);
                arrowIV.setVisibility(View.VISIBLE);
            }
            // NOTICE content is cut to two lines. Other categories are set back to unlimited so a
            // recycled NOTICE row does not stay clipped.
            if (category == MsgCategory.NOTICE) {
                contentTV.setMaxLines(2);
            } else {
                contentTV.setMaxLines(Integer.MAX_VALUE);
            }
            
            Object item = data.get(position);
            // Msg rows open their target through IndexFragment.jumpPage with their own title, and
            // long press offers delete.
            if (item instanceof Msg) {
                final Msg msg = (Msg) item;
				timeTV.setText(FormatUtils.formatDateTime(msg.createTime));// 时间
				titleTV.setText(msg.title);// 标题
                contentTV.setText(msg.content);
                itemLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IndexFragment.jumpPage(getActivity(), msg.appType, msg.appParam, msg.title);
                    }
                });
                itemLL.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showDeleteDialog(msg.id, msg.title, msg);
                        return true;
                    }
                });
            } else if (item instanceof MsgNotice) {
                final MsgNotice msg = (MsgNotice) item;
                timeTV.setText(FormatUtils.formatDateTime(msg.updateTime));// 时间
                titleTV.setText(msg.title);// 标题
                // The empty string is set explicitly so a recycled row does not keep the previous
                // row's text.
                if (!TextUtils.isEmpty(msg.intro)) {
                    contentTV.setText(msg.intro);
                } else {
                    contentTV.setText("");
                }
                itemLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpToDetail(msg);
                    }
                });
                itemLL.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showDeleteDialog(msg.id, msg.title, msg);
                        return true;
                    }
                });
            } else if (item instanceof MsgActivity) {
                final MsgActivity msg = (MsgActivity) item;
				timeTV.setText(FormatUtils.formatDateTime(msg.createTime));// 时间
				titleTV.setText(msg.name);// 标题
                contentTV.setText(msg.desc);
                itemLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IndexFragment.jumpPage(getActivity(), msg.appType, msg.appParam, msg.appTitle);
                    }
                });
                itemLL.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showDeleteDialog(msg.id, msg.name, msg);
                        return true;
                    }
                });

                // With no picture, the pending load is cancelled so an earlier request for this
                // recycled ImageView cannot replace the default icon later.
                if (!TextUtils.isEmpty(msg.appPic)) {
                    ImageLoader.getInstance().displayImage(msg.appPic, imageIV, options);
                } else {
                    ImageLoader.getInstance().cancelDisplayTask(imageIV);
                    imageIV.setImageResource(R.drawable.default_icon);
                }
                // An activity counts as ended when nowTime reaches endTime. For example, nowTime
                // equal to endTime shows the end label and removes the tap action, while
                // long-press delete still works.
                if (msg.nowTime >= msg.endTime) {
                    endTV.setVisibility(View.VISIBLE);
                    itemLL.setOnClickListener(null);
                } else {
                    endTV.setVisibility(View.GONE);
                }
            }

            return view;
        }
    }
    
    @Override
    protected String getRefreshType() {
    	return null;
    }

    /**
     * Any open options dialog is dismissed first, so only one is showing. Choosing delete opens a
     * confirmation, and confirming starts a DeleteTask. The item object itself is passed along so
     * the matching row can be removed later.
     */
    private void showDeleteDialog(final String id, final String name, final Object msg) {
        if (optionsDialog != null) {
            optionsDialog.dismiss();
        }
        optionsDialog = new ListDialog(getActivity());
        optionsDialog.setCancelable(true);
        optionsDialog.setCanceledOnTouchOutside(true);
        optionsDialog.add(getString(R.string.message_delete), new View.OnClickListener() {
            private long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                // Clicks within 200 ms of the previous accepted click are ignored. For example, a
                // second tap 150 ms later does nothing. lastClickTime belongs to this listener, so
                // each options dialog starts at 0.
                if (System.currentTimeMillis() - lastClickTime < 200) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                makeConfirmDialog(getActivity(), name,  getString(R.string.message_delete_messgae_hint), new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new DeleteTask(id, name, msg).execute();
                    }
                }).show();
            }
        });
        optionsDialog.show();
    }

    /**
     * An earlier wait dialog is dismissed before a new one is made, so overlapping deletes leave
     * only the latest on screen. The two trailing true arguments make it indeterminate and
     * cancelable.
     */
    private void showWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
        waitDialog = ProgressDialog.show(//
                getActivity()//
                , getString(R.string.message_delete)//
                , getString(R.string.message_delete_hint)//
        , true, true);
        waitDialog.show();
    }

    private void hideWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

    /**
     * ret is written on the background thread and read in onPostExecute on the UI thread after
     * doInBackground finishes.
     */
    private final class DeleteTask extends AsyncTask<Void, Void, Void> {
        private boolean ret = false;
        private String id;
        private String name;
        private Object msg;

        public DeleteTask(String id, String name, Object msg) {
            this.id = id;
            this.name = name;
            this.msg = msg;
        }

        @Override
        protected void onPreExecute() {
            showWaitDialog();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Reads the fragment's category when the task runs, not when the dialog opened.
            ret = new MsgDeleteLoader(category, id).loadInBackgroundImpl();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (ret) {
                ToastManager.showShort(getActivity(), getString(R.string.message_delete_success, name));
                if (data != null) {
                	// remove uses equals and drops only the first matching element.
                	data.remove(msg);
                }
                adapter.notifyDataSetChanged();
            } else {
                ToastManager.showShort(getActivity(), getString(R.string.message_delete_failed, name));
            }
            hideWaitDialog();
        }
    }

    /**
     * Deletes every message of the current category through the task below and clears the list if
     * that succeeds.
     */
    public void clearCategory() {
        new DeleteCategoryTask(category).execute();
    }

    private final class DeleteCategoryTask extends AsyncTask<Void, Void, Void> {

        private boolean ret = false;
        /**
         * The category is captured when the task is built, so a later setCategory does not affect
         * a task already running.
         */
        private MsgCategory category;

        public DeleteCategoryTask(MsgCategory category) {
            this.category = category;
        }

        @Override
        protected void onPreExecute() {
            showWaitDialog();
        }

        @Override
        protected Void doInBackground(Void... params) {
            ret = new MsgDeleteCategoryLoader(category).loadInBackgroundImpl();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (ret) {
                // An empty name fills the placeholder because the whole category was deleted, not
                // one item.
                ToastManager.showShort(getActivity(), getString(R.string.message_delete_success, ""));
                if (data != null) {
                	data.clear();
                }
                adapter.notifyDataSetChanged();
            } else {
                ToastManager.showShort(getActivity(), getString(R.string.message_delete_failed, ""));
            }
            hideWaitDialog();
        }
    }

    /**
     * Only the id is passed, under the "id" extra.
     */
    private void jumpToDetail(MsgNotice msg) {
        Intent i = new Intent(getActivity(), MessageDetailActivity.class);
        i.putExtra("id", msg.id);
        startActivity(i);
    }

    /**
     * Built once when the class loads and shared by every adapter row.
     */
    private static DisplayImageOptions options = buildOptions(R.drawable.default_icon, true, true);

    /**
     * The same drawable is shown while loading, for an empty URI and on failure. RGB_565 stores 2
     * bytes per pixel, against 4 for ARGB_8888.
     */
    public static DisplayImageOptions buildOptions(//
            int drawableId//
            , boolean useMemcache//
            , boolean useFilecache//
    ) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()//
                .showImageOnLoading(drawableId)//
                .showImageForEmptyUri(drawableId)//
                .showImageOnFail(drawableId)//
                .cacheInMemory(useMemcache)//
                .cacheOnDisk(useFilecache)//
                .considerExifParams(true)//
                .bitmapConfig(Bitmap.Config.RGB_565)//
                .displayer(new TransitionBitmapDisplayer(drawableId, 300, true, true, false))//
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//
                .build();
        return options;
    }

    /**
     * The positive button dismisses the dialog before calling confirmlistener, and a null listener
     * only dismisses. The dialog is returned without being shown, so the caller has to call
     * show().
     */
    public static AlertDialog makeConfirmDialog(Context context, String title, String message, final android.content.DialogInterface.OnClickListener confirmlistener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.message_ok, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (confirmlistener != null) {
                    confirmlistener.onClick(dialog, which);
                }
            }
        });
        builder.setNegativeButton(R.string.message_cancel, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }
}
