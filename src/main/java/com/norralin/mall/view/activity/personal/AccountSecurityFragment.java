/*
 * Builds the account-security menu: a five-row list whose order fixes the positions the click
 * listener switches on. Each row checks the static logged-in user in BaseNetController, then opens
 * the matching screen, sends the user to set a mobile number first, or shows a toast. A local
 * broadcast with action "PersonalInfoFragment" finishes the host activity, and onActivityResult
 * sends that broadcast itself after a password change that logs the user out. The receiver is
 * registered in onCreateView and unregistered in onDestroyView.
 */
package com.norralin.mall.view.activity.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norralin.mall.R;
import com.norralin.mall.fragment.BaseFragment;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.Action;
import com.norralin.mall.model.SPManager;
import com.norralin.mall.task.PayPasswordSwitchTask;
import com.norralin.mall.util.DialogUtils;
import com.norralin.mall.util.DividerItemDecoration;
import com.norralin.mall.view.adapterview.MyAccountItemRecyclerAdapter;
import com.norralin.mall.yunwang.LoginSampleHelper;
import com.wowpower.tools.view.customview.ToastManager;

public class AccountSecurityFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private BroadcastReceiver mBroadcastReceiver;
    private LocalBroadcastManager mLocalBroadcastManager;

    private static final String ACCOUNT_SECURITY = "ACCOUNT_SECURITY"; //标识
    /**
     * Serves both as the request code and as the result code meaning the password was changed;
     * onActivityResult compares it against resultCode.
     */
    public static final int CHANGE_PWD = 5;
    public static final int SET_PWD = 6;
    /**
     * AccountCommonFragment compares an Action's tag against this value to open in
     * pay-password-switch mode.
     */
    public static final String ACCOUNT_PASSWORD_SWITCH = "ACCOUNT_PASSWORD_SWITCH"; // 标识

    /**
     * Static, so it is shared by every instance. It is passed to the pay-password switch dialog as
     * the current status and starts at "0".
     */
    public static String switchStatus = "0";





    @Override
    protected String getRefreshType() {
        return "AccountSecurityFragment";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        super.onActivityResult(requestCode, resultCode, data);

        // Compares resultCode, not requestCode, so the launched password activity must return 5
        // for the logout below to run; results equal to SET_PWD are ignored.
        if (resultCode == CHANGE_PWD) {
            // finish() only schedules the teardown, so getActivity() stays usable for the cleanup
            // calls that follow.
            getActivity().finish();
            SPManager.removePwdAndAccount(getActivity());
            LoginSampleHelper.getInstance().loginOut_Sample();
            // Clearing the static user and order number ends the session for every screen that
            // reads these fields.
            BaseNetController.USER_LOGIN = null;
            BaseNetController.ORDER_NUM=null;
            LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
            // This fragment's own receiver handles this action, so the broadcast also reaches it
            // and finishes the activity if it is still attached.
            Intent intent1 = new Intent("PersonalInfoFragment");
            mLocalBroadcastManager.sendBroadcast(intent1);
            sendRefresh("Personal");
        }


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_account_security,null);

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());//获取实例

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PersonalInfoFragment");
        mBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {


                // Only this action is in the filter; the null check skips finish when the fragment
                // has already been detached.
                if (intent.getAction().equals("PersonalInfoFragment")) {

                    if(getActivity()!=null)
                    getActivity().finish();
                }


            }
        };
        // Registration here is balanced by unregisterReceiver in onDestroyView, so the two must
        // stay paired across view recreation.
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);//注册本地广播监听器


        // Array order defines the click positions handled below: 0 phone, 1 email, 2 login
        // password, 3 pay password, 4 pay-password switch.
        String item_name[] = new String[]{
                this.getResources().getString(R.string.personal_info_change_tel),
                this.getResources().getString(R.string.personal_info_bound_email),
                this.getResources().getString(R.string.personal_info_change_pwd),
                this.getResources().getString(R.string.personal_info_change_pay_pwd),
                this.getResources().getString(R.string.person_pay_password_switch)
        };

        //实例化控件
        recyclerView = (RecyclerView) view.findViewById(R.id.recylcerView_account_security);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        final MyAccountItemRecyclerAdapter recycleAdapter = new MyAccountItemRecyclerAdapter(getContext(), item_name, ACCOUNT_SECURITY);
        recyclerView.setAdapter(recycleAdapter);

        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));

        // USER_LOGIN is dereferenced without a check, so this screen expects a logged-in user. The
        // switch-state query runs only when a mobile number exists and the pay-password type is
        // "Y", and it is handed the RecyclerView.
        if (!TextUtils.isEmpty(BaseNetController.USER_LOGIN.getMobileNumber()) && "Y".equals(BaseNetController.USER_LOGIN.getPayPwdSetType()))
        {
            PayPasswordSwitchTask payPasswordSwitchTask = new PayPasswordSwitchTask(getContext(),"PAY_PWD_QUERY", recyclerView);
            payPasswordSwitchTask.execute();
        }

            recycleAdapter.setOnItemClickListener(new MyAccountItemRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    if (position == 0) {
                        // A user with a mobile number goes to the change screen; without one, they
                        // get the fragment for setting it.
                        if(!TextUtils.isEmpty(BaseNetController.USER_LOGIN.getMobileNumber())) {
                            startActivity(new Intent(getContext(), ActivityChangeMobile.class));
                        }else {
                            Action action = new Action();
                            action.setType("ChangeNickNameFragment");
                            startFragment(action, getActivity().getResources().getString(R.string.person_set_mobilenumber));
                        }

                    } else if (position == 1) {
                        // getChildAt indexes the visible children, so this takes the second child
                        // on screen as row 1. Its tag, read from tv_item_first_name, selects
                        // change ("CHANGE") or bind ("BIND"); any other value opens nothing.
                        View view1 = recyclerView.getChildAt(position);
                        View child2 = view1.findViewById(R.id.tv_item_first_name);
                        String tag = child2.getTag().toString();
                        // Email binding requires a mobile number; without one, a toast asks the
                        // user to bind one first.
                        if(BaseNetController.USER_LOGIN!=null && !TextUtils.isEmpty(BaseNetController.USER_LOGIN.getMobileNumber())){
                            if ("CHANGE".equals(tag)) {
                                startActivity(new Intent(getActivity(), ActivityChangeEmail.class));
                            } else if ("BIND".equals(tag)) {
                                startActivity(new Intent(getActivity(), ActivityBoundEmail.class));
                            }
                        }else {
                            ToastManager.showShort(getActivity(), getActivity().getResources().getString(R.string.person_first_bound_mobile));
                        }


                    } else if (position == 2) {
                        if(BaseNetController.USER_LOGIN == null){
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(getActivity(), PersonalPwdChangeActivity.class);

                            if(!TextUtils.isEmpty(BaseNetController.USER_LOGIN.getMobileNumber())) {
                                // getPwd() true means a login password exists, so the change flow
                                // is launched with CHANGE_PWD; otherwise the set flow is launched
                                // with SET_PWD. The same code goes into both the extra and the
                                // request code.
                                if (BaseNetController.USER_LOGIN.getPwd()) { // 改密
                                    intent.putExtra("REQUEST_CODE", CHANGE_PWD);
                                    startActivityForResult(intent, CHANGE_PWD);
                                } else {
                                    intent.putExtra("REQUEST_CODE", SET_PWD);
                                    startActivityForResult(intent, SET_PWD);
                                }
                            }else {
                                ToastManager.showShort(getActivity(), getActivity().getResources().getString(R.string.person_first_bound_mobile));
                            }
                        }
                    } else if (position == 3) {
                        Intent intent = new Intent(getActivity(), ActivitySetPayPsw.class);
                        if(BaseNetController.USER_LOGIN == null || TextUtils.isEmpty(BaseNetController.USER_LOGIN.getMobileNumber())){
                            ToastManager.showShort(getActivity(), getActivity().getResources().getString(R.string.person_first_bound_mobile));
                        }else {
                            // A pay-password type of "Y" selects the change flow. Any other value,
                            // including null, launches the set flow with its own title.
                            if("Y".equals(BaseNetController.USER_LOGIN.getPayPwdSetType())){ // 修改
                                intent.putExtra("method", "CHANGE");
                                intent.putExtra("title",getActivity().getResources().getString(R.string.person_change_pay_password));
                            } else {// 设置
                                intent.putExtra("method", "SET");
                                intent.putExtra("title",getActivity().getResources().getString(R.string.personal_info_set_pay_pwd));
                            }
                            startActivity(intent);
                        }
                    }else if(position == 4){

                        String phone = BaseNetController.USER_LOGIN.getMobileNumber();
                        String payPsw = BaseNetController.USER_LOGIN.getPayPwdSetType();


                        // Three outcomes, checked in order. With no phone, the user is sent to set
                        // one. A pay-password type that is empty or "N" opens the set flow. "Y"
                        // opens the switch dialog with the phone and the current switchStatus. Any
                        // other type value does nothing.
                        if (TextUtils.isEmpty(phone)) {
                            Action action = new Action();
                            action.setType("ChangeNickNameFragment");
                            startFragment(action, getActivity().getResources().getString(R.string.person_set_mobilenumber));
                            ToastManager.showShort(getContext(),getResources().getString(R.string.person_first_set_mobilenumber));

                        } else if(TextUtils.isEmpty(payPsw) || payPsw.equals("N")){
                                Intent intent = new Intent(getActivity(), ActivitySetPayPsw.class);
                                intent.putExtra("method", "SET");
                                intent.putExtra("title",getActivity().getResources().getString(R.string.personal_info_set_pay_pwd));
                                startActivity(intent);
                            ToastManager.showShort(getContext(),getResources().getString(R.string.person_first_set_pay_password));
                        }else if(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(payPsw) && payPsw.equals("Y")){

                            DialogUtils.getInstance(getActivity()).showPayPasswordSwitchDialog(getActivity(),getResources().getString(R.string.auth_code),getResources().getString(R.string.pay_password_switch_desc),phone,switchStatus,recyclerView); // 切换
                        }


                    }

                }
            });


        return view;
    }

    @Override
    public void onDestroyView() {
        // The null guard skips unregistering when onCreateView never reached the registration.
        if (mLocalBroadcastManager != null && mBroadcastReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroyView();
    }




}
