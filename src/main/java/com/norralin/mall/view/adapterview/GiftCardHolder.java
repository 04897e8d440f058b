/*
 * Binds one gift card to a list row showing its balance, name, validity period and usage range,
 * all tinted by whether the card is still usable. onCreateView inflates the row, fills it and
 * stores its eight views in a ViewHolder tag. onUpdateView fills a reused row the same way,
 * reading the views back by index in constructor order. Both paths share the same status rule and
 * use getTime to format the validity dates.
 */
package com.norralin.mall.view.adapterview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norralin.mall.R;
import com.norralin.mall.model.GiftCardListModel;
import com.norralin.mall.util.Utility;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 礼品卡列表数据类
 */
public class GiftCardHolder extends DataHolder {

    private Activity mActivity;

    public GiftCardHolder(Object data, DisplayImageOptions[] options, Activity mActivity) {
        super(data, options);
        this.mActivity = mActivity;
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        // data must be a GiftCardListModel, otherwise the cast throws.
        GiftCardListModel giftCardListModel = (GiftCardListModel) data;
        View view = LayoutInflater.from(context).inflate(R.layout.item_gift_card, null);
        RelativeLayout rl_gift_card_bg = (RelativeLayout) view.findViewById(R.id.rl_gift_card_bg);
        TextView tv_gift_card_num_left = (TextView) view.findViewById(R.id.tv_gift_card_num_left);
        TextView tv_gift_card_name = (TextView) view.findViewById(R.id.tv_gift_card_name);
        TextView tv_gift_card_use_time = (TextView) view.findViewById(R.id.tv_gift_card_use_time);
        TextView tv_gift_card_use_range = (TextView) view.findViewById(R.id.tv_gift_card_use_range);
        TextView tv_info1 = (TextView) view.findViewById(R.id.tv_info1);
        View v_line = view.findViewById(R.id.v_line);
        TextView tv_left_time = (TextView) view.findViewById(R.id.tv_lefttime);
        // Holds a colour resource id, not a colour value; it is resolved below through
        // getColorStateList for the texts and getColor for the divider.
        int textColor;
        // Status "1" or "2" counts as usable and gets the normal background and font_hese; any
        // other status, null included, gets the faded background and font_gray29.
        if ("1".equals(giftCardListModel.getStatus()) || "2".equals(giftCardListModel.getStatus())) {
            rl_gift_card_bg.setBackgroundResource(R.drawable.item_gift_card_nor_bg);
            textColor = R.color.font_hese;
        } else {
            rl_gift_card_bg.setBackgroundResource(R.drawable.item_gift_card_useless_bg);
            textColor = R.color.font_gray29;
        }
        // The balance view is not set directly; the balance goes through Utility.setBigNum
        // together with the colour id and the font_size_15 and font_size_12 dimensions.
        Utility.setBigNum(context, giftCardListModel.getBalance(), tv_gift_card_num_left, textColor,
                R.dimen.font_size_15, R.dimen.font_size_12);
        tv_gift_card_name.setText(giftCardListModel.getCardName());
        // Both dates go through getTime, so createTime and endDate must be epoch milliseconds as
        // digits; the result reads start~end, each part formatted as yyyy-MM-dd.
        tv_gift_card_use_time.setText(getTime(giftCardListModel.getCreateTime()) + "~" + getTime(giftCardListModel.getEndDate()));
        tv_gift_card_use_range.setText(giftCardListModel.getRange());
        tv_gift_card_name.setTextColor(context.getResources().getColorStateList(textColor));
        tv_gift_card_use_time.setTextColor(context.getResources().getColorStateList(textColor));
        tv_gift_card_use_range.setTextColor(context.getResources().getColorStateList(textColor));
        tv_info1.setTextColor(context.getResources().getColorStateList(textColor));
        tv_left_time.setTextColor(context.getResources().getColorStateList(textColor));
        // The divider takes the same colour as the texts, resolved with getColor because it is set
        // as a background.
        v_line.setBackgroundColor(context.getResources().getColor(textColor));
        // This argument order fixes the indices 0 to 7 that onUpdateView reads, so any reordering
        // here needs the same change there.
        ViewHolder viewHolder = new ViewHolder(rl_gift_card_bg, tv_gift_card_num_left, tv_gift_card_name,
                tv_gift_card_use_time, tv_gift_card_use_range, tv_info1, v_line, tv_left_time);
        view.setTag(viewHolder);
        return view;
    }

    /**
     * String转换日期
     * @param time
     *            毫秒
     * @return
     */
    private String getTime(String time) {
        SimpleDateFormat mFormat;
        mFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Throws NumberFormatException if time is null or not a whole number; formatting uses the
        // device's default time zone.
        long dtime = Long.parseLong(time);
        return mFormat.format(new Date(dtime));
    }
    /** {@inheritDoc} */
    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {
        GiftCardListModel giftCardListModel = (GiftCardListModel) data;
        // The view must come from onCreateView, because only that method stores this ViewHolder in
        // the tag.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        RelativeLayout rl_gift_card_bg = (RelativeLayout) viewHolder.getParams()[0];
        TextView tv_gift_card_num_left = (TextView) viewHolder.getParams()[1];
        TextView tv_gift_card_name = (TextView) viewHolder.getParams()[2];
        TextView tv_gift_card_use_time = (TextView) viewHolder.getParams()[3];
        TextView tv_gift_card_use_range = (TextView) viewHolder.getParams()[4];
        TextView tv_info1 = (TextView) viewHolder.getParams()[5];
        // The divider is a plain View, so no cast is needed.
        View v_line = viewHolder.getParams()[6];
        TextView tv_left_time = (TextView) viewHolder.getParams()[7];
        int textColor;
        // Every styled property is set in both status branches, so a reused row that switches
        // between a usable and an unusable card is fully restyled.
        if ("1".equals(giftCardListModel.getStatus()) || "2".equals(giftCardListModel.getStatus())) {
            rl_gift_card_bg.setBackgroundResource(R.drawable.item_gift_card_nor_bg);
            textColor = R.color.font_hese;
        } else {
            rl_gift_card_bg.setBackgroundResource(R.drawable.item_gift_card_useless_bg);
            textColor = R.color.font_gray29;
        }
        Utility.setBigNum(context, giftCardListModel.getBalance(), tv_gift_card_num_left, textColor,
                R.dimen.font_size_15, R.dimen.font_size_12);
        tv_gift_card_name.setText(giftCardListModel.getCardName());
        tv_gift_card_use_time.setText(getTime(giftCardListModel.getCreateTime()) + "~" + getTime(giftCardListModel.getEndDate()));
        tv_gift_card_use_range.setText(giftCardListModel.getRange());
        tv_gift_card_name.setTextColor(context.getResources().getColorStateList(textColor));
        tv_gift_card_use_time.setTextColor(context.getResources().getColorStateList(textColor));
        tv_gift_card_use_range.setTextColor(context.getResources().getColorStateList(textColor));
        tv_info1.setTextColor(context.getResources().getColorStateList(textColor));
        tv_left_time.setTextColor(context.getResources().getColorStateList(textColor));
        v_line.setBackgroundColor(context.getResources().getColor(textColor));

    }

}
