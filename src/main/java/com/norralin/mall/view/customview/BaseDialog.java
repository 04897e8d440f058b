/*
 * Dialog base class whose default constructor applies the app's MyDialogStyle theme, with helpers
 * that size the window and center it. setWindowHeight and setWindowWidth read the default display
 * size and treat each argument either as a fraction of that size or as a raw pixel value.
 */
package com.norralin.mall.view.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.norralin.mall.R;

public class BaseDialog extends Dialog {
	
	public BaseDialog(Context context,boolean cancelable,OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public BaseDialog(Context context) {
		this(context, R.style.MyDialogStyle);
	}

	public BaseDialog(Context context,int theme) {
		super(context, theme);
	}
	
	public void setWindowHeight(float winHeight) {
		Window w = getWindow();
		WindowManager wm = w.getWindowManager();
		Display d = wm.getDefaultDisplay();
		WindowManager.LayoutParams p = w.getAttributes();
		// With a 1920 px tall display, 0.5 gives 960 and 1 gives the full height, not 1 pixel.
		// Negative values such as MATCH_PARENT (-1) or WRAP_CONTENT (-2) fall outside the range
		// and are passed through unchanged.
		if (winHeight >= 0 && winHeight <= 1) {//如果数值位于0-1之间,则设置比例 
			p.height = (int) (d.getHeight() * winHeight);
		} else {
			p.height = (int) (winHeight);
		}
		p.gravity = Gravity.CENTER;
		w.setAttributes(p);
	}
	
	public void setWindowWidth(float winWidth){
		Window w = getWindow();
		WindowManager wm = w.getWindowManager();
		Display d = wm.getDefaultDisplay();
		WindowManager.LayoutParams p = w.getAttributes();
		// Same rule as the height: for example 0.8 on a 1080 px wide display gives 864.
		if (winWidth >= 0 && winWidth <= 1) {// 如果数值位于0-1之间,则设置比例
			p.width = (int) (d.getWidth() * winWidth);
		} else {
			p.width = (int) (winWidth);
		}
		p.gravity = Gravity.CENTER;
		w.setAttributes(p);
	}
	
}
