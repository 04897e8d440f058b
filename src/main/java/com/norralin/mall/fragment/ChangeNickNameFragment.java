/*
 * Shows one of two edit forms from a single layout, picked by the title string the launching
 * activity put in its intent: a nickname form, or a form that binds a mobile number using a
 * verification code. initView reads that title, shows the matching panel and stores the mode in
 * the commit button's tag. It also wires text watchers that enable the button only when the needed
 * fields hold non-blank text. onClick reads the tag back to decide which ChangeNicknameTask to
 * start, labelling each request with one of the three constants below.
 */
package com.norralin.mall.fragment;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.task.ChangeNicknameTask;
import com.wowpower.tools.view.customview.ToastManager;

/**
 * 更改昵称Fragment
 * 
 */
public class ChangeNickNameFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request-type keys handed to ChangeNicknameTask, one each for saving the nickname, asking for
     * a code and committing the mobile number.
     */
    public static final String CHANGE_NICKNAME = "CHANGE_NICKNAME";
    public static final String SET_MOBILE_GET_CODE = "SET_MOBILE_GET_CODE";
    public static final String SET_MOBILE_COMMIT = "SET_MOBILE_COMMIT";
    
    /**
     * Containers of the two forms; initView shows one and hides the other when the title matches a
     * mode.
     */
    private LinearLayout changeNicknameLinearLayout;
    private LinearLayout setMobileLinearLayout;
    
    private TextView descTextView;
    private EditText inputNewNicknameEditText;
    
    /**
     * Mobile-mode views, assigned only in the mobile branch of initView, so they stay null in
     * nickname mode.
     */
    private EditText inputMobileEditText;
    private EditText inputCodeEditText;
    private TextView getCodeTextView;
    private ImageView deleteCodeImageView;
    
    /**
     * Shared submit button for both modes; its tag holds the mode string that onClick compares
     * against.
     */
    private Button commitButton;
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters fall back to defaults
        // instead of coming from the container.
        View view = inflater.inflate(R.layout.fragment_change_nickname, null);
        initView(view);
        return view;
    }

    /**
     * 初始化界面
     * 
     * @param view 视图
     */
    private void initView(View view) {
        changeNicknameLinearLayout = (LinearLayout) view.findViewById(R.id.ll_nickname);
        setMobileLinearLayout = (LinearLayout) view.findViewById(R.id.ll_change_mobilenumber);
        descTextView = (TextView) view.findViewById(R.id.tv_desc);
        // Mode selector; it is compared with string resources below and must equal one of them for
        // either form to be set up.
        String titleName = getActivity().getIntent().getStringExtra("android.intent.extra.TITLE_NAME");

        commitButton = (Button) view.findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(this);
        
        inputNewNicknameEditText = (EditText) view.findViewById(R.id.et_input_new_nickname);
        // Nickname mode prefills the current nickname and puts the cursor at its end, e.g. a
        // 5-character nickname gives selection 5.
        if (titleName.equals(getActivity().getResources().getString(R.string.person_nickname_set))) {// 设置昵称
            if (!TextUtils.isEmpty(BaseNetController.USER_LOGIN.getNickName())) {
                inputNewNicknameEditText.setText(BaseNetController.USER_LOGIN.getNickName());
                inputNewNicknameEditText.setSelection(BaseNetController.USER_LOGIN.getNickName().length());
            }
            // The tag is a string resource, and onClick compares it with the same resource, so
            // both places must keep using identical resources.
            commitButton.setTag(getActivity().getResources().getString(R.string.person_set_nickname));
            descTextView.setText(getActivity().getResources().getString(R.string.person_nickname_desc));
            changeNicknameLinearLayout.setVisibility(View.VISIBLE);
            setMobileLinearLayout.setVisibility(View.GONE);
            
        } else if (titleName.equals(getActivity().getResources().getString(R.string.person_set_mobilenumber))) {//设置手机
            commitButton.setTag(getActivity().getResources().getString(R.string.person_set_mobilenumber));
            descTextView.setText(getActivity().getResources().getString(R.string.person_mobilenumber_only));
            changeNicknameLinearLayout.setVisibility(View.GONE);
            setMobileLinearLayout.setVisibility(View.VISIBLE);
            
            //手机
            inputMobileEditText = (EditText) view.findViewById(R.id.et_input_new_mobilenumber);
            //验证码
            inputCodeEditText = (EditText) view.findViewById(R.id.et_input_auth_code);
            getCodeTextView = (TextView) view.findViewById(R.id.tv_set_mobile_get_code);
            // setFlags replaces every existing paint flag with only the underline flag, which is
            // why anti-aliasing is switched back on right after.
            getCodeTextView.getPaint().setColor(Color.parseColor("#ff4e00"));//设置颜色
            getCodeTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//定义下划线
            getCodeTextView.getPaint().setAntiAlias(true);//运用抗锯齿
            getCodeTextView.setOnClickListener(this);
            
            deleteCodeImageView = (ImageView) view.findViewById(R.id.iv_delete_auth_code);
            deleteCodeImageView.setOnClickListener(this);
           
            // When the code turns non-blank, the delete icon shows and the button is enabled only
            // if the mobile field is also non-blank; when the code turns blank, only the icon is
            // hidden and the button keeps its earlier state.
            inputCodeEditText.addTextChangedListener(new TextWatcher() {
                
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!TextUtils.isEmpty(s.toString().trim())) {
                        deleteCodeImageView.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(inputMobileEditText.getText().toString().trim())) {
                            commitButton.setBackgroundResource(R.drawable.button_cicle_corner_attribute_press);
                            commitButton.setEnabled(true);
                        } else {
                            commitButton.setBackgroundResource(R.drawable.button_cicle_corner_gray);
                            commitButton.setEnabled(false);
                        } 
                    } else {
                        deleteCodeImageView.setVisibility(View.GONE);
                    }
                }
                
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    
                }
                
                @Override
                public void afterTextChanged(Editable s) {
               
                }
            });
            // Acts only while the mobile field is non-blank, then mirrors the code field: enabled
            // if a code is present, gray and disabled if not.
            inputMobileEditText.addTextChangedListener(new TextWatcher() {
                
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!TextUtils.isEmpty(inputMobileEditText.getText().toString().trim())) {
                        
                        if (!TextUtils.isEmpty(inputCodeEditText.getText().toString().trim())) {
                            commitButton.setBackgroundResource(R.drawable.button_cicle_corner_attribute_press);
                            commitButton.setEnabled(true);
                        } else {
                            commitButton.setBackgroundResource(R.drawable.button_cicle_corner_gray);
                            commitButton.setEnabled(false);
                        }
                    } 
                }
                
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                
                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        
        // Clicks on the nickname container reach onClick, which has no case for this id and falls
        // to default.
        view.findViewById(R.id.ll_nickname).setOnClickListener(this);
        
        // Attached in every mode because the nickname field is looked up unconditionally; it uses
        // the orange pressed background, unlike the mobile form's attribute background.
        inputNewNicknameEditText.addTextChangedListener(new TextWatcher() {
             
             @Override
             public void onTextChanged(CharSequence s, int start, int before, int count) {
                 if (!TextUtils.isEmpty(s.toString().trim())) {
                     commitButton.setBackgroundResource(R.drawable.button_cicle_corner_orange_press);
                     commitButton.setEnabled(true);
                 } else {
                     commitButton.setBackgroundResource(R.drawable.button_cicle_corner_gray);
                     commitButton.setEnabled(false);
                 }
             }
             
             @Override
             public void beforeTextChanged(CharSequence s, int start, int count,int after) {
                 
             }
             
             @Override
             public void afterTextChanged(Editable s) {

             }
         });
    }

    @Override
    protected String getRefreshType() {
        return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_delete_auth_code:
                // Clearing the text fires the code watcher, which hides this delete icon again.
                inputCodeEditText.setText("");
                break;
            case R.id.btn_commit:
                // Checks for blank input again even though the watchers disable the button, and
                // shows a toast instead of sending an empty value.
                if (commitButton.getTag().equals(getActivity().getResources().getString(R.string.person_set_nickname))) {// 确定修改
                    String nickNameString = inputNewNicknameEditText.getText().toString().trim();
                    if (!TextUtils.isEmpty(nickNameString)) {
                        ChangeNicknameTask task = new ChangeNicknameTask(getContext(), nickNameString,
                            ChangeNickNameFragment.this, CHANGE_NICKNAME);
                        task.execute();
                    } else {//输入不能为空
                        ToastManager.showShort(getContext(), getActivity().getResources()
                            .getString(R.string.person_nickname_no_empty));
                    }

                } else if (commitButton.getTag().equals(getActivity().getResources().getString(R.string.person_set_mobilenumber))) {// 确定设置手机号码
                    String mobileNumberString = inputMobileEditText.getText().toString().trim();
                    if (!TextUtils.isEmpty(mobileNumberString)) {//手机号码不能为空
                        String codeString = inputCodeEditText.getText().toString().trim();
                        if (!TextUtils.isEmpty(codeString)) {
                            // Commit request carries both the trimmed mobile number and the
                            // trimmed code under SET_MOBILE_COMMIT.
                            ChangeNicknameTask task = new ChangeNicknameTask(getContext(), 
                                    ChangeNickNameFragment.this,SET_MOBILE_COMMIT,
                                    mobileNumberString, codeString);
                                task.execute();
                        } else {
                            ToastManager.showShort(getContext(), getActivity().getResources()
                                .getString(R.string.person_code_no_empty));
                        }
                    } else {
                        ToastManager.showShort(getContext(), getActivity().getResources()
                            .getString(R.string.person_mobile_no_empty));
                    }
                 
                }
                break;
            case R.id.tv_set_mobile_get_code:
                String mobileNumberString = inputMobileEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(mobileNumberString)) {//手机号码不能为空
                    // The get-code request also receives the get-code label and the commit button,
                    // so the task gets those views along with the number.
                    ChangeNicknameTask task = new ChangeNicknameTask(getContext(), 
                            ChangeNickNameFragment.this,SET_MOBILE_GET_CODE, mobileNumberString, 
                            getCodeTextView, commitButton);
                    task.execute();
                } else {
                    ToastManager.showShort(getContext(), getActivity().getResources()
                        .getString(R.string.person_mobile_no_empty));
                }
                break;
            default:
                break;
        }
    }
}
