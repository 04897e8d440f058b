/*
 * Builds list rows for point records using the balance row layout: the creation time, the point
 * amount signed and coloured by type, and a comment, all read from a PointModel. onCreateView
 * fills the three text views and stores them in a ViewHolder tag in the order time, amount,
 * comment. onUpdateView reads them back in that order and refills them for a new record.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norralin.mall.R;
import com.norralin.mall.model.PointModel;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.ViewHolder;

public class MyCreditHolder extends DataHolder {
    public MyCreditHolder(Object data, DisplayImageOptions[] switchImageOptions) {
        super(data, switchImageOptions);
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        PointModel commnet = (PointModel) data;

        // Shares item_my_balance with the balance rows, so the view ids are the balance ones even
        // though the values shown are points.
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_balance, null);

        TextView time = (TextView) view.findViewById(R.id.balance_time);
        TextView purse = (TextView) view.findViewById(R.id.balance_num);
        TextView comment = (TextView) view.findViewById(R.id.balance_commnet);

        time.setText(commnet.getCreateTime());
        comment.setText(commnet.getComment());

        // Type "1" gives "+" in the yellow colour, and anything else gives "-" in black; a point
        // value of 50 shows as "+50" or "-50". A null type throws on equals.
        if(commnet.getType().equals("1")){
            purse.setText("+"+commnet.getPoint());
            purse.setTextColor(context.getResources().getColor(R.color.balance_yellow));
        }else {
            purse.setText("-"+commnet.getPoint());
            purse.setTextColor(context.getResources().getColor(R.color.balance_black));
        }

        ViewHolder viewHolder = new ViewHolder(time, purse,comment);
        // 绑定Holder对象
        view.setTag(viewHolder);
        return view;

    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {
        PointModel commnet = (PointModel) data;

        ViewHolder viewHolder = (ViewHolder) view.getTag();

        TextView time = (TextView) viewHolder.getParams()[0];
        TextView purse = (TextView) viewHolder.getParams()[1];
        TextView comment = (TextView) viewHolder.getParams()[2];

        time.setText(commnet.getCreateTime());

        comment.setText(commnet.getComment());

        // Text and colour are both reset so a recycled row does not keep the sign colour of its
        // previous record.
        if(commnet.getType().equals("1")){
            purse.setText("+"+commnet.getPoint());
            purse.setTextColor(context.getResources().getColor(R.color.balance_yellow));
        }else {
            purse.setText("-"+commnet.getPoint());
            purse.setTextColor(context.getResources().getColor(R.color.balance_black));
        }

    }


}
