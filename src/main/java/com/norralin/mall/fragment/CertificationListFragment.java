package com.norralin.mall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.CertificationLoader;
import com.norralin.mall.model.CertificationModel;
import com.norralin.mall.view.activity.personal.CertificationActivity;
import com.norralin.mall.view.customview.ListViewForScrollView;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.GenericAdapter;

import java.util.List;

/**
 * Lists the user's certifications and shows a placeholder when there are none; both the add button
 * and a row tap open CertificationActivity.
 */
public class CertificationListFragment extends  BaseLoaderFragment<List<DataHolder>>{

	private ListViewForScrollView lv_certification_list;
	private GenericAdapter mAdapter;
	private List<DataHolder> data;
	private TextView tv_add_certification;
	private LinearLayout ll_nothing;

	@Override
	protected BaseTaskLoader<List<DataHolder>> onCreateLoader() {
		return new CertificationLoader(getActivity());
	}

	@Override
	protected View onCreateResult(BaseTaskLoader<List<DataHolder>> loader, List<DataHolder> data) {

		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_certification_list,null);
		// Kept in a field so the item-click handler reads the same list the adapter shows.
		this.data = data;
		initView(contentView);
		return contentView;
	}

	private void initView(View contentView){
		lv_certification_list = (ListViewForScrollView)contentView.findViewById(R.id.lv_certification_list);
		ll_nothing = (LinearLayout)contentView.findViewById(R.id.ll_nothing);
		// Null or empty data shows the placeholder and hides the list.
		if(data != null && data.size() >0){
			mAdapter = new GenericAdapter(getActivity());
			mAdapter.setDataHolders(data);
			lv_certification_list.setAdapter(mAdapter);
			ll_nothing.setVisibility(View.GONE);
			lv_certification_list.setVisibility(View.VISIBLE);
		}else{
			ll_nothing.setVisibility(View.VISIBLE);
			lv_certification_list.setVisibility(View.GONE);
		}

		tv_add_certification = (TextView) contentView.findViewById(R.id.tv_add_certification);

		tv_add_certification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().startActivity(new Intent(getActivity(), CertificationActivity.class));
			}
		});

		lv_certification_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each holder's data must be a CertificationModel. It is passed to the editor as a
				// serializable extra under CERTIFICATION_INFO.
				CertificationModel one = (CertificationModel) data.get(position).getData();
				Intent intent = new Intent(getActivity(), CertificationActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("CERTIFICATION_INFO", one);
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
	}
	@Override
	protected String getRefreshType() {
		return "CertificationListFragment";
	}
}
