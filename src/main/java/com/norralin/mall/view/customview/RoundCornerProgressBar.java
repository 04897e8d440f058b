package com.norralin.mall.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar with round ends, filled to progress out of 100 (the review rates).
 */
public class RoundCornerProgressBar extends View {

	private static final int MAX = 100;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private int progress;

	public RoundCornerProgressBar(Context context) {
		super(context);
	}

	public RoundCornerProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Values outside 0..100 are drawn as empty or full.
	 */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(MAX, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getHeight() / 2f;
		rect.set(0, 0, getWidth(), getHeight());
		paint.setColor(0xFFE5E5E5);
		canvas.drawRoundRect(rect, radius, radius, paint);
		if (progress > 0) {
			// The filled part is never narrower than the bar is high, so its ends stay round.
			rect.right = Math.max(getHeight(), getWidth() * progress / (float) MAX);
			paint.setColor(0xFFF44D06);
			canvas.drawRoundRect(rect, radius, radius, paint);
		}
	}
}
