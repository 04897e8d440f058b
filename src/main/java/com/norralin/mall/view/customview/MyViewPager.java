/*
 * Pager that keeps horizontal swipes for itself but hands vertical drags, and swipes past the
 * first or last page, to its parent. On ACTION_DOWN it records the touch point and blocks parent
 * interception. judgeTouchEvent decides once per gesture, at the first move beyond the touch slop.
 */
package com.norralin.mall.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/*
* 使子view水平滑动不影响父view的滚动
* */
public class MyViewPager extends NoDestroyViewPager {

    private float mLastMotionX = -1;
    private float mLastMotionY = -1;
    private int mTouchSlop;

    public MyViewPager(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }


    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The superclass result is returned unchanged. This class only adjusts parent
        // interception.
        boolean result = super.onInterceptTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastMotionX = ev.getX();
            mLastMotionY = ev.getY();
            requestParentDisallowInterceptTouchEvent(true);
        }
        // Both the intercept and touch paths call this, because once the pager intercepts, later
        // moves arrive only through onTouchEvent.
        judgeTouchEvent(ev);
        return result;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = super.onTouchEvent(ev);
        judgeTouchEvent(ev);
        return result;
    }

    private void judgeTouchEvent(MotionEvent ev) {
        if (mLastMotionX == -1) {
            return;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float currentMotionX = ev.getX();
                float currentMotionY = ev.getY();
                float dx = currentMotionX - mLastMotionX;
                float dy = currentMotionY - mLastMotionY;
                float xDistance = Math.abs(dx);
                float yDistance = Math.abs(dy);
                if (xDistance > mTouchSlop || yDistance > mTouchSlop) {
                    // Resetting to -1 makes every later move in the gesture skip the check until
                    // the next ACTION_DOWN.
                    mLastMotionX = -1;
                    if (xDistance != 0) {
                        // An angle of 45 degrees or less counts as horizontal: dx 30 and dy 10
                        // gives atan(1/3), about 18.4 degrees. A zero xDistance means a purely
                        // vertical drag, which the else branch releases.
                        if (Math.toDegrees(Math.atan(yDistance / xDistance)) <= 45) {
                            int currentItem = getCurrentItem();
                            int lastItem = getAdapter() == null ? 0 : getAdapter().getCount() - 1;
                            // A positive dx on the first page means pulling toward a page that
                            // does not exist, so the parent may take the gesture. A negative dx on
                            // the last page is treated the same way.
                            if (currentItem == 0 && dx > 0) {
                                requestParentDisallowInterceptTouchEvent(false);
                            } else if (currentItem == lastItem && dx < 0) {
                                requestParentDisallowInterceptTouchEvent(false);
                            }
                        } else {
                            requestParentDisallowInterceptTouchEvent(false);
                        }
                    } else {
                        requestParentDisallowInterceptTouchEvent(false);
                    }
                }
                break;
        }

    }


    private void requestParentDisallowInterceptTouchEvent(boolean disallowIntercept) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }
}
