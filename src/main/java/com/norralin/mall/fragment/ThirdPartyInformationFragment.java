/*
 * Shows which third-party accounts (QQ, WEIXIN, WEIBO and a WOWPOWER entry) are linked to the
 * current user, and binds or unbinds them on tap. A UserBindListLoader supplies the list of linked
 * names. onCreateResult marks each row whose name is in that list, and onClick later reads each
 * row's label text to choose between binding through the host activity and showing an unbind
 * dialog. Unbinding ends in onClickAuth, which takes the chosen name and the open dialog and runs
 * an UnbindTask. Between loading and clicking, the label text is the only record of bind state.
 */
package com.norralin.mall.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.loader.UserBindListLoader;
import com.norralin.mall.model.Action;
import com.norralin.mall.task.UnbindTask;
import com.norralin.mall.util.DialogUtils;
import com.norralin.mall.view.activity.personal.ThirdPartyInformationActivity;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 第三方信息页面
 */

public class ThirdPartyInformationFragment extends
		BaseLoaderFragment<ArrayList<String>> implements View.OnClickListener {

	private TextView qqTextView;
	private TextView weiboTextView;
	private TextView weixinTextView;
	private TextView wowpowerTextView;

	/**
	 * Host used for bindThird and for UnbindTask. It is filled by the one-argument constructor and
	 * replaced in onCreateResult.
	 */
	private ThirdPartyInformationActivity thirdPartyInformationActivity;

	/**
	 * Names as they appear in the loaded bind list. QQ, WEIXIN and WEIBO are also passed to
	 * binding, the unbind dialog and the request, while WOWPOWER is only looked up in the list.
	 */
	private static final String WOWPOWER = "w";
	public static final String WEIXIN = "wechat";
	public static final String QQ = "qq";
	public static final String WEIBO = "weibo";
	public static final String BIND = "BIND";
	public static final String UNBIND = "UNBIND";
	/**
	 * Set in onCreateResult, so the toast in onClick and the UnbindTask in onClickAuth depend on
	 * the view having been built.
	 */
	private Context mContext;

	@Override
	protected String getRefreshType() {
		return "ThirdPartyInformationFragment";
	}

	/**
	 * Leaves the host activity null until onCreateResult fills it in.
	 */
	public ThirdPartyInformationFragment() {

	}

	public ThirdPartyInformationFragment(
			ThirdPartyInformationActivity thirdPartyInformationActivity) {
		this.thirdPartyInformationActivity = thirdPartyInformationActivity;

	}

	@Override
	public void onClick(View view) {

		// Each row and its label share one case, so tapping either does the same thing. A label
		// still equal to thirdParty_info_bund was not switched by onCreateResult, so the name was
		// not in the bind list and the tap binds. Any other text opens the unbind dialog for that
		// name.
		switch (view.getId()) {
		case R.id.rl_weixin:
		case R.id.tv_weixin:
			if (weixinTextView.getText().toString().trim()
					.equals(getActivity().getResources().getString(R.string.thirdParty_info_bund))) {
				thirdPartyInformationActivity.bindThird(WEIXIN);
			}else{
				DialogUtils.getInstance(getContext()).showDialogUnbind(getActivity(), WEIXIN, this);
			}
			break;
		case R.id.rl_weibo:
		case R.id.tv_weibo:
			if (weiboTextView.getText().toString().trim()
					.equals(getActivity().getResources().getString(R.string.thirdParty_info_bund))) {
				thirdPartyInformationActivity.bindThird(WEIBO);
			}else{
				DialogUtils.getInstance(getContext()).showDialogUnbind(getActivity(), WEIBO , this);
			}
			break;
		case R.id.rl_qq:
		case R.id.tv_qq:
			if (qqTextView.getText().toString().trim()
					.equals(getActivity().getResources().getString(R.string.thirdParty_info_bund))) {
				thirdPartyInformationActivity.bindThird(QQ);
			}else{
				DialogUtils.getInstance(getContext()).showDialogUnbind(getActivity(), QQ, this);
			}
			break;
		case R.id.rl_wowpower:
		case R.id.tv_wowpower:
		{
			// WOWPOWER cannot be unbound here. While its label still reads thirdParty_info_bund, a
			// tap opens the login page with tag "2"; otherwise a toast says unbinding is not
			// supported.
			if (wowpowerTextView.getText().toString().trim()
					.equals(getActivity().getResources().getString(R.string.thirdParty_info_bund))) {
				Action action = new Action();
				action.setType("WowpowerLoginFragment");
				action.setTag("2");// 标识从用户信息界面跳转至獲瓦登陆
				startFragment(action, getActivity().getResources()
						.getString(R.string.wowpower_login));
			}else{
				ToastManager.showShort(mContext, getActivity().getResources().getString(R.string.thirdParty_no_support_unbund));
			}
			break;
		}
			
		default:
			break;
		}
	}

	/**
	 * Unbinding needs a mobile number on the logged-in user. Without one, the nickname page opens
	 * with the thirdParty_info_set_mobilenumber title and the dialog is closed. Otherwise the name
	 * is sent as the "from" parameter. A name other than WEIBO, QQ or WEIXIN leaves thirdParty
	 * null, and that null is what goes into the map.
	 */
	public void onClickAuth(String thirdPartyName,Dialog mDialog) {
		String thirdParty=null;
		
		if(TextUtils.isEmpty(BaseNetController.USER_LOGIN.getMobileNumber())){
			Action action = new Action();
			action.setType("ChangeNickNameFragment");
			startFragment(action, getActivity().getResources()
					.getString(R.string.thirdParty_info_set_mobilenumber));
			mDialog.dismiss();
		}else{
			if (thirdPartyName.equals(WEIBO)) {
				thirdParty=WEIBO;			
			}else if(thirdPartyName.equals(QQ)){
				thirdParty=QQ;			
			}else if(thirdPartyName.equals(WEIXIN)){
				thirdParty=WEIXIN;
			}
			
			Map<String, String> parametersMap = new HashMap<String, String>();
			parametersMap.put("from", thirdParty);
			UnbindTask unbindTask=new UnbindTask(mContext, thirdPartyInformationActivity, mDialog, UNBIND);
			unbindTask.execute(parametersMap);
		}
	}

	@Override
	protected BaseTaskLoader<ArrayList<String>> onCreateLoader() {
		return new UserBindListLoader(getContext());
	}

	@Override
	protected View onCreateResult(final BaseTaskLoader<ArrayList<String>> loader,
			ArrayList<String> data) {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.fragment_thirdparty_information, null);
		mContext=getContext();
		
        RelativeLayout qqRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.rl_qq);
		qqRelativeLayout.setOnClickListener(this);
		RelativeLayout weixinRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.rl_weixin);
		weixinRelativeLayout.setOnClickListener(this);
		RelativeLayout weiboRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.rl_weibo);
		weiboRelativeLayout.setOnClickListener(this);
		RelativeLayout wowpowerRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.rl_wowpower);

		// 是否顯示獲瓦入口
		if(BaseNetController.MAIN_CATEGORY_NEW!=null){
			// The row keeps its layout visibility unless the category config exists and getWow()
			// is exactly "true". Only then does the row get a click listener, while the label
			// below is always clickable.
			String showwow=BaseNetController.MAIN_CATEGORY_NEW.getWow();
			if(showwow.equals("true")){
				wowpowerRelativeLayout.setVisibility(View.VISIBLE);
				wowpowerRelativeLayout.setOnClickListener(this);
			}
		}
		RelativeLayout rl_qq_isbind = (RelativeLayout) view.findViewById(R.id.rl_qq_isbind);
		qqTextView = (TextView) view.findViewById(R.id.tv_qq);
		qqTextView.setOnClickListener(this);
		// 處理qq是否綁定
		if (data.contains(QQ)) {
			// A linked name turns its label into thirdParty_info_unbund in orange. That text
			// change is what sends a later tap down the unbind path in onClick.
			rl_qq_isbind.setBackgroundResource(R.drawable.unbund_button);
			qqTextView.setText(getActivity().getResources().getString(R.string.thirdParty_info_unbund));
			qqTextView.setTextColor(Color.parseColor("#ff4e00"));
		}
		RelativeLayout rl_weixin_isbind = (RelativeLayout) view.findViewById(R.id.rl_weixin_isbind);
		weixinTextView = (TextView) view.findViewById(R.id.tv_weixin);
		weixinTextView.setOnClickListener(this);
		// 處理微信是否綁定
		if (data.contains(WEIXIN)) {
			rl_weixin_isbind.setBackgroundResource(R.drawable.unbund_button);
			weixinTextView.setText(getActivity().getResources().getString(R.string.thirdParty_info_unbund));
			weixinTextView.setTextColor(Color.parseColor("#ff4e00"));
		}
		RelativeLayout rl_weibo_isbind = (RelativeLayout) view.findViewById(R.id.rl_weibo_isbind);
		weiboTextView = (TextView) view.findViewById(R.id.tv_weibo);
		weiboTextView.setOnClickListener(this);
		// 處理微博是否綁定
		if (data.contains(WEIBO)) {
			rl_weibo_isbind.setBackgroundResource(R.drawable.unbund_button);
			weiboTextView.setText(getActivity().getResources().getString(R.string.thirdParty_info_unbund));
			weiboTextView.setTextColor(Color.parseColor("#ff4e00"));
		}
		RelativeLayout rl_wowpower_isbind = (RelativeLayout) view.findViewById(R.id.rl_wowpower_isbind);
		wowpowerTextView = (TextView) view.findViewById(R.id.tv_wowpower);
		wowpowerTextView.setOnClickListener(this);
		// 處理獲瓦是否綁定
		if (data.contains(WOWPOWER)) {
			// A linked WOWPOWER entry is shown as bound and frozen: the row, container and label
			// are disabled and greyed, and the container loses its background.
			wowpowerTextView.setText(getActivity().getResources().getString(R.string.thirdParty_info_has_bund));
			wowpowerRelativeLayout.setEnabled(false);
			rl_wowpower_isbind.setEnabled(false);
			wowpowerTextView.setEnabled(false);
			wowpowerTextView.setTextColor(Color.parseColor("#8f8f8f"));
			rl_wowpower_isbind.setBackgroundResource(0);
		}
		// Overwrites any activity given to the constructor, so bindThird and UnbindTask use the
		// instance returned by getActivity().
		thirdPartyInformationActivity = ThirdPartyInformationActivity
				.getActivity();
		
		return view;
	}

}
