/*
 * Adapter for a checkable message list whose rows come from the static MessageFragment.mMsgLists
 * instead of from a list held by the adapter. Each row shows a title, a formatted time and a check
 * box, coloured by read status. Ticking a row stores the choice on its bean, recounts all selected
 * beans, keeps the two select-all check boxes, the count label and the delete button in step.
 * setList only calls notifyDataSetChanged, so callers change the shared list first and then call
 * it.
 */
package com.norralin.mall.view.adapterview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.fragment.MessageFragment;
import com.norralin.mall.model.MessageBean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TradingMessageAdapter extends BaseAdapter implements	CompoundButton.OnCheckedChangeListener {

	private Context mContext;
	private CheckBox mCbTop;
	private CheckBox mCbBottom;
	private Button mBtnDelete;
	private TextView mTvNum;

	public TradingMessageAdapter(Context context, CheckBox cbTop,
			CheckBox cbBottom, Button btnDelete, TextView tvNum) {
		this.mContext = context;
		this.mCbTop = cbTop;
		this.mCbBottom = cbBottom;
		this.mBtnDelete = btnDelete;
		this.mTvNum = tvNum;
	}

	@Override
	public int getCount() {
		// A null or empty shared list counts as zero rows.
		if (MessageFragment.mMsgLists == null
				|| MessageFragment.mMsgLists.size() <= 0) {
			return 0;
		} else {
			return MessageFragment.mMsgLists.size();
		}

	}

	public void setList() {

		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the bean, so callers look the message up in
		// MessageFragment.mMsgLists.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View contentView, ViewGroup viewGroup) {
		// Copied into a final local so the row's check listener can reach the bean for this
		// position.
		final int index =position;
		ViewHolder viewHolder;
		// Only a new row is inflated and searched for views; a recycled row reuses the ViewHolder
		// stored in its tag.
		if (contentView == null) {
			contentView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_message_adapter, null);
			viewHolder = new ViewHolder();
			viewHolder.relativeLayout = (RelativeLayout) contentView
					.findViewById(R.id.rl_content);
			viewHolder.messageContent = (CheckBox) contentView
					.findViewById(R.id.cb_content);
			viewHolder.messageDateTime = (TextView) contentView
					.findViewById(R.id.tv_date_time);
			viewHolder.contentTextView = (TextView) contentView
					.findViewById(R.id.tv_content_item);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		if (MessageFragment.mMsgLists == null
				|| MessageFragment.mMsgLists.size() <= 0) {
			// 不处理
		} else {

			MessageBean.MsgList bean = MessageFragment.mMsgLists.get(position);
			viewHolder.contentTextView.setText(bean.getTitle());
			// 已读消息和未读消息的颜色状态
			ColorStateList colorStateListReaded = mContext.getResources()
					.getColorStateList(R.color.message_list_readed);
			ColorStateList colorStateListUnReaded = mContext.getResources()
					.getColorStateList(R.color.message_list_un_readed);
			// Status "1" gets the read colour list for both title and time; every other status is
			// shown in black.
			if (bean.getStatus().equals("1")) {
				viewHolder.contentTextView
						.setTextColor(colorStateListReaded);
				viewHolder.messageDateTime
						.setTextColor(colorStateListReaded);

			} else {
				viewHolder.contentTextView
						.setTextColor(Color.BLACK);
				viewHolder.messageDateTime.setTextColor(Color.BLACK);
			}
			// Stays null if the creation time is not a number or the conversion fails, and the
			// exception is only printed.
			String date = null;
			try {
				date  =  converToDate(bean.getCreateTime().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			viewHolder.messageDateTime.setText(date);

			// The listener is replaced before setChecked below, so a recycled box that changes
			// state reports it with this row's index instead of the old row's.
			viewHolder.messageContent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							int len = 0;

							MessageFragment.mMsgLists.get(index).setSelected(isChecked);
							// Counts every selected bean, not just visible rows. With 5 messages
							// and 5 selected both select-all boxes are ticked; with 4 of 5 both
							// are cleared.
							for (int i = 0; i < MessageFragment.mMsgLists.size(); i++) {
								MessageBean.MsgList tmp = MessageFragment.mMsgLists
										.get(i);
								if (tmp.isSelected()) {
									len = len +1;
								}
							}
							if (len == MessageFragment.mMsgLists.size()) {
								mCbTop.setChecked(true);
								mCbBottom.setChecked(true);
							} else {
								mCbTop.setChecked(false);
								mCbBottom.setChecked(false);
							}
							// Shows the count followed by the unit string, for example 3 selected
							// gives "3" and then the unit_item text.
							mTvNum.setText(String.valueOf(len)
									+ mContext.getResources().getString(
											R.string.unit_item));

							ColorStateList colorStateListSelected = mContext
									.getResources().getColorStateList(
											R.color.head_title_color_white);
							ColorStateList colorStateListUnSelected = mContext
									.getResources().getColorStateList(
											R.color.message_unSelected_color);
							// With nothing selected the delete button gets the normal background
							// and unselected text colour; one or more selected gives the pressed
							// background and white text.
							if (len == 0) {
								mBtnDelete
										.setBackgroundResource(R.drawable.button_cicle_corner_orange);
								mBtnDelete.setTextColor(colorStateListUnSelected);

							} else {
								mBtnDelete
										.setBackgroundResource(R.drawable.button_cicle_corner_orange_press);
								mBtnDelete.setTextColor(colorStateListSelected);
							}

						}
					});
			// Applies the stored selection to the reused check box so a recycled row does not keep
			// another message's tick.
			if (MessageFragment.mMsgLists.get(position).isSelected()) {
				viewHolder.messageContent.setChecked(true);
			} else {
				viewHolder.messageContent.setChecked(false);
			}

		}

		return contentView;
	}

	public static final class ViewHolder {
		public TextView messageDateTime;
		public TextView contentTextView;
		public RelativeLayout relativeLayout;
		public CheckBox messageContent;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}
	@SuppressLint("SimpleDateFormat")
	private String converToDate(String strDate) throws Exception {
		// The input is parsed as epoch milliseconds; a non-numeric string throws, which getView
		// catches.
		long time = Long.valueOf(strDate);
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		strDate = format.format(new Date(time));
		return strDate;
	}

}
