/*
 * Lets the user set an expected price for a product and asks the server to send a notice when the
 * price drops to it. The Action passed in supplies the product id and the current price as a
 * string, and the price is shown with its integer part enlarged. Tapping the button validates the
 * typed value against the current price, and only a positive value strictly below it starts an
 * async POST. A success code from the server triggers refresh broadcasts for the footprint and
 * followed-items screens plus a local focus broadcast, then closes the activity.
 */
package com.norralin.mall.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.Action;
import com.norralin.mall.view.customview.ProgressDialogManager;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
  价格预警
 */
public class PriceNotificationFragment extends BaseFragment {
    /**
     * Local broadcast action sent after a successful request, carrying isCollectProduct=true.
     */
    private static final String BROAD_CAST_ACTION_FOCUS = "com.norralin.mall.fragment.focus";

    /**
     * Captured in onCreateView so the click handler and task callbacks can show toasts and send
     * broadcasts.
     */
    private Context mContext;
    private String productId = null;
    private AsyncWeakTask<Object, Object, Object> reducePriceAsyncWeakTask;
    private EditText expectPriceEditText = null;
    /**
     * Current price string taken from the Action's tag; it is parsed with Double.parseDouble for
     * each comparison.
     */
    private String price;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_price_notification, null);
        final Action action = (Action) getSerializable();
        mContext = getContext();
        productId = action.getProductId();
        TextView priceTextView = (TextView) view.findViewById(R.id.tv_price);
        price = action.getTag();
        // The span runs from 0 to the last dot, so only the integer part is enlarged: for "129.90"
        // end is 3, "129" is drawn at 18dp and ".90" at the default size.
        int end = price.lastIndexOf(".");
        SpannableString textSpan = new SpannableString(price);
        textSpan.setSpan(new AbsoluteSizeSpan(18, true), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceTextView.setText(textSpan);
        expectPriceEditText = (EditText) view.findViewById(R.id.et_expect_price);
        view.findViewById(R.id.btn_reduce_price_notice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or whitespace-only input skips validation and shows the expected-price
                // prompt from the else branch.
                if (!TextUtils.isEmpty(expectPriceEditText.getText().toString().trim())){
                    Double expectPriceDouble;
                    try {
                        // Non-numeric text clears the field and shows the same prompt as empty
                        // input.
                        expectPriceDouble = Double.parseDouble(expectPriceEditText.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        expectPriceEditText.setText("");
                        ToastManager.showShort(mContext,getActivity().getResources().getString(R.string.price_notification_expect));
                        return;
                    }
                    // Checks run in order: not positive, equal to the current price, above it;
                    // each clears the field and shows its own toast. With a current price of
                    // "99.00", input 120 hits the third check, 99 the second, and 80 starts the
                    // request.
                    if (expectPriceDouble <= 0){
                        expectPriceEditText.setText("");
                        ToastManager.showShort(mContext,getActivity().getResources().getString(R.string.price_notification_than_zero));
                    }else if (expectPriceDouble == Double.parseDouble(price)){
                        expectPriceEditText.setText("");
                        ToastManager.showShort(mContext,getActivity().getResources().getString(R.string.price_notification_equal));
                    }else if (expectPriceDouble > Double.parseDouble(price)){
                        expectPriceEditText.setText("");
                        ToastManager.showShort(mContext,getActivity().getResources().getString(R.string.price_notification_than_current));
                    }else {
                        reducePriceNotice();
                    }
                }else{
                    ToastManager.showShort(mContext,getActivity().getResources().getString(R.string.price_notification_expect));
                }
            }
        });
        return view;
    }
    @Override
    protected String getRefreshType() {
        return null;
    }

    /**
     * Builds a one-off anonymous task on each call and keeps it in the field before executing it.
     */
    private void reducePriceNotice(){
         reducePriceAsyncWeakTask = new AsyncWeakTask<Object, Object, Object>() {
            ProgressDialog pDialog = null;
            // Turns true when the progress dialog is dismissed by anything other than the two
            // callbacks below, which detach the listener first; once true, both the result and any
            // error are ignored.
            boolean isCancelled = false;

            @Override
            protected void onPreExecute(Object[] params) {
                super.onPreExecute(params);
                pDialog = ProgressDialogManager.showBeforeLoadingDialog(getContext(), R.string.personal_info_dialog_head_upload_title, R.string.message_hint_progress, true, true);
                pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                 @Override
                                                 public void onDismiss(DialogInterface dialog) {
                                                     isCancelled = true;
                                                 }
                                             }
                );
            }

            @Override
            protected Object doInBackgroundImpl(Object... params) throws Exception {
                // The price sent is read again from the input field at this point rather than
                // passed in as a parameter.
                String ePrice = expectPriceEditText.getText().toString().trim();
                Map<String, String> requestParams = new HashMap<>();
                requestParams.put("id", productId);
                requestParams.put("ePrice", ePrice);
                // Sends the product id and expected price as POST parameters; the returned value
                // reaches onPostExecute, which turns it into text with String.valueOf and parses
                // it as JSON.
                return BaseNetController.request("http://www.shop.example/user/item/notice", "POST", null, requestParams);
            }

            @Override
            protected void onPostExecute(Object[] params, Object result) {
                super.onPostExecute(params, result);
                if (!isCancelled) {
                    if (pDialog != null && pDialog.isShowing()) {
                        // The listener is detached before dismissing so this dismissal does not
                        // set isCancelled.
                        pDialog.setOnDismissListener(null);
                        pDialog.dismiss();
                    }
                    if (result != null) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(String.valueOf(result));
                            // A missing resCode or resMsg throws JSONException, which is only
                            // logged; a non-empty resMsg is shown whatever the code is.
                            int resCode = jsonObject.getInt("resCode");
                            String resMsg = jsonObject.getString("resMsg");
                            if (!TextUtils.isEmpty(resMsg)){
                                ToastManager.showLong(getContext(), resMsg);
                            }
                            // A resCode of 1 is treated as success; any other code just leaves the
                            // toast and keeps the screen open.
                            if (resCode == 1){
                                // These two go out as global broadcasts through the Context, while
                                // the focus intent below stays within the app through
                                // LocalBroadcastManager.
                                Intent intentBroadcast = new Intent("FootmarkFragment");
                                mContext.sendBroadcast(intentBroadcast);//通知更新足迹
                                Intent intentBroadcastPersonAttent = new Intent("MyPersonalAttentFragment");
                                mContext.sendBroadcast(intentBroadcastPersonAttent);//通知我的关注更新
                                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
                                Intent intent = new Intent(BROAD_CAST_ACTION_FOCUS);
                                intent.putExtra("isCollectProduct",true);
                                localBroadcastManager.sendBroadcast(intent);
                                // Closes the hosting activity once the notice is registered.
                                getActivity().finish();//关闭当前页面
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            protected void onException(Object[] params, Exception e) {
                // Only a CodeException has its message shown; other exceptions just close the
                // dialog silently.
                if (!isCancelled) {
                    pDialog.setOnDismissListener(null);
                    pDialog.dismiss();
                    if (e instanceof CodeException) {
                        CodeException codeException = (CodeException) e;
                        codeException.getCode();
                        ToastManager.showLong(getContext(), codeException.getMessage());
                    }
                }
            }
        };
        reducePriceAsyncWeakTask.execute();
    }
}
