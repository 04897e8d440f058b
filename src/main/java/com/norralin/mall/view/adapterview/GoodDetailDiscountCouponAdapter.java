/*
 * Shows the coupons on a goods detail page as two-part tickets and lets the user claim one.
 * getView sizes the left and right parts from the screen width held in BaseNetController. It picks
 * the backgrounds, the type label and the claim button's look from the coupon's type and pick
 * status, then fills in the price, condition, description and validity dates. Tapping the whole
 * ticket or its button starts a GetCouponPickTask, which gets the coupon id, the row position, the
 * popup, the fragment and this adapter. Rows are recycled through a ViewHolder kept in the view's
 * tag.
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
import com.norralin.mall.fragment.GoodDetailFragmentNew;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.GoodDetailBean;
import com.norralin.mall.task.GetCouponPickTask;
import com.norralin.mall.util.DateTimeUtil;

import java.util.List;

public class GoodDetailDiscountCouponAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The list is read again on every bind and every click, so the values shown are always those
     * at the given position now.
     */
    private List<GoodDetailBean.CouponBean> couponList;
    /**
     * The popup that holds this list. The adapter never uses it directly; it only passes it on to
     * each pick task.
     */
    private PopupWindow selectDiscountCouponPopupWindow;
    /**
     * The fragment is passed unchanged to every GetCouponPickTask this adapter creates.
     */
    private GoodDetailFragmentNew goodDetailFragmentNew;

    public GoodDetailDiscountCouponAdapter(Context context, List<GoodDetailBean.CouponBean> couponList,
            PopupWindow selectDiscountCouponPopupWindow, GoodDetailFragmentNew goodDetailFragmentNew) {
        mContext = context;
        this.couponList = couponList;
        this.selectDiscountCouponPopupWindow = selectDiscountCouponPopupWindow;
        this.goodDetailFragmentNew = goodDetailFragmentNew;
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
        // Ids are positions, which is also the index the pick task gets for the tapped row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_discount_coupon, null);
            holder = new ViewHolder();
            // 左右布局的设置
            holder.rl_left = (LinearLayout) convertView.findViewById(R.id.rl_left);
            holder.rl_right = (RelativeLayout) convertView.findViewById(R.id.rl_right);
            holder.rl_coupon = (RelativeLayout) convertView.findViewById(R.id.rl_coupon);

            // 左侧布局内容
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_conditions = (TextView) convertView.findViewById(R.id.tv_conditions);

            // 右侧布局内容
            holder.tv_couponType = (TextView) convertView.findViewById(R.id.tv_couponType);
            holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
            holder.tv_use_time = (TextView) convertView.findViewById(R.id.tv_use_time);
            holder.btn_hasPick = (Button) convertView.findViewById(R.id.btn_hasPick);

            convertView.setTag(holder);
        } else {
            // A recycled row keeps its holder, so every field below must be set again for the new
            // position.
            holder = (ViewHolder) convertView.getTag();
        }

        // 左侧布局的宽度设置
        RelativeLayout.LayoutParams leftLayoutParams = (RelativeLayout.LayoutParams) holder.rl_left.getLayoutParams();
        // The cast needs rl_left's parent to be a RelativeLayout. The left width is the screen
        // width less 20 px, divided by three in integer division; for a 1080 px screen that is
        // (1080 - 20) / 3 = 353.
        leftLayoutParams.width = (BaseNetController.screenWidth - 20) / 3;
        holder.rl_left.setLayoutParams(leftLayoutParams);

        // 右侧布局的宽度设置
        RelativeLayout.LayoutParams rightLayoutParams = (RelativeLayout.LayoutParams) holder.rl_right.getLayoutParams();
        // The division runs before the doubling, so the right part is exactly twice the left: 353
        // * 2 = 706 for 1080 px. The two parts add up to 1059, not 1060. Both widths are set again
        // on every bind, so recycled rows follow the current screenWidth.
        rightLayoutParams.width = (BaseNetController.screenWidth - 20) / 3 * 2;
        holder.rl_right.setLayoutParams(rightLayoutParams);

        // 优惠券点击事件(领取)
        holder.rl_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners are replaced on every bind, so a recycled row claims the coupon at the
                // position it shows now. The id is read from the list when the click happens, not
                // when the row is bound.
                GetCouponPickTask getCouponPickTask = new GetCouponPickTask(mContext,
                        couponList.get(position).getId(), goodDetailFragmentNew, position, selectDiscountCouponPopupWindow,
                        GoodDetailDiscountCouponAdapter.this);
                getCouponPickTask.execute();
            }
        });

        // 优惠券点击事件(领取)
        holder.btn_hasPick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does the same as a tap on the whole ticket. Each tap creates and runs a new
                // task, even when the button already shows the claimed state.
                GetCouponPickTask getCouponPickTask = new GetCouponPickTask(mContext,
                        couponList.get(position).getId(), goodDetailFragmentNew, position, selectDiscountCouponPopupWindow,
                        GoodDetailDiscountCouponAdapter.this);
                getCouponPickTask.execute();
            }
        });

        // 设置左侧金额
        holder.tv_price.setText(couponList.get(position).getPrice());
        // The price is always set, and the condition text is cleared when it is empty.
        if (!TextUtils.isEmpty(couponList.get(position).getConditionsName())) {
            // A condition of null or "" shows as blank text. This keeps a recycled row from
            // showing the previous coupon's condition.
            holder.tv_conditions.setText(couponList.get(position).getConditionsName());
        } else {
            holder.tv_conditions.setText("");
        }

        // Stays empty when the type is none of "1" to "5". In that case no branch sets the
        // backgrounds or the button, and only the empty label is written.
        String couponType = "";
        // 按优惠券类型设置背景颜色
        if (couponList.get(position).getCouponType().equals("1")) { // 全网优惠券
            // Each type branch sets a matching pair of left and right backgrounds and its own
            // label. For example, type "1" with pick status "1" gets the red pair and the red
            // claim button.
            holder.rl_left.setBackgroundResource(R.drawable.coupon_list_left_red); // 设置优惠券左半部分背景
            holder.rl_right.setBackgroundResource(R.drawable.coupon_list_right_red);
            couponType = "全网劵";
            // 优惠券的状态 1 是未领取，其他是已领取
            if (couponList.get(position).getPickStatus().equals("1")) {
                holder.btn_hasPick.setText("未领取");
                holder.btn_hasPick.setBackgroundResource(R.drawable.coupon_red);
            } else {
                // The claimed look uses the same coupon_has_receive background for all five types;
                // only the unclaimed button's background differs by type.
                holder.btn_hasPick.setText("已领取");
                holder.btn_hasPick.setBackgroundResource(R.drawable.coupon_has_receive);
            }
        }

        else if (couponList.get(position).getCouponType().equals("2")) { // 品牌优惠券
            // Type "2" uses the green set; its unclaimed button is coupon_green.
            holder.rl_left.setBackgroundResource(R.drawable.coupon_list_left_green); // 设置优惠券左半部分背景
            holder.rl_right.setBackgroundResource(R.drawable.coupon_list_right_green);
            couponType = "品牌优惠劵";
            // 优惠券的状态 1 是未领取，其他是已领取
            if (couponList.get(position).getPickStatus().equals("1")) {
                holder.btn_hasPick.setText("未领取");
                holder.btn_hasPick.setBackgroundResource(R.drawable.coupon_green);
            } else {
                holder.btn_hasPick.setText("已领取");
                holder.btn_hasPick.setBackgroundResource(R.drawable.coupon_has_receive);
            }
        }

        else if (couponList.get(position).getCouponType().equals("3")) { // 类目优惠券
            // Type "3" uses the purple set, whose right drawable is coupon_list_right_pruple.
            holder.rl_left.setBackgroundResource(R.drawable.coupon_list_left_purple); // 设置优惠券左半部分背景
            holder.rl_right.setBackgroundResource(R.drawable.coupon_list_right_pruple);
            couponType = "类目优惠券";
            // 优惠券的状态 1 是未领取，其他是已领取
            if (couponList.get(position).getPickStatus().equals("1")) {
                holder.btn_hasPick.setText("未领取");
                holder.btn_hasPick.setBackgroundResource(R.drawable.coupon_purple);
            } else {
                holder.btn_hasPick.setText("已领取");
                holder.btn_hasPick.setBackgroundResource(R.drawable.coupon_has_receive);
            }
        }

        else if (couponList.get(position).getCouponType().equals("4")) { // 店铺优惠券
            // Type "4" uses the yellow set; its unclaimed button is coupon_yellow.
            holder.rl_left.setBackgroundResource(R.drawable.coupon_list_left_yellow); // 设置优惠券左半部分背景
            holder.rl_right.setBackgroundResource(R.drawable.coupon_list_right_yellow);
            couponType = "店铺优惠券";
            // 优惠券的状态 1 是未领取，其他是已领取
            if (couponList.get(position).getPickStatus().equals("1")) {
                holder.btn_hasPick.setText("未领取");
                holder.btn_hasPick.setBackgroundResource(R.drawable.coupon_yellow);
            } else {
                holder.btn_hasPick.setText("已领取");
                holder.btn_hasPick.setBackgroundResource(R.drawable.coupon_has_receive);
            }
        }

        else if (couponList.get(position).getCouponType().equals("5")) { // 单品优惠券
            // Type "5" uses the blue set; its unclaimed button is coupon_blue.
            holder.rl_left.setBackgroundResource(R.drawable.coupon_list_left_blue); // 设置优惠券左半部分背景
            holder.rl_right.setBackgroundResource(R.drawable.coupon_list_right_blue);
            couponType = "单品优惠券";
            // 优惠券的状态 1 是未领取，其他是已领取
            if (couponList.get(position).getPickStatus().equals("1")) {
                holder.btn_hasPick.setText("未领取");
                holder.btn_hasPick.setBackgroundResource(R.drawable.coupon_blue);
            } else {
                holder.btn_hasPick.setText("已领取");
                holder.btn_hasPick.setBackgroundResource(R.drawable.coupon_has_receive);
            }
        }
        // 设置优惠券的类型
        holder.tv_couponType.setText(couponType);
        // 设置描述
        holder.tv_description.setText(couponList.get(position).getDescription());
        // 有效期
        String formatTime1 = DateTimeUtil.formatTime(couponList.get(position).getUseBeginDate());
        String formatTime2 = DateTimeUtil.formatTime(couponList.get(position).getUseEndDate());
        // The validity text is the formatted begin date and end date joined by "~". Both dates go
        // through DateTimeUtil.formatTime.
        holder.tv_use_time.setText(formatTime1 + "~" + formatTime2);

        return convertView;
    }

    /**
     * One holder per inflated row, stored in the row's tag. Every bind reads all nine views
     * through it instead of searching the layout again.
     */
    static final class ViewHolder {

        /**
         * Its width is set through RelativeLayout.LayoutParams, and the cast in getView depends on
         * that.
         */
        public LinearLayout rl_left; // 优惠券的左半部分
        public RelativeLayout rl_right; // 优惠券的右半部分
        public RelativeLayout rl_coupon; // 优惠券整个区域

        // 左半部分的布局 元素
        public TextView tv_price; // 优惠券的金额
        public TextView tv_conditions;// 优惠券的满足金额条件

        // 右半部分的布局 元素
        public TextView tv_couponType; // 优惠券的类别名称
        public TextView tv_description; // 优惠券的描述
        public TextView tv_use_time; // 优惠券的有效期
        /**
         * Shows the claim state, and it also has its own click listener that starts a pick task.
         */
        public Button btn_hasPick; // 优惠券的领取状态
    }

}
