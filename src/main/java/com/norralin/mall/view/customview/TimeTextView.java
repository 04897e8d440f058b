package com.norralin.mall.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.wowpower.tools.view.fragment.GenericFragment;

import java.util.Locale;

/**
 * 倒计时: setTimes gives the time left as {days, hours, minutes, seconds}; run() starts counting
 * down once a second, showing "HH:mm:ss" (with "N天" before it while days are left). At zero it
 * stops and refreshes the fragment it was given, whose data has then changed.
 */
public class TimeTextView extends TextView implements Runnable {

	private long mSeconds;
	private boolean mRun;
	private GenericFragment mFragment;

	public TimeTextView(Context context) {
		super(context);
	}

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFragment(GenericFragment fragment) {
		mFragment = fragment;
	}

	public void setGoodDetailFragmentNew(GenericFragment fragment) {
		mFragment = fragment;
	}

	public void setTimes(int[] times) {
		mSeconds = ((times[0] * 24L + times[1]) * 60 + times[2]) * 60 + times[3];
	}

	public boolean isRun() {
		return mRun;
	}

	/**
	 * Shows the time left and counts one second down; runs again a second later until zero.
	 */
	@Override
	public void run() {
		mRun = true;
		removeCallbacks(this);
		long days = mSeconds / 86400;
		String time = String.format(Locale.US, "%02d:%02d:%02d", mSeconds / 3600 % 24, mSeconds / 60 % 60, mSeconds % 60);
		setText(days > 0 ? days + "天" + time : time);
		if (mSeconds > 0) {
			mSeconds--;
			postDelayed(this, 1000);
		} else {
			mRun = false;
			if (mFragment != null && mFragment.isAdded()) {
				mFragment.refresh();
			}
		}
	}
}
