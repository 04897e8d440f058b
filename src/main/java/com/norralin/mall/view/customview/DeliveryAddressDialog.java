package com.norralin.mall.view.customview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.AddressBean;
import com.norralin.mall.model.DetailBean;
import com.norralin.mall.model.ProvinceModel;
import com.norralin.mall.view.adapterview.ArrayWheelAdapter;
import com.norralin.mall.view.adapterview.GoodDetailAddressAdapter;
import com.norralin.mall.view.customview.wheel.views.OnWheelChangedListener;
import com.norralin.mall.view.customview.wheel.views.WheelView;

import java.util.ArrayList;

/**
 * 配送地址选择: with type "1" it lists the user's receiver addresses to pick one; with type "2"
 * it shows province, city and district wheels (BaseNetController.mProvinceDatas) and a confirm
 * button that reports the choice to the OnAddressListener. The place chosen is shown on the goods
 * page (its btn_city) and the dialog closes.
 */
public class DeliveryAddressDialog extends Dialog {

	private final View mPageView;
	private WheelView mProvinceWheel;
	private WheelView mCityWheel;
	private WheelView mAreaWheel;
	private ArrayList<ProvinceModel> mProvinces;
	private OnAddressListener mAddressListener;

	public DeliveryAddressDialog(Activity activity, String type, DetailBean detailBean, View view) {
		super(activity, R.style.popupDialog);
		mPageView = view;
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
		TextView title = new TextView(activity);
		title.setText(R.string.iv_choose_address);
		title.setGravity(Gravity.CENTER);
		title.setTextSize(16);
		title.setPadding(0, padding, 0, padding);
		content.addView(title);
		if ("1".equals(type)) {
			final ArrayList<AddressBean> addresses = detailBean.getAddressBeanList();
			ListView listView = new ListView(activity);
			listView.setAdapter(new GoodDetailAddressAdapter(activity, addresses));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					showPlace(addresses.get(position).getAddress());
				}
			});
			content.addView(listView);
		} else {
			LinearLayout wheels = new LinearLayout(activity);
			mProvinceWheel = new WheelView(activity);
			mCityWheel = new WheelView(activity);
			mAreaWheel = new WheelView(activity);
			for (WheelView wheel : new WheelView[] { mProvinceWheel, mCityWheel, mAreaWheel }) {
				wheels.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
			content.addView(wheels);
			mProvinces = BaseNetController.mProvinceDatas == null ? null
					: new ArrayList<ProvinceModel>(BaseNetController.mProvinceDatas);
			mProvinceWheel.setViewAdapter(new ArrayWheelAdapter(activity, mProvinces));
			updateCities();
			mProvinceWheel.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					updateCities();
				}
			});
			mCityWheel.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					updateAreas();
				}
			});
			Button confirm = new Button(activity);
			confirm.setText(R.string.btn_ok);
			confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirm();
				}
			});
			content.addView(confirm);
		}
		setContentView(content);
	}

	/**
	 * Turns the wheels to the province, city and district of these names, where they are found.
	 */
	public void setAddress(String province, String city, String area) {
		mProvinceWheel.setCurrentItem(indexOf(mProvinces, province));
		mCityWheel.setCurrentItem(indexOf(cities(), city));
		mAreaWheel.setCurrentItem(indexOf(areas(), area));
	}

	public void setAddresskListener(OnAddressListener addressListener) {
		mAddressListener = addressListener;
	}

	private static int indexOf(ArrayList<ProvinceModel> list, String name) {
		for (int i = 0; list != null && i < list.size(); i++) {
			if (list.get(i).getName().equals(name)) {
				return i;
			}
		}
		return 0;
	}

	private static ProvinceModel get(ArrayList<ProvinceModel> list, int index) {
		return list == null || index >= list.size() ? null : list.get(index);
	}

	private ArrayList<ProvinceModel> cities() {
		ProvinceModel province = get(mProvinces, mProvinceWheel.getCurrentItem());
		return province == null ? null : province.getCityList();
	}

	private ArrayList<ProvinceModel> areas() {
		ProvinceModel city = get(cities(), mCityWheel.getCurrentItem());
		return city == null ? null : city.getCityList();
	}

	private void updateCities() {
		mCityWheel.setViewAdapter(new ArrayWheelAdapter(getContext(), cities()));
		updateAreas();
	}

	private void updateAreas() {
		mAreaWheel.setViewAdapter(new ArrayWheelAdapter(getContext(), areas()));
	}

	private void confirm() {
		ProvinceModel province = get(mProvinces, mProvinceWheel.getCurrentItem());
		ProvinceModel city = get(cities(), mCityWheel.getCurrentItem());
		ProvinceModel area = get(areas(), mAreaWheel.getCurrentItem());
		String provinceName = province == null ? "" : province.getName();
		String cityName = city == null ? "" : city.getName();
		String areaName = area == null ? "" : area.getName();
		if (mAddressListener != null) {
			mAddressListener.onClick(provinceName, cityName, areaName, String.valueOf(mProvinceWheel.getCurrentItem()),
					String.valueOf(mCityWheel.getCurrentItem()), String.valueOf(mAreaWheel.getCurrentItem()));
		}
		showPlace(provinceName + cityName + areaName);
	}

	/**
	 * Shows the place on the goods page and closes.
	 */
	private void showPlace(String place) {
		TextView placeView = (TextView) mPageView.findViewById(R.id.btn_city);
		placeView.setText(place);
		placeView.setVisibility(View.VISIBLE);
		dismiss();
	}

	public interface OnAddressListener {
		void onClick(String province, String city, String area, String provinceid, String cityid, String areaid);
	}
}
