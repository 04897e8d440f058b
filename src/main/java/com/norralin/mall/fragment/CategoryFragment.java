package com.norralin.mall.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.loader.CategoryLoader;
import com.norralin.mall.model.Category;
import com.norralin.mall.view.activity.message.MessageNewActivity;
import com.norralin.mall.view.activity.personal.LoginActivity;
import com.norralin.mall.view.adapterview.CategoryLeftAdapter;
import com.norralin.mall.view.adapterview.CategoryRightAdapter;
import com.norralin.mall.view.customview.MyScrollView;
import com.norralin.mall.view.search.SearchActivity;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Two-pane category browser: top-level categories on the left, the selected category's children on
 * the right, with search and message-center entry points above.
 */
public class CategoryFragment extends BaseLoaderFragment<ArrayList<Category>> implements View.OnClickListener {

	private CategoryLeftAdapter cla;

	private CategoryRightAdapter cra;

	private CategoryView categoryView;

	@Override
	protected String getRefreshType() {
		return null;
	}

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	protected BaseTaskLoader<ArrayList<Category>> onCreateLoader() {
		return new CategoryLoader(getContext());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered before any view exists, so every branch checks
		// mIvMessagePoint for null; broadcasts that arrive before onCreateResult change nothing.
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.MESSAGE_STATE_NUM");
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if ("android.intent.action.MESSAGE_STATE_NUM".equals(intent.getAction())) {
					// The unread dot shows only when a user is logged in and the unread count,
					// parsed as an integer, is above zero; a non-numeric count makes parseInt
					// throw NumberFormatException.
					if (null == BaseNetController.USER_LOGIN || null == BaseNetController.MSG_UNREAD_NUM) {
						if (null != mIvMessagePoint) {
							mIvMessagePoint.setVisibility(View.GONE);
						}
					} else {
						if (Integer.parseInt(String.valueOf(BaseNetController.MSG_UNREAD_NUM)) > 0) {
							if (null != mIvMessagePoint) {
								mIvMessagePoint.setVisibility(View.VISIBLE);
							}
						} else {
							if (null != mIvMessagePoint) {
								mIvMessagePoint.setVisibility(View.GONE);
							}
						}
					}
				}
			}
		};
		mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
	}

	@Override
	protected View onCreateResult(BaseTaskLoader<ArrayList<Category>> loader, ArrayList<Category> data) {

		final ArrayList<Category> categoryDatas = data;

		View contentview = LayoutInflater.from(getContext()).inflate(R.layout.fragment_category, null);

		//修改搜索框默认文字
		EditText edtSearch = (EditText) contentview.findViewById(R.id.et_input_search);
		if (!TextUtils.isEmpty(BaseNetController.SEARCH_KEYWORD)) {
			edtSearch.setHint(BaseNetController.SEARCH_KEYWORD);
		}
		edtSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SearchActivity.class));
			}
		});
		ImageView ivSearch = (ImageView) contentview.findViewById(R.id.iv_search);
		ivSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SearchActivity.class));
			}
		});

		//右边进入消息中心按钮
		messageImageView = (ImageView) contentview.findViewById(R.id.iv_message);
		messageImageView.setOnClickListener(this);
		mIvMessagePoint = (ImageView) contentview.findViewById(R.id.iv_message_point);
		// Same rule as the receiver, applied once here so the dot is right on first display
		// instead of waiting for the next broadcast.
		if (null == BaseNetController.USER_LOGIN || null == BaseNetController.MSG_UNREAD_NUM) {
			mIvMessagePoint.setVisibility(View.GONE);
		} else {
			if (Integer.parseInt(String.valueOf(BaseNetController.MSG_UNREAD_NUM)) > 0) {
				mIvMessagePoint.setVisibility(View.VISIBLE);
			} else {
				mIvMessagePoint.setVisibility(View.GONE);
			}
		}

		categoryView = new CategoryView();

		categoryView.category_lvleft = (ListView) contentview.findViewById(R.id.lv_category_left);

		categoryView.category_lvright = (ListView) contentview.findViewById(R.id.lv_category_right);

		categoryView.contentScrollView = (MyScrollView) contentview.findViewById(R.id.sv_content);

		categoryView.contentScrollView.scrollTo(0, 0);

		// The right list starts with the first category's children, so data must hold at least one
		// category; an empty list throws IndexOutOfBoundsException here.
		cra = new CategoryRightAdapter(getContext(), categoryDatas.get(0).getChildren(),
				categoryView.category_lvright);
		categoryView.category_lvright.setAdapter(cra);

		// The left adapter gets its own list holding the same Category objects in the same order,
		// so a left-list position also indexes categoryDatas.
		List<Category> data2 = new ArrayList<Category>();
		for (int i = 0; i < categoryDatas.size(); i++) {
			data2.add(categoryDatas.get(i));
		}

		cla = new CategoryLeftAdapter(getContext(), data2, CategoryFragment.this);
		categoryView.category_lvleft.setAdapter(cla);
		categoryView.category_lvright.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageView iv = (ImageView) view.findViewById(R.id.list_category_ivpicUrl);

			}

		});
		categoryView.category_lvleft.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked row is the view handed to this callback; getChildAt counts only
				// laid-out children, so an adapter position cannot index it directly.
				categoryView.contentScrollView.scrollTo((int)view.getX(), (int)view.getY());
				cla.setSelectedPosition(position);
				// Walks the laid-out rows from last to first. The clicked row gets the vertical
				// line and the highlight text colour; every other row gets the plain background
				// and black text.
				for(int i =0;i<parent.getChildCount();i++){
					View view2 = parent.getChildAt(parent.getChildCount()- i -1);
					View view_vertical_line = view2.findViewById(R.id.view_vertical_line);
					if(position == parent.getFirstVisiblePosition() + parent.getChildCount() - i -1){
						view_vertical_line.setVisibility(View.VISIBLE);
						TextView tv = (TextView) view2.findViewById(R.id.list_category_left_tvname);
						tv.setTextColor(Color.parseColor("#d57954"));
					}else{
						view_vertical_line.setVisibility(View.GONE);
						view2.setBackgroundResource(R.drawable.cglist_bg_solid);
						TextView tv = (TextView) view2.findViewById(R.id.list_category_left_tvname);
						tv.setTextColor(Color.parseColor("#000000"));
					}

				}

				// Swaps the right list to the clicked category's children and jumps back to its
				// top, so the new list does not keep the previous scroll offset.
				cra.setList(categoryDatas.get(position).getChildren());
				cra.notifyDataSetChanged();
				categoryView.category_lvright.setSelectionFromTop(0,0);
			}

		});

		return contentview;
	}

	/**
	 * 用作存储所有组件
	 * 
	 * 
	 */
	public static class CategoryView {
		public MyScrollView contentScrollView;
		public ListView category_lvleft;
		public ListView category_lvright;
	}

	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading; later loads of the
	 * same URI appear without animation. The list is static and synchronized, so it is shared by
	 * every instance and every loader thread.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	@Override
	public void onStop() {
		// Clearing the record here makes each image fade in again the next time the fragment is
		// shown.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onStop();
	}

	// 右上角消息中心
	private ImageView messageImageView;

	private ImageView mIvMessagePoint;

	// 创建广播接收者，通知message消息的未读数量更新
	private BroadcastReceiver mBroadcastReceiver;

	private LocalBroadcastManager mLocalBroadcastManager;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 右上角消息中心,消息管理
		case R.id.iv_message:
			// The message center needs a logged-in user; without one, the button opens login
			// instead.
			if (null != BaseNetController.USER_LOGIN) {
				Intent intent = new Intent(getActivity(), MessageNewActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so the analytics page time under this name covers the
		// resumed period.
		MobclickAgent.onPageStart("CategoryFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CategoryFragment");
	}

	@Override
	public void onDestroy() {
		mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

}
