/*
 * Shows a list of messages: the loader's first result builds the view, pull-to-refresh reloads it,
 * and scrolling to the end loads further pages. The static mMsgLists holds the current messages
 * and is replaced on every result; visibility, item clicks, select-all and delete all read it, and
 * the adapter is told to redraw through setList after each change. A select-all flag shared by two
 * checkboxes keeps them in step and drives the count label and delete button style. Delete gathers
 * the ids of selected messages and hands them to MessageTask.
 */
package com.norralin.mall.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.MessageLoader;
import com.norralin.mall.model.MessageBean.MsgList;
import com.norralin.mall.task.MessageTask;
import com.norralin.mall.view.activity.main.TradingDetailActivity;
import com.norralin.mall.view.adapterview.TradingMessageAdapter;
import com.norralin.mall.view.ptrrefresh.PtrWowMallHeader;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;
import com.wowpower.tools.view.adapterview.BaseTaskPageLoader;
import com.wowpower.tools.view.adapterview.BaseTaskPageLoader.OnPageLoading;
import com.wowpower.tools.view.customview.ToastManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseLoaderFragment<List<MsgList>> implements
		OnClickListener {
	private ListView mListView;
	/**
	 * Static, so every instance of this fragment sees the latest list assigned by any of them.
	 */
	public static List<MsgList> mMsgLists = null;
	private RelativeLayout mRlTop, mRlBottom;
	private LinearLayout mLoading, mLlpreLoading, mLlLoadingFailed,
			mLlNoMessage;
	private CheckBox mCbTrading, mCbBottom;
	private TextView mTvSelectNumber;
	private Button deleteButton;
	private TradingMessageAdapter mTradingAdapter;
	/**
	 * One flag for both the top and bottom checkboxes, so clicking either one flips the same
	 * select-all state.
	 */
	private boolean mIsTradingCheck = false;

	@Override
	protected BaseTaskLoader<List<MsgList>> onCreateLoader() {
		return new MessageLoader(getActivity(), 20);
	}

	@Override
	protected View onCreateResult(BaseTaskLoader<List<MsgList>> loader,
			List<MsgList> datas) {
		// Stored before initView runs, because initView reads it to choose between the list bars
		// and the empty panel, and to decide whether to call setList.
		mMsgLists = datas;
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_message, null);
		initView(view, loader);
		return view;
	}

	private void initView(View view, final BaseTaskLoader<List<MsgList>> loader) {
		mRlTop = (RelativeLayout) view.findViewById(R.id.rl_trading_info);
		mRlBottom = (RelativeLayout) view.findViewById(R.id.rl_buttom_layout);
		mLlNoMessage = (LinearLayout) view.findViewById(R.id.ll_noMessage);
		Button btnNoOrder = (Button) view.findViewById(R.id.btnAllOrderNo);
		btnNoOrder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
 
				AllOrderFragment
						.jumpMainActivity(MessageFragment.this.getActivity());

			}
		});

		mTvSelectNumber = (TextView) view.findViewById(R.id.tv_select_number);
		deleteButton = (Button) view.findViewById(R.id.btn_delete);
		deleteButton.setOnClickListener(this);
		mCbBottom = (CheckBox) view.findViewById(R.id.cb_select);
		mCbTrading = (CheckBox) view.findViewById(R.id.cb_trading_info);
		mListView = (ListView) view.findViewById(R.id.lv_trading_info);
		if (mMsgLists != null && mMsgLists.size() > 0) {
			mRlTop.setVisibility(View.VISIBLE);
			mRlBottom.setVisibility(View.VISIBLE);
			mLlNoMessage.setVisibility(View.GONE);
		} else {
			mRlTop.setVisibility(View.GONE);
			mRlBottom.setVisibility(View.GONE);
			mLlNoMessage.setVisibility(View.VISIBLE);
		}

		final PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) view
				.findViewById(R.id.ptrFl);
		ptrFrame.setLastUpdateTimeRelateObject(this);
		ptrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Tests mListView rather than the content view, so a pull only starts a refresh
				// when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// After a 100 ms delay the header is closed first and then forceRefresh starts the
				// reload; the fresh data comes back through the loader callbacks, not through this
				// runnable.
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

		// 设置默认刷新头
		PtrWowMallHeader header = new PtrWowMallHeader(getActivity());
		ptrFrame.setHeaderView(header);
		ptrFrame.addPtrUIHandler(header);

		mCbBottom.setOnClickListener(this);
		mCbTrading.setOnClickListener(this);
		// The throwaway footer is added before setAdapter and removed straight after, because
		// older ListView versions only accept addFooterView after setAdapter if a footer existed
		// when the adapter was set; this lets the loading footer below be added and removed later.
		View temView = new View(getActivity());
		mListView.addFooterView(temView);
		mTradingAdapter = new TradingMessageAdapter(getActivity(), mCbTrading,
				mCbBottom, deleteButton, mTvSelectNumber);
		if (mMsgLists != null && mMsgLists.size() > 0) {
			mTradingAdapter.setList();
		}
		mListView.setAdapter(mTradingAdapter);
		mListView.removeFooterView(temView);

		// 异步加载
		mLoading = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.generic_loading, null);
		mLlpreLoading = (LinearLayout) mLoading.findViewById(R.id.llPreLoading);
		mLlLoadingFailed = (LinearLayout) mLoading
				.findViewById(R.id.llLoadingFailed);
		mLoading.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, LayoutInflater
						.from(getActivity()).getContext().getResources()
						.getDimensionPixelSize(R.dimen.generic_lazyloading_height)));

		// Assumes the loader from onCreateLoader, a MessageLoader, is a paging loader.
		BaseTaskPageLoader taskLoader = (BaseTaskPageLoader) loader;
		if (!taskLoader.isLoadedAll()) {
			// Added as not selectable, so tapping the loading row does not reach the item click
			// listener.
			mListView.addFooterView(mLoading, null, false);
			mLoading.setVisibility(View.VISIBLE);
			mLlpreLoading.setVisibility(View.VISIBLE);
			mLlLoadingFailed.setVisibility(View.GONE);
		}
		BaseTaskPageLoader.bindPageLoading(mListView,
				new OnPageLoading() {

					@Override
					public void onPageLoading(
							AdapterView<? extends Adapter> parent) {
						MessageLoader messageLoader = (MessageLoader) loader;
						// Skips the request while a page is already loading, after the last page,
						// or after a page error; after an error, paging resumes only when the
						// failure text is tapped.
						if (!messageLoader.isLoading() && !messageLoader.isLoadedAll()
								&& !messageLoader.isPageException()) {
							messageLoader.forcePageLoad();
						}
					}
				}, 0);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes mMsgLists directly, which holds because the list has no
				// header views and the only footer cannot be clicked.
				String messageId = mMsgLists.get(position).getId();
 
				Intent messageDetailIntent = new Intent(getActivity(),
						TradingDetailActivity.class);
				messageDetailIntent.putExtra("messageId", messageId);
				startActivity(messageDetailIntent);
			}
		});
	}

	@Override
	protected void onUpdateResult(
			final BaseTaskLoader<List<MsgList>> loader, List<MsgList> datas,
			boolean isRefresh) {
		super.onUpdateResult(loader, datas, isRefresh);
		// Refresh results replace the whole list and toggle the empty panel; page results replace
		// the list and adjust the loading footer.
		if (isRefresh) {
			// 刷新
			if (datas != null) {
				mMsgLists = datas;
				mTradingAdapter.setList();
			}
			// 初始化时显示的没有消息，刷新之后有消息
			if (mLlNoMessage != null) {
				if (datas != null && datas.size() > 0) {
					mRlTop.setVisibility(View.VISIBLE);
					mRlBottom.setVisibility(View.VISIBLE);
					mLlNoMessage.setVisibility(View.GONE);
				} else {
					mRlTop.setVisibility(View.GONE);
					mRlBottom.setVisibility(View.GONE);
					mLlNoMessage.setVisibility(View.VISIBLE);
				}
			}

		} else {
			// 加载更多
			if (datas != null) {
				mMsgLists = datas;
				mTradingAdapter.setList();
			}
			BaseTaskPageLoader taskLoader = (BaseTaskPageLoader) loader;
			// Once all pages are loaded the footer is removed; if a footer is still attached it is
			// reset from the failed state back to the spinner; otherwise it is attached again.
			if (taskLoader.isLoadedAll()) {
				mListView.removeFooterView(mLoading);
			} else if (mListView.getFooterViewsCount() != 0) {
				mLoading.setVisibility(View.VISIBLE);
				mLlpreLoading.setVisibility(View.VISIBLE);
				mLlLoadingFailed.setVisibility(View.GONE);

			} else {
				mListView.addFooterView(mLoading, null, false);
			}
		}
	}

	@Override
	protected void onUpdateFailed(final BaseTaskLoader<List<MsgList>> loader,
			Exception e, boolean isRefresh) {
		super.onUpdateFailed(loader, e, isRefresh);
		// A failed refresh only shows a toast; a failed page switches the footer to its failed
		// state.
		if(isRefresh){
			ToastManager.showLong(getActivity(),R.string.pull_refresh_failed);
		}else{
			// 加载失败，点击可继续加载更多
			mLoading.setVisibility(View.VISIBLE);
			mLlpreLoading.setVisibility(View.GONE);
			mLlLoadingFailed.setVisibility(View.VISIBLE);
			TextView textView = (TextView) mLlLoadingFailed
					.findViewById(R.id.tvLoadingFailed);
			// Each failure sets a new listener that replaces the previous one, so one tap starts a
			// single page load.
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((MessageLoader) loader).forcePageLoad();
				}
			});
		}
	}

	@Override
	protected String getRefreshType() {
		return null;
	}

	@Override
	public void onClick(View v) {
		// Both checkboxes run the same steps, each mirroring the new state onto the other box,
		// then select or clear every message through changeCheckAll.
		switch (v.getId()) {
		case R.id.cb_trading_info:
			if (mIsTradingCheck == false) {
				mIsTradingCheck = true;
				mCbBottom.setChecked(mIsTradingCheck);
				deleteButton
						.setBackgroundResource(R.drawable.button_cicle_corner_orange_press);
				ColorStateList csl = getActivity().getResources()
						.getColorStateList(R.color.head_title_color_white);
				deleteButton.setTextColor(csl);

				// The count shows the size of the whole list, since select-all marks every loaded
				// message; with 12 messages the label reads 12 followed by the unit string.
				mTvSelectNumber.setText(mMsgLists.size() + getResources()
						.getString(R.string.unit_item));
				changeCheckAll(mIsTradingCheck);
			} else {
				mIsTradingCheck = false;
				mCbBottom.setChecked(mIsTradingCheck);
				// Clearing the selection always shows a count of 0.
				mTvSelectNumber.setText(0 + getResources().getString(
						R.string.unit_item));
				deleteButton
						.setBackgroundResource(R.drawable.button_cicle_corner_orange);
				ColorStateList csl = getActivity().getResources()
						.getColorStateList(R.color.message_unSelected_color);
				deleteButton.setTextColor(csl);
				changeCheckAll(mIsTradingCheck);
			}
			break;

		case R.id.cb_select:
			if (mIsTradingCheck == false) {
				mIsTradingCheck = true;
				mCbTrading.setChecked(mIsTradingCheck);
				deleteButton
						.setBackgroundResource(R.drawable.button_cicle_corner_orange_press);
				ColorStateList csl = getActivity().getResources()
						.getColorStateList(R.color.head_title_color_white);
				deleteButton.setTextColor(csl);

				mTvSelectNumber.setText(mMsgLists.size() + getResources()
						.getString(R.string.unit_item));
				changeCheckAll(mIsTradingCheck);
			} else {
				mIsTradingCheck = false;
				mCbTrading.setChecked(mIsTradingCheck);
				mTvSelectNumber.setText(0 + getResources().getString(
						R.string.unit_item));
				deleteButton
						.setBackgroundResource(R.drawable.button_cicle_corner_orange);
				ColorStateList csl = getActivity().getResources()
						.getColorStateList(R.color.message_unSelected_color);
				deleteButton.setTextColor(csl);
				changeCheckAll(mIsTradingCheck);
			}

			break;

		case R.id.btn_delete:
			// Only messages marked selected are collected; with none selected, or an empty or null
			// list, no task is started.
			if (mMsgLists != null && mMsgLists.size() > 0) {
				ArrayList<String> idStrings = new ArrayList<String>();
				for (MsgList list : mMsgLists
						) {
					if (list.isSelected()) {
						idStrings.add(list.getId());
					}
				}
				if (idStrings.size() > 0) {
					deleteMessage(idStrings);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Marks every loaded message with the given state, then setList makes the adapter redraw its
	 * checkboxes.
	 */
	private void changeCheckAll(boolean isCheck) {
		for (int i = 0; i < mMsgLists.size(); i++) {
			mMsgLists.get(i).setSelected(isCheck);
		}
		mTradingAdapter.setList();
	}

	private void deleteMessage(ArrayList<String> idStrings) {
		// Receives this fragment along with the collected ids, and execute starts the deletion.
		MessageTask MessageTask = new MessageTask(this, idStrings);
		MessageTask.execute();
 
	}

}
