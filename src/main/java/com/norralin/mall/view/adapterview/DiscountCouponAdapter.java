/*
 * Binds a list of coupon beans to list rows, each showing price, condition, type label,
 * description, validity range and a pick-status button, with colours chosen by coupon type.
 * getView inflates a row or reuses one through a ViewHolder kept in the view's tag. It then sizes
 * the row's two halves from the screen width and fills every field from the bean at that position.
 * Tapping a row starts a GetCouponPickTask with that coupon's id and position and the popup window
 * given to the constructor.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.GoodDetailBean;
import com.norralin.mall.task.GetCouponPickTask;
import com.norralin.mall.util.DateTimeUtil;
import com.norralin.mall.view.activity.category.GoodDetailFirstFragment;

import java.util.List;

/**
 * 优惠卷
 *
 */
public class DiscountCouponAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * Backs getCount, getItem and every row, so it must not be null: getCount calls size() on it
     * directly.
     */
    private List<GoodDetailBean.CouponBean> couponList;
    /**
     * Handed unchanged to each GetCouponPickTask started from a row click.
     */
    private PopupWindow selectDiscountCouponPopupWindow;
    private GoodDetailFirstFragment goodDetailFirstFragment;

    public DiscountCouponAdapter(Context context, List<GoodDetailBean.CouponBean> couponList,PopupWindow selectDiscountCouponPopupWindow,GoodDetailFirstFragment goodDetailFirstFragment){
        this.mContext = context;
        this.couponList = couponList;
        this.selectDiscountCouponPopupWindow = selectDiscountCouponPopupWindow;
        this.goodDetailFirstFragment = goodDetailFirstFragment;
    }

    @Override
    public int getCount() {
        return couponList.size();
    }

    @Override
    public Object getItem(int position) {
        return couponList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than identifying a
        // coupon.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView){
            // Inflating with a null parent makes Android ignore the root element's layout_
            // attributes from the XML.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_discount_coupon, null);
            holder = new ViewHolder();
            holder.rl_left = (LinearLayout)convertView.findViewById(R.id.rl_left);
            holder.rl_right = (RelativeLayout)convertView.findViewById(R.id.rl_right);
            holder.rl_coupon = (RelativeLayout)convertView.findViewById(R.id.rl_coupon);
            holder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
            holder.tv_conditions = (TextView)convertView.findViewById(R.id.tv_conditions);
            holder.tv_couponType = (TextView)convertView.findViewById(R.id.tv_couponType);
            holder.tv_description = (TextView)convertView.findViewById(R.id.tv_description);
            holder.tv_use_time = (TextView)convertView.findViewById(R.id.tv_use_time);
            holder.btn_hasPick = (Button)convertView.findViewById(R.id.btn_hasPick);
            // Storing the holder in the tag lets recycled rows skip the findViewById lookups in
            // the else branch.
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        //动态设定宽度,高度不用动态设定，隐式宽高
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)holder.rl_left.getLayoutParams();
        // The cast requires rl_left's parent in the layout to be a RelativeLayout, otherwise a
        // ClassCastException is thrown. With a screenWidth of 1080 this gives (1080-20)/3 = 353.
        layoutParams1.width = (BaseNetController.screenWidth-20)/3;
        holder.rl_left.setLayoutParams(layoutParams1);

        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams)holder.rl_right.getLayoutParams();
        // Integer division runs before the multiply: for 1080 this is 1060/3*2 = 353*2 = 706, so
        // the two halves sum to 1059, one pixel short of 1060.
        layoutParams2.width = (BaseNetController.screenWidth-20)/3*2;
        holder.rl_right.setLayoutParams(layoutParams2);

        //点击可以进行领取操作
        holder.rl_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is replaced on every bind so that a recycled row picks the coupon
                // at its current position, not the position it was first inflated for. The task
                // receives the popup along with the coupon id.
                GetCouponPickTask getCouponPickTask = new GetCouponPickTask(mContext, couponList.get(position).getId(), null,position,selectDiscountCouponPopupWindow,null);
                getCouponPickTask.execute();
            }
        });

        // Every getter below is read again from couponList.get(position) rather than from a cached
        // local.
        holder.tv_price.setText(couponList.get(position).getPrice());
        // Condition text is cleared when the name is empty.
        if (!TextUtils.isEmpty(couponList.get(position).getConditionsName())){
            holder.tv_conditions.setText(couponList.get(position).getConditionsName());
        }else {
            holder.tv_conditions.setText("");
        }

        // If the type is none of "1" to "5", no branch runs. The label stays empty, and a reused
        // row keeps the backgrounds and button text from its last bind.
        String couponType_str = "";
        // getCouponType() must not be null, because equals is called on it. The same holds for
        // getPickStatus() in each branch.
        if (couponList.get(position).getCouponType().equals("1")){
            holder.rl_left.setBackgroundResource(R.drawable.coupon_list_left_red);
            holder.rl_right.setBackgroundResource(R.drawable.coupon_list_right_red);
            couponType_str = "全网劵";
            // Any pick status other than exactly "1", including an empty string, shows the picked
            // state.
            if (couponList.get(position).getPickStatus().equals("1")){
                //未领取
                holder.btn_hasPick.setText("未领取");
                holder.btn_hasPick.setBackgroundResource(R.drawable.coupon_red);
            }else {
                // Every type shares the coupon_has_receive drawable for the picked state; only the
                // not-picked state uses the type's colour.
                holder.btn_hasPick.setText("已领取");
                holder.btn_hasPick.setBackgroundResource(R.drawable.coupon_has_receive);
            }
        }else if (couponList.get(position).getCouponType().equals("2")){
            holder.rl_left.setBackgroundResource(R.drawable.coupon_list_left_green);
            holder.rl_right.setBackgroundResource(R.drawable.coupon_list_right_green);
            couponType_str = "品牌优惠劵";
            if (couponList.get(position).getPickStatus().equals("1")){
                //未领取
                holder.btn_hasPick.setText("未领取");
                holder.btn_hasPick.setBackgroundResource(R.drawable.coupon_green);
            }else {
                holder.btn_hasPick.setText("已领取");
                holder.btn_hasPick.setBackgroundResource(R.drawable.coupon_has_receive);
            }
        }else if (couponList.get(position).getCouponType().equals("3")){
            holder.rl_left.setBackgroundResource(R.drawable.coupon_list_left_purple);
            holder.rl_right.setBackgroundResource(R.drawable.coupon_list_right_pruple);
            couponType_str = "类目优惠券";
            if (couponList.get(position).getPickStatus().equals("1")){
                //未领取
                holder.btn_hasPick.setText("未领取");
                holder.btn_hasPick.setBackgroundResource(R.drawable.coupon_purple);
            }else {
                holder.btn_hasPick.setText("已领取");
                holder.btn_hasPick.setBackgroundResource(R.drawable.coupon_has_receive);
            }
        }else if (couponList.get(position).getCouponType().equals("4")){
            holder.rl_left.setBackgroundResource(R.drawable.coupon_list_left_yellow);
            holder.rl_right.setBackgroundResource(R.drawable.coupon_list_right_yellow);
            couponType_str = "店铺优惠券";
            if (couponList.get(position).getPickStatus().equals("1")){
                //未领取
                holder.btn_hasPick.setText("未领取");
                holder.btn_hasPick.setBackgroundResource(R.drawable.coupon_yellow);
            }else {
                holder.btn_hasPick.setText("已领取");
                holder.btn_hasPick.setBackgroundResource(R.drawable.coupon_has_receive);
            }
        }else if (couponList.get(position).getCouponType().equals("5")){
            holder.rl_left.setBackgroundResource(R.drawable.coupon_list_left_blue);
            holder.rl_right.setBackgroundResource(R.drawable.coupon_list_right_blue);
            couponType_str = "单品优惠券";
            if (couponList.get(position).getPickStatus().equals("1")){
                //未领取
                holder.btn_hasPick.setText("未领取");
                holder.btn_hasPick.setBackgroundResource(R.drawable.coupon_blue);
            }else {
                holder.btn_hasPick.setText("已领取");
                holder.btn_hasPick.setBackgroundResource(R.drawable.coupon_has_receive);
            }
        }
        // Set after the branches so that the empty default also reaches the view for unknown
        // types.
        holder.tv_couponType.setText(couponType_str);
        holder.tv_description.setText(couponList.get(position).getDescription());

        //时间处理.
        String beginTime = DateTimeUtil.formatTime(couponList.get(position).getUseBeginDate());
        String endTime = DateTimeUtil.formatTime(couponList.get(position).getUseEndDate());
        holder.tv_use_time.setText(beginTime+"~"+endTime);
        return convertView;
    }

    /**
     * Field types must match the casts in getView. Changing a view's class in
     * adapter_discount_coupon therefore means updating both places.
     */
    static final class ViewHolder{
        public TextView tv_price;
        public TextView tv_conditions;
        public TextView tv_couponType;
        public TextView tv_description;
        public TextView tv_use_time;
        public Button btn_hasPick;
        public LinearLayout rl_left;
        public RelativeLayout rl_right;
        public RelativeLayout rl_coupon;
    }
}
