/*
 * Lists friends and shows members and non-members differently: members get both names, a picture
 * and a joined label, while non-members get one name and an invite button. The invite button calls
 * sendSms on whichever fragment was registered through setFragment or setFragment1. isAddress
 * swaps which name goes in which view and controls whether a non-member's picture is loaded. The
 * filter matches the constraint against names or nicknames, and publishing its result replaces the
 * list that the adapter shows.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.fragment.AddressFriendListFragment;
import com.norralin.mall.fragment.WbFriendListFragment;
import com.norralin.mall.model.FriendInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 我的好友列表
 */
public class FriendListAdapt extends BaseAdapter implements Filterable {
	/**
	 * Starts non-null. setList fills this same object, and publishResults replaces it with the
	 * filter's result list.
	 */
	private ArrayList<FriendInfoModel> userinfoList = new ArrayList<FriendInfoModel>();
	private LayoutInflater mInflate;
	private DisplayImageOptions mDefalutNoRoundAdvImageOptions = Utilities
			.createCircledDisplayImageOptions(
					R.drawable.personal_user_icon_login, true, true);
	private Context context;
	private AddressFriendListFragment addressFragment;
	private WbFriendListFragment wbFriendListFragment;
	private boolean isAddress;
	private PersonFilter filter; // 过滤规则

	public FriendListAdapt(Context activity, boolean isAddress) {
		super();
		this.context = activity;
		mInflate = LayoutInflater.from(context);
		this.isAddress = isAddress;
	}

	/**
	 * Copies into the existing list instead of adopting the argument, so a filter already holding
	 * this list sees the new entries. The argument must be non-null.
	 */
	public void setList(ArrayList<FriendInfoModel> userinfoList) {
		if (this.userinfoList != null) {
			this.userinfoList.clear();
			this.userinfoList.addAll(userinfoList);
		} else {
			this.userinfoList = userinfoList;
		}
		notifyDataSetChanged();
	}

	public void setFragment(AddressFriendListFragment addressFragment) {
		this.addressFragment = addressFragment;
	}

	public void setFragment1(WbFriendListFragment wbFriendListFragment) {
		this.wbFriendListFragment = wbFriendListFragment;
	}

	/**
	 * Appends without notifying, so new rows appear only after the next notifyDataSetChanged.
	 */
	public void addList(ArrayList<FriendInfoModel> userinfoList) {

		if (this.userinfoList != null) {
			this.userinfoList.addAll(userinfoList);
		} else {
			this.userinfoList = new ArrayList<FriendInfoModel>();
			this.userinfoList.addAll(userinfoList);
		}

	}

	@Override
	public int getCount() {
		return userinfoList.size();
	}

	@Override
	public FriendInfoModel getItem(int arg0) {
		return userinfoList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			rowView = mInflate.inflate(R.layout.item_friend_list, null);
		}

		final FriendInfoModel one = userinfoList.get(position);
		TextView true_name = (TextView) rowView.findViewById(R.id.true_name);
		TextView nick_name = (TextView) rowView.findViewById(R.id.nick_name);
		ImageView image = (ImageView) rowView.findViewById(R.id.people_pic);
		LinearLayout go_invate = (LinearLayout) rowView
				.findViewById(R.id.go_invate);
		TextView tv_resed = (TextView) rowView.findViewById(R.id.tv_resed);
		// A member is marked by getIsMember() == 1; any other value takes the non-member branch.
		if (one.getIsMember() == 1) {
			//判断是已经是会员
			true_name.setVisibility(View.VISIBLE);
			// In address mode the nick_name view shows the nickname and true_name shows the name;
			// the other mode swaps them.
			if (isAddress) {
				nick_name.setText(one.getNickName());
				true_name.setText(one.getName());
			} else {
				nick_name.setText(one.getName());
				true_name.setText(one.getNickName());
			}

			ImageLoader.getInstance().displayImage(one.getUrl(), image,
					mDefalutNoRoundAdvImageOptions);
			go_invate.setVisibility(View.GONE);
			tv_resed.setVisibility(View.VISIBLE);
		} else {
			//非会员
			true_name.setVisibility(View.GONE);
			nick_name.setText(one.getName());
			if (isAddress) {
				// Address-mode non-members are given an empty string instead of getUrl, so the
				// model's picture URL is not used for them.
				ImageLoader.getInstance().displayImage("", image,
						mDefalutNoRoundAdvImageOptions);
			}else {
				ImageLoader.getInstance().displayImage(one.getUrl(), image,
						mDefalutNoRoundAdvImageOptions);
			}
			go_invate.setVisibility(View.VISIBLE);
			tv_resed.setVisibility(View.GONE);
			go_invate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//发送信息
					if (one.getPhoneNum() != null && addressFragment != null) {
						addressFragment.sendSms(one.getPhoneNum());
					}
					if(wbFriendListFragment != null){
						wbFriendListFragment.sendSms(one.getName());
					}
				}
			});
		}
		return rowView;
	}

	@Override
	public Filter getFilter() {
		// Created once and bound to the list object held at that moment, which stays its search
		// source afterwards.
		if (filter == null) {
			filter = new PersonFilter(userinfoList);
		}
		return filter;
	}

	/**
	 * Filter 中publishResults 负责发布搜索结果在主界面中（用户搜索后的数据）（将过滤后的列表返回给用户界面）。//
	 * performFiltering负责过滤数据（以文本作为过滤器进行过滤得到原来数据列表的子集）。
	 *
	 */
	private class PersonFilter extends Filter {
		private ArrayList<FriendInfoModel> userinfoLists = new ArrayList<FriendInfoModel>();

		public PersonFilter(ArrayList<FriendInfoModel> userinfoList) {
			this.userinfoLists = userinfoList;
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			// Create a new list which will eventaually be passed back
			// to the users

			// search是用户输入的需要过滤的文字
			if (constraint == null || constraint.length() == 0) {
				// An empty or null constraint returns the whole source list.
				results.values = userinfoLists;
				results.count = userinfoLists.size();
			} else {
				List<FriendInfoModel> mList = new ArrayList<FriendInfoModel>();
				for (FriendInfoModel p : userinfoLists) {

					// The name must be non-null while the nickname is checked for null, and
					// matching is case-sensitive. continue stops a friend whose name and nickname
					// both match from being added twice: name "xyz1" with nickname "xyz2" and
					// constraint "xyz" is added once.
					if (p.getName().contains(constraint)) {
						mList.add(p);
						continue;
					}

					if (p.getNickName() != null
							&& p.getNickName().contains(constraint)) {
						mList.add(p);
					}
				}
				results.values = mList;
				results.count = mList.size();
			}
			return results;
		}

		/**
		 * 重写performFiltering和publisResults这两个方法，一个是过滤数据的，一个是发布结果的。
		 **/
		@Override
		protected void publishResults(CharSequence constraint,
									  FilterResults results) {
			// Only the shown list is replaced; the filter keeps its source list, so later filters
			// still search the full set rather than the last result.
			userinfoList = (ArrayList<FriendInfoModel>) results.values;
			notifyDataSetChanged();
		}
	}
}
