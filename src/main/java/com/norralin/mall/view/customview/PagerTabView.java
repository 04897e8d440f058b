/*
 * Lays out tab views supplied by a BaseAdapter in a horizontal row and paints a colored underline
 * beneath the selected tab. Measurement grows the view by the underline height, while layout keeps
 * children above that strip, so the bar is drawn in space no child covers. Callers move the bar
 * with setCurrentTab, passing a fractional offset during swipes; each call invalidates, and onDraw
 * recomputes the bar from the selected child's bounds. Data changes in the adapter rebuild every
 * child through fillChilds.
 */
package com.norralin.mall.view.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerTabView extends LinearLayout {
	
	private Paint paint;
	private int underlineHeight; // 底部线条高度
	private int underlineColor; // 底部下划线颜色
	/**
	 * Index of the child the underline sits under; an out-of-range value just suppresses the bar.
	 */
	private int currentTab = 0;
	/**
	 * Fraction of the current tab's width by which the bar is shifted; clamped to -1..1 when
	 * drawn.
	 */
	private float offset = 0.0f;
	protected BaseAdapter adapter;

	public PagerTabView(Context context) {
		this(context, null);
	}

	public PagerTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	/**
	 * Neither this nor setUnderlineHeight invalidates: the height applies at the next measure and
	 * the color at the next draw.
	 */
	public void setUnderlineColor(int underlineColor) {
		this.underlineColor = underlineColor;
	}
	
	public void setUnderlineHeight(int underlineHeight) {
		this.underlineHeight = underlineHeight;
	}

	public void setCurrentTab(int currentTab) {
		setCurrentTab(currentTab, 0.0f);
	}


	public void setCurrentTab(int currentTab, float offset) {
		this.currentTab = currentTab;
		this.offset = offset;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// Reserves underlineHeight pixels below the children for the bar.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight()
				+ underlineHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children get the bounds minus the reserved strip, which keeps it free for the bar.
		super.onLayout(changed, l, t, r, b - underlineHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int count = getChildCount();
		if (count <= 0) {
			return;
		}
		if (currentTab < 0 || currentTab >= count) {
			return;
		}
		if (offset < -1f) {
			offset = -1f;
		}

		if (offset > 1f) {
			offset = 1f;
		}
		View currentTabView = getChildAt(currentTab);
		// 线条宽度为tab view 宽度
		int tabWidth = currentTabView.getWidth();
		int left = currentTabView.getLeft();
		int right = currentTabView.getRight();

		int bottom = getHeight() - getPaddingBottom();
		int top = bottom - underlineHeight;
		// For example, a 120px-wide tab with offset 0.5 shifts the bar 60px right, halfway toward
		// the next tab.
		float underlineLeft = tabWidth * offset;
		paint.setColor(underlineColor);
		canvas.drawRect(left + underlineLeft, top, right + underlineLeft,
				bottom, paint);
	}

	/**
	 * initview.
	 */
	private void initView() {
		setOrientation(HORIZONTAL);
		// A layout with no background skips onDraw, where the underline is painted.
		setWillNotDraw(false);
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		if (this.adapter == null) {
			removeAllViews();
		} else {
			// Each data change rebuilds all tab views from scratch.
			this.adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					fillChilds();
				}
				
				@Override
				public void onInvalidated() {
					fillChilds();
				}
				
			});
			fillChilds();
		}
	}
	
	protected void fillChilds() {
		removeAllViews();

		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView and parent mean no view reuse, so the adapter creates each tab
			// fresh.
			View view = adapter.getView(i, null, null);
			LayoutParams layoutParams = new LayoutParams(-2, -2);
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
			// Weight 1 on every tab splits the leftover width equally among them.
			layoutParams.weight = 1;
			addView(view, layoutParams);
		}
	}
	
	public static abstract class TextAdapter extends BaseAdapter {

		private final String [] titles;

		public TextAdapter(String [] titles) {
			this.titles = titles;
		}
		
		@Override
		public int getCount() {
			// A null or empty array yields zero tabs.
			return (titles != null && titles.length > 0) ? titles.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return (titles != null && titles.length > 0) ? titles[position] : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup container) {
			// The subclass supplies the TextView, and the title set here replaces any text it
			// already had.
			TextView tv = getTextView(position, convertView, container);
			tv.setText(titles[position]);
			return tv;
		}
		
		public abstract TextView getTextView(int position, View convertView, ViewGroup container);
		
	}

}
