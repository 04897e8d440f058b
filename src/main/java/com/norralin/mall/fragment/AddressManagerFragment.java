/*
 * Lists the user's saved addresses in a swipeable list whose rows reveal a right-side action.
 * Confirming that action's dialog runs AddressManageTask with "3" for the chosen row. Tapping a
 * row opens AddressDetailActivity for result with that row's AddressBean under SER_KEY; the
 * add-address bar opens the same screen empty. Both use request code 303, and the back icon
 * finishes the activity.
 */
package com.norralin.mall.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norralin.mall.R;
import com.norralin.mall.loader.AddressListLoader;
import com.norralin.mall.model.AddressBean;
import com.norralin.mall.task.AddressManageTask;
import com.norralin.mall.view.activity.main.AddressDetailActivity;
import com.norralin.mall.view.activity.main.AddressManagerActivity;
import com.norralin.mall.view.adapterview.AddressManagerAdapter;
import com.norralin.mall.view.customview.ChongXieListView;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;

import java.util.List;

public class AddressManagerFragment extends BaseLoaderFragment<List<AddressBean>> implements View.OnClickListener {

	/**
	 * Extras key under which the tapped AddressBean is serialized; the detail screen must read the
	 * same key.
	 */
	public static final String SER_KEY = "com.norralin.mall.model.ser";
	private Context mContext;
	private ChongXieListView mAddressListView;
	private List<AddressBean> mAddressBeans = null;
	private RelativeLayout addAddressRelativeLayout;
	private ImageView backImageView;
	/**
	 * Reference to this fragment for use inside the anonymous listeners; it is set after initView,
	 * but it is only read on a click, which comes later.
	 */
	AddressManagerFragment fragment;
	private AddressManagerAdapter mAddressManagerAdapter;

	@Override
	protected BaseTaskLoader<List<AddressBean>> onCreateLoader() {
		return new AddressListLoader(getActivity(),5);
	}
	
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This cast ties the fragment to AddressManagerActivity; attaching it to any other
        // activity throws ClassCastException.
        mContext = (AddressManagerActivity) activity;
    }
	
	@Override
	protected View onCreateResult(BaseTaskLoader<List<AddressBean>> loader, List<AddressBean> data) {
		// Must be set before initView, because the adapter and both click handlers index into it
		// by position.
		mAddressBeans = data;
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_address_manager, null,false);
		initView( view);
		fragment = this;
		return view;
	}
	


	private void initView(View view) {
		mAddressListView = (ChongXieListView) view.findViewById(R.id.lv_post_address);
		// The list's right-view width is passed so the adapter sizes each row's swipe action to
		// match.
		mAddressManagerAdapter = new AddressManagerAdapter(mContext, mAddressBeans,mAddressListView.getRightViewWidth());
		mAddressManagerAdapter.setOnRightItemClickListener(new AddressManagerAdapter.onRightItemClickListener() {
			@Override
			public void onRightItemClick(View v,final int position) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setMessage(R.string.tv_title_delete_sure)
				.setNegativeButton(R.string.personal_setting_version_btn_cancel,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
					}
				}).setPositiveButton(R.string.btn_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
						// The position is captured when the right item is clicked, and the bean is
						// looked up only when OK is pressed.
						new AddressManageTask(fragment,"3",mAddressBeans.get(position)).execute();
					}
				});
				builder.setCancelable(false);
				builder.show();
			}
		});
		mAddressListView.setAdapter(mAddressManagerAdapter);

		mAddressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				AddressBean currentAddressBean = mAddressBeans.get(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable(SER_KEY, currentAddressBean);
				Intent startIntent = new Intent(getActivity(),AddressDetailActivity.class);
				startIntent.putExtras(bundle);
				startActivityForResult(startIntent, 303);
			}
		});

		addAddressRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_address);
		addAddressRelativeLayout.setOnClickListener(this);
		
		backImageView = (ImageView) view.findViewById(R.id.iv_back);
		backImageView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			getActivity().finish();
			break;
		case R.id.rl_address:
			startActivityForResult(new Intent(mContext,AddressDetailActivity.class),303 );
			break;
		}
	}
	
	@Override
	protected String getRefreshType() {
		return "address_mannage_refresh";
	}
}
