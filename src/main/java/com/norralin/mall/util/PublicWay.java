/*
 * Holds app-wide static state: a mutable list of activities and an integer set to 9.
 */
package com.norralin.mall.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	/**
	 * 栈管理
	 */
	public static List<Activity> activityList = new ArrayList<Activity>();
	public static int num = 9;

}
