/*
 * LinearLayout with no added behavior, built only through its attribute constructor.
 */
package com.norralin.mall.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MyRationgBar extends LinearLayout {

	public MyRationgBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
