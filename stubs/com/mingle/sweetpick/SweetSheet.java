// Stand-in for SweetSheet (com.mingle.sweetpick), a bottom-sheet menu widget no registry serves: a
// small working replacement. show() adds, over the whole parent, a background (given its look by
// the effect; a tap on it dismisses) with the delegate's view at its bottom; a tapped menu item
// goes to the listener, and the sheet is dismissed when the listener returns true.
package com.mingle.sweetpick;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mingle.entity.MenuEntity;

import java.util.ArrayList;
import java.util.List;

public class SweetSheet {

	public interface OnMenuItemClickListener {
		boolean onItemClick(int position, MenuEntity menuEntity);
	}

	private final ViewGroup mParent;
	private FrameLayout mBackground;
	private Delegate mDelegate;
	private Effect mEffect;
	private List<MenuEntity> mMenuList = new ArrayList<MenuEntity>();
	private OnMenuItemClickListener mListener;

	public SweetSheet(ViewGroup parent) {
		mParent = parent;
	}

	public void setDelegate(Delegate delegate) {
		mDelegate = delegate;
		delegate.mSheet = this;
	}

	public Delegate getDelegate() {
		return mDelegate;
	}

	public void setBackgroundEffect(Effect effect) {
		mEffect = effect;
	}

	public void setMenuList(List<MenuEntity> menuList) {
		mMenuList = menuList;
	}

	List<MenuEntity> getMenuList() {
		return mMenuList;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mListener = listener;
	}

	public boolean isShow() {
		return mBackground != null;
	}

	public void toggle() {
		if (isShow()) {
			dismiss();
		} else {
			show();
		}
	}

	public void show() {
		mBackground = new FrameLayout(mParent.getContext());
		if (mEffect != null) {
			mEffect.apply(mBackground);
		}
		mBackground.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		View content = mDelegate.createView(mParent.getContext());
		content.setClickable(true);
		mBackground.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		mParent.addView(mBackground, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void dismiss() {
		if (mBackground != null) {
			mParent.removeView(mBackground);
			mBackground = null;
		}
	}

	void onItemClick(int position) {
		if (mListener != null && mListener.onItemClick(position, mMenuList.get(position))) {
			dismiss();
		}
	}
}
