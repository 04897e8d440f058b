package com.norralin.mall.view.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.util.DensityUtil;

/**
 * The six-digit pay-password entry: a title with a cancel button, six boxes that show a dot per
 * digit entered, "set" and "forget" links, and a number pad. The sixth digit completes the
 * password and calls OnPasswordInputFinish; further digits are ignored until one is deleted.
 */
public class PasswordView extends LinearLayout {

	private static final int LENGTH = 6;

	private final StringBuilder mPassword = new StringBuilder();
	private final TextView[] mBoxes = new TextView[LENGTH];
	private final ImageView mCancelImageView;
	private final TextView mSetPwdTextView;
	private final TextView mForgetPwdTextView;
	private OnPasswordInputFinish mOnPasswordInputFinish;

	public PasswordView(Context context) {
		this(context, null);
	}

	public PasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		int padding = dp(15);

		// 标题栏
		RelativeLayout title = new RelativeLayout(context);
		mCancelImageView = new ImageView(context);
		mCancelImageView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(dp(40), dp(40));
		cancelParams.addRule(RelativeLayout.CENTER_VERTICAL);
		title.addView(mCancelImageView, cancelParams);
		TextView titleText = new TextView(context);
		titleText.setText(R.string.isnullpwd);
		titleText.setTextSize(17);
		titleText.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		title.addView(titleText, titleParams);
		title.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
		addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// 六个密码框
		LinearLayout boxes = new LinearLayout(context);
		for (int i = 0; i < LENGTH; i++) {
			mBoxes[i] = new TextView(context);
			mBoxes[i].setGravity(Gravity.CENTER);
			mBoxes[i].setTextColor(Color.BLACK);
			mBoxes[i].setTextSize(20);
			GradientDrawable cell = new GradientDrawable();
			cell.setStroke(1, Color.LTGRAY);
			mBoxes[i].setBackground(cell);
			boxes.addView(mBoxes[i], new LayoutParams(0, dp(45), 1));
		}
		LayoutParams boxesParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		boxesParams.setMargins(padding, padding, padding, 0);
		addView(boxes, boxesParams);

		// 设置密码、忘记密码
		RelativeLayout links = new RelativeLayout(context);
		mSetPwdTextView = new TextView(context);
		mSetPwdTextView.setText(R.string.personal_info_set_pay_pwd);
		mSetPwdTextView.setTextColor(0xFFF44D06);
		links.addView(mSetPwdTextView);
		mForgetPwdTextView = new TextView(context);
		mForgetPwdTextView.setText(R.string.personal_info_forget_pay_pwd);
		mForgetPwdTextView.setTextColor(0xFFF44D06);
		RelativeLayout.LayoutParams forgetParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		forgetParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		links.addView(mForgetPwdTextView, forgetParams);
		links.setPadding(padding, padding / 2, padding, padding);
		addView(links, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// 数字键盘
		String[] keys = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除" };
		LinearLayout row = null;
		for (int i = 0; i < keys.length; i++) {
			if (i % 3 == 0) {
				row = new LinearLayout(context);
				addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, dp(50)));
			}
			final TextView key = new TextView(context);
			key.setText(keys[i]);
			key.setGravity(Gravity.CENTER);
			key.setTextSize(20);
			key.setTextColor(Color.BLACK);
			GradientDrawable cell = new GradientDrawable();
			cell.setColor(0xFFF5F5F5);
			cell.setStroke(1, Color.LTGRAY);
			key.setBackground(cell);
			if (keys[i].length() > 0) {
				key.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onKey(key.getText().toString());
					}
				});
			}
			row.addView(key, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
	}

	private int dp(int dp) {
		return DensityUtil.dip2px(getContext(), dp);
	}

	private void onKey(String key) {
		if (key.length() > 1) {
			// 删除
			if (mPassword.length() > 0) {
				mPassword.deleteCharAt(mPassword.length() - 1);
				mBoxes[mPassword.length()].setText("");
			}
		} else if (mPassword.length() < LENGTH) {
			mBoxes[mPassword.length()].setText("●");
			mPassword.append(key);
			if (mPassword.length() == LENGTH && mOnPasswordInputFinish != null) {
				mOnPasswordInputFinish.inputFinish();
			}
		}
	}

	public void setOnFinishInput(OnPasswordInputFinish onPasswordInputFinish) {
		mOnPasswordInputFinish = onPasswordInputFinish;
	}

	/**
	 * The digits entered so far.
	 */
	public String getStrPassword() {
		return mPassword.toString();
	}

	public ImageView getCancelImageView() {
		return mCancelImageView;
	}

	public TextView getSetPwdTextView() {
		return mSetPwdTextView;
	}

	public TextView getForgetPwdTextView() {
		return mForgetPwdTextView;
	}
}
