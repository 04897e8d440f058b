/*
 * A ProgressBar that paints a text string centred over the bar after its normal drawing. The text,
 * size, colour and bold typeface are set through the setters and take effect at the next onDraw.
 */
package com.norralin.mall.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class TextProgress extends ProgressBar {
	private Paint mPaint;
	private String text; // 要显示的字符串

	public TextProgress(Context context) {
		super(context);
		initText();
	}

	public TextProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initText();
	}

	public TextProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		initText();
	}

	private void initText() {
		// Starts empty so onDraw can measure it before setText is called.
		text = "";
		mPaint = new Paint();
		mPaint.setColor(Color.BLACK); // 文字颜色：黑色
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {// 绘制文字
		super.onDraw(canvas);

		Rect rect = new Rect();
		// 获得绘制文本的宽高
		mPaint.getTextBounds(text, 0, text.length(), rect);
		// Example: width 200 and text bounds centred at x 30 give x 70; bounds sit above the
		// baseline, so a negative centerY pushes the baseline down to centre the text vertically.
		int x = getWidth() / 2 - rect.centerX();// ※居中显示。
		int y = getHeight() / 2 - rect.centerY();
		canvas.drawText(text, x, y, mPaint);
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTextSize(int dip) {// 文字大小
		if (dip > 0) {
			final float scale = this.getContext().getResources()
					.getDisplayMetrics().density;
			// Converts dip to pixels, rounding half up: 14 dip at density 2 gives 28 px; zero or
			// negative sizes are ignored.
			mPaint.setTextSize((int) (dip * scale + 0.5f));
		}
	}

	public void setTextColor(int color) {// 文字颜色
		mPaint.setColor(color);
	}

	public void setTextBoldStyle() {// 文字粗体
		Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
		mPaint.setTypeface(font);
	}
}
