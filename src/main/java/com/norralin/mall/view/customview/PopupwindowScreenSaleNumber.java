/*
 * Shows a full-width attribute filter popup for a sales list and sends the chosen attributes as a
 * local broadcast. The constructor inflates the list and buttons and sizes the window to the
 * visible area below the parent view. Confirm reads BaseNetController.thirdAttrMap, builds a
 * grouped attribute string and a map of chosen keys, broadcasts both with action
 * android.intent.action.REFRESH_SALES and dismisses; reset clears that shared map and redraws the
 * list.
 */
package com.norralin.mall.view.customview;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.AttributeBean;
import com.norralin.mall.view.activity.BaseLoadActivity;
import com.norralin.mall.view.adapterview.ListViewScreenAdapterSaleNumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 分类筛选框
 */
public class PopupwindowScreenSaleNumber extends PopupWindow implements
		View.OnClickListener {

	View view;
	private List<AttributeBean> attributeBeans;
	private BaseLoadActivity mContext;// 上下文
	private RelativeLayout parent;// 属性的父组合控件
	private Map<String, String> listMaps;
	private String from;

	private ListView listView;
	private Button btn_ok1;
	private Button btn_reset;
	private ListViewScreenAdapterSaleNumber ls;
	/**
	 * Keys picked at the last confirm, each mapped to true; sent as the "map" extra.
	 */
	private HashMap<String, Boolean> listMap = new HashMap<String, Boolean>();

	public PopupwindowScreenSaleNumber(BaseLoadActivity mContext,
			List<AttributeBean> attributeList, RelativeLayout parent,
			Map<String, String> listMaps1, String from) {
		view = LayoutInflater.from(mContext).inflate(
				R.layout.popupwindow_screen_sales, null);
		attributeBeans = new ArrayList<AttributeBean>();
		this.attributeBeans = attributeList;
		this.mContext = mContext;
		this.parent = parent;
		this.listMaps = listMaps1;
		this.from = from;

		listView = (ListView) view.findViewById(R.id.listview_attr);
		btn_ok1 = (Button) view.findViewById(R.id.btn_ok1);
		btn_reset = (Button) view.findViewById(R.id.btn_reset);
		btn_reset.setOnClickListener(this);
		btn_ok1.setOnClickListener(this);
		ls = new ListViewScreenAdapterSaleNumber(mContext,
				attributeBeans, listMaps);
		listView.setAdapter(ls);

		this.setContentView(view);
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		// Measured with UNSPECIFIED specs so its natural height is known before layout.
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
		// For example a visible bottom of 1280 px, a 100 px parent and a 50 px status bar leave
		// 1130 px for the popup.
		int titleHeight = frame.bottom - parent.getMeasuredHeight() - statusBarHeight;
		this.setWidth(BaseNetController.screenWidth);
		this.setHeight(titleHeight);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		ColorDrawable dw = new ColorDrawable(0000000000);
		this.setBackgroundDrawable(dw);
	}

	public void showPopupWindow() {
		if (!this.isShowing()) {
			// Toggles: shows under the parent, offset right by half its layout width, or dismisses
			// if already showing.
			this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 0);
		} else {
			this.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) { // View 控件
		case R.id.btn_ok1:
			// getAllSelectTv must run before listMap is attached, because it replaces listMap with
			// a new map.
			String attributes = getAllSelectTv();// 拼接选中的属性Id
			Intent intentSale = new Intent();
			intentSale
					.setAction("android.intent.action.REFRESH_SALES");
			intentSale.putExtra("map", listMap);
			// A non-empty result loses its trailing comma; null or empty is passed through
			// unchanged.
			if (!TextUtils.isEmpty(attributes)) {
				intentSale.putExtra("attributes", attributes.substring(0,
						attributes.length() - 1));
			} else {
				intentSale.putExtra("attributes", attributes);
			}
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(
					intentSale);
			this.dismiss();
			break;
		case R.id.btn_reset:
			clearSelecteAttr();// 清除已选择属性列表
			ls.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * 获取选择好的属性（名称:value,value,......）
	 * 
	 * @return 以逗号结尾的属性串，未选择任何属性时为 null
	 */
	private String getAllSelectTv() {
		String attributes = "";
		listMap = new HashMap<String, Boolean>();
		// An empty map returns null at once, leaving listMap as a new empty map.
		if (BaseNetController.thirdAttrMap.size() < 1) {
			attributes = null;
			return attributes;
		}
		Iterator<Map.Entry<String, String>> iter = BaseNetController.thirdAttrMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			// Empty values and keys containing "服务" are skipped; every other value must contain a
			// colon, since the name is cut at indexOf(":").
			if (!entry.getValue().equals(""))
			{
				if (!entry.getKey().contains("服务")) {
					// If the name before the colon already appears in the string, only the text
					// after it is appended, so "尺码:S" then "尺码:M" give "尺码:S,M,"; contains is a
					// substring test, so a name found inside other text also matches.
					if (attributes.contains(entry.getValue()
							.subSequence(0,
									entry.getValue().indexOf(":")))) {
						attributes += entry.getValue().subSequence(
								entry.getValue().indexOf(":") + 1,
								entry.getValue().length())
								+ ",";
					} else {
						attributes += entry.getValue() + ",";
					}
					// listMap is rebuilt on each confirmation and holds only the keys picked now.
					listMap.put(entry.getKey(), true);
				}
			}
		}
		return attributes;
	}

	/**
	 * 清除已选择属性列表
	 */
	private void clearSelecteAttr() {
		if (BaseNetController.thirdAttrMap.size() > 0) {
			// Clearing the shared map means the next confirm sends a null attribute extra and an
			// empty map.
			BaseNetController.thirdAttrMap.clear();
		}
	}
}
