package com.norralin.mall.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.loader.CategoryLoaderNew;
import com.norralin.mall.model.ADInfo;
import com.norralin.mall.model.CategoryNew;
import com.norralin.mall.util.DensityUtil;
import com.norralin.mall.view.activity.message.MessageNewActivity;
import com.norralin.mall.view.activity.personal.LoginActivity;
import com.norralin.mall.view.adapterview.CategoryNewAdapter;
import com.norralin.mall.view.customview.ImageCycleView;
import com.norralin.mall.view.customview.ImageCycleViewCategory;
import com.norralin.mall.view.search.SearchActivity;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;

import java.util.ArrayList;

/**
 * Category page with an ad carousel, an optional background image and a menu grid of fixed three
 * columns.
 */
public class CategoryFragmentNew extends BaseLoaderFragment<CategoryNew> implements View.OnClickListener {

	private GridView categoryGridView;

	// 右上角消息中心
	private ImageView messageImageView;
	private ImageView mIvMessagePoint;

	private HorizontalScrollView horizontalScrollView;

	private CategoryNew categoryNew;

	// 创建广播接收者，通知message消息的未读数量更新
	private BroadcastReceiver mBroadcastReceiver;

	private LocalBroadcastManager mLocalBroadcastManager;

	private DisplayImageOptions mDefalutNoRoundAdvImageOptions = Utilities.createNoRoundedDisplayImageOptions(
			R.drawable.default_icon, true, true);

	@Override
	protected String getRefreshType() {
		return null;
	}

	private AlphaAnimation mShowAnimation = null;

	/**
	 * Fades the view from transparent to opaque. Any earlier run is cancelled so only one
	 * animation is live, and setFillAfter keeps the view opaque afterwards. A null view or
	 * negative duration does nothing.
	 */
	private void setShowAnimation(View view, int mDuration) {
		if (null == view || mDuration < 0) {
			return;
		}
		if (null != mShowAnimation) {
			mShowAnimation.cancel();
		}
		mShowAnimation = new AlphaAnimation(0.0f, 1.0f);
		mShowAnimation.setDuration(mDuration);
		mShowAnimation.setFillAfter(true);
		view.startAnimation(mShowAnimation);
	}

	@Override
	protected BaseTaskLoader<CategoryNew> onCreateLoader() {
		return new CategoryLoaderNew(getContext());
	}

	private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();;

	@Override
	protected View onCreateResult(BaseTaskLoader<CategoryNew> loader, CategoryNew data) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_category_new, null);
		categoryNew = data;
		horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.scrollView);
		categoryGridView = (GridView) view.findViewById(R.id.gv_category);
		horizontalScrollView.setHorizontalScrollBarEnabled(false);

		//修改搜索框默认文字
		EditText edtSearch = (EditText) view.findViewById(R.id.et_input_search);
		if (!TextUtils.isEmpty(BaseNetController.SEARCH_KEYWORD)) {
			edtSearch.setHint(BaseNetController.SEARCH_KEYWORD);
		}
		edtSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SearchActivity.class));
			}
		});
		ImageView ivSearch = (ImageView) view.findViewById(R.id.iv_search);
		ivSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SearchActivity.class));
			}
		});

		//右边进入消息中心按钮
		messageImageView = (ImageView) view.findViewById(R.id.iv_message);
		messageImageView.setOnClickListener(this);
		mIvMessagePoint = (ImageView) view.findViewById(R.id.iv_message_point);
		if (null == BaseNetController.USER_LOGIN || null == BaseNetController.MSG_UNREAD_NUM) {
			mIvMessagePoint.setVisibility(View.GONE);
		} else {
			if (Integer.parseInt(String.valueOf(BaseNetController.MSG_UNREAD_NUM)) > 0) {
				mIvMessagePoint.setVisibility(View.VISIBLE);
			} else {
				mIvMessagePoint.setVisibility(View.GONE);
			}
		}

		ADInfo info;

		// Only the first ad entry can become a carousel slide, and only when its type is "AD". Any
		// entry typed "BG" sets the background image. A null type throws.
		for (int i = 0; i < categoryNew.getAdList().size(); i++) {

			//banner广告
			if (i == 0 && categoryNew.getAdList().get(i).getType().equals("AD")) {
				info = new ADInfo();
				info.setUrl(categoryNew.getAdList().get(i).getImage());
				info.setContent(categoryNew.getAdList().get(i).getTitle());
				infos.add(info);
			}

			//背景图
			else if (categoryNew.getAdList().get(i).getType().equals("BG")) {
				SimpleDraweeView sv = (SimpleDraweeView) view.findViewById(R.id.sv_category_bg);
				sv.setImageURI(Uri.parse(categoryNew.getAdList().get(i).getImage()));
			}
		}
		ImageCycleViewCategory adViewAbove = (ImageCycleViewCategory) view.findViewById(R.id.ad_view_above);
		adViewAbove.setImageResources(infos, mAdCycleViewListener, false);

		if (null != categoryNew.getMenuList()) {
			if (categoryNew.getMenuList().size() > 0) {
				final CategoryNewAdapter categoryNewAdapter = new CategoryNewAdapter(getContext(), categoryNew);
				categoryGridView.setAdapter(categoryNewAdapter);
				setShowAnimation(categoryGridView, 500);

				// Grid width is three whole columns plus margins. Example: with a 1080 px screen,
				// 10dp at 30 px and 3.5dp at 10 px, the column is (1080 - 60 - 20) / 3 = 333, so
				// the width is 333 * 3 + 80 = 1079. The pixel lost to integer division is dropped
				// so the columns fit exactly.
				LinearLayout.LayoutParams params =
						new LinearLayout.LayoutParams((BaseNetController.screenWidth - DensityUtil.dip2px(getContext(), 10f)
								* 2 - DensityUtil.dip2px(getContext(), 3.5f) * 2)
								/ 3
								* 3
								+ DensityUtil.dip2px(getContext(), 10f) * 2 + DensityUtil.dip2px(getContext(),
								3.5f) * 2, LinearLayout.LayoutParams.WRAP_CONTENT);
				categoryGridView.setLayoutParams(params); //在这里改变宽度

				// Same per-column formula; NO_STRETCH keeps each column at exactly this width.
				categoryGridView.setColumnWidth(((BaseNetController.screenWidth - DensityUtil.dip2px(getContext(), 10f)
						* 2 - DensityUtil.dip2px(getContext(), 3.5f) * 2) / 3)); // 设置列表项宽
				categoryGridView.setStretchMode(GridView.NO_STRETCH);
				int col = categoryNewAdapter.getCount();
				categoryGridView.setNumColumns(3); // 设置列数量

				categoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Grid position to menu index: 0→0, 1→2, 3→1, 4→3, 5→4, and 2→5 only when
						// there are more than five menu items. Other positions do nothing, so the
						// menu list must hold every index used.
						if (position == 0) {
							jump(0);
						} else if (position == 1) {
							jump(2);
						} else if (position == 3) {
							jump(1);
						} else if (position == 4) {
							jump(3);
						} else if (position == 5) {
							jump(4);
						} else if (position == 2 && categoryNew.getMenuList().size() > 5) {
							jump(5);
						}
					}
				});
			}
		}
		return view;
	}

	/**
	 * Registered here and unregistered in onDestroy, so updates reach the dot for the whole
	 * fragment lifetime.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.MESSAGE_STATE_NUM");
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if ("android.intent.action.MESSAGE_STATE_NUM".equals(intent.getAction())) {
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

	public void onDestroy() {
		super.onDestroy();
		// Setting the receiver to null afterwards stops a second onDestroy from unregistering it
		// again.
		if (null != mLocalBroadcastManager && null != mBroadcastReceiver) {
			mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 右上角消息中心,消息管理
			case R.id.iv_message:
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

	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int postion, View imageView) {
			// The slide position indexes the full ad list directly. This only lines up because the
			// sole possible slide comes from entry 0.
			ArrayList<CategoryNew.Advertising> adList = categoryNew.getAdList();
			IndexFragment.jumpPage(getActivity(), adList.get(postion).getAppType(), adList.get(postion).getAppParam(),
					adList.get(postion).getTitle());
		}

		@Override
		public void displayImage(String imageURL, SimpleDraweeView imageView) {
			imageView.setImageURI(Uri.parse(imageURL));
		}
	};

	ControllerListener controllerListener = new BaseControllerListener() {
		@Override
		public void onFailure(String id, Throwable throwable) {
		}

		@Override
		public void onIntermediateImageFailed(String id, Throwable throwable) {
			super.onIntermediateImageFailed(id, throwable);
		}
	};

	/**
	 * Only menu items typed SECOND_GROUP or BRAND_LIST navigate, and BRAND_LIST passes no
	 * parameter. Empty or other types do nothing.
	 */
	private void jump(int index) {
		if (!TextUtils.isEmpty(categoryNew.getMenuList().get(index).getAppType())
				&& categoryNew.getMenuList().get(index).getAppType().equals("SECOND_GROUP")) {
			IndexFragment.jumpPage(getActivity(), categoryNew.getMenuList().get(index).getAppType(),
					categoryNew.getMenuList().get(index).getAppParam(), categoryNew.getMenuList().get(index).getTitle());
		} else if (!TextUtils.isEmpty(categoryNew.getMenuList().get(index).getAppType())
				&& categoryNew.getMenuList().get(index).getAppType().equals("BRAND_LIST")) {
			IndexFragment.jumpPage(getActivity(), "BRAND_LIST", null, categoryNew.getMenuList().get(index).getTitle());
		}
	}
}
