/*
 * Shows the menus of a CategoryNew as rows. Each row has a title split across two text views, an
 * optional subtitle, and a nested grid of brands filled by BrandGridViewAdapter. The constructor
 * and setBean both take their list from getMenuList, so the CategoryNew passed to the constructor
 * must not be null. setBean then calls notifyDataSetChanged so the list redraws. Each row decides
 * what to show from the menu's appType, its title and its brand list. Every branch sets the
 * visibility of every block, which keeps recycled rows consistent.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.model.CategoryNew;

import java.util.List;

public class BrandAdapter extends BaseAdapter {
    private Context context;
    //品牌列表数据

    private List<CategoryNew.Menu> menuList;

    public BrandAdapter(Context context, CategoryNew categoryNew) {
        this.context = context;
        this.menuList=categoryNew.getMenuList();
    }

    @Override
    public int getCount() {

        // One less than the list size, so the last menu is never shown. An empty list gives 0.
        return Math.max(0, menuList.size()-1);
    }

    @Override
    public Object getItem(int position) {
        return menuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 品牌商圈数据
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Views are looked up once per inflated row and kept in the tag, so recycled rows skip
        // findViewById.
        ViewHolder vh;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_brand_item, null);
            vh = new ViewHolder();
            vh.gridView = (GridView) convertView.findViewById(R.id.gv_image);
            vh.brandTitleBeforeTextView = (TextView) convertView.findViewById(R.id.tv_brand_title_before);
            vh.brandTitleEndTextView = (TextView) convertView.findViewById(R.id.tv_brand_title_end);
            vh.imagesRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_images);
            vh.brandTitleEndRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_brand_title_end);
            vh.subTitleTextView = (TextView) convertView.findViewById(R.id.tv_second_title);
            vh.brandTitleLinearLayout = (LinearLayout) convertView.findViewById(R.id.rl_brand_title);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Rows whose appType is BRAND_LIST show no title, subtitle or brands.
        if (!menuList.get(position).getAppType().equals("BRAND_LIST")) {
            // The title block and the brand grid appear only when the title is non-empty and the
            // brand list has at least one entry. Setting them VISIBLE here restores rows that were
            // hidden by an earlier bind.
            if (!TextUtils.isEmpty(menuList.get(position).getTitle()) && menuList.get(position).getBrandList().size() > 0) {
                vh.brandTitleLinearLayout.setVisibility(View.VISIBLE);
                vh.imagesRelativeLayout.setVisibility(View.VISIBLE);
                String title = menuList.get(position).getTitle();
                // Titles shorter than three characters go entirely into the first view. The end
                // view's text and background are cleared so that a recycled row keeps neither.
                // Longer titles put their last two characters in the end view, drawn over
                // big_brand_right. For example, "ABCDE" becomes "ABC" and "DE", while "AB" becomes
                // "AB" and nothing.
                if (title.length() < 3) {
                    vh.brandTitleBeforeTextView.setText(title);
                    vh.brandTitleEndTextView.setText(null);
                    vh.brandTitleEndRelativeLayout.setBackground(null);
                } else {

                    vh.brandTitleEndRelativeLayout.setBackgroundResource(R.drawable.big_brand_right);
                    vh.brandTitleBeforeTextView.setText(title.substring(0, title.length() - 2));
                    vh.brandTitleEndTextView.setText(title.substring(title.length() - 2, title.length()));
                }
                // An empty subtitle hides its view instead of showing blank space.
                if (!TextUtils.isEmpty(menuList.get(position).getSubTitle())) {
                    vh.subTitleTextView.setVisibility(View.VISIBLE);
                    vh.subTitleTextView.setText(menuList.get(position).getSubTitle());
                } else {
                    vh.subTitleTextView.setVisibility(View.GONE);
                }
                // Each bind creates a new grid adapter for this menu's brands and replaces the one
                // a recycled row held.
                BrandGridViewAdapter brandGridViewAdapter = new BrandGridViewAdapter(context, menuList.get(position).getBrandList());
                vh.gridView.setAdapter(brandGridViewAdapter);
            } else {
                vh.brandTitleLinearLayout.setVisibility(View.GONE);
                vh.imagesRelativeLayout.setVisibility(View.GONE);
                vh.subTitleTextView.setVisibility(View.GONE);
            }
        } else {
            // The same three blocks are hidden as in the inner else branch, so the row collapses
            // either way.
            vh.brandTitleLinearLayout.setVisibility(View.GONE);
            vh.imagesRelativeLayout.setVisibility(View.GONE);
            vh.subTitleTextView.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder {
        public GridView gridView;
        public TextView brandTitleBeforeTextView;
        public TextView brandTitleEndTextView;
        public RelativeLayout imagesRelativeLayout;
        public RelativeLayout brandTitleEndRelativeLayout;
        public TextView subTitleTextView;
        public LinearLayout brandTitleLinearLayout;
    }

    /**
     * A null argument is ignored, and the current list and display stay as they were.
     */
    public void setBean(CategoryNew categoryNew) {
        if (categoryNew != null) {
            this.menuList = categoryNew.getMenuList();
            notifyDataSetChanged();
        }
    }
}
