/*
 * Lists coupons for an order and lets the user pick at most one by tapping, then writes the choice
 * into the shared BaseNetController.extraModel. A constructor flag decides whether the fragment
 * shows the model's usable list, which reacts to taps, or its unusable list, which is drawn gray.
 * ChooseListAdapt keeps a choose flag on each CouponModel plus the chosen index, preselecting the
 * coupon already applied. On the OK button, onClick removes the previously applied coupon from the
 * shared list and adds the new choice if there is one. It then clears the gift card flag, finishes
 * the activity and sends ORDER_CONFIRM_REFLASH.
 */
package com.norralin.mall.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.ChooseCouponModel;
import com.norralin.mall.model.CouponExtraModel;
import com.norralin.mall.model.CouponModel;

import java.util.ArrayList;
import java.util.List;

public class ChooseCouponFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Empty-state view, made visible by the adapter constructor when the list is null or empty.
     */
    private LinearLayout viewbg;

    /**
     * True enables tap selection; false renders every row gray and attaches no item listener.
     */
    private boolean isCanUse;

    /**
     * Supplies both coupon lists and the coupon already applied (getCurrentModel), which may be
     * null.
     */
    private ChooseCouponModel model;

    private Activity mActivity;

    private ChooseListAdapt adapt;

    /**
     * Copied into each CouponExtraModel created on confirm.
     */
    private String StoreId;

    @Override
    protected String getRefreshType() {
        return null;
    }

    /**
     * Arguments are kept only in fields and are read later by onCreateView and onClick.
     */
    public ChooseCouponFragment(boolean isCanUse, ChooseCouponModel model,
            String StoreId) {
        super();
        this.isCanUse = isCanUse;
        this.model = model;
        this.StoreId = StoreId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_choose_coupon, null);

        // Must be assigned before initView, because the adapter constructor changes its
        // visibility.
        viewbg = (LinearLayout) view.findViewById(R.id.llAllOrderNo);
        mActivity = getActivity();

        initView(view);
        view.findViewById(R.id.btn_ok1).setOnClickListener(this);

        return view;

    }

    private void initView(View view) {
        ListView listview = (ListView) view.findViewById(R.id.coupon_list);
        // Only the usable list gets an item click listener, so unusable rows cannot be selected.
        if (isCanUse) {
            adapt = new ChooseListAdapt(getActivity(), model.getCanUseCouponList());
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // Tapping the chosen row again deselects it; tapping another row moves the
                    // selection there.
                    adapt.refresh(position);
                }
            });
        } else {
            adapt = new ChooseListAdapt(getActivity(), model.getNoUseCouponList());

        }
        listview.setAdapter(adapt);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_ok1:
            // An index other than -1 means a row is selected.
            if (adapt.currentItem != -1) {

                // Drops the coupon applied when the screen opened so that re-choosing replaces it
                // instead of adding a duplicate; a null id makes remove a no-op.
                adapt.remove(model.getCurrentModel() != null ? model
						.getCurrentModel().getId() : null);
                
                CouponModel couponModel = adapt.getItem(adapt.currentItem);
                CouponExtraModel extra = new CouponExtraModel();
                extra.setCouponId(couponModel.getId());
                extra.setStoreID(StoreId);
                extra.setCoupon(couponModel);
                // Types "1" and "3" empty the whole extra list first, leaving the new coupon as
                // the only entry; any other type is appended next to existing entries.
                if (couponModel.getCouponType().equals("1")
                        || couponModel.getCouponType().equals("3")) {
                    BaseNetController.extraModel.getCouponExtraList().clear();
                }
                BaseNetController.extraModel.getCouponExtraList().add(extra);
                // finish does not end this method, so the gift card reset and the refresh below
                // still run.
                mActivity.finish();
                BaseNetController.extraModel.setGiftCardChecked(false);

                sendRefresh("ORDER_CONFIRM_REFLASH");
            } else {
                // With no row selected, an applied coupon is removed and the order refreshed;
                // otherwise the screen just closes.
                if (model.getCurrentModel() != null) {
                    adapt.remove(model.getCurrentModel().getId());
                    mActivity.finish();
                    BaseNetController.extraModel.setGiftCardChecked(false);
                    sendRefresh("ORDER_CONFIRM_REFLASH");
                } else {
                    mActivity.finish();
                }
            }
            break;

        }

    }

    private class ChooseListAdapt extends BaseAdapter {

        private Context mContext;

        private LayoutInflater mInflate;

        /**
         * When a list is given it is used directly, so choose flags set here land on the model's
         * own CouponModel objects.
         */
        private List<CouponModel> couponList = null;

        /**
         * Index of the chosen row, or -1. It is set by the constructor's preselection, by
         * refresh() and also by getView() whenever a chosen row is bound.
         */
        public int currentItem = -1;

        private Typeface fontFace;

        public ChooseListAdapt(Context context, List<CouponModel> list) {
            super();

            this.mContext = context;
            this.mInflate = LayoutInflater.from(context);
            // A null list is replaced by an empty one so getCount and getItem work, and the
            // empty-state view is shown.
            if (list == null) {
                couponList = new ArrayList<CouponModel>();
                viewbg.setVisibility(View.VISIBLE);
            } else {
                couponList = list;

                if (couponList.size() == 0) {
                    viewbg.setVisibility(View.VISIBLE);
                }

                // Preselects by comparing each coupon's id with the applied coupon's id and
                // records the matching row's index.
                if (model.getCurrentModel() != null) {
                    for (CouponModel couponModel : couponList) {
                        if (couponModel.getId().equals(
                                model.getCurrentModel().getId())) {
                            couponModel.setChoose(true);
                            currentItem = couponList.indexOf(couponModel);
                        }
                    }
                }
            }

            // Typeface for coupon names, loaded from assets once per adapter.
            fontFace = Typeface.createFromAsset(context.getAssets(),
                    "fonts/traffic_ signs.ttf");

        }

        /**
         * An existing list is cleared and refilled in place rather than replaced, then the list
         * view is told its data is invalid.
         */
        public void setList(ArrayList<CouponModel> list) {
            if (couponList != null) {
                couponList.clear();
                couponList.addAll(list);
            } else {
                couponList = list;
            }
            notifyDataSetInvalidated();
        }

        public int getCount() {
            return couponList.size();
        }

        public CouponModel getItem(int position) {
            return couponList.get(position);
        }

        /**
         * Row ids are plain positions.
         */
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused, but each child view is looked up again on every bind.
            if (convertView == null) {
                convertView = mInflate.inflate(R.layout.item_mycoupon, null);
            }

            CouponModel orderGroup = couponList.get(position);

            RelativeLayout leftbg = (RelativeLayout) convertView
                    .findViewById(R.id.coupon_left_bg);
            RelativeLayout Rightbg = (RelativeLayout) convertView
                    .findViewById(R.id.coupon_right_bg);
            TextView coupon_name = (TextView) convertView
                    .findViewById(R.id.coupon_name);
            coupon_name.setTypeface(fontFace);
            TextView coupon_time_limit = (TextView) convertView
                    .findViewById(R.id.coupon_time_limit);
            TextView coupon_num = (TextView) convertView
                    .findViewById(R.id.coupon_num);
            TextView coupon_info = (TextView) convertView
                    .findViewById(R.id.coupon_info);
            TextView coupon_limit_info = (TextView) convertView
                    .findViewById(R.id.coupon_limit_info);
            ImageView cb_ischoose = (ImageView) convertView
                    .findViewById(R.id.cb_ischoose);
            TextView is_expired = (TextView) convertView
                    .findViewById(R.id.is_expiring);

            // The choose flag alone controls the check icon.
            if (orderGroup.isChoose()) {
                cb_ischoose.setVisibility(View.VISIBLE);
                currentItem = position;
            } else {
                cb_ischoose.setVisibility(View.GONE);
            }

            boolean isGray = false;
            if (!isCanUse) {
                isGray = true;
            }
            // The expiring label is always hidden in this list.
            is_expired.setVisibility(View.GONE);

            String couponType = orderGroup.getCouponType();
            coupon_name.setText(orderGroup.getCouponTypeName());
            // Shows the validity range as begin~end, e.g. 2 strings A and B give "A~B".
            coupon_time_limit.setText(orderGroup.getUseBeginDate() + "~"
                    + orderGroup.getUseEndDate());
            coupon_num.setText((orderGroup.getPrice()));
            coupon_info.setText(orderGroup.getConditionsName());
            coupon_limit_info.setText(orderGroup.getDescription());

            // Colours are applied after the texts; the gray flag overrides the type colours.
            initView(mContext, leftbg, Rightbg, coupon_name, coupon_time_limit,
                    couponType, is_expired, isGray);

            return convertView;
        }

        /**
         * Takes a row position, not a coupon id. Example: row 2 chosen, refresh(2) clears every
         * flag and sets currentItem to -1; refresh(4) flags only row 4 and sets currentItem to 4.
         */
        public void refresh(int id) {

            for (int i = 0; i < couponList.size(); i++) {
                CouponModel coupon = couponList.get(i);
                if (id == i) {
                    if (coupon.isChoose()) {
                        coupon.setChoose(false);
                        currentItem = -1;
                    } else {
                        coupon.setChoose(true);
                        currentItem = id;
                    }
                } else {
                    coupon.setChoose(false);
                }
            }

            notifyDataSetChanged();
        }

        /**
         * Removes the first extra entry whose coupon id matches; it breaks right after removal so
         * the for-each iterator is not advanced over a list that has just changed, which would
         * throw ConcurrentModificationException.
         */
        private void remove(String couponID) {
            if(couponID==null)
                return;
            
            for (CouponExtraModel extra :BaseNetController.extraModel.getCouponExtraList()) {
				if(couponID.equals(extra.getCouponId()))
				{
					BaseNetController.extraModel.getCouponExtraList().remove(extra);
					break;
				}
			}
        }

        /**
         * Sets backgrounds and text colours by coupon type; a type outside the listed ones leaves
         * the row's backgrounds and colours as they were.
         */
        private void initView(Context context, RelativeLayout leftbg,
                RelativeLayout Rightbg, TextView coupon_name,
                TextView coupon_time_limit, String couponType,
                TextView is_expired, boolean isGray) {
            Resources re = context.getResources();
            if (couponType.equals("1")) {
                leftbg.setBackgroundResource(R.drawable.coupon_list_left_red);
                Rightbg.setBackgroundResource(R.drawable.coupon_list_right_red);
                is_expired.setBackgroundResource(R.drawable.coupon_red);
                coupon_name.setTextColor(re.getColor(R.color.coupon_red));
                coupon_time_limit.setTextColor(re.getColor(R.color.coupon_red));
            } else if (couponType.equals("2")) {
                leftbg.setBackgroundResource(R.drawable.coupon_list_left_green);
                Rightbg.setBackgroundResource(R.drawable.coupon_list_right_green);
                is_expired.setBackgroundResource(R.drawable.coupon_blue);
                coupon_name.setTextColor(re.getColor(R.color.coupon_green));
                coupon_time_limit
                        .setTextColor(re.getColor(R.color.coupon_green));
            } else if (couponType.equals("3")) {
                leftbg.setBackgroundResource(R.drawable.coupon_list_left_purple);
                Rightbg.setBackgroundResource(R.drawable.coupon_list_right_pruple);
                is_expired.setBackgroundResource(R.drawable.coupon_purple);
                coupon_name.setTextColor(re.getColor(R.color.coupon_purple));
                coupon_time_limit
                        .setTextColor(re.getColor(R.color.coupon_purple));
            } else if (couponType.equals("4")) {
                leftbg.setBackgroundResource(R.drawable.coupon_list_left_yellow);
                Rightbg.setBackgroundResource(R.drawable.coupon_list_right_yellow);
                is_expired.setBackgroundResource(R.drawable.coupon_yellow);
                coupon_name.setTextColor(re.getColor(R.color.coupon_yellow));
                coupon_time_limit.setTextColor(re.getColor(R.color.coupon_yellow));
            } else if (couponType.equals("5")) {
                leftbg.setBackgroundResource(R.drawable.coupon_list_left_blue);
                Rightbg.setBackgroundResource(R.drawable.coupon_list_right_blue);
                is_expired.setBackgroundResource(R.drawable.coupon_blue);
                coupon_name.setTextColor(re.getColor(R.color.coupon_blue));
                coupon_time_limit.setTextColor(re.getColor(R.color.coupon_blue));
            } else if (couponType.equals("7")) {
                leftbg.setBackgroundResource(R.drawable.coupon_list_left_green_low);
                Rightbg.setBackgroundResource(R.drawable.coupon_list_right_green_low);
                is_expired.setBackgroundResource(R.drawable.coupon_green_low);
                coupon_name.setTextColor(re.getColor(R.color.coupon_green_low));
                coupon_time_limit
                        .setTextColor(re.getColor(R.color.coupon_green_low));
            } else if (couponType.equals("8")) {
                leftbg.setBackgroundResource(R.drawable.coupon_list_left_blue_low);
                Rightbg.setBackgroundResource(R.drawable.coupon_list_right_blue_low);
                is_expired.setBackgroundResource(R.drawable.coupon_blue_low);
                coupon_name.setTextColor(re.getColor(R.color.coupon_blue_low));
                coupon_time_limit
                        .setTextColor(re.getColor(R.color.coupon_blue_low));
            }
            // Gray overrides the type backgrounds and text colours but keeps the type's is_expired
            // background.
            if (isGray) {
                leftbg.setBackgroundResource(R.drawable.coupon_list_left_gray);
                Rightbg.setBackgroundResource(R.drawable.coupon_list_right_gray);
                coupon_name.setTextColor(re.getColor(R.color.coupon_gray));
                coupon_time_limit.setTextColor(re.getColor(R.color.coupon_gray));
            }
        }


    }

}
