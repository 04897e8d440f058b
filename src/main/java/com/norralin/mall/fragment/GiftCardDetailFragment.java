/*
 * Shows a gift card's total balance and its log entries, both read from the Action attached to
 * this fragment, in a header text and a list.
 */
package com.norralin.mall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.model.Action;
import com.norralin.mall.util.Utility;
import com.norralin.mall.view.adapterview.GiftCardDetailAdapt;

/**
 * 礼品卡详情
 */
public class GiftCardDetailFragment extends BaseFragment {
    //本类
    private GiftCardDetailFragment fragment;

    @Override
    protected String getRefreshType() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.fragment_giftcard_detail, null);
        fragment = this;
        initView(view);
        return view;
    }

    /**
     * 初始化控件
     */
    private void initView(View view){
        // The Action must be attached before the view is created; without one, the calls below
        // throw.
        Action action = (Action) getSerializable();
        TextView tv_gift_card_all_balance = (TextView) view.findViewById(R.id.tv_gift_card_all_balance);
        // The balance is passed to Utility.setBigNum along with white text and two font size
        // resources.
        Utility.setBigNum(getActivity(), action.getGiftCardBalance(), tv_gift_card_all_balance, R.color.white,
                R.dimen.font_size_25, R.dimen.font_size_20);
        ListView lv_gift_card_list = (ListView) view.findViewById(R.id.lv_gift_card_list);
        // The adapter gets the log list from the action as it stands.
        GiftCardDetailAdapt adapt = new GiftCardDetailAdapt(getActivity(),action.getGiftCardLogList());
        lv_gift_card_list.setAdapter(adapt);
    }
}
