/*
 * Builds list rows for balance records from a BalanceChildModel: the creation time, the amount
 * signed and coloured by record type, and a comment. onCreateView inflates the row, fills the
 * three text views and keeps them in a ViewHolder tag in the order time, amount, comment.
 * onUpdateView reads them back by indexes 0 to 2 and repeats the same filling, so both methods
 * must keep that order.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norralin.mall.R;
import com.norralin.mall.model.BalanceChildModel;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.ViewHolder;

public class MyBalanceHolder extends DataHolder {
    public MyBalanceHolder(Object data, DisplayImageOptions[] switchImageOptions) {
        super(data, switchImageOptions);
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        BalanceChildModel commnet = (BalanceChildModel) data;

        View view = LayoutInflater.from(context).inflate(R.layout.item_my_balance, null);
        TextView time = (TextView) view.findViewById(R.id.balance_time);
        TextView purse = (TextView) view.findViewById(R.id.balance_num);
        TextView comment = (TextView) view.findViewById(R.id.balance_commnet);

        time.setText(commnet.getCreateTime());
        // The unsigned amount set here is replaced below by the signed one in both branches.
        purse.setText(commnet.getPurse());
        comment.setText(commnet.getComment());

        // Type "1" shows a plus sign in the yellow balance colour, and any other value shows a
        // minus in black; for example, purse "20.00" becomes "+20.00" or "-20.00". getType() must
        // not be null, since equals is called on it.
        if(commnet.getType().equals("1")){
            purse.setText("+"+commnet.getPurse());
            purse.setTextColor(context.getResources().getColor(R.color.balance_yellow));
        }else {
            purse.setText("-"+commnet.getPurse());
            purse.setTextColor(context.getResources().getColor(R.color.balance_black));
        }
        ViewHolder viewHolder = new ViewHolder(time, purse,comment);
        // 绑定Holder对象
        view.setTag(viewHolder);
        return view;

    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {
        BalanceChildModel commnet = (BalanceChildModel) data;

        ViewHolder viewHolder = (ViewHolder) view.getTag();

        TextView time = (TextView) viewHolder.getParams()[0];
        TextView purse = (TextView) viewHolder.getParams()[1];
        TextView comment = (TextView) viewHolder.getParams()[2];

        time.setText(commnet.getCreateTime());
        purse.setText(commnet.getPurse());
        comment.setText(commnet.getComment());

        // The colour is set in both branches because a recycled row may still carry the other
        // colour.
        if(commnet.getType().equals("1")){
            purse.setText("+"+commnet.getPurse());
            purse.setTextColor(context.getResources().getColor(R.color.balance_yellow));
        }else {
            purse.setText("-"+commnet.getPurse());
            purse.setTextColor(context.getResources().getColor(R.color.balance_black));
        }
    }


}
