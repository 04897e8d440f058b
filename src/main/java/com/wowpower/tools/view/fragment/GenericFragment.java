package com.wowpower.tools.view.fragment;

import android.support.v4.app.Fragment;

/**
 * 通用Fragment
 */
public abstract class GenericFragment extends Fragment {

	/**
	 * 重建本Fragment以显示最新数据
	 */
	public abstract void refresh();

}
