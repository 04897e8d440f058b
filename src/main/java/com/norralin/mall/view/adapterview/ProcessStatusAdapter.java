/*
 * Lists BuyerSellerBean entries, one row per entry, with getCount taken from the list size.
 * getView inflates adapter_process_status only when no recycled row is given. It caches the
 * content, date and avatar views in a ViewHolder tag, so recycled rows skip findViewById. getItem
 * and getItemId both return the index itself rather than the bean, so callers look up the bean in
 * their own list.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.model.BuyerSellerBean;

import java.util.List;

public class ProcessStatusAdapter extends BaseAdapter {

    private List<BuyerSellerBean> mBuyerSellerBeans;
    private Context mContext;

    public ProcessStatusAdapter(Context mContext, List<BuyerSellerBean> mBuyerSellerBeans) {
        this.mBuyerSellerBeans = mBuyerSellerBeans;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mBuyerSellerBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_process_status, null, false);
            viewHolder.contentTextView = (TextView) convertView
                    .findViewById(R.id.tv_content);
            viewHolder.dateTimeTextView = (TextView) convertView
                    .findViewById(R.id.tv_buyers_date_time);
            viewHolder.headImageView = (ImageView) convertView
                    .findViewById(R.id.iv_head_image);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();
        return convertView;
    }

    /**
     * The views are cached per row; they are looked up once at inflation and then reused through
     * the tag.
     */
    static class ViewHolder {
        public TextView contentTextView;
        public TextView dateTimeTextView;
        public ImageView headImageView;
    }
}
