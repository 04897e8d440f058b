package com.norralin.mall.view.customview.wheel.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.norralin.mall.view.adapterview.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: shows the adapter's item views in a column, the current one in the middle between
 * two lines and the others above and below it (the adapter's empty items beyond the ends). A
 * vertical drag turns the wheel item by item; on release it settles on the item in the middle.
 */
public class WheelView extends View {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;

	private WheelViewAdapter mViewAdapter;
	private int mCurrentItem;
	private int mVisibleItems = DEFAULT_VISIBLE_ITEMS;
	/** How far the wheel is dragged past the current item, in pixels; positive shows later items. */
	private int mScrollOffset;
	private float mLastY;
	private final LinearLayout mItemsLayout;
	private boolean mItemsDirty = true;
	private int mItemHeight;
	private final Paint mLinePaint = new Paint();
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidateItems();
		}

		@Override
		public void onInvalidated() {
			invalidateItems();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mItemsLayout = new LinearLayout(context);
		mItemsLayout.setOrientation(LinearLayout.VERTICAL);
		mLinePaint.setColor(0xFFCCCCCC);
		mLinePaint.setStrokeWidth(2);
	}

	/**
	 * Shows the adapter's items from its first one.
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (mViewAdapter != null) {
			mViewAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mViewAdapter = viewAdapter;
		mCurrentItem = 0;
		mScrollOffset = 0;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(mDataObserver);
		}
		invalidateItems();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		invalidateItems();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * An index outside the adapter's items is moved to the nearest one.
	 */
	public void setCurrentItem(int index) {
		int count = itemsCount();
		index = Math.max(0, Math.min(index, count - 1));
		if (count == 0 || index == mCurrentItem) {
			return;
		}
		int old = mCurrentItem;
		mCurrentItem = index;
		invalidateItems();
		for (OnWheelChangedListener listener : mChangingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	private int itemsCount() {
		return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
	}

	private void invalidateItems() {
		mItemsDirty = true;
		requestLayout();
		invalidate();
	}

	/**
	 * Builds the current item and the ones around it, all as high as the highest of them.
	 */
	private void buildItems(int width) {
		mItemsDirty = false;
		mItemsLayout.removeAllViews();
		if (itemsCount() == 0) {
			mItemHeight = 0;
			return;
		}
		int half = mVisibleItems / 2 + 1;
		for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
			View item = i >= 0 && i < itemsCount() ? mViewAdapter.getItem(i, null, mItemsLayout)
					: mViewAdapter.getEmptyItem(null, mItemsLayout);
			mItemsLayout.addView(item != null ? item : new View(getContext()),
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		mItemsLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mItemHeight = 0;
		for (int i = 0; i < mItemsLayout.getChildCount(); i++) {
			mItemHeight = Math.max(mItemHeight, mItemsLayout.getChildAt(i).getMeasuredHeight());
		}
		for (int i = 0; i < mItemsLayout.getChildCount(); i++) {
			mItemsLayout.getChildAt(i).getLayoutParams().height = mItemHeight;
		}
		mItemsLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mItemsLayout.layout(0, 0, width, mItemsLayout.getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		buildItems(width);
		setMeasuredDimension(width, resolveSize(mItemHeight * mVisibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mItemsDirty || mItemsLayout.getWidth() != getWidth()) {
			buildItems(getWidth());
		}
		if (mItemHeight == 0) {
			return;
		}
		float centerTop = (getHeight() - mItemHeight) / 2f;
		canvas.save();
		canvas.translate(0, centerTop - (mVisibleItems / 2 + 1) * mItemHeight - mScrollOffset);
		mItemsLayout.draw(canvas);
		canvas.restore();
		canvas.drawLine(0, centerTop, getWidth(), centerTop, mLinePaint);
		canvas.drawLine(0, centerTop + mItemHeight, getWidth(), centerTop + mItemHeight, mLinePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			mScrollOffset += (int) (mLastY - event.getY());
			mLastY = event.getY();
			while (mItemHeight > 0 && mScrollOffset > mItemHeight / 2 && mCurrentItem < itemsCount() - 1) {
				mScrollOffset -= mItemHeight;
				setCurrentItem(mCurrentItem + 1);
			}
			while (mItemHeight > 0 && mScrollOffset < -mItemHeight / 2 && mCurrentItem > 0) {
				mScrollOffset += mItemHeight;
				setCurrentItem(mCurrentItem - 1);
			}
			mScrollOffset = Math.max(-mItemHeight / 2, Math.min(mItemHeight / 2, mScrollOffset));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mScrollOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
