/*
 * Shows a closable hint bar about free postage. It inflates its layout into itself and fills the
 * text from two string resources, with the second part coloured. It hides itself when the close
 * icon is tapped.
 */
package com.norralin.mall.view.activity.shopping;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norralin.mall.R;

/**
 * 免邮费view
 * 
 * 
 */
public class FreePostHintView extends LinearLayout {

	private TextView hintTV;
	private ImageView closeIV;

	public FreePostHintView(Context context) {
		super(context);
		initView(context);
	}

	public FreePostHintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FreePostHintView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	/**
	 * Each of the three constructors runs this, so the child views exist however the view is
	 * created.
	 */
	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_free_post_hint, this, true);

		hintTV = (TextView) findViewById(R.id.hint_tv);
		hintTV.setText(getSpannableHint());
		closeIV = (ImageView) findViewById(R.id.close_iv);
		closeIV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setVisibility(View.GONE);
			}
		});

		// 防止击穿
		this.setOnClickListener(new OnClickListener() {

			// An empty body is enough, because registering any click listener makes the view
			// consume taps.
			@Override
			public void onClick(View v) {

			}
		});
	}

	private SpannableString getSpannableHint() {
		String hint1 = getResources().getString(R.string.view_free_post_hint_1);
		String hint2 = getResources().getString(R.string.view_free_post_hint_2);
		SpannableString sp = new SpannableString(hint1 + hint2);

		// Colours the span that starts at the end of hint1 and runs for hint2's length. For
		// example, lengths 5 and 3 give characters 5 to 8, which is exactly the second part.
		setTextColor(sp, hint1.length(), hint2.length(), Color.parseColor("#FF060606"));

		return sp;
	}

	/**
	 * 设置文字颜色
	 * 
	 * @param text
	 *            目标文字
	 * @param start
	 *            开始位置
	 * @param length
	 *            长度
	 * @param color
	 *            颜色
	 */
	private void setTextColor(Spannable text, int start, int length, int color) {
		ForegroundColorSpan span = new ForegroundColorSpan(color);
		// The end index is start + length and is exclusive; SPAN_EXCLUSIVE_EXCLUSIVE keeps text
		// inserted later at either edge outside the colour.
		text.setSpan(span, start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
}
