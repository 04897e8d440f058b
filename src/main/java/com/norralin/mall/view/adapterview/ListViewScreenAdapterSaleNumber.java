/*
 * Binds one list row per AttributeBean: its name, an upper grid of up to six options and a lower
 * grid of the rest that the "更多"/"收起" toggle shows or hides. Each bind builds new
 * GridViewScreenAdapterSaleNumber instances for the row and passes them the title, toggle and icon
 * views plus this adapter. Expanded flags live in the status map keyed by attribute name; getView
 * reads them and the click handler flips them. hasSelectedAttr checks
 * BaseNetController.thirdAttrMap to choose a highlighted or default toggle icon.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.AttributeBean;
import com.norralin.mall.view.customview.MyGridView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ListViewScreenAdapterSaleNumber extends BaseAdapter {

    private LayoutInflater inflater;

    private List<AttributeBean> mList;

    private Context mContext;

    /**
     * Passed unchanged to each GridViewScreenAdapterSaleNumber; may be null.
     */
    private Map<String, String> listMaps1;

    /**
     * Holds the upper-grid adapter of the most recently bound row.
     */
    private GridViewScreenAdapterSaleNumber gridViewScreenAdapter;

    /**
     * The list must be non-null, since both this loop and getCount read its size. Each name starts
     * collapsed, and names are the status keys, so duplicate names share one flag.
     */
    public ListViewScreenAdapterSaleNumber(Context context, List<AttributeBean> list, Map<String, String> listMaps1) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        status = new HashMap<String, Boolean>();

        this.mList = list;
        this.listMaps1 = listMaps1;

        for (int i = 0; i < list.size(); i++) {
                status.put(list.get(i).getName(), false);
        }
        setStatus(status);
    }

    public GridViewScreenAdapterSaleNumber getAdapter() {
        return gridViewScreenAdapter;
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        GridViewScreenAdapterSaleNumber gsa;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.attribute_screen_sales, null);
            viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            viewHolder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
            viewHolder.img_more = (ImageView) convertView.findViewById(R.id.img_more);
            viewHolder.grid_view = (MyGridView) convertView.findViewById(R.id.grid_view);
            viewHolder.gridParams = viewHolder.grid_view.getLayoutParams();
            viewHolder.grid_view_below = (MyGridView) convertView.findViewById(R.id.grid_view_below);
            viewHolder.lin_layout = (LinearLayout) convertView.findViewById(R.id.lin_layout);
            viewHolder.re_layout = (RelativeLayout) convertView.findViewById(R.id.re_layout);
            viewHolder.lin_more = (LinearLayout) convertView.findViewById(R.id.lin_more);
            viewHolder.emptyView = convertView.findViewById(R.id.view_empty);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_type.setText(mList.get(position).getName());
        // Text colors are reset on each bind for recycled views; the click handler in this class
        // changes only the icon.
        viewHolder.tv_type.setTextColor(Color.parseColor("#8f8f8f"));
        viewHolder.tv_more.setTextColor(Color.parseColor("#8f8f8f"));
        // isShowItem needs the name as a status key; a name missing from the map unboxes null and
        // throws NullPointerException.
        if (isShowItem(mList.get(position).getName())) {
            viewHolder.tv_more.setText("收起");
            viewHolder.img_more.setBackgroundResource(R.drawable.pack_up_default_icon);
        } else {
            viewHolder.tv_more.setText("更多");
            viewHolder.img_more.setBackgroundResource(R.drawable.pack_down_default_icon);
        }

        GridViewScreenAdapterSaleNumber gsaBelow = null;
        // More than six options are split: indexes 0 to 5 go to the upper grid and the rest below,
        // so nine options give six and three. In both branches only the last row shows emptyView.
        if (mList.get(position).getOptions().size() > 6) {
            if (position == mList.size() - 1) {
                viewHolder.emptyView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.emptyView.setVisibility(View.GONE);
            }
            gsa = new GridViewScreenAdapterSaleNumber(mList.get(position).getOptions()
                    .subList(0, 6), mContext, position, listMaps1 == null ? null : listMaps1, mList.get(position).getName(),
                    viewHolder.tv_type, viewHolder.tv_more, viewHolder.img_more, this);
            gsaBelow = new GridViewScreenAdapterSaleNumber(mList.get(position).getOptions()
                    .subList(6, mList.get(position).getOptions().size()), mContext, position, listMaps1 == null ? null : listMaps1, mList.get(position).getName(),
                    viewHolder.tv_type, viewHolder.tv_more, viewHolder.img_more, this);
        } else {
            if (position == mList.size() - 1) {
                viewHolder.emptyView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.emptyView.setVisibility(View.GONE);
            }
            gsa = new GridViewScreenAdapterSaleNumber(mList.get(position).getOptions()
                    .subList(0, mList.get(position).getOptions().size()), mContext, position, listMaps1 == null ? null : listMaps1, mList.get(position).getName(),
                    viewHolder.tv_type, viewHolder.tv_more, viewHolder.img_more, this);
        }
        gridViewScreenAdapter = gsa;
        viewHolder.grid_view.setAdapter(gsa);
        // Only rows with more than six options fill the lower grid. Other rows clear and hide it.
        viewHolder.grid_view_below.setAdapter(gsaBelow);
        viewHolder.grid_view_below.setVisibility(gsaBelow != null && isShowItem(mList.get(position).getName()) ? View.VISIBLE : View.GONE);

        // Restores the inflated params in case the posted task shrank the grid while this view
        // held another row.
        viewHolder.grid_view.setLayoutParams(viewHolder.gridParams);
        viewHolder.grid_view.setTag(position);
        // A final copy, so the Runnable and the listener can capture the holder.
        final ViewHolder holder = viewHolder;

        // Runs after layout, so getMeasuredHeight is set. Six or fewer options hide the toggle,
        // and three or fewer halve the grid height, so 200 becomes 100.
        viewHolder.grid_view.post(new Runnable() {
            @Override
            public void run() {
                if (mList.get(position) != null) {
                    if (mList.get(position).getOptions().size() <= 6) {
                        holder.lin_more.setVisibility(View.GONE);
                        if (mList.get(position).getOptions().size() <= 3) {
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, holder.grid_view.getMeasuredHeight() / 2);
                            holder.grid_view.setLayoutParams(lp);
                        }
                    } else {
                        holder.lin_more.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        holder.lin_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The flag is keyed by the title text set from the row's name. The views are
                // updated first and the new flag is stored last. The orange icons show when
                // hasSelectedAttr finds a selection for the title.
                if (getStatus().get(holder.tv_type.getText().toString())) {
                    holder.grid_view_below.setVisibility(View.GONE);
                    holder.tv_more.setText("更多");
                    if (hasSelectedAttr(holder.tv_type.getText().toString())) {
                        holder.img_more.setBackgroundResource(R.drawable.pack_down_orange_icon);
                    } else {
                        holder.img_more.setBackgroundResource(R.drawable.pack_down_default_icon);
                    }
                    getStatus().put(holder.tv_type.getText().toString(), false);
                } else {
                    holder.grid_view_below.setVisibility(View.VISIBLE);
                    holder.tv_more.setText("收起");
                    if (hasSelectedAttr(holder.tv_type.getText().toString())) {
                        holder.img_more.setBackgroundResource(R.drawable.pack_up_orange_icon);
                    } else {
                        holder.img_more.setBackgroundResource(R.drawable.pack_up_default_icon);
                    }
                    getStatus().put(holder.tv_type.getText().toString(), true);
                }

            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views and the grid's inflated layout params; kept in the row view's
     * tag.
     */
    public static class ViewHolder {

        public TextView tv_type, tv_more;
        public ImageView img_more;
        public MyGridView grid_view;
        public MyGridView grid_view_below;
        public ViewGroup.LayoutParams gridParams;
        public LinearLayout lin_more;
        public LinearLayout lin_layout;
        public RelativeLayout re_layout;
        public View emptyView;

    }

    public class AttrStatusBean {
        int position;
        /**
         * 记录那个属性被点击了
         */
        Map<Integer, Boolean> gridItems;
        /**
         * 记录属性的值
         */
        Map<Integer, String> attrValues;
    }

    /**
     * Expanded flag per attribute name. Only the constructor adds keys, so a map passed to
     * setStatus must contain every name shown.
     */
    private Map<String, Boolean> status;

    public Map<String, Boolean> getStatus() {
        return status;
    }

    public void setStatus(Map<String, Boolean> status) {
        this.status = status;
    }

    /**
     * Returns true when some thirdAttrMap key contains itemType and its value is not an empty
     * string. The loop stops at the first such entry, so the else only matters until a match. A
     * matching key with an empty value does not count.
     */
    private boolean hasSelectedAttr(String itemType) {
        boolean flag = false;
        Iterator<Map.Entry<String, String>> attr_it = BaseNetController.thirdAttrMap.entrySet().iterator();
        while (attr_it.hasNext()) {
            Map.Entry<String, String> entry = attr_it.next();
            String key = entry.getKey();
            String value = entry.getValue();
            if (key.contains(itemType) && !value.equals("")) {
                flag = true;
                break;
            } else {
                flag = false;
            }
        }

        return flag;
    }

    /**
     * Reads through getStatus, so it follows a map swapped in by setStatus.
     */
    public boolean isShowItem(String itemType) {
        return getStatus().get(itemType);
    }

}
