package com.norralin.mall.view.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.norralin.mall.R;

/**
 * A header, then a tab bar, then a ViewPager. A drag scrolls the whole layout until the header is
 * gone and the tab bar sticks at the top; from there the page's own list scrolls, and a drag down
 * brings the header back once that list is at its top. The ViewPager is as high as the layout less
 * the tab bar. The parts are found by their ids: rlSecondAdvBanner, sivMoretabIndicator,
 * vpMainViewPager, and second_gridview for the list in each page.
 */
public class StickyNavLayout extends LinearLayout {

	private final int mTopId;
	private final int mIndicatorId;
	private final int mViewPagerId;
	private final int[] mInnerIds;
	private View mTop;
	private View mIndicator;
	private ViewPager mViewPager;

	private final OverScroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final int mMinimumVelocity;
	private final int mMaximumVelocity;
	private float mLastY;
	private boolean mDragging;

	public StickyNavLayout(Context context, AttributeSet attrs) {
		this(context, attrs, R.id.rlSecondAdvBanner, R.id.sivMoretabIndicator, R.id.vpMainViewPager,
				R.id.second_gridview);
	}

	protected StickyNavLayout(Context context, AttributeSet attrs, int topId, int indicatorId, int viewPagerId,
			int... innerIds) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTopId = topId;
		mIndicatorId = indicatorId;
		mViewPagerId = viewPagerId;
		mInnerIds = innerIds;
		mScroller = new OverScroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTop = findViewById(mTopId);
		mIndicator = findViewById(mIndicatorId);
		mViewPager = (ViewPager) findViewById(mViewPagerId);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int pagerHeight = getMeasuredHeight() - mIndicator.getMeasuredHeight();
		// The pager reaches below the layout's bottom by the header's height; scrolling brings it up.
		mViewPager.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(pagerHeight, MeasureSpec.EXACTLY));
	}

	/**
	 * How far the layout scrolls: the header's height, 0 while it is hidden.
	 */
	private int getTopHeight() {
		return mTop.getVisibility() == GONE ? 0 : mTop.getMeasuredHeight();
	}

	/**
	 * Whether the list in the page now showing can still scroll towards its top.
	 */
	private boolean innerCanScrollUp() {
		for (int i = 0; i < mViewPager.getChildCount(); i++) {
			View page = mViewPager.getChildAt(i);
			if (page.getLeft() != mViewPager.getScrollX()) {
				continue;
			}
			for (int id : mInnerIds) {
				View inner = page.findViewById(id);
				if (inner != null) {
					return inner.canScrollVertically(-1);
				}
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = y;
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = y - mLastY;
			if (Math.abs(dy) > mTouchSlop) {
				boolean topHidden = getScrollY() >= getTopHeight();
				// Up while the header shows, or down once the page's list is back at its top.
				if (!topHidden || (dy > 0 && !innerCanScrollUp())) {
					mDragging = true;
					mLastY = y;
					return true;
				}
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastY = y;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = y - mLastY;
			if (!mDragging && Math.abs(dy) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				scrollBy(0, (int) -dy);
				mLastY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocityY = (int) mVelocityTracker.getYVelocity();
				if (Math.abs(velocityY) > mMinimumVelocity) {
					mScroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, getTopHeight());
					invalidate();
				}
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return super.onTouchEvent(ev) || mDragging;
	}

	@Override
	public void scrollTo(int x, int y) {
		y = Math.max(0, Math.min(y, getTopHeight()));
		if (y != getScrollY()) {
			super.scrollTo(x, y);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			invalidate();
		}
	}
}
