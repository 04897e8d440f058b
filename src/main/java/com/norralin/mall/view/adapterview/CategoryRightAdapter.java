/*
 * Lists categories, each row showing a title and a nested grid of the category's children, filled
 * by GridViewAdapter. The ListView is passed through to that grid adapter. The constructor removes
 * every category whose canPoint is -1 from the caller's own list. Tapping a title whose canPoint
 * is "1" opens SecondTabActivity with the category's name, level and id. Every row is inflated
 * fresh, so no state carries over between positions.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.model.Category;
import com.norralin.mall.view.activity.main.SecondTabActivity;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.List;

public class CategoryRightAdapter extends BaseAdapter {
    private Context context;
    private List<Category> list;
    private ListView lv;

    public CategoryRightAdapter(Context context, List<Category> list, ListView lv) {
        this.context = context;
        this.list = list;
        this.lv = lv;
        // canPoint must parse as an integer here, or Integer.parseInt throws
        // NumberFormatException. For example, [A(-1), B(-1), C(1)] removes A at index 0, steps
        // back, removes B, and keeps C at index 0.
        for (int i = 0; i < list.size(); i++) {
            if (Integer.parseInt(list.get(i).getCanPoint()) == -1) {
                list.remove(list.get(i));
                // stay on the same index, the next element has moved into it
                i--;
            }
        }
    }

    /**
     * The new list is neither filtered for -1 entries nor followed by notifyDataSetChanged, so the
     * caller must trigger the redraw.
     */
    public void setList(List<Category> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // convertView is always replaced by a fresh inflation, so each row starts from the layout
        // defaults. That is why the branch below only needs to hide views and never has to show
        // them again.
        convertView = View.inflate(context, R.layout.listview_categoryright_item, null);
        vh = new ViewHolder();
        vh.gridView = (GridView) convertView.findViewById(R.id.gv_image);
        vh.itemTitleTextView = (TextView) convertView.findViewById(R.id.tv_item_title);
        vh.imagesRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_images);
        vh.iv_vertial_line=convertView.findViewById(R.id.iv_vertial_line);
        convertView.setTag(vh);
        // Only the exact string "1" shows the title. Any other value left after filtering hides
        // both the title and its vertical line.
        if (list.get(position).getCanPoint().equals("1")) {
            vh.itemTitleTextView.setText(list.get(position).getName());
        } else {
            vh.itemTitleTextView.setVisibility(View.GONE);
            vh.iv_vertial_line.setVisibility(View.GONE);
        }
        vh.itemTitleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is repeated at tap time, using the category at this position in the
                // current list.
                if (list.get(position).getCanPoint().equals("1")) {
                    Intent intent = new Intent(context,SecondTabActivity.class);
                    intent.putExtra("secondName",list.get(position).getName());

                    // cateLevel is an int, so it is sent as a string extra alongside the name and
                    // id.
                    intent.putExtra("secondType", Integer.toString(list.get(position).getCateLevel()));
                    intent.putExtra("secondId", list.get(position).getId());
                    context.startActivity(intent);
                }else {
                    ToastManager.showLong(context,context.getResources().getString(R.string.no_click));
                }
            }
        });
        // Each row gets its own grid adapter over the category's children.
        GridViewAdapter gridViewAdapter=new GridViewAdapter(context,list.get(position).getChildren(),lv);
        vh.gridView.setAdapter(gridViewAdapter);

        return convertView;
    }

    static class ViewHolder {
        public GridView gridView;
        public TextView itemTitleTextView;
        public RelativeLayout imagesRelativeLayout;
        public View iv_vertial_line;
    }
}
