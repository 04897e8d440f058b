/*
 * Feeds a RecyclerView with one row per string in the given array, each row an icon and up to two
 * text lines. A tag of "ACCOUNT_SECURITY" turns on per-row rules for rows 0 to 4, which read the
 * static BaseNetController.USER_LOGIN state at bind time; any other tag shows the array strings as
 * they are. Row clicks go to an OnItemClickListener, which must be set before rows are bound
 * because the click handler is attached only while binding.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;

public class MyAccountItemRecyclerAdapter extends RecyclerView.Adapter<MyAccountItemRecyclerAdapter.MyViewHolder> {

    private LayoutInflater inflater;//填充器
    private Context mContext;
    /**
     * Row labels; the array's length is the item count, so it must not be null.
     */
    private String[] mDatas;

    /**
     * Receives the adapter position captured when the row was bound.
     */
    public interface OnItemClickListener {
        void onClick(int pos);
    }

    private OnItemClickListener mOnItemClickListener;
    private String tag;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    //构造方法
    public MyAccountItemRecyclerAdapter(Context context, String[] datas, String tag) {
        // tag selects the row rules in onBindViewHolder; a null or empty tag falls to the plain
        // branch.
        this.tag = tag;
        mContext = context;
        mDatas = datas;
        inflater = LayoutInflater.from(mContext);
    }

    //item的个数
    @Override
    public int getItemCount() {
        return mDatas.length;
    }

    //将数据绑定到Viewholder获得的组件上
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The isEmpty check keeps a null tag from reaching equals. Views are recycled, so each
        // security row sets the second line's visibility itself rather than relying on whichever
        // row last used the view.
        if (!TextUtils.isEmpty(tag) && tag.equals(
                "ACCOUNT_SECURITY")) { //帐户与安全
            // Every security row first gets the order icon; row 4 replaces it with the switch
            // image below.
            holder.imageView.setBackgroundResource(R.drawable.all_order_icon);
            // Row 0: a logged-in user with a mobile number gets the array label alone. With no
            // user or an empty number, the row shows the mobile prompt plus a visible "go to set"
            // second line.
            if (position == 0) {
                if (BaseNetController.USER_LOGIN != null
                        && !TextUtils.isEmpty(BaseNetController.USER_LOGIN.getMobileNumber())) {
                    holder.itemFirstNameTextView.setText(mDatas[position]);
                    holder.itemSecondNameTextView.setVisibility(View.GONE);
                } else {
                    holder.itemFirstNameTextView.setText(
                            mContext.getResources().getString(R.string.person_mobile));
                    holder.itemSecondNameTextView.setText(
                            mContext.getResources().getString(R.string.person_goto_set));
                    holder.itemSecondNameTextView.setVisibility(View.VISIBLE);
                }
            } else if (position == 2) {
                if (BaseNetController.USER_LOGIN != null
                        && BaseNetController.USER_LOGIN.getPwd()) {
                    holder.itemFirstNameTextView.setText(mDatas[position]);
                    holder.itemSecondNameTextView.setVisibility(View.GONE);
                } else {
                    holder.itemFirstNameTextView.setText(
                            mContext.getResources().getString(R.string.person_login_password));
                    holder.itemSecondNameTextView.setText(
                            mContext.getResources().getString(R.string.person_goto_set));
                    holder.itemSecondNameTextView.setVisibility(View.VISIBLE);
                }
            } else if (position == 3) {  // 支付密码项
                // With no logged-in user the type is null and the row takes the "SET" branch; only
                // the exact value "Y" counts as set. The first text view's tag, "FORGET" or "SET",
                // records which case the row shows.
                String setPayPsw = BaseNetController.USER_LOGIN != null
                        ? BaseNetController.USER_LOGIN.getPayPwdSetType() : null;
                if (!TextUtils.isEmpty(setPayPsw) && setPayPsw.equals("Y")) {
                    holder.itemFirstNameTextView.setText(mDatas[position]);
                    holder.itemSecondNameTextView.setVisibility(View.GONE);
                    holder.itemFirstNameTextView.setTag("FORGET");
                } else {
                    holder.itemSecondNameTextView.setVisibility(View.GONE);
                    holder.itemFirstNameTextView.setText(mContext.getResources().getString(R.string.personal_info_set_pay_pwd));
                    holder.itemFirstNameTextView.setTag("SET");
                }
            } else if (position == 1) {   // 绑定邮箱项
                // Row 1 shows the change-email text with tag "CHANGE" when the user has an email;
                // otherwise it shows the array label with tag "BIND".
                if (BaseNetController.USER_LOGIN != null
                        && !TextUtils.isEmpty(BaseNetController.USER_LOGIN.getEmail())) {
                    holder.itemFirstNameTextView.setText(
                            mContext.getResources().getString(R.string.person_change_email));
                    holder.itemSecondNameTextView.setVisibility(View.GONE);
                    holder.itemFirstNameTextView.setTag("CHANGE");
                } else {
                    holder.itemSecondNameTextView.setVisibility(View.GONE);
                    holder.itemFirstNameTextView.setText(mDatas[position]);
                    holder.itemFirstNameTextView.setTag("BIND");
                }
            } else if (position == 4) {   // 开关项
                holder.imageView.setBackgroundResource(R.drawable.switch_close);
                holder.itemSecondNameTextView.setVisibility(View.GONE);
                holder.itemFirstNameTextView.setText(mDatas[position]);
            }
            // The listener is read when the row is bound, so one set afterwards reaches only rows
            // bound later. The click reports the position captured here, not the holder's current
            // position.
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onClick(position);
                    }
                });
            }
        } else {
            // Plain rows show the array label and the order icon; the second text line is left as
            // the layout or an earlier bind left it.
            holder.itemFirstNameTextView.setText(mDatas[position]);
            holder.imageView.setBackgroundResource(R.drawable.all_order_icon);
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onClick(position);
                    }
                });
            }
        }
    }

    //填充Viewholder布局
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the RecyclerView's layout
        // params without adding it yet, as RecyclerView requires.
        View view = inflater.inflate(R.layout.recycleradapter_myaccountitem, parent, false);
        //创建一个Viewholder
        return new MyViewHolder(view);
    }

    //自定义Viewholder
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView itemFirstNameTextView; //文字描述
        ImageView imageView;
        TextView itemSecondNameTextView;   // 用于变更账号帐户与安全显示的内容


        public MyViewHolder(View view) {
            super(view);
            itemFirstNameTextView = (TextView) view.findViewById(
                    R.id.tv_item_first_name);
            imageView = (ImageView) view.findViewById(
                    R.id.iv_account_item);

            itemSecondNameTextView = (TextView) view.findViewById(R.id.tv_item_second_name);
        }
    }
}
