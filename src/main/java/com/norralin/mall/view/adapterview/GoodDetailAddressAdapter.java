/*
 * Shows a list of AddressBean entries as rows with the detailed address, the receiver's name and
 * phone number, and an icon whose background marks entries whose status is "1". A row view is
 * inflated only when the list view has none to recycle. A ViewHolder kept in the row's tag holds
 * the looked-up child views, so rebinding a recycled row skips findViewById.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.model.AddressBean;

import java.util.ArrayList;

public class GoodDetailAddressAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held as passed in, not copied. The count, the items and every bound value are read from it
     * on each call, so changes to it show on the next refresh.
     */
    private ArrayList<AddressBean> adressList;

    public GoodDetailAddressAdapter(Context context, ArrayList<AddressBean> adressList) {
        this.context = context;
        this.adressList = adressList;
    }

    @Override
    public int getCount() {
        return adressList.size();
    }

    @Override
    public Object getItem(int position) {
        return adressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id does not follow its entry if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adapter_gooddetail_address, null);
            holder.addressTextView = (TextView) convertView.findViewById(R.id.tv_address);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.mobileTextView = (TextView) convertView.findViewById(R.id.tv_mobile);
            holder.addressImageView = (ImageView) convertView.findViewById(R.id.iv_address);
            // Keeps the icon's background as inflated, so a recycled row that showed the orange
            // radio drawable can be put back to it later.
            holder.addressImageView.setTag(holder.addressImageView.getBackground());
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A field is written only when it is non-empty. For an empty value the TextView text is
        // cleared.
        if (!TextUtils.isEmpty(adressList.get(position).getAddress_detail())) {
            holder.addressTextView.setText(adressList.get(position).getAddress_detail());
        } else {
            holder.addressTextView.setText("");
        }
        if (!TextUtils.isEmpty(adressList.get(position).getReceiverName())) {
            holder.nameTextView.setText(adressList.get(position).getReceiverName());
        } else {
            holder.nameTextView.setText("");
        }
        if (!TextUtils.isEmpty(adressList.get(position).getReceiverPhoneNumber())) {
            holder.mobileTextView.setText(adressList.get(position).getReceiverPhoneNumber());
        } else {
            holder.mobileTextView.setText("");
        }
        // Only an exact status "1" picks the orange icon. Any other value, including empty or
        // null, restores the saved background, which a recycled row needs after it has shown a
        // selected entry.
        if (!TextUtils.isEmpty(adressList.get(position).getStatus())
                && adressList.get(position).getStatus().equals("1")) {
            holder.addressImageView.setBackgroundResource(R.drawable.radio_orange_icon);
        } else {
            holder.addressImageView.setBackgroundDrawable((Drawable) holder.addressImageView.getTag());
        }
        return convertView;
    }

    public static class ViewHolder {
        public TextView addressTextView;// 地址
        public TextView nameTextView;// 收件人
        public TextView mobileTextView;// 手机号码
        public ImageView addressImageView;// 地址图标

    }
}
