/*
 * Adapts a list of gift card log entries so that each row shows the entry's date, its signed
 * amount and its remark. The constructor copies the entries into a private list that backs
 * getCount, getItem and getView. getView inflates a row only when no recycled view is offered;
 * otherwise it reuses the ViewHolder stored in that view's tag.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.model.GiftCardLogListModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GiftCardDetailAdapt extends BaseAdapter {
    private Context mContext;
    /**礼品卡明细数据*/
    private List<GiftCardLogListModel> giftDetailList = null;

    /**
     * Constructor
     * @param context 上下文环境
     */
    public GiftCardDetailAdapt(Context context, ArrayList<GiftCardLogListModel> list) {
        this.mContext = context;
        // Entries are copied into a new list, so a null or empty argument gives an empty adapter
        // and later changes to the caller's list are not seen.
        giftDetailList = new ArrayList<GiftCardLogListModel>();
        if (list != null && list.size() > 0) {
            giftDetailList.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return giftDetailList.size();
    }

    @Override
    public GiftCardLogListModel getItem(int position) {
        return giftDetailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // views are cached in the tag; otherwise the cached holder is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gift_detail, null);
            viewHolder = new ViewHolder();
            viewHolder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
            viewHolder.time = (TextView) convertView.findViewById(R.id.balance_time);
            viewHolder.purse = (TextView) convertView.findViewById(R.id.balance_num);
            viewHolder.comment = (TextView) convertView.findViewById(R.id.balance_commnet);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.time.setText(getTime(giftDetailList.get(position).getCreateTime()));
        String price;
        // Type "1" is shown as a credit with "+", and every other type, null included, with "-";
        // for example, type "1" and price "50" give "+50".
        if ("1".equals(giftDetailList.get(position).getType())) {
            price = "+";
        } else {
            price = "-";
        }
        viewHolder.purse.setText(price + giftDetailList.get(position).getPrice());
        viewHolder.comment.setText(giftDetailList.get(position).getComment());
        // 奇偶行交替背景色
        if (position % 2 == 0) {
            // Even positions get font_gray30 and odd ones font_touming; both branches set a
            // colour, so a recycled row never keeps the previous stripe.
            viewHolder.rl_bg.setBackgroundColor(mContext.getResources().getColor(
                    R.color.font_gray30));
        } else {
            viewHolder.rl_bg.setBackgroundColor(mContext.getResources().getColor(
                    R.color.font_touming));
        }
        return convertView;
    }

    /**
     * String转换日期
     * @param time
     *            毫秒
     * @return
     */
    private String getTime(String time) {
        SimpleDateFormat mFormat;
        mFormat = new SimpleDateFormat("yyyy-MM-dd");
        // time must hold epoch milliseconds as digits, since null or non-numeric text throws
        // NumberFormatException. The date uses the default time zone, so "0" shows as 1970-01-01
        // only in UTC or zones ahead of it.
        long dtime = Long.parseLong(time);
        return mFormat.format(new Date(dtime));
    }

    /**
     * Caches a row's views so that getView avoids repeated findViewById calls.
     */
    public class ViewHolder {
        /** 时间 */
        public TextView time;
        /** 消费或充值金额 */
        public TextView purse;
        /** 备注说明 */
        public TextView comment;
        /** 整个背景布局 */
        public RelativeLayout rl_bg;
    }
}
