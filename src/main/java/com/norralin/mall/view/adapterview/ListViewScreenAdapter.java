/*
 * Binds one list row per AttributeBean: the attribute name, a grid of its first six options and,
 * when there are more, a lower grid with the rest that a "更多"/"收起" toggle shows or hides. Each
 * getView call builds new GridViewScreenAdapter instances and passes them the row's title, toggle
 * and icon views together with this adapter. Expanded state lives in boolMap, keyed by attribute
 * name, so it outlasts view recycling and is read back on every bind. When a row is toggled,
 * hasItemAttrSelected checks static maps on BaseNetController to choose highlighted or default
 * icons and text colors.
 */
package com.norralin.mall.view.adapterview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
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

/**
 * GridView的筛选列表
 */
public class ListViewScreenAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List<AttributeBean> attributeBeansList;

    private Context mContext;

    /**
     * Handed unchanged to every GridViewScreenAdapter built in getView; may be null.
     */
    private Map<String, String> listMaps1;

    private GridViewScreenAdapter gridViewScreenAdapter;

    /**
     * Passed through to each GridViewScreenAdapter and not read here otherwise.
     */
    private String keyword;

    /**
     * 属性值是否显示更多（存属性名字）
     */
    private Map<String, Boolean> boolMap = new HashMap<String, Boolean>();

    /**
     * Per-position flags, all false after construction; this class only stores them and exposes
     * them through getStatus and setStatus.
     */
    private Map<Integer, Boolean> status;

    /**
     * The list must be non-null because its size is read here, even though getCount tolerates
     * null. Every name starts collapsed, and rows sharing a name share one boolMap entry, so
     * toggling one changes how the other binds. The setStatus call stores the map already assigned
     * above.
     */
    public ListViewScreenAdapter(Context context, List<AttributeBean> list, Map<String, String> listMaps1, String keyword) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        status = new HashMap<Integer, Boolean>();

        this.attributeBeansList = list;
        this.listMaps1 = listMaps1;
        this.keyword = keyword;

        for (int i = 0; i < list.size(); i++) {
            status.put(i, false);
        }
        for (int i = 0; i < attributeBeansList.size(); i++) {
            boolMap.put(attributeBeansList.get(i).getName(), false);
        }

        setStatus(status);
    }

    /**
     * Returns the upper-grid adapter from the most recent getView call, whichever row that was, or
     * null before the first bind.
     */
    public GridViewScreenAdapter getAdapter() {
        return gridViewScreenAdapter;
    }


    @Override
    public int getCount() {
        return (attributeBeansList == null) ? 0 : attributeBeansList.size();
    }

    @Override
    public Object getItem(int position) {
        return attributeBeansList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shared by all rows: each getView overwrites it, so after a bind it holds that row's
     * upper-grid adapter.
     */
    GridViewScreenAdapter gsa = null;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        // A new row view is inflated and its children looked up once; recycled views reuse the
        // Holder stored in their tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.attribute_screen, null);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
            holder.img_more = (ImageView) convertView.findViewById(R.id.img_more);
            holder.grid_view = (MyGridView) convertView.findViewById(R.id.grid_view);
            // Keeps the grid's layout params from inflation so each bind can restore them after
            // the posted task may have replaced them.
            holder.grid_params = holder.grid_view.getLayoutParams();
            holder.grid_view_below = (MyGridView) convertView.findViewById(R.id.grid_view_below);
            holder.lin_layout = (LinearLayout) convertView.findViewById(R.id.lin_layout);
            holder.re_layout = (RelativeLayout) convertView.findViewById(R.id.re_layout);
            holder.lin_more = (LinearLayout) convertView.findViewById(R.id.lin_more);
            holder.emptyView = convertView.findViewById(R.id.view_empty);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Colors are reset on every bind because a recycled view may still carry the #ff4e00
        // highlight set by the click handler.
        holder.tv_type.setTextColor(Color.parseColor("#8f8f8f"));
        holder.tv_more.setTextColor(Color.parseColor("#8f8f8f"));
        // The name is stored as the toggle's tag, and the click handler later uses it as the
        // boolMap key.
        holder.tv_more.setTag(attributeBeansList.get(position).getName());
        holder.tv_type.setText(attributeBeansList.get(position).getName());
        // itemIsShow expects the name to be a boolMap key; unboxing a missing entry throws
        // NullPointerException.
        if (itemIsShow(attributeBeansList.get(position).getName())) {
            holder.tv_more.setText("收起");
            holder.img_more.setBackgroundResource(R.drawable.pack_up_default_icon);
            holder.grid_view_below.setVisibility(View.VISIBLE);
        } else {
            holder.tv_more.setText("更多");
            holder.img_more.setBackgroundResource(R.drawable.pack_down_default_icon);
            holder.grid_view_below.setVisibility(View.GONE);
        }

        GridViewScreenAdapter gsaBelow = null;
        // The category, service and other branches build the adapters the same way and differ only
        // in where the emptyView step sits. With more than six options the upper grid gets indexes
        // 0 to 5 and the lower grid the rest, so ten options give six above and four below;
        // otherwise gsaBelow stays null.
        if (attributeBeansList.get(position).getName().equals(mContext.getResources().getString(R.string.search_category))) {
            if (attributeBeansList.get(position).getOptions().size() > 6) {
                gsa = new GridViewScreenAdapter(attributeBeansList.get(position).getOptions()
                        .subList(0, 6), mContext, position, listMaps1 == null ? null : listMaps1, attributeBeansList.get(position).getName(),
                        attributeBeansList.get(position),keyword, holder.tv_type, holder.tv_more, holder.img_more, this);
                gsaBelow = new GridViewScreenAdapter(attributeBeansList.get(position).getOptions()
                        .subList(6, attributeBeansList.get(position).getOptions().size()), mContext, position, listMaps1 == null ? null : listMaps1, attributeBeansList.get(position).getName(),
                        attributeBeansList.get(position), keyword,holder.tv_type, holder.tv_more, holder.img_more, this);
            } else {
                gsa = new GridViewScreenAdapter(attributeBeansList.get(position).getOptions()
                        .subList(0, attributeBeansList.get(position).getOptions().size()), mContext, position, listMaps1 == null ? null : listMaps1, attributeBeansList.get(position).getName(),
                        attributeBeansList.get(position), keyword,holder.tv_type, holder.tv_more, holder.img_more, this);
            }
            // Only the last row shows emptyView; the else resets it on recycled views.
            if (position == attributeBeansList.size() - 1) {
                holder.emptyView.setVisibility(View.VISIBLE);
            } else {
                holder.emptyView.setVisibility(View.GONE);
            }
        } else if (attributeBeansList.get(position).getName().equals(mContext.getResources().getString(R.string.search_service))) {
            if (attributeBeansList.get(position).getOptions().size() > 6) {
                gsa = new GridViewScreenAdapter(attributeBeansList.get(position).getOptions()
                        .subList(0, 6), mContext, position, listMaps1 == null ? null : listMaps1, attributeBeansList.get(position).getName(),
                        attributeBeansList.get(position), keyword, holder.tv_type, holder.tv_more, holder.img_more, this);
                gsaBelow = new GridViewScreenAdapter(attributeBeansList.get(position).getOptions()
                        .subList(6, attributeBeansList.get(position).getOptions().size()), mContext, position, listMaps1 == null ? null : listMaps1, attributeBeansList.get(position).getName(),
                        attributeBeansList.get(position), keyword, holder.tv_type, holder.tv_more, holder.img_more, this);
            } else {
                gsa = new GridViewScreenAdapter(attributeBeansList.get(position).getOptions()
                        .subList(0, attributeBeansList.get(position).getOptions().size()), mContext, position, listMaps1 == null ? null : listMaps1, attributeBeansList.get(position).getName(),
                        attributeBeansList.get(position), keyword, holder.tv_type, holder.tv_more, holder.img_more, this);
            }
            if (position == attributeBeansList.size() - 1) {
                holder.emptyView.setVisibility(View.VISIBLE);
            } else {
                holder.emptyView.setVisibility(View.GONE);
            }
        } else {
                if (position == attributeBeansList.size() - 1) {
                    holder.emptyView.setVisibility(View.VISIBLE);
                } else {
                    holder.emptyView.setVisibility(View.GONE);
                }
                if (attributeBeansList.get(position).getOptions().size() > 6) {
                    gsa = new GridViewScreenAdapter(attributeBeansList.get(position).getOptions()
                            .subList(0, 6), mContext, position, listMaps1 == null ? null : listMaps1, attributeBeansList.get(position).getName(),
                            attributeBeansList.get(position), keyword,holder.tv_type, holder.tv_more, holder.img_more, this);
                    gsaBelow = new GridViewScreenAdapter(attributeBeansList.get(position).getOptions()
                            .subList(6, attributeBeansList.get(position).getOptions().size()), mContext, position, listMaps1 == null ? null : listMaps1, attributeBeansList.get(position).getName(),
                            attributeBeansList.get(position),keyword, holder.tv_type, holder.tv_more, holder.img_more, this);
                } else {
                    gsa = new GridViewScreenAdapter(attributeBeansList.get(position).getOptions()
                            .subList(0, attributeBeansList.get(position).getOptions().size()), mContext, position, listMaps1 == null ? null : listMaps1, attributeBeansList.get(position).getName(),
                            attributeBeansList.get(position), keyword,holder.tv_type, holder.tv_more, holder.img_more, this);
                }
        }
        gridViewScreenAdapter = gsa;
        holder.grid_view.setAdapter(gsa);
        // A null adapter clears the lower grid a recycled view showed for its previous row.
        holder.grid_view_below.setAdapter(gsaBelow);

        holder.grid_view.setTag(position);
        // Restores the inflated params, undoing the half-height LayoutParams the posted task may
        // have set while this view held a row with three or fewer options.
        holder.grid_view.setLayoutParams(holder.grid_params);

        // Posted so it runs after layout, when getMeasuredHeight is meaningful. Rows with six or
        // fewer options hide the toggle, and rows with three or fewer get half the measured height
        // at full width, so 240 becomes 120.
        holder.grid_view.post(new Runnable() {
            @Override
            public void run() {
                if (attributeBeansList.get(position) != null) {
                    if (attributeBeansList.get(position).getOptions().size() <= 6) {
                        holder.lin_more.setVisibility(View.GONE);
                        if (attributeBeansList.get(position).getOptions().size() <= 3){
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, holder.grid_view.getMeasuredHeight() / 2);
                            holder.grid_view.setLayoutParams(lp);
                        }
                    } else {
                        holder.lin_more.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        //更多
        holder.lin_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A new listener replaces the old one on each bind, so it captures this row's
                // holder. It flips the boolMap entry for the tag's name. It uses the orange icon
                // and #ff4e00 text when hasItemAttrSelected reports a selection for the title, and
                // otherwise the default icon and #8f8f8f.
                if (boolMap.get(holder.tv_more.getTag())) {
                    holder.grid_view_below.setVisibility(View.GONE);
                    boolMap.put(holder.tv_more.getTag().toString(), false);
                    holder.tv_more.setText("更多");
                    if (hasItemAttrSelected(holder.tv_type.getText().toString())) {
                        holder.img_more.setBackgroundResource(R.drawable.pack_down_orange_icon);
                        holder.tv_more.setTextColor(Color.parseColor("#ff4e00"));
                        holder.tv_type.setTextColor(Color.parseColor("#ff4e00"));
                    } else {
                        holder.img_more.setBackgroundResource(R.drawable.pack_down_default_icon);
                        holder.tv_more.setTextColor(Color.parseColor("#8f8f8f"));
                        holder.tv_type.setTextColor(Color.parseColor("#8f8f8f"));
                    }
                } else {
                    holder.grid_view_below.setVisibility(View.VISIBLE);
                    boolMap.put(holder.tv_more.getTag().toString(), true);
                    holder.tv_more.setText("收起");
                    if (hasItemAttrSelected(holder.tv_type.getText().toString())) {
                        holder.img_more.setBackgroundResource(R.drawable.pack_up_orange_icon);
                        holder.tv_more.setTextColor(Color.parseColor("#ff4e00"));
                        holder.tv_type.setTextColor(Color.parseColor("#ff4e00"));
                    } else {
                        holder.img_more.setBackgroundResource(R.drawable.pack_up_default_icon);
                        holder.tv_more.setTextColor(Color.parseColor("#8f8f8f"));
                        holder.tv_type.setTextColor(Color.parseColor("#8f8f8f"));
                    }
                }

            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views and the grid's inflated layout params; stored as the row view's
     * tag.
     */
    public static final class Holder {

        TextView tv_type, tv_more;
        ImageView img_more;
        MyGridView grid_view;
        ViewGroup.LayoutParams grid_params;
        MyGridView grid_view_below;
        LinearLayout lin_more;
        LinearLayout lin_layout;
        RelativeLayout re_layout;
        View emptyView;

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

    public Map<Integer, Boolean> getStatus() {
        return status;
    }

    public void setStatus(Map<Integer, Boolean> status) {
        this.status = status;
    }

    /**
     * Sets the grid's height so every row shows without scrolling. It measures one item per row,
     * stepping by the column count, with measure(0, 0) giving unspecified constraints. It adds 20
     * per row and 20 more at the end. For 7 items in 3 columns, items 0, 3 and 6 are measured; at
     * 60 each the height is 3 × 80 + 20 = 260. Returns early when no adapter is set.
     */
    @SuppressLint("NewApi")
    private void setListViewHeightBasedOnChildren(GridView gridView, int position) {
        // 获取GridView对应的Adapter
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int col = gridView.getNumColumns();
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i = i + col) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, gridView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight() + 20;
        }
        totalHeight += 20;
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        // params.height最后得到整个GridView完整显示需要的高度
        gridView.setLayoutParams(params);


    }

    /**
     * Collapses the attribute's row and adds the name to boolMap if it is absent, so itemIsShow
     * can read it.
     */
    public void setData(AttributeBean gridList) {
        boolMap.put(gridList.getName(), false);
    }

    public boolean itemIsShow(String attributeName) {
        return boolMap.get(attributeName);
    }

    /**
     * For the title 分类 it returns true when BaseNetController.categoryMap is non-empty and its
     * value under that key has size above zero; otherwise 分类 falls through to the filtrateMap
     * scan. 品牌 scans brandsMap and every other title scans filtrateMap, returning true when any
     * key contains the title as a substring, so a title Size also matches a key ShoeSize.
     */
    private boolean hasItemAttrSelected(String type) {
        boolean flag = false;
        if (type.equals("分类") && BaseNetController.categoryMap.size() > 0 && BaseNetController.categoryMap.get("分类").size() > 0) {
            flag = true;
        } else {
            Iterator<Map.Entry<String, String>> attr_it;
            if (type.equals("品牌")) {
                attr_it = BaseNetController.brandsMap.entrySet().iterator();
            } else {
                attr_it = BaseNetController.filtrateMap.entrySet().iterator();
            }
            while (attr_it.hasNext()) {
                Map.Entry<String, String> entry = attr_it.next();
                String key = entry.getKey();
                if (key.contains(type)) {
                    flag = true;
                    break;
                }
            }
        }

        return flag;
    }

    /**
     * Returns the same gsa field that getView also copies into gridViewScreenAdapter.
     */
    public GridViewScreenAdapter getAdapterTest(){
        return gsa;
    }
}
