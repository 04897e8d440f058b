/*
 * Drives a verification screen that sends a one-time code to the logged-in user's phone or email,
 * lets the user switch between the two, and offers a customer-service dialog. onCreateView reads
 * the Action the host activity was started with to choose the prompt text and header visibility,
 * then routes three underlined text views to onClick. onClick treats the verify-way label's text
 * as the only record of which channel is active, so the toggle branch and the send branch must
 * keep using the same two strings. The countdown started on send is kept in timeCount so it can be
 * cancelled when the view is torn down.
 */
package com.norralin.mall.view.activity.personal;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.fragment.BaseFragment;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.Action;
import com.norralin.mall.util.CommonUtils;
import com.norralin.mall.util.DialogUtils;

public class AccountCommonFragment extends BaseFragment implements View.OnClickListener{

    private TextView  promptTextView; // 类型提示
    private TextView  clickGetAuthCodeTextView; // 点击获取验证码
    private TextView  verifyTheWayTextView; // 验证方式
    private Context mContext;
    /**
     * Holds the countdown from the latest code request, because each click replaces it;
     * onDestroyView cancels whatever is stored here.
     */
    private CommonUtils.TimeCount timeCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_account_common, null);
        mContext = this.getContext();



        // The host activity must put a Serializable Action under this key, and its tag decides
        // which mode the screen opens in.
        Action action = (Action) getActivity().getIntent().getSerializableExtra("android.intent.extra.ACTION");


        promptTextView = (TextView) view.findViewById(R.id.tv_prompt); // 类型提示


        // Password-switch mode shows a fixed description and hides the header. Any other tag, or
        // an empty one, shows the header and fills the prompt from the logged-in user's mobile
        // number.
        if(!TextUtils.isEmpty(action.getTag()) && action.getTag().equals(AccountSecurityFragment.ACCOUNT_PASSWORD_SWITCH)){
            promptTextView.setText(getResources().getString(R.string.pay_password_switch_desc));
            view.findViewById(R.id.header).setVisibility(View.GONE);
        }else {
            view.findViewById(R.id.header).setVisibility(View.VISIBLE);
            CommonUtils.bindMobileNumber(promptTextView,BaseNetController.USER_LOGIN.getMobileNumber());
        }

        clickGetAuthCodeTextView = (TextView) view.findViewById(R.id.tv_click_get_auth_code); // 点击获取验证码
        CommonUtils.addUnderline(clickGetAuthCodeTextView);
        clickGetAuthCodeTextView.setOnClickListener(this);


        TextView custonTextView = (TextView) view.findViewById(R.id.tv_customer_service); // 联系客服
        CommonUtils.addUnderline(custonTextView);
        custonTextView.setOnClickListener(this);


        verifyTheWayTextView = (TextView)view.findViewById(R.id.tv_verify_the_way); // 验证方式
        CommonUtils.addUnderline(verifyTheWayTextView);
        verifyTheWayTextView.setOnClickListener(this);


        return view;
    }

    @Override
    protected String getRefreshType() {
        return null;
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops tick callbacks from touching a text view whose layout is gone.
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.tv_click_get_auth_code: // 点击获取验证码

                // The verify-way label names the method not in use, so "通过手机验证" means email.
                if(verifyTheWayTextView.getText().toString().equals("通过手机验证")){
                    CommonUtils.getEmailCodeCountdown(promptTextView,BaseNetController.USER_LOGIN.getEmail());
                }else {
                    CommonUtils.getMobileCodeCountdown(promptTextView,BaseNetController.USER_LOGIN.getMobileNumber());
                }
                // 120000 ms with 1000 ms ticks gives a 120-second countdown bound to the send
                // link; the three empty strings are passed as given.
                timeCount = new CommonUtils.TimeCount(120000, 1000, clickGetAuthCodeTextView,"","","");
                timeCount.start();
                break;

            case R.id.tv_verify_the_way: // 验证方式
                // Flips the label and the prompt together. From 通过邮箱验证 the label becomes 通过手机验证
                // and the prompt shows the email, and the reverse shows the mobile number. Any
                // other label text leaves both unchanged.
                if(verifyTheWayTextView.getText().toString().equals("通过邮箱验证")){
                    verifyTheWayTextView.setText("通过手机验证");
                    CommonUtils.bindEmail(promptTextView,BaseNetController.USER_LOGIN.getEmail());
                }else if(verifyTheWayTextView.getText().toString().equals("通过手机验证")){
                    verifyTheWayTextView.setText("通过邮箱验证");
                    CommonUtils.bindMobileNumber(promptTextView,BaseNetController.USER_LOGIN.getMobileNumber());
                }
                break;
            case R.id.tv_customer_service: // 联系客服
                DialogUtils.getInstance(mContext).showDialogContact(getActivity());
                break;
        }
    }

}
