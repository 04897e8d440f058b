/*
 * Shows a full-width filter popup for the goods search results and turns the selections held in
 * BaseNetController's static maps into a search broadcast. The constructor inflates the list and
 * buttons, sizes the window to the visible area below the parent view, and registers a local
 * receiver that replaces the attribute list when a refresh broadcast arrives. Confirm reads the
 * category, brand, attribute and service maps, joins each into a string and sends them as extras
 * before dismissing; reset empties those maps and redraws. Dismissing unregisters the receiver, so
 * the popup must be dismissed to release it.
 */
package com.norralin.mall.view.customview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.AttributeBean;
import com.norralin.mall.model.TestModel;
import com.norralin.mall.view.adapterview.ListViewScreenAdapter;
import com.norralin.mall.view.search.GoodsSearchResultActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 分类筛选框
 */
public class PopupwindowScreen extends PopupWindow implements View.OnClickListener {

	/**
	 * Action the receiver listens for; the intent carries a Serializable TestModel under the extra
	 * key "testModel".
	 */
	public final static String REFRESH_SEARCH_FILTRATE_ATTRIBUTES = "REFRESH_SEARCH_FILTRATE_ATTRIBUTES";// 筛选属性

	View view;
	TextView tv_filtrate;
	private List<AttributeBean> attributeBeans;
	private GoodsSearchResultActivity mContext;// 上下文
	private RelativeLayout parent;// 属性的父组合控件
	private Map<String, String> listMaps1;
	/**
	 * Must not be null, since getAllSelectAttributeIds calls equals on it; only
	 * "GoodsSearchResultActivity" makes confirm send a broadcast.
	 */
	private String from;
	private String keyword;
	
	private ListView listView;
	private Button btn_ok1;
	private Button resetButton;
	private ListViewScreenAdapter listViewScreenAdapter;
	private LocalBroadcastManager mLocalBroadcastManager;
	private BroadcastReceiver mBroadcastReceiver;

	public PopupwindowScreen(GoodsSearchResultActivity mContext, List<AttributeBean> attributeList, RelativeLayout parent,
			Map<String, String> listMaps1, String from, String keyword, TextView tv_filtrate) {
		view = LayoutInflater.from(mContext).inflate(
				R.layout.popupwindow_screen, null);
		attributeBeans = new ArrayList<AttributeBean>();
		this.attributeBeans = attributeList;
		this.mContext = mContext;
		this.parent = parent;
		this.listMaps1 = listMaps1;
		this.from = from;
		this.keyword = keyword;
		this.tv_filtrate = tv_filtrate;

		listView = (ListView) view.findViewById(R.id.listview);
		btn_ok1 = (Button) view.findViewById(R.id.btn_ok1);
		resetButton = (Button) view.findViewById(R.id.btn_reset);
		resetButton.setOnClickListener(this);
		btn_ok1.setOnClickListener(this);
		listViewScreenAdapter = new ListViewScreenAdapter(mContext, attributeBeans, listMaps1, keyword);
		listView.setAdapter(listViewScreenAdapter);
		
		this.setContentView(view);
		
		//设置popupWindow大小
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		// Measuring with UNSPECIFIED specs lets the parent report its natural height before
		// layout, which the height calculation below needs.
		parent.measure(w, h);
		// 获取状态栏高度
		Rect frame = new Rect();
		int resourceId = mContext.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		int statusBarHeight;
		if (resourceId != 0) {
			statusBarHeight = mContext.getResources()
					.getDimensionPixelSize(resourceId);
		} else {
			statusBarHeight = mContext.getResources().getDimensionPixelSize(
					resourceId);
		}
		// 可见区域底部减去父控件高度和状态栏高度，作为弹窗高度
		mContext.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// Height left below the parent: for example a visible bottom of 1920 px, a parent 120 px
		// tall and a 60 px status bar give 1740 px.
		int titleHeight = frame.bottom - parent.getMeasuredHeight() - statusBarHeight;
		this.setWidth(BaseNetController.screenWidth);
		this.setHeight(titleHeight);
		
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		// Colour value 0 is fully transparent, so the popup gets a clear background drawable.
		ColorDrawable dw = new ColorDrawable(0000000000);
		this.setBackgroundDrawable(dw);

		mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(REFRESH_SEARCH_FILTRATE_ATTRIBUTES);
		mBroadcastReceiver = new BroadcastReceiver() {

			@SuppressWarnings("unchecked")
			@Override
			public void onReceive(Context context, Intent intent) {
				if (REFRESH_SEARCH_FILTRATE_ATTRIBUTES.equals(intent.getAction())) {
					TestModel testModel = (TestModel) intent.getSerializableExtra("testModel");
					// The received list replaces the current one: items are cleared, then each new
					// item is passed to the adapter and appended, and the list is redrawn once
					// after the loop.
					if (attributeBeans != null && attributeBeans.size() > 0) {
						attributeBeans.clear();
					}
					for(int j = 0; j < testModel.getAttributeBeansList().size(); j++) {
						listViewScreenAdapter.setData(testModel.getAttributeBeansList().get(j));
						attributeBeans.add(testModel.getAttributeBeansList().get(j));
					}
					listViewScreenAdapter.notifyDataSetChanged();
				}
			}
		};
		// Registered for the popup's lifetime and removed in dismiss.
		mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
	}

	/**
	 * Each filter tap builds a new popup, so a dismissed one is not shown again and stops
	 * listening.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
	}

	public void showPopupWindow() {
		if (!this.isShowing()) {
			// The x offset is half the parent's layout width; a width of 400 px starts the popup
			// 200 px right of the parent's left edge, while MATCH_PARENT (-1) gives 0 by integer
			// division.
			this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 0);
		} else {
			this.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok1:
			// Selections are read and broadcast before dismissing, which also unregisters the
			// refresh receiver.
			getAllSelectAttributeIds();
			this.dismiss();
			break;
		case R.id.btn_reset:
			// Emptying the four shared selection maps means the next confirm sends no filter
			// extras; the adapter is then told to redraw.
			if(BaseNetController.categoryMap.size() > 0) {
				BaseNetController.categoryMap.clear();
			}
			if(BaseNetController.brandsMap.size() > 0) {
				BaseNetController.brandsMap.clear();
			}
			if(BaseNetController.filtrateMap.size() > 0) {
				BaseNetController.filtrateMap.clear();
			}
			if(BaseNetController.serviceMap.size() > 0) {
				BaseNetController.serviceMap.clear();
			}
			listViewScreenAdapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * Builds four strings from the static maps in their iteration order and, for the search-result
	 * caller only, sends them in one local broadcast with action
	 * android.intent.action.SALES_SEARCH_RESULT.
	 */
	private void getAllSelectAttributeIds() {
		String services = "";
		Iterator<Map.Entry<String, String>> it = BaseNetController.serviceMap.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			// Service values are joined with "=1" after each and no separator, so values a and b
			// give "a=1b=1".
			services += entry.getValue() + "=1";
		}
		
		Iterator<Map.Entry<String, List<String>>> iterator = BaseNetController.categoryMap.entrySet().iterator();
		String categoryId = "";
		while(iterator.hasNext()) {
			Map.Entry<String, List<String>> entry = iterator.next();
			for(int i = 0; i < entry.getValue().size(); i++) {
				// Every category id in every list is concatenated with no separator.
				categoryId += entry.getValue().get(i);
			}
		}
		
		String brands = "";
		Iterator<Map.Entry<String, String>> itertor = BaseNetController.brandsMap.entrySet().iterator();
		while(itertor.hasNext()) {
			Map.Entry<String, String> entry = itertor.next();
			// Brands are comma-joined with a trailing comma that is cut off when the extra is
			// added.
			brands += entry.getValue() + ",";
		}
		
		String filtrateIds = "";
		Iterator<Map.Entry<String, String>> itert = BaseNetController.filtrateMap.entrySet().iterator();
		int count = 0;
		while(itert.hasNext()) {
			Map.Entry<String, String> entry = itert.next();
			// The first attribute value is kept whole and later ones keep only the text after the
			// first colon, so "color:red" then "color:blue" give "color:red,blue," before the last
			// comma is trimmed.
			if(count == 0) {
				filtrateIds += entry.getValue() + ",";
			} else {
				filtrateIds += entry.getValue().substring(entry.getValue().indexOf(":") + 1, entry.getValue().length()) + ",";;
			}
			count++;
		}
		
		// Any other caller builds the strings but sends nothing.
		if(from.equals("GoodsSearchResultActivity")) {
			Intent intentSale = new Intent();
			intentSale.setAction("android.intent.action.SALES_SEARCH_RESULT");
			if (categoryId != "")
				intentSale.putExtra("categoryId", categoryId);
			if (brands != "")
				intentSale.putExtra("brands", brands.substring(0, brands.length() - 1));
			if (filtrateIds != "") {
				intentSale.putExtra("attributes", filtrateIds.substring(0,filtrateIds.length() - 1));
			}
			if(services != "") {
				intentSale.putExtra("services", services.substring(0,services.length()));
			}
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentSale);
		}
	}
}
