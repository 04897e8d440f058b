/*
 * Cashier screen for one order. It reads the order id, amount and the buyer's points, balance,
 * coupon and nabi figures from the host activity's intent, shows them, and lets the user pick
 * Alipay or WeChat Pay. Tapping pay first queries the payment-password switch, then either shows a
 * password guide dialog or calls GoPay. GoPay submits zero-amount orders through
 * SettlementSubmitTask; otherwise it chains getISOk and getSerialNumber to get a serial number and
 * launch the chosen payment SDK. The outcome comes back as a broadcast on ACTION_NAME, which the
 * receiver registered in onCreateView turns into an OrderOverActivity launch, while the shared
 * pDialog stays up across the chain until an error or that broadcast dismisses it.
 */
package com.norralin.mall.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.alipay.PayCommon;
import com.norralin.mall.alipay.PayConfig;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.task.SettlementSubmitTask;
import com.norralin.mall.util.CheckAPPIsInstall;
import com.norralin.mall.util.CustomProgress;
import com.norralin.mall.util.DialogUtils;
import com.norralin.mall.view.activity.main.OrderOverActivity;
import com.norralin.mall.view.adapterview.CashierAdapt;
import com.norralin.mall.view.adapterview.Hub;
import com.norralin.mall.wxpay.WXPayCommon;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.customview.ToastManager;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Acts as its own Hub, so the password guide dialog gets an object whose GoPay continues the
 * payment.
 */
public class CashierFragment extends BaseFragment implements
        View.OnClickListener, Hub {

    private Context mContext;

    /**
     * Payment method labels: position 0 is Alipay and 1 is WeChat Pay, and getSerialNumber maps
     * the adapter's selected index onto these same positions.
     */
    List<String> list = new ArrayList<>();
    private ListView listview;
    private CashierAdapt adapt;

    private TextView pay_btn;
    private RelativeLayout choose_pay_bg;

    /**
     * Raw intent extras kept as strings. price_num, credit and purse are later parsed with
     * Double.parseDouble, so a missing or non-numeric value throws at that point.
     */
    private String groupId, orderId, price_num, credit, nabi, purse, fromType,goodType;
    /**
     * Coupon value from the COUPONAMOUNT double extra, 0 when absent. It is compared against zero
     * to decide whether the password guide dialog is needed.
     */
    private BigDecimal couponAmount;
    /**
     * Progress dialog shared by getISOk, getSerialNumber and the broadcast receiver. It is created
     * in getISOk.onPreExecute, and the receiver checks it for null because a broadcast can arrive
     * before any payment started.
     */
    private ProgressDialog pDialog = null;


    /**
     * Broadcast action and RESULT extra values that the receiver matches exactly; a sender must
     * use these same strings to be recognised.
     */
    private final String ACTION_NAME = "com.norralin.mall.payresult", RESULT_SUCCESS = "success", RESULT_FAILER = "failer", RESULT_CANCEL = "cancel";

    /**
     * Always this fragment; handed to the password guide dialog as its callback target.
     */
    private Hub hub;

    private int test = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for the async tasks and toasts, which run after onCreateView returns.
        mContext = getActivity();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_cashier_desk, null);
        hub = this;
        initView(view);
        // Registered here and unregistered in onDestroy, so a payment result sent while the
        // fragment exists reaches mBroadcastReceiver.
        registerBoradcastReceiver();
        return view;
    }

    /**
     * Order text for the payment SDKs, filled by setOrdeInfo at the end of initView. mSubjectName
     * and mBody go to PayCommon, and mSubjectName to WXPayCommon.
     */
    private String mTotalFee;
    private String mTradeNo;
    private String mSubjectName;
    private String mBody;

    private void initView(View view) {
        // All order data comes from the host activity's intent, not from fragment arguments.
        groupId = getActivity().getIntent().getStringExtra("GROUPID");
        orderId = getActivity().getIntent().getStringExtra("ORDERID");
        price_num = getActivity().getIntent().getStringExtra("MONEY");
        credit = getActivity().getIntent().getStringExtra("CRIDET");
        nabi = getActivity().getIntent().getStringExtra("NABI");
        couponAmount = BigDecimal.valueOf(getActivity().getIntent().getDoubleExtra("COUPONAMOUNT", 0));
        purse = getActivity().getIntent().getStringExtra("BALANCE");
        fromType = getActivity().getIntent().getStringExtra("FROMTYPE");

        listview = (ListView) view.findViewById(R.id.pay_type_List);
        list.add(getResources().getString(R.string.cash_alpay));
        list.add(getResources().getString(R.string.cash_wechat_pay));
        adapt = new CashierAdapt(mContext, list, false);
        listview.setAdapter(adapt);
        // Alipay is preselected, so paying without touching the list sends rechargeMethod 9.
        adapt.setSelectIndex(0);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                adapt.setSelectIndex(position);
            }

        });

        TextView pay_info1 = (TextView) view.findViewById(R.id.pay_info1);
        TextView pay_info2 = (TextView) view.findViewById(R.id.pay_info2);
        TextView pay_info3 = (TextView) view.findViewById(R.id.pay_info3);
        // FROMTYPE "1" keeps all three info lines and swaps the second for the half-hour text. "2"
        // and any other value, including null, show only the first line, each with its own text.
        if(fromType!=null&&fromType.equals("1"))
        {
            pay_info2.setText(R.string.half_hours);
        }else if(fromType!=null&&fromType.equals("2"))
        {
            pay_info1.setText(R.string.cash_info0);
            pay_info2.setVisibility(View.GONE);
            pay_info3.setVisibility(View.GONE);
        }else
        {
            pay_info1.setText(R.string.cash_info3);
            pay_info2.setVisibility(View.GONE);
            pay_info3.setVisibility(View.GONE);
        }
        TextView order_num = (TextView) view.findViewById(R.id.pay_order_num);
        TextView price_num1 = (TextView) view.findViewById(R.id.price_num);
        TextView price_info = (TextView) view.findViewById(R.id.price_info);

        order_num.setText(orderId);
        // Throws NumberFormatException if MONEY is missing or not numeric, before the views below
        // are set up. Neither branch changes the value: negatives are kept, and a non-negative
        // number is its own absolute value.
        Double price_num_double = Double.parseDouble(price_num);
        if (price_num_double < 0) {
        } else {
            price_num_double = Math.abs(price_num_double);
        }
        price_num1.setText(getResources().getString(R.string.tv) + price_num_double);
        // The points-and-balance line is filled only when a user is logged in; otherwise the
        // layout's default text stays.
        if (BaseNetController.USER_LOGIN != null) {
            price_info.setText(credit + getResources().getString(
                    R.string.score)
                    + getResources().getString(R.string.tv_increase)
                    + purse
                    + getResources().getString(R.string.balance));
        }

        choose_pay_bg = (RelativeLayout) view.findViewById(R.id.choose_pay_bg);
        // A zero or negative amount hides the method chooser. GoPay uses the same test to settle
        // without an online payment.
        if (Double.parseDouble(price_num) <= 0) {
            choose_pay_bg.setVisibility(View.GONE);
        } else {
            choose_pay_bg.setVisibility(View.VISIBLE);
        }

        pay_btn = (TextView) view.findViewById(R.id.pay_btn);
        pay_btn.setOnClickListener(this);
        view.findViewById(R.id.img_back).setOnClickListener(this);

        setOrdeInfo();
    }

    /**
     * 设置充值的商品信息
     */
    private void setOrdeInfo() {
        // The subject embeds the raw MONEY string as given, so "12.5" appears verbatim in the
        // recharge text.
        mTotalFee = price_num;
        mSubjectName = "WowMall充值" + mTotalFee  + "元";
        mBody = "WowMall";
        SimpleDateFormat sformat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String time = sformat.format(date);
        Random r = new Random();
        // The trade number is "W" plus 18 characters: the 14-digit yyyyMMddHHmmss timestamp
        // followed by the decimal digits of num*1000, cut to 18. For num=1234 the suffix is
        // "1234000", so only its first four digits "1234" survive the cut.
        int num = r.nextInt(10000);
        time = time + num * 1000;
        time = time.substring(0, 18);
        mTradeNo = "W" + time;
    }

    @Override
    protected String getRefreshType() {
        return null;
    }


    @Override
    public void onClick(View view) {
        // The pay button runs a password-switch check before any payment; the back image only
        // finishes the activity.
        int tag = view.getId();
        switch (tag) {
            case R.id.pay_btn:
                new AsyncWeakTask<Object, Integer, Object>() {
                    private CustomProgress customProgress = null;
                    // Set when the progress dialog is dismissed by the user. Both callbacks then
                    // skip all work, so a cancelled check never starts payment.
                    private boolean isCancelled = false;

                    @Override
                    protected void onPreExecute(Object[] objs) {
                        super.onPreExecute(objs);
                        // Cancelling is signalled only through dismissal of this progress dialog,
                        // via the listener below.
                        customProgress = new CustomProgress(getActivity()).show(getActivity(), getString(R.string.baseload_load_info), true, null);
                        customProgress.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                isCancelled = true;
                            }

                        });
                    }

                    @Override
                    protected Object doInBackgroundImpl(Object... params)
                            throws Exception {
                        String url = "http://www.shop.example/user/pmtpwd/sw/query";
                        // POST with no parameters; the response's data field carries the
                        // payment-password switch.
                        return BaseNetController.request(url, "POST", null, null);
                    }

                    @Override
                    protected void onPostExecute(Object[] objs, Object result) {
                        super.onPostExecute(objs, result);
                        if (!isCancelled) {
                            if (result != null) {
                                if (customProgress != null
                                        && customProgress.isShowing()) {
                                    // The listener is cleared before this dismiss, so closing the
                                    // dialog here is not mistaken for a user cancel.
                                    customProgress.setOnDismissListener(null);
                                    customProgress.dismiss();
                                }

                                try {
                                    JSONObject jsonObject = new JSONObject(result.toString());
                                    int resCode = jsonObject.getInt("resCode");
                                    // resCodes 1, 2 and 3 all count as success; any other code
                                    // does nothing and leaves the screen as it is.
                                    if (resCode == 1
                                            || resCode == 2
                                            || resCode == 3) {
                                        //支付权限检查
                                        String paySwitch = jsonObject
                                                .optString("data");
                                        if ("1".equals(paySwitch)) {//开启密码支付
                                            // The guide dialog is shown only when the switch is on
                                            // and the order uses points, balance, a coupon or
                                            // nabi. For example, credit "0" with purse "5.00"
                                            // shows it, while all zero goes straight to GoPay. An
                                            // empty or null nabi counts as 0; a null credit or
                                            // purse throws when reached and lands in the catch
                                            // below.
                                            if (Double.parseDouble(credit) > 0
                                                    || Double
                                                            .parseDouble(purse) > 0 || (couponAmount.compareTo(BigDecimal.ZERO) > 0) || (Double
                                                    .parseDouble(TextUtils.isEmpty(nabi) ? "0" : nabi) > 0)) {
                                                // Passes hub, which is this fragment, so its GoPay
                                                // is the continuation after the password step.
                                                DialogUtils
                                                        .getInstance(
                                                                getActivity())
                                                        .showPwdGuideDialog(
                                                                getActivity(), hub);
                                            } else {
                                                GoPay();
                                            }
                                        } else {//未开启密码支付
                                            GoPay();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    protected void onException(Object[] objs, Exception e) {
                        super.onException(objs, e);
                        if (!isCancelled) {
                            if (customProgress != null
                                    && customProgress.isShowing()) {
                                customProgress.setOnDismissListener(null);
                                customProgress.dismiss();
                            }
                            // Codes -4, -5 and -6 from the switch query still go on to GoPay.
                            // Other failures only show the server message, or a generic error when
                            // the message is empty.
                            if (e instanceof CodeException) {
                                String resCode = ((CodeException) e).getCode();
                                String resMsg = ((CodeException) e)
                                        .getDetailMessage();
                                if ("-4".equals(resCode) || "-5".equals(resCode) || "-6".equals(resCode)) {
                                    GoPay();
                                } else {
                                    if (!TextUtils.isEmpty(resMsg)) {
                                        ToastManager.showLong(getActivity(), resMsg);
                                    } else {
                                        ToastManager.showLong(getActivity(), getActivity().getString(
                                                R.string.error));
                                    }
                                }
                            } else {
                                ToastManager.showLong(getActivity(), getActivity().getString(
                                        R.string.error));
                            }
                        }
                    }
                }.execute("");
                break;
            case R.id.img_back:
                getActivity().finish();
                break;
        }
    }

    /**
     * First payment step: asks the server whether the order group can be paid online, passing
     * orderId as groupNum. On resCode "1" it chains getISOk into getSerialNumber and keeps pDialog
     * on screen.
     */
    public class getISOk extends AsyncWeakTask<Object, Object, Object> {

        @Override
        protected void onPreExecute(Object[] objs) {
            super.onPreExecute(objs);
            // The dialog is indeterminate and not cancelable, so the user cannot back out while
            // the chain runs.
            pDialog = ProgressDialog.show(getActivity(), "提示", "支付进行中...", true, false);
        }

        @Override
        protected Object doInBackgroundImpl(Object... params) throws Exception {
            String url = "https://www.shop.example/user/order/payOutside";
            String result = null;
            Map<String, String> requestParams = new HashMap<>();
            requestParams.put("groupNum", orderId);
            // A CodeException is caught here and null is returned, so onException is not reached
            // for it and onPostExecute sees null instead.
            try {
                result = BaseNetController.request(url, "GET", null, requestParams);
            } catch (CodeException e) {
                pDialog.dismiss();
                e.printStackTrace();
            }
            return result;
        }


        @Override
        protected void onPostExecute(Object[] objs, Object result) {
            super.onPostExecute(objs, result);
            String results = (String) result;
            // Null means the request failed; the dialog closes without a message.
            if (results == null) {
                pDialog.dismiss();
            } else {
                try {
                    JSONObject json = new JSONObject(results);
                    String resCode = json.getString("resCode");
                    if ("1".equals(resCode)) {
                        // Chained from onPostExecute, so the payability check always finishes
                        // before a serial number is requested.
                        new getSerialNumber().execute();
                    } else {
                        String resMsg = json.getString("resMsg");
                        ToastManager.showLong(mContext, resMsg);
                        pDialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }
        }

        @Override
        protected void onException(Object[] objs, Exception e) {
            super.onException(objs, e);
            pDialog.dismiss();
            if (e instanceof CodeException) {
                String resCode = ((CodeException) e).getCode();
                String resMsg = ((CodeException) e).getDetailMessage();
                if (!TextUtils.isEmpty(resMsg) && null != mContext) {
                    ToastManager.showLong(mContext, resMsg);
                }
            } else {
                ToastManager.showLong(mContext,
                        R.string.error);
            }
        }
    }

    /**
     * Second payment step: requests a serial number and the final amount for the order from
     * payonline, then hands both to the SDK for the selected method.
     */
    public class getSerialNumber extends AsyncWeakTask<Object, Object, Object> {

        @Override
        protected void onPreExecute(Object[] objs) {
            super.onPreExecute(objs);
        }

        @Override
        protected String doInBackgroundImpl(Object... params)
        {
            String url = "https://www.shop.example/custom/pay/app/payonline";
            String result = null;
            Map<String, String> requestParams = new HashMap<>();
            String rechargeMethod = null;
            // Selected index 0 (Alipay) sends rechargeMethod 9; indexes 1 and 2 send 10.
            switch (adapt.getSelectIndex()) {
                case 0:
                    rechargeMethod = "9";
                    break;
                case 1:
                    rechargeMethod = "10";
                    break;
               case 2:
                   rechargeMethod = "10";
                    break;

            }
            requestParams.put("rechargeMethod", rechargeMethod);
            requestParams.put("groupNum", orderId);

            try {
                // As in getISOk, a CodeException becomes a null result handled in onPostExecute.
                result = BaseNetController.request(url, "GET", null, requestParams);
            } catch (CodeException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object[] objs, Object result) {
            super.onPostExecute(objs, result);
            String results = (String) result;
            if (results == null) {
                pDialog.dismiss();
            } else {
                try {
                    JSONObject json = new JSONObject(results);
                    String resCode = json.getString("resCode");
                    if ("1".equals(resCode)) {
                        // The amount charged is the server's amount from this response, not
                        // price_num.
                        JSONObject jsons = json.getJSONObject("data");
                        String num = jsons.getString("amount");
                        String serialNumber = jsons.getString("serialNumber");
                        switch (adapt.getSelectIndex()) {
                            case 0:
                                // Alipay receives the amount string as returned, together with the
                                // notify URL from PayConfig.
                                PayCommon payCommon = new PayCommon(mContext, num, mSubjectName, mBody, serialNumber, PayConfig.notify_url);
                                payCommon.pay();
                                break;
                            case 1:
                                // WeChat Pay needs its client installed. Without it the dialog
                                // closes and a download hint is shown instead.
                                if (CheckAPPIsInstall.isWXClientAvailable(getActivity())) {
                                    pDialog.show();
                                    // WeChat Pay takes whole cents: "12.34" gives 12.34f*100,
                                    // about 1234.0, which Math.round turns into "1234"; the
                                    // rounding absorbs the float error.
                                    String num_str = String.valueOf(Math.round(Float.parseFloat(num) * 100));
                                    WXPayCommon wxPay = new WXPayCommon(getActivity(), mSubjectName, serialNumber, num_str, "http://www.shop.example/custom/pay/wxpay_notify");
                                    wxPay.wxPay();

                                } else {
                                    pDialog.dismiss();
                                    ToastManager.showShort(getActivity(), R.string.please_download_wx);
                                }
                                break;
                            case 2:
                                if (CheckAPPIsInstall.isWXClientAvailable(getActivity())) {
                                    pDialog.show();
                                    String num_str = String.valueOf(Math.round(Float.parseFloat(num) * 100));
                                    WXPayCommon wxPay = new WXPayCommon(getActivity(), mSubjectName, serialNumber, num_str, "http://www.shop.example/custom/pay/wxpay_notify");
                                    wxPay.wxPay();

                                } else {
                                    pDialog.dismiss();
                                    ToastManager.showShort(getActivity(), R.string.please_download_wx);
                                }
                                break;

                        }
                    } else {
                        String resMsg = json.getString("resMsg");
                        ToastManager.showLong(mContext, resMsg);
                        pDialog.dismiss();
                    }

                } catch (Exception e) {
                }
            }
        }

        @Override
        protected void onException(Object[] objs, Exception e) {
            super.onException(objs, e);
            pDialog.dismiss();
            if (e instanceof CodeException) {
                String resCode = ((CodeException) e).getCode();
                String resMsg = ((CodeException) e).getDetailMessage();
                if (!TextUtils.isEmpty(resMsg) && null != mContext) {
                    ToastManager.showLong(mContext, resMsg);
                }
            } else {
                ToastManager.showLong(mContext,
                        R.string.error);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Registers on the host activity, so it pairs with the unregister in onDestroy while that
     * activity still exists.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_NAME);
        // 注册广播
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    //广播
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any received broadcast closes the in-progress dialog before the result is examined.
            if (pDialog != null) {
                pDialog.dismiss();
            }
            if (intent.getAction().equals(ACTION_NAME)) {
                String result = intent.getStringExtra("RESULT");
                // Success opens the order result page with ORDER_STATUS true and finishes the
                // cashier. Failure opens it with false but leaves the cashier underneath. Cancel
                // only closes the dialog.
                if (result.equals(RESULT_SUCCESS)) {
                    Intent intents = new Intent(context, OrderOverActivity.class);
                    intents.putExtra("FROMTYPE", fromType);
                    intents.putExtra("ORDER_STATUS", true);
                    intents.putExtra("ORDER_GROUPID", groupId);
                    getActivity().startActivity(intents);
                    getActivity().finish();
                } else if (result.equals(RESULT_FAILER)) {
                    Intent intents = new Intent(context, OrderOverActivity.class);
                    intents.putExtra("FROMTYPE", fromType);
                    intents.putExtra("ORDER_STATUS", false);
                    intents.putExtra("ORDER_GROUPID", groupId);
                    getActivity().startActivity(intents);
                } else if (result.equals(RESULT_CANCEL)) {
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mBroadcastReceiver is set by a field initialiser, so this unregisters the receiver that
        // onCreateView registered.
        if (mBroadcastReceiver != null)
            getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void GoPay() {
        // Amounts of zero or less go straight to SettlementSubmitTask with the PAY action;
        // anything larger starts the getISOk then getSerialNumber chain.
        if (Double.parseDouble(price_num) <= 0) {
            new SettlementSubmitTask(getActivity(), orderId, "PAY", true).execute();
        } else {

            new getISOk().execute();
        }

    }


}
