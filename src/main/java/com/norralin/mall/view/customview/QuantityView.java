package com.norralin.mall.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The +/- amount control: a "-" button, the amount and a "+" button (children 0, 1 and 2). The
 * amount stays between 1 and Integer.MAX_VALUE; a change that would leave that range is refused
 * and reported as onLimitReached.
 */
public class QuantityView extends LinearLayout {

	private static final int MIN_QUANTITY = 1;
	private static final int MAX_QUANTITY = Integer.MAX_VALUE;

	/**
	 * The amount text of the QuantityView built last, while that view is attached to a window.
	 */
	public static TextView mTextViewQuantity;

	private final TextView mQuantityText;
	private int quantity = MIN_QUANTITY;
	private OnQuantityChangeListener onQuantityChangeListener;

	public QuantityView(Context context) {
		this(context, null);
	}

	public QuantityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		Button removeButton = new Button(context);
		removeButton.setText("-");
		mQuantityText = new TextView(context);
		mQuantityText.setGravity(Gravity.CENTER);
		mQuantityText.setText(String.valueOf(quantity));
		mTextViewQuantity = mQuantityText;
		Button addButton = new Button(context);
		addButton.setText("+");
		addView(removeButton);
		addView(mQuantityText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(addButton);
		removeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeQuantity(quantity - 1L, false);
			}
		});
		addButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeQuantity(quantity + 1L, false);
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mTextViewQuantity == null) {
			mTextViewQuantity = mQuantityText;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mTextViewQuantity == mQuantityText) {
			mTextViewQuantity = null;
		}
		super.onDetachedFromWindow();
	}

	public void setOnQuantityChangeListener(OnQuantityChangeListener onQuantityChangeListener) {
		this.onQuantityChangeListener = onQuantityChangeListener;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int newQuantity) {
		changeQuantity(newQuantity, true);
	}

	private void changeQuantity(long newQuantity, boolean programmatically) {
		if (newQuantity < MIN_QUANTITY || newQuantity > MAX_QUANTITY) {
			if (onQuantityChangeListener != null) {
				onQuantityChangeListener.onLimitReached();
			}
			return;
		}
		quantity = (int) newQuantity;
		mQuantityText.setText(String.valueOf(quantity));
		if (onQuantityChangeListener != null) {
			onQuantityChangeListener.onQuantityChanged(quantity, programmatically);
		}
	}

	public interface OnQuantityChangeListener {

		void onQuantityChanged(int newQuantity, boolean programmatically);

		void onLimitReached();
	}
}
