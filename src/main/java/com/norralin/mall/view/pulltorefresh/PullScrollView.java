/*
 * Adds pull-to-refresh to a vertical LinearLayout. The header from setPullScrollViewElastic goes
 * in as child 0 with a negative top margin equal to its height, so it starts hidden. Once the
 * content child at index 1 is at its top, onInterceptTouchEvent takes over a downward drag.
 * handleHeadElastic then moves the header and steps mCurrentStatus through its four values.
 * Releasing in release-to-refresh pins the header at margin 0 and calls the RefreshListener, and
 * finishRefresh must then be called to hide it again.
 */
package com.norralin.mall.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.norralin.mall.R;
import com.wowpower.tools.util.LogManager;

/**
 * Status values: 0 = pull to refresh, 1 = release to refresh, 2 = refreshing,
 * 3 = refresh finished.
 */
public class PullScrollView extends LinearLayout {

    /**
     * Header provider; until it is set, a drag is never intercepted and handleHeadElastic returns
     * at once.
     */
    private IPullScrollViewElastic mElastic;

    private static final float OFFSET_RADIO = 1.8f;

    private RefreshListener mRefreshListener;

    /**
     * Top margin that hides the header: the negative of its height, e.g. -100 for a 100 px header.
     */
    private int mRefreshTargetTop = 0;

    private int mHeadContentHeight = 0;

    /**
     * Y of the move event that started the elastic drag; every pull distance in handleHeadElastic
     * is measured from it.
     */
    private int mStartY;

    /**
     * Divides the pull distance when judging status. A larger value needs a longer drag to reach
     * release-to-refresh but lowers the interception threshold.
     */
    private float mOffsetRadio = OFFSET_RADIO;

    /**
     * Y of the last ACTION_DOWN, used only for the interception threshold.
     */
    private int mPreY = 0;

    /**
     * True from interception until ACTION_UP; while false, moves leave the header alone.
     */
    private boolean mIsElastic = false;

    /**
     * Starts at 3 (finished), so the first pull moves 3 to 0.
     */
    private int mCurrentStatus = 3;

    /**
     * rotate the arrow
     *
     * @param arrow
     */
    private void rotateArrow(final ImageView arrow) {
        if (arrow == null) {
            return;
        }

        // Pivot at the arrow's centre so it flips in place; for a status other than 0 or 1 both
        // angles stay 0 and it does not turn.
        float pvtX = arrow.getWidth() / 2f;
        float pvtY = arrow.getHeight() / 2f;
        float fromDeg = 0f;
        float toDeg = 0f;

        // Reads the field, which callers set before calling; fillAfter below keeps the arrow at
        // the end angle between flips.
        if (mCurrentStatus == 0) {// 180->360
            fromDeg = 180;
            toDeg = 360;
        } else if (mCurrentStatus == 1) {// 0->180
            fromDeg = 0;
            toDeg = 180;
        }

        RotateAnimation animation = new RotateAnimation(fromDeg, toDeg, pvtX, pvtY);
        animation.setDuration(100);
        animation.setFillAfter(true);
        arrow.startAnimation(animation);
    }

    public PullScrollView(final Context context) {
        super(context);
    }

    public PullScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshListener(RefreshListener listener) {
        mRefreshListener = listener;
    }

    /**
     * set refreshview
     *
     * @param pullScrollViewElasticImp
     */
    public void setPullScrollViewElastic(IPullScrollViewElastic pullScrollViewElasticImp) {
        mElastic = pullScrollViewElasticImp;
        mHeadContentHeight = mElastic.getElasticHeight();
        mRefreshTargetTop = -mHeadContentHeight;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeadContentHeight);
        params.topMargin = mRefreshTargetTop;
        // Index 0 puts the header above the content, which canScroll then expects at index 1.
        addView(mElastic.getElasticLayout(), 0, params);
    }

    /**
     * determine whether to intercept the tap event
     *
     * @param ev
     * @return
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean shouldIntercept = true;

        LogManager.logI(PullScrollView.class, "onInterceptTouchEvent");
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPreY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsElastic) {
                    if (canScroll()) {
                        // Example: a 100 px header and ratio 1.8 give 100 / 5.4 ≈ 18.5, so the
                        // finger must move 19 px below the press before the drag is taken over.
                        if ((int) ev.getY() - mPreY >= (mHeadContentHeight / (3.f * mOffsetRadio))
                                && mRefreshListener != null
                                && mElastic != null) {
                            // Returning true sends the rest of the gesture to onTouchEvent;
                            // mStartY restarts the distance here, not at the press.
                            mIsElastic = true;
                            mStartY = (int) ev.getY();
                            LogManager.logI(PullScrollView.class, "在move时候记录下位置mStartY:" + mStartY);
                            return shouldIntercept;
                        }
                    }
                }
                break;
        }

        // Presses and drags that are not taken over get LinearLayout's default interception.
        shouldIntercept = super.onInterceptTouchEvent(ev);
        return shouldIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        LogManager.logI(PullScrollView.class, "onTouchEvent");
        // The header is updated before the default touch handling runs.
        handleHeadElastic(ev);
        return super.onTouchEvent(ev);
    }

    /**
     * move the header and update its status while it is pulled
     *
     * @param event
     */
    private void handleHeadElastic(MotionEvent event) {
        if (mRefreshListener == null || mElastic == null) {
            return;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                int tmpY = (int) event.getY();
                // While refreshing (2), moves are ignored so the header stays pinned at margin 0.
                if (mCurrentStatus != 2) {
                    if (mIsElastic) {

                        if (mCurrentStatus == 1) {

                            // Dragging back under the release threshold returns to pull-to-refresh
                            // with isBack true; dragging to or above the start point cancels to 3.
                            if (((tmpY - mStartY) / mOffsetRadio) < mHeadContentHeight && (tmpY - mStartY) > 0) {
                                mCurrentStatus = 0;
                                changeHeaderViewBymCurrentStatus(mCurrentStatus, true);
                            } else if (tmpY - mStartY <= 0) {
                                mCurrentStatus = 3;
                                changeHeaderViewBymCurrentStatus(mCurrentStatus, false);
                            }

                        } else if (mCurrentStatus == 3) {

                            if (tmpY - mStartY > 0) {
                                mCurrentStatus = 0;
                                changeHeaderViewBymCurrentStatus(mCurrentStatus, false);
                            }

                        } else if (mCurrentStatus == 0) {

                            // Example: header 100 px, ratio 1.8: a 180 px drag gives 180 / 1.8 =
                            // 100 >= 100 and switches to release-to-refresh.
                            if (((tmpY - mStartY) / mOffsetRadio) >= mHeadContentHeight) {
                                mCurrentStatus = 1;
                                changeHeaderViewBymCurrentStatus(mCurrentStatus, false);
                            } else if (tmpY - mStartY <= 0) {
                                mCurrentStatus = 3;
                                changeHeaderViewBymCurrentStatus(mCurrentStatus, false);
                            }

                        }

                        // move the header down with the pull
                        if (tmpY - mStartY > 0) {
                            // The header follows at half the finger distance using integer
                            // division; the same 180 px drag gives -100 + 90 = -10, almost fully
                            // shown.
                            setMargin(mRefreshTargetTop + (tmpY - mStartY) / 2);
                        }

                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mCurrentStatus != 2 && mIsElastic) {
                    if (mCurrentStatus == 3) {
                        setMargin(mRefreshTargetTop);
                    } else if (mCurrentStatus == 0) {
                        mCurrentStatus = 3;
                        setMargin(mRefreshTargetTop);
                        changeHeaderViewBymCurrentStatus(mCurrentStatus, false);
                    } else if (mCurrentStatus == 1) {
                        mCurrentStatus = 2;
                        // Margin 0 shows the whole header while the refresh runs.
                        setMargin(0);
                        changeHeaderViewBymCurrentStatus(mCurrentStatus, false);
                        onRefresh();
                    }
                }
                // Cleared on every UP, so the next gesture must pass the interception threshold
                // again.
                mIsElastic = false;
                break;
            default:
                break;
        }
    }

    private void setMargin(int margin) {
        // Only reached with mElastic set; the header's params are the LinearLayout.LayoutParams
        // given in setPullScrollViewElastic.
        LayoutParams lp = (LinearLayout.LayoutParams) mElastic.getElasticLayout().getLayoutParams();
        lp.topMargin = margin;
        mElastic.getElasticLayout().setLayoutParams(lp);

        mElastic.getElasticLayout().invalidate();
    }

    private void changeHeaderViewBymCurrentStatus(int mCurrentStatus, boolean isBack) {

        // Status 3 has no case below, so only changeElasticState sees it; finishRefresh shows the
        // arrow itself.
        mElastic.changeElasticState(mCurrentStatus, isBack);

        switch (mCurrentStatus) {
            case 0:
                mElastic.showArrow(View.VISIBLE);
                mElastic.showProgressBar(View.GONE);
                mElastic.setDesc(R.string.pull_to_refresh);
                rotateArrow(mElastic.getArrow());
                break;
            case 1:
                mElastic.showArrow(View.VISIBLE);
                mElastic.showProgressBar(View.GONE);
                mElastic.setDesc(R.string.release_to_refresh);
                rotateArrow(mElastic.getArrow());
                break;
            case 2:
                mElastic.showArrow(View.GONE);
                mElastic.showProgressBar(View.VISIBLE);
                mElastic.setDesc(R.string.refreshing);
                // Drops the arrow's kept rotation while it is hidden.
                mElastic.clearAnimation();
                break;
        }
    }

    private void onRefresh() {
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    public void computeScroll() {
    }

    /**
     * when request events ending, call this method to restore
     */
    public void finishRefresh() {

        if (mElastic == null) {
            LogManager.logI(PullScrollView.class, "finishRefresh mElastic:" + mElastic);
            return;
        }

        // Only logs; the reset below still runs, so a repeated call just repeats it.
        if (mCurrentStatus == 3) {
            LogManager.logI(PullScrollView.class, "finishRefresh mCurrentStatus has already STATUS_REFRESH_FINISHED");
        }

        mCurrentStatus = 3;
        changeHeaderViewBymCurrentStatus(mCurrentStatus, false);
        mElastic.showArrow(View.VISIBLE);

        // Hides the header again above the content.
        setMargin(mRefreshTargetTop);
    }

    /**
     * set how far you have to drag to trigger the pull to refresh
     *
     * @param offsetRadio
     */
    public void setOffsetRadio(float offsetRadio) {
        // A ratio of zero or less throws IllegalArgumentException and the old value is kept.
        if (offsetRadio <= 0) {
            throw new IllegalArgumentException("offsetRadio should > 0.");
        }
        mOffsetRadio = offsetRadio;
    }

    /**
     * detect whether can pull and run
     */
    private boolean canScroll() {
        View childView;
        // Index 0 is the header, so the content is expected at index 1.
        if (getChildCount() > 1) {
            childView = this.getChildAt(1);
            if (childView instanceof AbsListView) {
                final View c = ((AbsListView) childView).getChildAt(0);
                if (c == null) {
                    // an empty list is always at its top
                    return true;
                }
                final int top = c.getTop();
                int pad = ((AbsListView) childView).getListPaddingTop();
                // At the top only when row 0 is the first visible row and its top is within 3 px
                // of the list's top padding.
                return Math.abs(top - pad) < 3
                        && ((AbsListView) childView).getFirstVisiblePosition() == 0;
            } else if (childView instanceof ScrollView) {
                return ((ScrollView) childView).getScrollY() == 0;
            }
        }
        // Any other content, or no content, falls back to this public hook, which returns false
        // here, so no pull starts unless a subclass overrides it.
        return canScroll(this);
    }

    public boolean canScroll(PullScrollView pullScrollView) {
        return false;
    }

    public interface RefreshListener {
        /**
         * Called each time a release in status 1 starts a refresh; finishRefresh is expected once
         * the work is done.
         */
        public void onRefresh(PullScrollView view);
    }

}
