/*
 * Pop-up grid of footmark categories from which the user picks at most one and confirms with an OK
 * button. The caller fills it with setCategories, may preselect a category by object or by id,
 * places the arrow with adjustArrowIV and opens it with one of the show methods. Tapping a grid
 * item toggles the shared selected field and redraws the grid. OK hands selected, which may be
 * null, to the registered listener and then dismisses the pop-up.
 */
package com.norralin.mall.view.activity.personal.footmark;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.model.FootmarkCategory;
import com.norralin.mall.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class CategoryView {

    private Context context;
    private PopupWindow pop;
    private GridView gv;
    private ImageView arrowIV;
    private TextView okBtn;
    private BaseAdapter adapter;

    /**
     * Items shown in the grid; setCategories replaces them but leaves selected untouched.
     */
    private List<FootmarkCategory> data = new ArrayList<FootmarkCategory>();
    /**
     * The current choice, or null for none. Rows compare against it with equals, and it can still
     * refer to a category that is no longer in data after setCategories.
     */
    private FootmarkCategory selected = null;
    private OnCategorySelectedListener listener;

    public CategoryView(Context context) {
        this.context = context;
        View v = LayoutInflater.from(context).inflate(R.layout.footmark_category, null);
        // Full-screen pop-up. Being focusable with a non-null background lets a back press or an
        // outside touch dismiss it.
        pop = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());

        gv = (GridView) v.findViewById(R.id.category_gv);
        okBtn = (TextView) v.findViewById(R.id.ok_btn);
        arrowIV = (ImageView) v.findViewById(R.id.arrow_iv);
        adapter = new PopListAdapter();
        gv.setAdapter(adapter);

        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener gets null when nothing is selected. The pop-up is dismissed either
                // way, and without a listener OK only closes it.
                if (listener != null) {
                    listener.onCategorySelected(selected);
                }
                dismiss();
            }
        });
    }

    /**
     * 调整箭头的位置
     */
    public void adjustArrowIV(View anchor) {
        Drawable d =
                context.getResources().getDrawable(
                        R.drawable.footmark_category_arrow);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT);
        // With right gravity, this margin puts the arrow's center half the anchor's width plus 12
        // dp from the right edge. For an anchor 100 px wide, an arrow 20 px wide and 12 dp
        // converting to 24 px, the margin is 24 + 50 - 10 = 64 px. Integer division drops odd
        // halves.
        params.rightMargin = DensityUtil.dip2px(context, 12.0F) + anchor.getWidth() / 2 - d.getIntrinsicWidth() / 2;
        arrowIV.setLayoutParams(params);
    }

    public void setCategories(List<FootmarkCategory> categories) {
        data.clear();
        // Null or empty input leaves the grid empty rather than failing.
        if (categories != null && !categories.isEmpty()) {
            data.addAll(categories);
        }
        adapter.notifyDataSetChanged();
    }

    public void setSelected(FootmarkCategory selected) {
        this.selected = selected;
        adapter.notifyDataSetChanged();
    }

    /**
     * Selects the first category whose id matches; when none matches, the earlier selection stays.
     * The match calls categoryId.equals, so every category in data needs a non-null id.
     */
    public void setSelected(String categoryId) {
        for (int i=0; i<data.size(); i++) {
            FootmarkCategory category = data.get(i);
            if (category.categoryId.equals(categoryId)) {
                selected = category;
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void showAsDropDown(View anchor) {
        // Showing is skipped while the pop-up is already visible, so repeated calls do not stack
        // it or move it to a new anchor.
        if(!pop.isShowing()){
            pop.showAsDropDown(anchor);
        }
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if(!pop.isShowing()){
            pop.showAsDropDown(anchor, xoff, yoff);
        }
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        if(!pop.isShowing()){
            pop.showAtLocation(parent, gravity, x, y);
        }
    }

    public boolean isShowing() {
        return pop.isShowing();
    }

    public void dismiss() {
        if (pop != null) pop.dismiss();
    }

    public void setOnCategorySelectedListener(OnCategorySelectedListener listener) {
        this.listener = listener;
    }

    public interface OnCategorySelectedListener {
        void onCategorySelected(FootmarkCategory category);
    }

    private class PopListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;
            if (convertView != null) {
                v = convertView;
            } else {
                v =
                        LayoutInflater.from(context).inflate(
                                R.layout.footmark_category_item, null);
            }
            final FootmarkCategory category = data.get(position);
            TextView categoryTV = (TextView) v.findViewById(R.id.category_tv);
            // The label is the name followed by the count in brackets, so a category named Shoes
            // with count 3 reads Shoes(3).
            categoryTV.setText(category.categoryName + "(" + category.count + ")");
            // A new listener is attached on each bind, so a recycled row always refers to its
            // current category. Tapping the selected category clears the selection and tapping any
            // other replaces it, which keeps at most one selected.
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (selected != null && selected.equals(category)) {
                        selected = null;
                    } else {
                        selected = category;
                    }
                    adapter.notifyDataSetChanged();
                }
            });

            // Background and text color are set in both branches because convertView may come from
            // a row drawn in the other state.
            if (category.equals(selected)) {
                v.setBackgroundResource(R.drawable.footmark_btn_organge);
                categoryTV.setTextColor(Color.parseColor("#FFFFFFFF"));
            } else {
                v.setBackgroundResource(R.drawable.footmark_btn_white);
                categoryTV.setTextColor(Color.parseColor("#FF3A3A3A"));
            }

            return v;
        }
    }
}
