package com.norralin.mall.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器: a column of texts with the chosen one in the middle, largest and darkest; the
 * others shrink and fade with their distance. Dragging moves the column; on release it settles on
 * the text nearest the middle and, if that changed, tells onSelectListener.
 */
public class PickerView extends View {

	/** Texts shown at once. */
	private static final int VISIBLE_ITEMS = 5;

	private List<String> mDataList = new ArrayList<String>();
	private int mCurrentSelected;
	private int mSelectedOnDown;
	private float mMoveLen;
	private float mLastY;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private onSelectListener mSelectListener;

	public PickerView(Context context) {
		this(context, null);
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(0xFF333333);
	}

	/**
	 * Shows data and chooses its middle entry.
	 */
	public void setData(List<String> data) {
		mDataList = data;
		mCurrentSelected = data.size() / 2;
		mMoveLen = 0;
		invalidate();
	}

	/**
	 * Chooses the entry equal to text; a text not in the data changes nothing.
	 */
	public void setSelected(String text) {
		int index = mDataList.indexOf(text);
		if (index >= 0) {
			mCurrentSelected = index;
			invalidate();
		}
	}

	/**
	 * The index of the chosen entry in the data.
	 */
	public int getCurrentId() {
		return mCurrentSelected;
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	private float itemHeight() {
		return getHeight() / (float) VISIBLE_ITEMS;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float itemHeight = itemHeight();
		float center = getHeight() / 2f;
		float maxTextSize = itemHeight / 2;
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = mCurrentSelected + i;
			if (index < 0 || index >= mDataList.size()) {
				continue;
			}
			float y = center + i * itemHeight + mMoveLen;
			float scale = Math.max(0, 1 - Math.abs(y - center) / center);
			mPaint.setTextSize(maxTextSize * (0.6f + 0.4f * scale));
			mPaint.setAlpha((int) (255 * (0.3f + 0.7f * scale)));
			Paint.FontMetrics metrics = mPaint.getFontMetrics();
			float baseline = y - (metrics.top + metrics.bottom) / 2;
			canvas.drawText(mDataList.get(index), getWidth() / 2f, baseline, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float itemHeight = itemHeight();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			mSelectedOnDown = mCurrentSelected;
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			mMoveLen += event.getY() - mLastY;
			mLastY = event.getY();
			// Moving down brings the earlier texts to the middle.
			while (mMoveLen > itemHeight / 2 && mCurrentSelected > 0) {
				mCurrentSelected--;
				mMoveLen -= itemHeight;
			}
			while (mMoveLen < -itemHeight / 2 && mCurrentSelected < mDataList.size() - 1) {
				mCurrentSelected++;
				mMoveLen += itemHeight;
			}
			mMoveLen = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, mMoveLen));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mMoveLen = 0;
			invalidate();
			if (mCurrentSelected != mSelectedOnDown && mSelectListener != null) {
				mSelectListener.onSelect(mDataList.get(mCurrentSelected));
			}
			break;
		}
		return true;
	}

	public interface onSelectListener {
		void onSelect(String text);
	}
}
