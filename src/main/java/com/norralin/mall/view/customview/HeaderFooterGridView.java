package com.norralin.mall.view.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A GridView with footer views (such as the "loading more" row) under its items, each footer as
 * wide as the whole grid. The adapter set is wrapped: it fills the last row of items with empty
 * cells, then gives each footer a row of its own.
 */
public class HeaderFooterGridView extends GridView {

	private final ArrayList<Footer> mFooters = new ArrayList<Footer>();
	private FooterAdapter mFooterAdapter;

	public HeaderFooterGridView(Context context) {
		super(context);
	}

	public HeaderFooterGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * data is what getItemAtPosition gives for the footer; isSelectable whether it can be clicked.
	 */
	public void addFooterView(View v, Object data, boolean isSelectable) {
		Footer footer = new Footer();
		footer.view = v;
		footer.container = new FullWidthLayout(getContext());
		footer.container.addView(v);
		footer.data = data;
		footer.isSelectable = isSelectable;
		mFooters.add(footer);
		if (mFooterAdapter != null) {
			mFooterAdapter.notifyDataSetChanged();
		}
	}

	public boolean removeFooterView(View v) {
		for (int i = 0; i < mFooters.size(); i++) {
			Footer footer = mFooters.get(i);
			if (footer.view == v) {
				footer.container.removeView(v);
				mFooters.remove(i);
				if (mFooterAdapter != null) {
					mFooterAdapter.notifyDataSetChanged();
				}
				return true;
			}
		}
		return false;
	}

	public int getFooterViewCount() {
		return mFooters.size();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mFooterAdapter = adapter == null ? null : new FooterAdapter(adapter);
		super.setAdapter(mFooterAdapter);
	}

	private static class Footer {
		View view;
		FrameLayout container;
		Object data;
		boolean isSelectable;
	}

	/**
	 * Holds a footer and measures it to the grid's full inner width.
	 */
	private class FullWidthLayout extends FrameLayout {

		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = HeaderFooterGridView.this.getMeasuredWidth() - HeaderFooterGridView.this.getPaddingLeft()
					- HeaderFooterGridView.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	private class FooterAdapter extends BaseAdapter {

		private final ListAdapter mAdapter;

		FooterAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		private int columns() {
			return Math.max(1, getNumColumns());
		}

		/**
		 * The items and the empty cells after them, a whole number of rows.
		 */
		private int itemCells() {
			int columns = columns();
			return (mAdapter.getCount() + columns - 1) / columns * columns;
		}

		/**
		 * The footer shown at position, or null for an item or an empty cell.
		 */
		private Footer footerAt(int position) {
			int cell = position - itemCells();
			return cell >= 0 && cell % columns() == 0 ? mFooters.get(cell / columns()) : null;
		}

		@Override
		public int getCount() {
			return itemCells() + mFooters.size() * columns();
		}

		@Override
		public Object getItem(int position) {
			if (position < mAdapter.getCount()) {
				return mAdapter.getItem(position);
			}
			Footer footer = footerAt(position);
			return footer == null ? null : footer.data;
		}

		@Override
		public long getItemId(int position) {
			return position < mAdapter.getCount() ? mAdapter.getItemId(position) : -1;
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			if (position < mAdapter.getCount()) {
				return mAdapter.isEnabled(position);
			}
			Footer footer = footerAt(position);
			return footer != null && footer.isSelectable;
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			// Footers and empty cells are never recycled.
			return position < mAdapter.getCount() ? mAdapter.getItemViewType(position) : ITEM_VIEW_TYPE_IGNORE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < mAdapter.getCount()) {
				return mAdapter.getView(position, convertView, parent);
			}
			Footer footer = footerAt(position);
			if (footer != null) {
				return footer.container;
			}
			View empty = new View(getContext());
			empty.setVisibility(INVISIBLE);
			return empty;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			super.registerDataSetObserver(observer);
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			super.unregisterDataSetObserver(observer);
			mAdapter.unregisterDataSetObserver(observer);
		}
	}
}
