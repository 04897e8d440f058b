/*
 * Builds and refreshes one row of the coupon-claim list from a CouponModel. onCreateView inflates
 * the row, binds it and stores its ten views in a ViewHolder tag. onUpdateView reuses a row by
 * reading those views back by index, so the constructor argument order and the indices must stay
 * in step. Both bind paths set the claim button and sold-out icon from pickStatus, attach handlers
 * for claiming and for browsing what the coupon applies to, and fill the texts. They then hand
 * styling to initView, which colours the row by coupon type and greys it once the coupon is
 * claimed.
 */
package com.norralin.mall.view.adapterview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norralin.mall.R;
import com.norralin.mall.fragment.AllOrderFragment;
import com.norralin.mall.fragment.IndexFragment;
import com.norralin.mall.model.Action;
import com.norralin.mall.model.CouponModel;
import com.norralin.mall.task.GetCouponTask;
import com.norralin.mall.view.activity.GenericActivity;
import com.norralin.mall.view.activity.main.ShopListActivity;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.GenericAdapter;
import com.wowpower.tools.view.adapterview.ViewHolder;

/**
 * 文件描述:领券中心数据绑定类
 */
public class GetCouponHolder extends DataHolder {


    private GenericAdapter lvAdapter = null;
    /**
     * Used as the context for the claim task, for starting activities and for the jump helpers in
     * both click handlers.
     */
    private Activity mActivity;
    /**
     * Loaded once in the constructor and applied to the coupon name on every bind, both here and
     * again in initView.
     */
    private Typeface fontFace;

    public GetCouponHolder(Object data, DisplayImageOptions[] options, Activity activity) {
        super(data, options);
        mActivity = activity;
        // createFromAsset reads the font from the app's assets; doing it in the constructor lets
        // every later bind reuse the same Typeface instead of reloading it.
        fontFace = Typeface.createFromAsset(mActivity.getAssets(), "fonts/traffic_ signs.ttf");
    }

    /** {@inheritDoc} */
    @Override
    public View onCreateView(Context context, int position, Object data) {
        // data must be a CouponModel; any other type fails here with a ClassCastException.
        final CouponModel orderGroup = (CouponModel) data;
        /******************绑定一级元素的数据********************/
        View view = LayoutInflater.from(context).inflate(R.layout.item_getcoupon, null);
        RelativeLayout leftbg = (RelativeLayout) view.findViewById(R.id.coupon_left_bg);
        LinearLayout rightbg = (LinearLayout) view.findViewById(R.id.coupon_right_bg);
        TextView coupon_name = (TextView) view.findViewById(R.id.coupon_name);
        coupon_name.setTypeface(fontFace);
        TextView coupon_time_limit = (TextView) view.findViewById(R.id.coupon_time_limit);
        TextView coupon_get_btn = (TextView) view.findViewById(R.id.coupon_get_btn);
        TextView tv_coupon_go_look = (TextView) view.findViewById(R.id.tv_coupon_go_look);

        TextView coupon_num = (TextView) view.findViewById(R.id.coupon_num);
        TextView coupon_info = (TextView) view.findViewById(R.id.coupon_info);
        TextView coupon_limit_info = (TextView) view.findViewById(R.id.coupon_limit_info);
        ImageView icon = (ImageView) view.findViewById(R.id.is_over_icon);
        //领取状态pickStatus 1：允许领取 2：已领取 3：领券已领完
        String pickStatus = orderGroup.getPickStatus();
        // isGray marks an already-claimed coupon (status 2) and isover one that is fully claimed
        // out (status 3); both are passed to initView, which styles the row from them.
        boolean isGray = false;
        boolean isover = false;
        // pickStatus must not be null, since equals is called on it. Status 1 and 2 both show the
        // button, while 3 hides it and shows the sold-out icon instead. Any other value leaves
        // both visibilities as the layout set them.
        if (pickStatus.equals("1")) {
            coupon_get_btn.setVisibility(View.VISIBLE);
            icon.setVisibility(View.GONE);
        } else if (pickStatus.equals("2")) {
            isGray = true;
            coupon_get_btn.setVisibility(View.VISIBLE);
            icon.setVisibility(View.GONE);
        } else if (pickStatus.equals("3")) {
            isover = true;
            coupon_get_btn.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);
        }
        // The listener captures this row's coupon, so a tap starts a GetCouponTask for its id; for
        // status 2 the button stays visible, but initView makes it unclickable.
        coupon_get_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new GetCouponTask(mActivity, orderGroup.getId(), false).execute();
            }
        });
        // Navigation depends on coupon type: 5 opens the goods detail page for getForTypeId, 3
        // opens a category page, 4 opens the store's shop list and 1 goes back to the main
        // activity. Type 2, or any other value, does nothing.
        tv_coupon_go_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String couponType = orderGroup.getCouponType();
                if (couponType.equals("5")) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, GenericActivity.class);
                    Action action = new Action();
                    action.setGoodsId(orderGroup.getForTypeId());
                    action.setType("GoodDetailFragmentNew");
                    intent.putExtra("android.intent.extra.ACTION", action);
                    mActivity.startActivity(intent);
                } else if (couponType.equals("3")) {
                    // Category level "2" opens the SECOND page; every other level opens THIRD.
                    if (orderGroup.getCategoryLevel().equals("2")) {
                        IndexFragment.jumpPage(mActivity, "SECOND", orderGroup.getForTypeId(), orderGroup.getCategoryName());
                    } else {
                        IndexFragment.jumpPage(mActivity, "THIRD", orderGroup.getForTypeId(), orderGroup.getCategoryName());
                    }
                } else if (couponType.equals("4")) {
                    Intent intent = new Intent(mActivity, ShopListActivity.class);
                    intent.putExtra("STORE_ID", orderGroup.getForTypeId());
                    intent.putExtra("secondName", orderGroup.getStoreName());
                    // TYPE is always "3" here, passed along with the store id and store name.
                    intent.putExtra("TYPE", "3");
                    mActivity.startActivity(intent);
                } else if (couponType.equals("1")) {
                    AllOrderFragment.jumpMainActivity(mActivity);
                }
            }
        });

        //优惠券类型 1：全场券 2：品牌券 3：品类券 4：门店券 5：单款券
        String couponType = orderGroup.getCouponType();
        // Shows the validity period as begin~end, so begin "A" and end "B" give "A~B".
        coupon_time_limit.setText(orderGroup.getUseBeginDate() + "~" + orderGroup.getUseEndDate());
        coupon_num.setText(orderGroup.getPrice());
        coupon_info.setText(orderGroup.getConditionsName());
        coupon_limit_info.setText(orderGroup.getDescription());
        // The order of these ten views defines the indices 0 to 9 that onUpdateView and initView
        // read back; tv_coupon_go_look goes last, at index 9, even though it was looked up
        // earlier.
        ViewHolder viewHolder = new ViewHolder(leftbg, rightbg, coupon_name, coupon_time_limit, coupon_get_btn,
                coupon_num, coupon_info, coupon_limit_info, icon, tv_coupon_go_look);
        view.setTag(viewHolder);
        // Styling runs after the listeners are attached, because setOnClickListener makes the
        // button clickable again; initView's setClickable(!isGray) has to come last to keep a
        // claimed coupon's button inert.
        initView(context, viewHolder, couponType, isGray, isover);
        return view;
    }

    /** {@inheritDoc} */
    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {

        // Rebinds a recycled row for another coupon, taking its views from the tag set in
        // onCreateView instead of calling findViewById.
        final CouponModel orderGroup = (CouponModel) data;
        /*************绑定一级元素的数据***************/
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        // Indices must match the ViewHolder argument order in onCreateView; index 9 is
        // tv_coupon_go_look, not the next view in reading order.
        RelativeLayout leftbg = (RelativeLayout) viewHolder.getParams()[0];
        LinearLayout rightbg = (LinearLayout) viewHolder.getParams()[1];
        TextView coupon_name = (TextView) viewHolder.getParams()[2];
        TextView coupon_time_limit = (TextView) viewHolder.getParams()[3];
        TextView coupon_get_btn = (TextView) viewHolder.getParams()[4];
        TextView tv_coupon_go_look = (TextView) viewHolder.getParams()[9];
        TextView coupon_num = (TextView) viewHolder.getParams()[5];
        TextView coupon_info = (TextView) viewHolder.getParams()[6];
        TextView coupon_limit_info = (TextView) viewHolder.getParams()[7];
        ImageView icon = (ImageView) viewHolder.getParams()[8];
        //领取状态pickStatus 1：允许领取 2：已领取 3：领券已领完
        String pickStatus = orderGroup.getPickStatus();
        boolean isGray = false;
        boolean isover = false;
        if (pickStatus.equals("1")) {
            coupon_get_btn.setVisibility(View.VISIBLE);
            icon.setVisibility(View.GONE);
        } else if (pickStatus.equals("2")) {
            isGray = true;
            coupon_get_btn.setVisibility(View.VISIBLE);
            icon.setVisibility(View.GONE);
        } else if (pickStatus.equals("3")) {
            isover = true;
            coupon_get_btn.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);
        }
        // Listeners are replaced on every bind, so a recycled row claims or opens the current
        // coupon rather than the one it showed before.
        coupon_get_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new GetCouponTask(mActivity, orderGroup.getId(), false).execute();
            }
        });
        tv_coupon_go_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String couponType = orderGroup.getCouponType();
                if (couponType.equals("5")) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, GenericActivity.class);
                    Action action = new Action();
                    action.setGoodsId(orderGroup.getForTypeId());
                    action.setType("GoodDetailFragmentNew");
                    intent.putExtra("android.intent.extra.ACTION", action);
                    mActivity.startActivity(intent);
                } else if (couponType.equals("3")) {
                    if (orderGroup.getCategoryLevel().equals("2")) {
                        IndexFragment.jumpPage(mActivity, "SECOND", orderGroup.getForTypeId(), orderGroup.getCategoryName());
                    } else {
                        IndexFragment.jumpPage(mActivity, "THIRD", orderGroup.getForTypeId(), orderGroup.getCategoryName());
                    }
                } else if (couponType.equals("4")) {
                    Intent intent = new Intent(mActivity, ShopListActivity.class);
                    intent.putExtra("STORE_ID", orderGroup.getForTypeId());
                    intent.putExtra("secondName", orderGroup.getStoreName());
                    intent.putExtra("TYPE", "3");
                    mActivity.startActivity(intent);
                } else if (couponType.equals("1")) {
                    AllOrderFragment.jumpMainActivity(mActivity);
                }
            }
        });

        //优惠券类型 1：全场券 2：品牌券 3：品类券 4：门店券 5：单款券
        String couponType = orderGroup.getCouponType();
        coupon_time_limit.setText(orderGroup.getUseBeginDate() + "~" + orderGroup.getUseEndDate());
        coupon_num.setText(orderGroup.getPrice());
        coupon_info.setText(orderGroup.getConditionsName());
        coupon_limit_info.setText(orderGroup.getDescription());

        // Same order as in onCreateView: styling after the listener setup keeps a claimed coupon's
        // button unclickable.
        initView(context, viewHolder, couponType, isGray, isover);
    }

    /**
     * 初始化控件
     */
    private void initView(Context context, ViewHolder viewHolder, String couponType, boolean isGray, boolean isover) {
        // Applies the type-specific colours and label first, then lays the grey claimed style over
        // them.
        RelativeLayout leftbg = (RelativeLayout) viewHolder.getParams()[0];
        LinearLayout rightbg = (LinearLayout) viewHolder.getParams()[1];
        TextView coupon_name = (TextView) viewHolder.getParams()[2];
        coupon_name.setTypeface(fontFace);
        TextView coupon_time_limit = (TextView) viewHolder.getParams()[3];
        TextView coupon_get_btn = (TextView) viewHolder.getParams()[4];
        ImageView icon = (ImageView) viewHolder.getParams()[8];
        // The label is reset on every bind because a reused row may still show the claimed text
        // set by the grey branch.
        coupon_get_btn.setText("立即领取");
        Resources resources = context.getResources();
        // Each of types 1 to 5 sets both background halves, the button background, the name text
        // and the name and date colours; the sold-out icon drawable is set only when isover is
        // true. An unknown type leaves these views as they were.
        if (couponType.equals("1")) {
            leftbg.setBackgroundResource(R.drawable.coupon_receive_list_left_red);
            rightbg.setBackgroundResource(R.drawable.coupon_receive_list_right_red);
            coupon_get_btn.setBackgroundResource(R.drawable.coupon_receive_red);
            coupon_name.setText(R.string.all_ticket);
            coupon_name.setTextColor(resources.getColor(R.color.coupon_red));
            coupon_time_limit.setTextColor(resources.getColor(R.color.coupon_red));
            if (isover) {
                icon.setBackgroundResource(R.drawable.getover_icon_red);
            }
        } else if (couponType.equals("2")) {
            leftbg.setBackgroundResource(R.drawable.coupon_receive_list_left_green);
            rightbg.setBackgroundResource(R.drawable.coupon_receive_list_right_green);
            coupon_get_btn.setBackgroundResource(R.drawable.coupon_receive_blue);
            coupon_name.setText(R.string.brand_ticket);
            coupon_name.setTextColor(resources.getColor(R.color.coupon_green));
            coupon_time_limit.setTextColor(resources.getColor(R.color.coupon_green));
            if (isover) {
                icon.setBackgroundResource(R.drawable.getover_icon_green);
            }
        } else if (couponType.equals("3")) {
            leftbg.setBackgroundResource(R.drawable.coupon_receive_list_left_purple);
            rightbg.setBackgroundResource(R.drawable.coupon_receive_list_right_purple);
            coupon_get_btn.setBackgroundResource(R.drawable.coupon_receive_pruple);
            coupon_name.setText(R.string.class_ticket);
            coupon_name.setTextColor(resources.getColor(R.color.coupon_purple));
            coupon_time_limit.setTextColor(resources.getColor(R.color.coupon_purple));
            if (isover) {
                icon.setBackgroundResource(R.drawable.getover_icon_purple);
            }
        } else if (couponType.equals("4")) {
            leftbg.setBackgroundResource(R.drawable.coupon_receive_list_left_yellow);
            rightbg.setBackgroundResource(R.drawable.coupon_receive_list_right_yellow);
            coupon_get_btn.setBackgroundResource(R.drawable.coupon_receive_yellow);
            coupon_name.setText(R.string.store_ticket);
            coupon_name.setTextColor(resources.getColor(R.color.coupon_yellow));
            coupon_time_limit.setTextColor(resources.getColor(R.color.coupon_yellow));
            if (isover) {
                icon.setBackgroundResource(R.drawable.getover_icon_yellow);
            }
        } else if (couponType.equals("5")) {
            leftbg.setBackgroundResource(R.drawable.coupon_receive_list_left_blue);
            rightbg.setBackgroundResource(R.drawable.coupon_receive_list_right_blue);
            coupon_get_btn.setBackgroundResource(R.drawable.coupon_receive_blue);
            coupon_name.setText(R.string.single_ticket);
            coupon_name.setTextColor(resources.getColor(R.color.coupon_blue));
            coupon_time_limit.setTextColor(resources.getColor(R.color.coupon_blue));
            if (isover) {
                icon.setBackgroundResource(R.drawable.getover_icon_blue);
            }
        }
        // Claimed coupons keep a visible button that ignores taps, while status 1 and 3 leave it
        // clickable.
        coupon_get_btn.setClickable(!isGray);
        // The grey branch runs after the type branch, so it overrides the backgrounds, button,
        // label and colours but keeps the name text. For example, status 2 with type 3 first sets
        // purple, then ends grey with the claimed label and the category ticket name.
        if (isGray) {
            leftbg.setBackgroundResource(R.drawable.coupon_receive_list_left_gray);
            rightbg.setBackgroundResource(R.drawable.coupon_receive_list_right_gray);
            coupon_get_btn.setBackgroundResource(R.drawable.coupon_receive_gray);
            coupon_get_btn.setText(R.string.geted);
            coupon_name.setTextColor(resources.getColor(R.color.coupon_gray));
            coupon_time_limit.setTextColor(resources.getColor(R.color.coupon_gray));
        }
    }

}
