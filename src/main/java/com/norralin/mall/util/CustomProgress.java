/*
 * Builds a dialog in code: a rounded background holding a spinner, with a message line below,
 * padded by 20dp. show(context, ...) sets the message, hides its line when empty, applies the
 * cancel settings, shows the dialog and returns itself, so callers can create and show in one
 * chain.
 */
package com.norralin.mall.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norralin.mall.R;

/**
 * 自定义加载进度框: 转圈进度条, 下面是提示文字(为空时不显示)
 */
public class CustomProgress extends Dialog {

	private TextView mMessageTextView;

	public CustomProgress(Context context) {
		super(context, R.style.Transparent);
		int padding = DensityUtil.dip2px(context, 20);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundResource(R.drawable.dialog_corners_view);
		layout.addView(new ProgressBar(context));
		mMessageTextView = new TextView(context);
		mMessageTextView.setPadding(0, padding / 2, 0, 0);
		layout.addView(mMessageTextView);
		setContentView(layout);
		// Touches outside never dismiss it; whether the back key cancels is decided per call in
		// show.
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 显示进度框
	 * 
	 * @param message        提示文字
	 * @param cancelable     能否用返回键取消
	 * @param cancelListener 取消时的回调, 可为 null
	 * @return 本进度框
	 */
	public CustomProgress show(Context context, CharSequence message, boolean cancelable,
			OnCancelListener cancelListener) {
		mMessageTextView.setText(message);
		// An empty or null message hides the text view, so the spinner sits alone.
		mMessageTextView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
		setCancelable(cancelable);
		// A null listener clears any listener set by an earlier show call.
		setOnCancelListener(cancelListener);
		show();
		return this;
	}
}
