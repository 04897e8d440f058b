/*
 * Builds and refreshes the rows of a personal-menu list, where each row's data is a string
 * resource id shown as its label. onCreateView inflates the row, stores its image, label and arrow
 * in a ViewHolder, and saves the image's original background in its tag. onUpdateView fills a
 * reused row from that holder. Rows 0 and 1 show a login-dependent icon and hide the arrow; later
 * rows restore the saved background and show the arrow.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norralin.mall.R;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.ViewHolder;

public class PersonalCategoryDataHolder extends DataHolder {

	/**
	 * Set once in the constructor; a login change only shows up through a new holder.
	 */
	private boolean mIsLogin = false;

	public PersonalCategoryDataHolder(Object data,
			DisplayImageOptions[] options, boolean isLogin) {
		super(data, options);
		mIsLogin = isLogin;
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		// Data is turned into a resource id through its string form, so an Integer or a numeric
		// String both work, and any other value throws NumberFormatException.
		int nameResId = (Integer.parseInt(String.valueOf(data)));

		// 获取布局
		View v = LayoutInflater.from(context).inflate(
				R.layout.list_item_personal_category, null);
		// 初始化并设置参数
		v.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, context.getResources()
						.getDimensionPixelSize(
								R.dimen.personal_category_item_height)));
		// 获取图片区域
		ImageView ivPic = (ImageView) v
				.findViewById(R.id.ivListItemPersonalCategoryPic);
		// 获取名称
		TextView tv = (TextView) v
				.findViewById(R.id.tvListItemPersonalCategoryName);
		// 设置文字
		tv.setText(nameResId);
		// 获取箭头
		ImageView ivArrow = (ImageView) v
				.findViewById(R.id.ivListItemPersonalCategoryArrow);
		// 设置我的关注和足迹的显示逻辑
		ivPic.setTag(ivPic.getBackground());
		// The background was saved in the image's tag just above, before rows 0 and 1 replace it,
		// so a reused row can restore it later.
		if (position == 0) {
			ivArrow.setVisibility(View.GONE);
			// 判断登录
			if (mIsLogin) {
				ivPic.setBackgroundResource(R.drawable.personal_collect_login);
			} else {
				ivPic.setBackgroundResource(R.drawable.personal_collect);
			}
		} else if (position == 1) {
			ivArrow.setVisibility(View.GONE);
			// 判断登录
			if (mIsLogin) {
				ivPic.setBackgroundResource(R.drawable.personal_foot_login);
			} else {
				ivPic.setBackgroundResource(R.drawable.personal_foot);
			}
		}
		// 设置缓存
		ViewHolder viewHolder = new ViewHolder(ivPic, tv, ivArrow);
		// onUpdateView reads the holder's views back by index: 0 image, 1 label, 2 arrow.
		v.setTag(viewHolder);

		return v;
	}

	@Override
	public void onUpdateView(Context context, int position, View view,
			Object data) {
		int nameResId = (Integer.parseInt(String.valueOf(data)));
		// 获取缓存内容
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		// 获取图片控件
		ImageView ivPic = (ImageView) viewHolder.getParams()[0];
		// 获取标签控件
		TextView tv = (TextView) viewHolder.getParams()[1];
		// A reused row may have shown another label, so the text is set again on every update.
		tv.setText(nameResId);
		// 获取箭头
		ImageView ivArrow = (ImageView) viewHolder.getParams()[2];

		if (position == 0) {
			ivArrow.setVisibility(View.GONE);
			if (mIsLogin) {
				ivPic.setBackgroundResource(R.drawable.personal_collect_login);
			} else {
				ivPic.setBackgroundResource(R.drawable.personal_collect);
			}
		} else if (position == 1) {
			ivArrow.setVisibility(View.GONE);
			if (mIsLogin) {
				ivPic.setBackgroundResource(R.drawable.personal_foot_login);
			} else {
				ivPic.setBackgroundResource(R.drawable.personal_foot);
			}
		} else {
			ivArrow.setVisibility(View.VISIBLE);
			// A row first built at position 0 or 1 and reused further down gets the saved original
			// background back and shows its arrow again.
			ivPic.setBackgroundDrawable((Drawable) ivPic.getTag());
		}
	}
}
