/*
 * Shows one after-sale service request on the order-detail layout. onCreateResult stores the
 * loaded AfterDetailModel, puts its single order item into the order's item list, and wraps the
 * order in one OrderDetailHolder. initView then fills in the order fields, the price totals and
 * the deposit or tax rows. It also sets afterStatus from the service apply and uses it to pick the
 * button labels and visibility. setOnClick and onClick read that same afterStatus, so initView
 * must set it before they run. Clicks either open ReturnCheckInActivity or hand an AfterMarketTask
 * (CONFIRM_MONEY or CANCEL_APPLY) to run directly or through a confirmation dialog.
 */
package com.norralin.mall.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.AfterDetailLoader;
import com.norralin.mall.model.AfterDetailModel;
import com.norralin.mall.model.Order;
import com.norralin.mall.model.OrderItem;
import com.norralin.mall.task.AfterMarketTask;
import com.norralin.mall.util.DialogUtils;
import com.norralin.mall.view.activity.main.ReturnCheckInActivity;
import com.norralin.mall.view.adapterview.AfterDetailItemAdapt;
import com.norralin.mall.view.adapterview.AfterMarketDataHolder;
import com.norralin.mall.view.adapterview.OrderDetailHolder;
import com.norralin.mall.view.customview.ListViewForScrollView;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.GenericAdapter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AfterMarketDetailFragment extends BaseLoaderFragment<AfterDetailModel> implements View.OnClickListener {

    private ImageView backImageView;
    private ListViewForScrollView orderGoodsListView;
    private List<DataHolder> orderList;
    private Context mContext;
    private GenericAdapter mOrderDetailAdapter;
    private ScrollView scrollView;
    Button right_btn;
    Button left_btn;
    TextView orderStatus;
    TextView orderNum;
    TextView orderCreatetime;
    TextView orderPayTime ;
    TextView receive_name;
    TextView receive_phone;
    TextView receive_address;
    TextView totalPrice;
    private RelativeLayout deposit_info_bg;
    private TextView deposit_info_num;
    private RelativeLayout final_pay_info_bg;
    private TextView final_pay_info_num;
    private TextView freight;
    private TextView good_all_num;
    TextView currentStatus;
    /**
     * Order status of the first holder's order; initView sets it and uses it only to choose the
     * status text and the pay-time text.
     */
    String status = null;
    String refund_status = null;
    private String orderId;
    private RelativeLayout coupon_info_bg;
    private TextView coupon_num;
    /**
     * Service apply status, set in initView only when orderList is non-empty; it decides button
     * labels, which listeners setOnClick registers, and what onClick does.
     */
    String afterStatus = null;
    private AfterDetailItemAdapt mafterAdapter;
    private ListViewForScrollView mListView;
    /**
     * Loaded model, assigned in onCreateResult before initView runs; initView dereferences it and
     * its order and service apply without null checks.
     */
    private AfterDetailModel orderGroup;

    @SuppressLint("NewApi")
    private void initView(View view){


        // orderList already holds the single OrderDetailHolder built in onCreateResult, so the
        // goods list shows that one order.
        mOrderDetailAdapter = new GenericAdapter(mContext);

        mOrderDetailAdapter.setDataHolders(orderList);
        backImageView = (ImageView) view.findViewById(R.id.iv_back);
        orderGoodsListView = (ListViewForScrollView)view.findViewById(R.id.lv_item);
        orderGoodsListView.setAdapter(mOrderDetailAdapter);
        scrollView = (ScrollView)view.findViewById(R.id.sv_content);
        scrollView.smoothScrollBy(0, 0);

        receive_name = (TextView)view.findViewById(R.id.tv_user_name);
        receive_phone = (TextView)view.findViewById(R.id.tv_user_tel);
        receive_address = (TextView)view.findViewById(R.id.tv_user_location);
        orderNum = (TextView)view.findViewById(R.id.tv_order__number);
        orderCreatetime = (TextView)view.findViewById(R.id.tv_place_order_detail);
        orderStatus = (TextView) view.findViewById(R.id.tv_current_status_desc);
        orderPayTime = (TextView)view.findViewById(R.id.tv_payment_time_detail);
        totalPrice = (TextView) view.findViewById(R.id.tv_my_order_count_total);
        left_btn = (Button) view.findViewById(R.id.tv_my_order_payment);
        right_btn= (Button) view.findViewById(R.id.tv_my_order_cancel);

        // Shown again further down when the service apply's refund amount is zero or more, with
        // the refund total in it.
        view.findViewById(R.id.tv_info_bg).setVisibility(View.GONE);//合计显示框隐藏

        TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setText(R.string.aftermarket_detail);



        coupon_info_bg = (RelativeLayout)view.findViewById(R.id.coupon_info_bg);
        coupon_num = (TextView)view.findViewById(R.id.coupon_num);
        good_all_num = (TextView)view.findViewById(R.id.good_all_num);

        deposit_info_bg = (RelativeLayout)view.findViewById(R.id.deposit_info_bg);
        deposit_info_num = (TextView)view.findViewById(R.id.deposit_info_num);

        final_pay_info_bg = (RelativeLayout)view.findViewById(R.id.final_pay_info_bg);
        final_pay_info_num = (TextView)view.findViewById(R.id.final_pay_info_num);

        freight = (TextView)view.findViewById(R.id.freight_num);

        LinearLayout ll_tax_bg = (LinearLayout)view.findViewById(R.id.ll_tax_bg);//税金，补贴
        TextView tv_tax_num, tv_tsubsidy_num;//税金，补贴值

        tv_tax_num = (TextView)view.findViewById(R.id.tv_tax_num);
        tv_tsubsidy_num = (TextView)view.findViewById(R.id.tv_tsubsidy_num);
        // orderList holds exactly one holder here, so get(0) and the loop below both read the
        // model's order.
        if(orderList!=null&&orderList.size()>0){
            Order orderitem = ((Order) orderList.get(0).getData());
            receive_name.setText(orderitem.getConsignee());
            receive_phone.setText(orderitem.getPhone());
            receive_address.setText(orderitem.getAddress() + "  " + orderitem.getPostalCode());
            orderNum.setText(orderitem.getOrderNum());
            // Uses the device's default locale and time zone; create and pay dates are epoch
            // milliseconds.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            orderCreatetime.setText(sdf.format(new java.sql.Date(orderitem.getCreateDate().longValue())));
            status = orderitem.getOrderStatus();
            // A status matching none of these branches leaves the status and pay-time texts
            // untouched; the status text is replaced by the service apply's status name at the end
            // of initView anyway.
            if(status.equals("NOT_PAID")){
                orderStatus.setText(R.string.my_order_title_buyer_wait_pay);
                orderPayTime.setText("");
            }else if(status.equals("PAID")){
                orderStatus.setText(R.string.my_order_title_buyer_pay);
                if (orderitem.getPayTime() != null) {
                    orderPayTime.setText(sdf.format(new java.sql.Date(orderitem.getPayTime().longValue())));
                } else {
                    orderPayTime.setText("");
                }
            }else if(status.equals("SEND")){
                orderStatus.setText(R.string.my_order_title_seller_ship);
                if (orderitem.getPayTime() != null) {
                    orderPayTime.setText(sdf.format(new java.sql.Date(orderitem.getPayTime().longValue())));
                } else {
                    orderPayTime.setText("");
                }
            }else if(status.equals("SUCCESS")){
                orderStatus.setText(R.string.my_order_title_transaction_finish);
                if (orderitem.getPayTime() != null) {
                    orderPayTime.setText(sdf.format(new java.sql.Date(orderitem.getPayTime().longValue())));
                } else {
                    orderPayTime.setText("");
                }
            }else if(status.equals("DROP")){
                orderStatus.setText(R.string.my_order_title_transaction_close);
                if (orderitem.getPayTime() != null) {
                    orderPayTime.setText(sdf.format(new java.sql.Date(orderitem.getPayTime().longValue())));
                } else {
                    orderPayTime.setText("");
                }
            }
            // Sums over every holder; for example originalPrice 100, freight 10, bizDiscount 5 and
            // mallDiscount 3 give total 100.0, fee 10.0 and couponNum 8.0. totalPrice set from
            // these is overwritten below when the refund amount is zero or more.
            Double total = Double.valueOf(0);
            Double fee = Double.valueOf(0);
            Double couponNum = Double.valueOf(0);
            Double totalMoney = Double.valueOf(0);
            for (DataHolder dataholder : orderList) {
                Order orderitems = ((Order) dataholder.getData());
                total = total+ orderitems.getOriginalPrice();
                fee = fee+orderitems.getFreight();
                couponNum = couponNum + (orderitems.getBizDiscount()+ orderitems.getMallDiscount());
                totalMoney = totalMoney + orderitems.getTotalMoney();
            }
            // Text is the R.string.tv prefix followed by the Double's default string form, e.g.
            // 100.0.
            good_all_num.setText(""+getActivity().getResources().getText(R.string.tv)+total);
            freight.setText(""+getActivity().getResources().getText(R.string.tv)+fee);
            coupon_num.setText(""+getActivity().getResources().getText(R.string.tv)+couponNum);
            totalPrice.setText(""+getActivity().getResources().getText(R.string.tv)+totalMoney);

           // Treats any couponNum within 0.0001 of zero as no discount, so rounding noise in the
           // summed doubles does not show an empty coupon row.
           if (couponNum < 0.0001 && couponNum > -0.0001) {
                coupon_info_bg.setVisibility(View.GONE);
            } else {
                coupon_info_bg.setVisibility(View.VISIBLE);
            }
            // The order's item list was replaced in onCreateResult, so index 0 is the model's own
            // order item.
            refund_status = orderitem.getOrderItemList().get(0).getTradeDissension();

            afterStatus = orderGroup.getServiceApply().getStatus();//从此处获取售后订单状态
            // left_btn is the tv_my_order_payment button and right_btn is tv_my_order_cancel;
            // onClick dispatches on those ids.
            if("SELLER_CHECK".equals(afterStatus)){
                right_btn.setText(R.string.aftermarket_btn_cancel);
                left_btn.setVisibility(View.GONE);
            }else if("SELLER_CANCEL".equals(afterStatus)){
                right_btn.setText(R.string.aftermarket_btn_cancel);
                left_btn.setVisibility(View.VISIBLE);
                // Refund price is unit price × quantity + order freight, e.g. 20 × 3 + 10 = 70.0,
                // passed as the string "70.0". setOnClick does not register this fragment on
                // left_btn in this state.
                double price = orderGroup.getOrderItem().getPrice() * orderGroup.getOrderItem().getQuantity()+orderGroup.getOrder().getFreight();
                AfterMarketDataHolder.modify(left_btn,getActivity(),"1",orderGroup.getOrderItem().getId(),price+"",orderGroup.getOrder().getOrderStatus());
                left_btn.setText(R.string.aftermarket_btn_modify);
            }else if("SELLER_SEND_ADDR".equals(afterStatus)){
                right_btn.setText(R.string.aftermarket_btn_cancel);
                left_btn.setVisibility(View.VISIBLE);
                // In this state onClick opens ReturnCheckInActivity for the left button and offers
                // cancellation for the right one.
                left_btn.setText(R.string.aftermarket_btn_ship);
            }else if("SELLER_CONFIRM_RECEIVE".equals(afterStatus)){
                right_btn.setVisibility(View.GONE);
                left_btn.setVisibility(View.GONE);
            }else if("SELLER_CANCEL_SEC".equals(afterStatus)){
                // Same price formula as the SELLER_CANCEL branch; the modify role moves to
                // right_btn, and setOnClick does not register this fragment on right_btn in this
                // state.
                left_btn.setVisibility(View.GONE);
                right_btn.setText(R.string.aftermarket_btn_modify);
                double price = orderGroup.getOrderItem().getPrice() * orderGroup.getOrderItem().getQuantity()+orderGroup.getOrder().getFreight();
                AfterMarketDataHolder.modify(right_btn,getActivity(),"1",orderGroup.getOrderItem().getId(),price+"",orderGroup.getOrder().getOrderStatus());
            }else{
                right_btn.setVisibility(View.GONE);
                left_btn.setVisibility(View.GONE);
            }

        }

        // Order type "2" has deposit steps: step "1" shows only the deposit row, step "2" shows
        // the deposit and the final-payment rows. The coupon row is hidden whatever was computed
        // above.
        if(orderGroup.getOrder().getOrderType().equals("2")) {
            coupon_info_bg.setVisibility(View.GONE);
                orderGroup.getOrder().getBalance();
            if(orderGroup.getOrder().getStep().equals("1")) {
                deposit_info_bg.setVisibility(View.VISIBLE);
                deposit_info_num.setText(getActivity().getResources().getText(R.string.tv) + orderGroup.getOrder().getDeposit().getTotalMoney());
            }else if(orderGroup.getOrder().getStep().equals("2")) {//定金尾款
                deposit_info_bg.setVisibility(View.VISIBLE);
                deposit_info_num.setText(getActivity().getResources().getText(R.string.tv) + orderGroup.getOrder().getDeposit().getTotalMoney());
                 final_pay_info_bg.setVisibility(View.VISIBLE);
                final_pay_info_num.setText(getActivity().getResources().getText(R.string.tv) + orderGroup.getOrder().getBalance().getTotalMoney());
                }
        } else if (orderGroup.getOrder().getOrderType().equals("3")) {//如果是保税 订单类型
            // Bonded orders show the tax row. Tax is the item tax plus the order's freight tax,
            // both parsed from strings. It is rounded to at most two decimals by formatting with
            // "#.##" under Locale.US, so the separator is a dot that parseDouble reads back, e.g.
            // 1.234 + 0.5 = 1.734 becomes "1.73" and then 1.73.
            ll_tax_bg.setVisibility(View.VISIBLE);
            if (orderGroup.getOrder().getOrderBondedArea() != null) {//这里判空 防崩溃
                DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
                double tax = Double.parseDouble(orderGroup.getOrderItem().getOrderItemBondedArea().getTax()) + Double.parseDouble(orderGroup.getOrder().getOrderBondedArea().getFreightTax());
                tax = Double.parseDouble(df.format(tax));
                tv_tax_num.setText("￥" + tax);
                tv_tsubsidy_num.setText("￥" + orderGroup.getOrderItem().getOrderItemBondedArea().getTaxSubsidy());
            }
        }

        // Must follow the afterStatus assignment above, since it chooses which buttons get this
        // fragment as listener.
        setOnClick();

        // Replaces the order-status text chosen earlier with the after-sale status name.
        orderStatus.setText(orderGroup.getServiceApply().getStatusName());
        // Hides the cancel row and shows the service-log row that holds the apply history list.
        view.findViewById(R.id.rl_cancel).setVisibility(View.GONE);
        RelativeLayout serviceLog = (RelativeLayout)view.findViewById(R.id.rl_logistics_time_path);
        serviceLog.setVisibility(View.VISIBLE);

        // The log list gets an adapter only when there is at least one log entry.
        if(orderGroup.getServiceApplyLog()!=null&&orderGroup.getServiceApplyLog().size()>0){
            mListView = (ListViewForScrollView)view.findViewById(R.id.listview_logistics);
            mafterAdapter = new AfterDetailItemAdapt(mContext,orderGroup.getServiceApplyLog());
            mListView.setAdapter(mafterAdapter);
        }

        // A refund amount of zero or more reuses the total row as the refund total. The refund
        // freight is shown only when present, and an EXCHANGE claim hides the freight and shows
        // 0.0.
        if(orderGroup.getServiceApply().getAmountRefund()>=0){
            view.findViewById(R.id.tv_info_bg).setVisibility(View.VISIBLE);
            totalPrice.setText(""+orderGroup.getServiceApply().getAmountRefund());
            TextView titles = (TextView)view.findViewById(R.id.tv_my_order_count);
            titles.setText(R.string.return_totle_price);
            TextView tv_my_order_carriage = (TextView) view.findViewById(R.id.tv_my_order_carriage);
            TextView tv_carriage_fee = (TextView)view.findViewById(R.id.tv_carriage_fee);
            if(orderGroup.getServiceApply().getFreight()!=null){
                tv_my_order_carriage.setVisibility(View.VISIBLE);
                tv_carriage_fee.setVisibility(View.VISIBLE);
                tv_carriage_fee.setText(orderGroup.getServiceApply().getFreight());
            }
            if("EXCHANGE".equals(orderGroup.getServiceApply().getClaimType())){
                tv_my_order_carriage.setVisibility(View.GONE);
                tv_carriage_fee.setVisibility(View.GONE);
                totalPrice.setText("0.0");
            }
        }
        }

    /**
     * 为对应的控件添加监听
     */
    private void setOnClick() {
        backImageView.setOnClickListener(this);
        // Buttons handed to AfterMarketDataHolder.modify in initView (left in SELLER_CANCEL, right
        // in SELLER_CANCEL_SEC) are not given this fragment as listener.
        if(!"SELLER_CANCEL".equals(afterStatus)){
            left_btn.setOnClickListener(this);
        }
        if(!"SELLER_CANCEL_SEC".equals(afterStatus)){
            right_btn.setOnClickListener(this);
        }




    }
    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; the back arrow closes the hosting activity.
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.tv_my_order_payment:
                if(!"SELLER_CANCEL".equals(afterStatus)){
                    if("SELLER_SEND_ADDR".equals(afterStatus)){
                        // Passes the order item id under the "ORDERID" extra to the return
                        // check-in screen.
                        Intent intent = new Intent(getActivity(),ReturnCheckInActivity.class);
                        intent.putExtra("ORDERID",orderGroup.getOrderItem().getId());
                        startActivity(intent);
                    }else if("SELLER_CONFIRM_RECEIVE".equals(afterStatus)){
                        // Runs the CONFIRM_MONEY task for the service apply right away, without a
                        // dialog.
                        new AfterMarketTask(getActivity(),orderGroup.getServiceApply().getId(),"CONFIRM_MONEY",false).execute();
                    }
                }
                break;
            case R.id.tv_my_order_cancel:
                // Each cancellable state passes a CANCEL_APPLY task for the service apply to
                // showDialogAfter, together with the is_cancel_after prompt.
                if("SELLER_CHECK".equals(afterStatus)){
                    DialogUtils.getInstance(getActivity()).showDialogAfter(getActivity(),R.string.is_cancel_after,new  AfterMarketTask(getActivity(),orderGroup.getServiceApply().getId(),"CANCEL_APPLY",false));
                }else if("SELLER_CANCEL_SEC".equals(afterStatus)){

                }else if("SELLER_CANCEL".equals(afterStatus)){
                    DialogUtils.getInstance(getActivity()).showDialogAfter(getActivity(),R.string.is_cancel_after,new AfterMarketTask(getActivity(),orderGroup.getServiceApply().getId(),"CANCEL_APPLY",false));
                }else if("SELLER_SEND_ADDR".equals(afterStatus)){
                    DialogUtils.getInstance(getActivity()).showDialogAfter(getActivity(),R.string.is_cancel_after,new AfterMarketTask(getActivity(),orderGroup.getServiceApply().getId(),"CANCEL_APPLY",false));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected BaseTaskLoader<AfterDetailModel> onCreateLoader() {
        // mContext is set here, before onCreateResult and initView use it.
        mContext = getActivity();
        return new AfterDetailLoader(mContext,getActivity());
    }

    @Override
    protected String getRefreshType() {
        return "AfterMarketDetailFragment";
    }


    @Override
    protected View onCreateResult(BaseTaskLoader<AfterDetailModel> loader, AfterDetailModel data) {
        // Inflates the shared order-detail layout; initView hides and shows its sections for the
        // after-sale view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_order_detail, null);

        orderGroup = data;
        // Replaces the order's item list with a new list holding only the model's order item, so
        // initView's get(0) reads that item.
        List<OrderItem> orderitem = new ArrayList<OrderItem>();
        orderGroup.getOrder().setOrderItemList(orderitem);
        orderGroup.getOrder().getOrderItemList().add(orderGroup.getOrderItem());
        orderGroup.getOrder().setSalerInfo(orderGroup.getSaler());
        orderList = new ArrayList<>();
        orderList.add(new OrderDetailHolder(orderGroup.getOrder(),null,true,true,getActivity()));
        // Must run after orderGroup and orderList are set, since initView reads both.
        initView(view);

        return view;
    }
}
