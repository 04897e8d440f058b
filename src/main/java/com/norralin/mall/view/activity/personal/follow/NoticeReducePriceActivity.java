/*
 * Lets the user ask for a price-drop notice on one product by entering the price they hope for.
 * onCreate reads the product id, the current price and any earlier wish price from the launching
 * intent. initView then shows the current price split into integer and fraction parts and
 * pre-fills the wish field. The keyboard's done action and the OK button both call done(), which
 * checks the input with checkPrice and starts NoticeReducePriceTask. The task shows a wait dialog,
 * sends the id and price as a GET request, shows the server message and closes the screen when the
 * result code is "1".
 */
package com.norralin.mall.view.activity.personal.follow;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.util.DeviceUtils;
import com.norralin.mall.util.FormatUtils;
import com.norralin.mall.util.JsonUtils;
import com.norralin.mall.view.activity.BaseActivity;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 让我降降价
 */
public class NoticeReducePriceActivity extends BaseActivity {

    private String productId;
    /**
     * Current price and earlier wish price from the intent; each falls back to 0 when its extra is
     * absent.
     */
    private double price;
    private double eprice;

    private TextView currentPriceIntTV;
    private TextView currentPriceDecTV;

    private EditText wishPriceET;
    private TextView okTV;

    /**
     * Only one wait dialog is kept. showWaitDialog dismisses any older one before replacing it,
     * and onDestroy dismisses whatever is left.
     */
    private ProgressDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_notice_reduce_price);

        // initData must run first, because initView formats the price and eprice values that
        // initData reads.
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        productId = intent.getStringExtra("productId");
        price = intent.getDoubleExtra("price", 0);
        eprice = intent.getDoubleExtra("eprice", 0);
    }

    private void initView() {
        ImageView backIV = (ImageView) findViewById(R.id.back_iv);
        backIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        currentPriceIntTV = (TextView) findViewById(R.id.current_price_int_tv);
        currentPriceDecTV = (TextView) findViewById(R.id.current_price_dec_tv);
        // Integer and fraction go into separate views. For price 12.5, intPrice is 12 and is shown
        // after the currency sign, and decPrice is 0.5.
        int intPrice = (int)Math.floor(price);
        currentPriceIntTV.setText(this.getString(R.string.com_rmb) + String.valueOf(intPrice));
        double decPrice = price - intPrice;
        // Because of the floor above, decPrice is in [0, 1). substring(1) drops the first
        // character of its two-decimal text so it can sit right after the integer part.
        currentPriceDecTV.setText(FormatUtils.formatNumber(decPrice, 2).substring(1));

        wishPriceET = (EditText) findViewById(R.id.wish_price_et);
        okTV = (TextView) findViewById(R.id.ok_tv);

        // An eprice of 0, the default when none was passed, leaves the field empty instead of
        // pre-filling zero.
        if (eprice > 0) {
            safeSetEditText(wishPriceET, FormatUtils.formatNumber(eprice, 2));
        }

        wishPriceET.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action is consumed; returning false for other actions lets the
                // editor handle them as usual.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    done();
                    return true;
                }
                return false;
            }
        });

        okTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                done();
            }
        });
    }

    /**
     * Accepts only text that parses as a number above zero. Empty text or "abc" throws
     * NumberFormatException and gives false, "0" and "-3" give false, and "9.9" gives true.
     */
    private boolean checkPrice() {
        boolean res = false;
        String eprice = wishPriceET.getText().toString().trim();
        try {
            if (Double.valueOf(eprice) <= 0) {
                // 期望价格不大于0
                res = false;
            } else {
                res = true;
            }
        } catch (NumberFormatException e) {
            // 期望价格解析失败
            res = false;
        }
        return res;
    }

    private void done() {
        if (!checkPrice()) {
            ToastManager.showLong(getApplicationContext(),
                    R.string.nsp_eprice_hint);
        } else {
            // The text is read and parsed again here; it has just passed checkPrice in the same
            // call, so Double.valueOf does not throw at this point.
            String eprice = wishPriceET.getText().toString().trim();
            // The keyboard is hidden before the task's wait dialog appears.
            DeviceUtils.hideSoftInput(wishPriceET);
            new NoticeReducePriceTask(productId, Double.valueOf(eprice)).execute();
        }
    }

    /**
     * Moves the cursor to the end of the inserted text. Any exception from setSelection is
     * ignored, so pre-filling cannot break the screen.
     */
    private void safeSetEditText(EditText et, String text) {
        et.setText(text);
        if (!TextUtils.isEmpty(text)) {
            try {
                et.setSelection(text.length());
            } catch (Exception e) {}
        }
    }

    private void showWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
        // The dialog is indeterminate and cancelable, so the user can close it while the request
        // keeps running in the background.
        waitDialog = ProgressDialog.show(this, this
                .getString(R.string.nsp_wait_title), this
                .getString(R.string.nsp_wait_info), true, true);
        waitDialog.show();
    }

    private void hideWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

    private class NoticeReducePriceTask extends AsyncTask<Void, Void, Void> {

        /**
         * Path appended to the shop host to form the request URL.
         */
        private final static String ACTION = "/user/item/notice";

        private Map<String, String> requestParams = new HashMap<String, String>();

        private String resCode;
        private String resMsg;
        private Exception error;

        /**
         * The wish price is sent as String.valueOf text, so 9.9 becomes "9.9" under the ePrice
         * key, next to the product id under id.
         */
        public NoticeReducePriceTask(String productId, double eprice) {
            requestParams.put("id", productId);
            requestParams.put("ePrice", String.valueOf(eprice));
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the dialog is up before the
            // request starts.
            showWaitDialog();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Any failure, from the network call or from parsing the reply as JSON, is stored in
            // error instead of thrown, and onPostExecute reports it.
            try {
                String result =
                        BaseNetController.request(
                                "http://shop.example" + ACTION, "GET",
                                null, requestParams);
                JSONObject jsonObject = new JSONObject(result);
                resCode = JsonUtils.getString(jsonObject, "resCode");
                resMsg = JsonUtils.getString(jsonObject, "resMsg");
            } catch (Exception e) {
                e.printStackTrace();
                error = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            hideWaitDialog();
            // The exception's own message is preferred; a null or empty message falls back to the
            // generic unknown-error text.
            if (error != null) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    ToastManager.showLong(getApplicationContext(),
                            error.getMessage());
                } else {
                    ToastManager.showLong(getApplicationContext(),
                            R.string.nsp_error_unknown);
                }
            } else {
                // The server message is shown for every reply, but the screen closes only when
                // resCode is exactly "1". Any other code leaves the user on the form to try again.
                ToastManager.showLong(getApplicationContext(), resMsg);
                if ("1".equals(resCode)) {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing when the activity is destroyed, for example if
        // the user leaves mid-request, so its window is not left on a finished activity.
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

}
