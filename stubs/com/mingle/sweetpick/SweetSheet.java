// Stand-in for SweetSheet (com.mingle.sweetpick), a bottom-sheet menu widget no registry serves.
// Only the members the app calls: its one caller (GoodDetailActivity.setupRecyclerView) sets the
// sheet up and nothing shows it, so this keeps what it is given.
package com.mingle.sweetpick;

import android.view.ViewGroup;

import com.mingle.entity.MenuEntity;

public class SweetSheet {

	public interface OnMenuItemClickListener {
		boolean onItemClick(int position, MenuEntity menuEntity);
	}

	private final ViewGroup mParent;
	private Delegate mDelegate;
	private Effect mEffect;
	private OnMenuItemClickListener mListener;

	public SweetSheet(ViewGroup parent) {
		mParent = parent;
	}

	public void setDelegate(Delegate delegate) {
		mDelegate = delegate;
	}

	public Delegate getDelegate() {
		return mDelegate;
	}

	public void setBackgroundEffect(Effect effect) {
		mEffect = effect;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mListener = listener;
	}
}
