package com.norralin.mall.view.customview.hlistview.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontal list: the adapter's item views side by side in a row that scrolls sideways. The
 * selector is drawn behind a pressed item.
 */
public class HListView extends HorizontalScrollView {

	private final LinearLayout mItems;
	private ListAdapter mAdapter;
	private Drawable mSelector;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillItems();
		}

		@Override
		public void onInvalidated() {
			fillItems();
		}
	};

	public HListView(Context context) {
		this(context, null);
	}

	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mItems = new LinearLayout(context) {
			@Override
			protected void dispatchDraw(Canvas canvas) {
				if (mSelector != null) {
					for (int i = 0; i < getChildCount(); i++) {
						View child = getChildAt(i);
						if (child.isPressed()) {
							mSelector.setBounds(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
							mSelector.draw(canvas);
						}
					}
				}
				super.dispatchDraw(canvas);
			}
		};
		addView(mItems, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setSelector(Drawable selector) {
		mSelector = selector;
		mItems.invalidate();
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		fillItems();
	}

	/**
	 * Rebuilds the row with a new view for every item.
	 */
	private void fillItems() {
		mItems.removeAllViews();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			mItems.addView(mAdapter.getView(i, null, mItems));
		}
	}
}
