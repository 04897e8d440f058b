/*
 * Shows a quick-login layout in which tapping the quick-login button hides the account input area
 * and reveals the register area; it sends no request itself.
 */
package com.norralin.mall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norralin.mall.R;

/**
 * 一键登录
 */

public class QuickLoginFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Both layouts are looked up once in onCreateView and are changed only from onClick.
     */
    private LinearLayout userAccountInputLinearLayout;
    private LinearLayout registerLinearLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quick_login, null);
        userAccountInputLinearLayout = (LinearLayout) view.findViewById(R.id.ll_user_account_input);
        registerLinearLayout = (LinearLayout) view.findViewById(R.id.ll_register);
        view.findViewById(R.id.btn_quick_login).setOnClickListener(this);
        return view;
    }

    @Override
    protected String getRefreshType() {
        // No refresh type is supplied for this fragment.
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_quick_login:
                userAccountInputLinearLayout.setVisibility(View.GONE);
                registerLinearLayout.setVisibility(View.VISIBLE);
                break;
            // Any other view id routed to this listener is ignored.
            default:
                break;
        }
    }
}
