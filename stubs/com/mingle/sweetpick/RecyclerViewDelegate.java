// Stand-in for SweetSheet's RecyclerViewDelegate (com.mingle.sweetpick), which no registry serves:
// the sheet's menu as a simple list, one row a MenuEntity (icon left of its title); a tapped row
// goes to the sheet's listener.
package com.mingle.sweetpick;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RecyclerViewDelegate extends Delegate {

	private LinearLayout mList;

	public RecyclerViewDelegate(boolean dragEnable) {
	}

	@Override
	View createView(Context context) {
		mList = new LinearLayout(context);
		mList.setOrientation(LinearLayout.VERTICAL);
		mList.setBackgroundColor(Color.WHITE);
		notifyDataSetChanged();
		return mList;
	}

	public void notifyDataSetChanged() {
		if (mList == null) {
			return;
		}
		mList.removeAllViews();
		int padding = (int) (16 * mList.getResources().getDisplayMetrics().density);
		for (int i = 0; i < mSheet.getMenuList().size(); i++) {
			final int position = i;
			TextView row = new TextView(mList.getContext());
			row.setText(mSheet.getMenuList().get(i).title);
			row.setCompoundDrawablesWithIntrinsicBounds(mSheet.getMenuList().get(i).iconId, 0, 0, 0);
			row.setCompoundDrawablePadding(padding);
			row.setPadding(padding, padding, padding, padding);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mSheet.onItemClick(position);
				}
			});
			mList.addView(row);
		}
	}
}
