/*
 * Rate-limits clicks: onIntervalClick runs only when at least interval ms, 200 by default, have
 * passed since the last click that was passed on. Negative intervals are clamped to 0. Ignored
 * clicks never reset the timer.
 */
package com.norralin.mall.view.customview;

import android.view.View;

public abstract class OnIntervalClickListener implements View.OnClickListener {
	private int interval = 200;
	private long lastClickTime = -1;
	
	public OnIntervalClickListener(){}
	
	public OnIntervalClickListener(int interval){
		this.interval = interval;
		if(this.interval < 0)this.interval = 0;
	}
	
	@Override
	public void onClick(View v) {
		long currentTime = System.currentTimeMillis();
		if(lastClickTime < 0 || (currentTime - lastClickTime) >= interval){
			lastClickTime = currentTime;
			onIntervalClick(v);
		}
	}
	
	public abstract void onIntervalClick(View v);
}
