/*
 * Adapts a list of MyShoppingCartBean to cart rows made of a left content area and a right action
 * panel of fixed width. Checked states live in a static list of maps, shared by every instance and
 * reachable through getIsSelected(). The constructor's position picks which map this adapter
 * reads, and each row looks up its own position in that map. getView reuses rows through a tag
 * holding the looked-up views, resizes both panels on every call and routes clicks on the right
 * panel to an onRightItemClickListener.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.model.MyShoppingCartBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyShoppingCarContentAdapter extends BaseAdapter {
    /**
     * 存放控件
     */
    public static final class ViewHolder {
        public CheckBox ck_child;
        public ImageView img_top;
        public TextView tv_title;
        public TextView tv_money;
        public LinearLayout lin_attribute;
        public LinearLayout item_left;
        public RelativeLayout item_right;
    }

    private List<MyShoppingCartBean> mList;
    /**
     * Pixel width of the right panel, applied to every row.
     */
    private int mRightWidth = 0;
    /**
     * 单击事件监听器
     */
    private onRightItemClickListener mListener = null;
    private LayoutInflater mInflater;
    private DisplayImageOptions mDefalutNoRoundAdvImageOptions;
    /**
     * Being static, this state outlives any one adapter and is shared by all of them. The outer
     * index is the pos given to the constructor, and the inner key is the row position.
     */
    private static List<Map<Integer, Boolean>> isSelecteds = new ArrayList<Map<Integer, Boolean>>();
    private int total = 0;
    private int count;
    private int pos;

    public MyShoppingCarContentAdapter(Context mContext, List<MyShoppingCartBean> mList, int mRightWidth, int count,
            int position) {
        // count and position are stored before initDate runs, because initDate reads count.
        this.mRightWidth = mRightWidth;
        this.mList = mList;
        mInflater = LayoutInflater.from(mContext);

        mDefalutNoRoundAdvImageOptions = Utilities.createNoRoundedDisplayImageOptionsMemory(R.drawable.default_icon); // 创建默认图片载入配置
        this.count = count;
        this.pos = position;
        initDate();
    }

    /**
     * Adds count * mList.size() to total; for example, a count of 2 with 3 items gives 6. It runs
     * once from the constructor, while total is still 0.
     */
    private void initDate() {
        for (int i = 0; i < count; i++) {
            Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
            for (int j = 0; j < mList.size(); j++) {
                total++;
            }
        }
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(
            final int position,
            View convertView,
            ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means there is no recycled row, so one is inflated and its child
        // views cached in the tag. Otherwise the tag from that earlier inflation is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.shopping_list_item,
                    null);
            viewHolder.item_left = (LinearLayout) convertView.findViewById(R.id.item_left);
            viewHolder.ck_child = (CheckBox) convertView.findViewById(R.id.ck_child);
            viewHolder.img_top = (ImageView) convertView.findViewById(R.id.img_top);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.lin_attribute = (LinearLayout) convertView.findViewById(R.id.lin_attribute);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.item_right = (RelativeLayout) convertView.findViewById(R.id.item_right);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // The left panel takes the full width and its content height; the right panel gets
        // mRightWidth and the full row height.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        viewHolder.item_left.setLayoutParams(lp1);

        // 设置右侧按钮宽度
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        viewHolder.item_right.setLayoutParams(lp2);


        // Requires a map at index pos holding an entry for this position. The Boolean is unboxed,
        // so a missing entry throws.
        viewHolder.ck_child.setChecked(getIsSelected().get(pos).get(position));

        // 右侧菜单事件

        viewHolder.item_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is checked at click time, so one set after the row is drawn still
                // receives clicks; position is the row's index in mList.
                if (mListener != null) {
                    mListener.onRightItemClick(v, position);
                }
            }
        });

        return convertView;
    }

    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        mListener = listener;
    }

    public interface onRightItemClickListener {
        void onRightItemClick(View v, int position);
    }

    /**
     * Returns the static list itself, so changes made by a caller show up in the checkboxes the
     * next time rows are drawn.
     */
    public static List<Map<Integer, Boolean>> getIsSelected() {
        return isSelecteds;
    }
}
