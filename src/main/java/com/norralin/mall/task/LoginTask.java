/*
 * Startup loader for the welcome fragment. It fetches the launch advert, a switch/category object,
 * the hot search keyword and the main menu into static fields of BaseNetController. When saved
 * credentials or third-party login data exist, it also logs in and loads personal details and the
 * unread message count. Each fetch has its own try/catch, so one failure is logged and the rest
 * still run. onPostExecute parses the login reply, starts the IM login, sets the push alias and
 * may start the icon service. It then opens either the advert screen or the main screen and
 * finishes the welcome activity.
 */
package com.norralin.mall.task;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.norralin.mall.R;
import com.norralin.mall.fragment.BaseFragment;
import com.norralin.mall.fragment.WelcomeFragment;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.CategoryNew;
import com.norralin.mall.model.HotSearchLabel;
import com.norralin.mall.model.MainMenu;
import com.norralin.mall.model.MessageUnReadNum;
import com.norralin.mall.model.SPManager;
import com.norralin.mall.model.StartAdv;
import com.norralin.mall.model.UserLoginBean;
import com.norralin.mall.service.UpdateIconService;
import com.norralin.mall.view.activity.AdvertisingActivity;
import com.norralin.mall.view.activity.MainActivity;
import com.norralin.mall.yunwang.LoginSampleHelper;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.util.LogManager;
import com.wowpower.tools.view.customview.ToastManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends AsyncWeakTask<Object, Object, Object> {

	/**
	 * Must be a WelcomeFragment, since onPostExecute casts it; its activity supplies the stored
	 * credentials and launches the next screen.
	 */
	private BaseFragment mFragment;

	@Override
	protected void onPreExecute(Object[] objs) {
		super.onPreExecute(objs);
	}

	public LoginTask(BaseFragment fragment) {
		mFragment = fragment;
	}

	@Override
	protected Object doInBackgroundImpl(Object... params) throws Exception {
		// Stays null unless a login request returns; onPostExecute skips login parsing when it is
		// null.
		String rsp = null;
		try {
			String rspStartAdv = BaseNetController.request(
					"http://www.shop.example/app/start/pic/app_list/v5", "GET", null, null);
			JSONObject jsonAdv = new JSONObject(rspStartAdv);
			JSONArray advArray = jsonAdv.getJSONArray("data");
			// Only the first advert is kept; an empty array leaves START_ADV unchanged, and a null
			// START_ADV later sends the user to MainActivity.
			if (advArray != null && advArray.length() > 0) {
				Gson gsonAdv = new Gson();
				Type typeAdv = new TypeToken<ArrayList<StartAdv>>() {
				}.getType();
				ArrayList<StartAdv> advList = gsonAdv.fromJson(
						advArray.toString(), typeAdv);
				BaseNetController.START_ADV = advList.get(0);
			}
		} catch (Exception e) {
			LogManager.logI(LoginTask.class, "load advertising  failed", e);
		}

		try {
			String rspWowpower = BaseNetController.request(
					"http://www.shop.example/third/login/switch", "POST", null, null);
			JSONObject jsonWowpower = new JSONObject(rspWowpower);
			String data = jsonWowpower.getJSONObject("data").toString();
			Gson gson = new Gson();
			Type type = new TypeToken<CategoryNew>() {
			}.getType();
			// The parsed CategoryNew carries the icon switch that onPostExecute reads to start
			// UpdateIconService.
			BaseNetController.MAIN_CATEGORY_NEW = gson.fromJson(data, type);
		} catch (Exception e) {
			LogManager.logI(LoginTask.class, "get wowpower switch  failed", e);
		}

		// Login is tried when account and password are both saved, or when third-party data and
		// type are both saved; && binds tighter than ||, and the account pair wins when both pairs
		// exist.
		if (!TextUtils.isEmpty(SPManager.getAccount(mFragment.getActivity()))
				&& !TextUtils.isEmpty(SPManager.getPwd(mFragment
						.getActivity())) || (!TextUtils.isEmpty(SPManager.getThirdLoginData(mFragment.getActivity()))
							&& !TextUtils.isEmpty(SPManager.getThirdLoginType(mFragment.getActivity())))) {
			try {
				Map<String, String> requestParams = new HashMap<String, String>();
				String taskUrl = "";
				if (!TextUtils.isEmpty(SPManager.getAccount(mFragment
						.getActivity()))
						&& !TextUtils.isEmpty(SPManager.getPwd(mFragment
								.getActivity()))) {
					// The analytics sign-in is recorded before the request, using the saved
					// account name.
					MobclickAgent.onProfileSignIn(SPManager
							.getAccount(mFragment.getActivity()));
					taskUrl = "https://www.shop.example/app/account/login";
					requestParams.put("username",
							SPManager.getAccount(mFragment.getActivity()));
					requestParams.put("password",
							SPManager.getPwd(mFragment.getActivity()));

					rsp = BaseNetController.request(taskUrl, "POST", null,
							requestParams);
				}else if (!TextUtils.isEmpty(SPManager.getThirdLoginData(mFragment.getActivity())) 
						&& !TextUtils.isEmpty(SPManager.getThirdLoginType(mFragment.getActivity()))){

					String type = SPManager.getThirdLoginType(mFragment.getActivity());
					requestParams.put("data", SPManager.getThirdLoginData(mFragment.getActivity()));

					// Type "1" posts the saved data to the third-party login endpoint and "2" to
					// the openid check; any other type leaves taskUrl empty.
					if ("1".equals(type)) {//第三方登录
						taskUrl = "https://www.shop.example/app/third/login";
					}else if ("2".equals(type)){//第三方绑定
						taskUrl = "https://www.shop.example/app/check/openid";
					}
				}

				rsp = BaseNetController.request(taskUrl, "POST", null,
						requestParams);

			} catch (Exception e) {
				LogManager.logI(LoginTask.class, "login failed", e);
				// Whatever resCode a CodeException carries, and for any other exception, the saved
				// account and password are removed, so the next start will not retry them.
				if (e instanceof CodeException) {
					String resCode =((CodeException) e).getCode();
					if ("-1".equals(resCode) || "-2".equals(resCode)
							|| "-4".equals(resCode) || "-5".equals(resCode)) {

						SPManager.removePwdAndAccount(mFragment.getActivity());

					} else {

						//登录失败清除登陆密码
						SPManager.removePwdAndAccount(mFragment.getActivity());

					}
				} else {
					
					//登录失败清除登陆密码
					SPManager.removePwdAndAccount(mFragment.getActivity());

				}
			}

			// Personal details and the unread count are loaded even when the login request failed,
			// because they sit outside the login try block.
			try {
				BaseNetController.getPersonalDetails();
			} catch (Exception e) {
				LogManager.logI(LoginTask.class, "load personal details failed",
						e);
			}

			try {
				String rspMsg = BaseNetController.request(
						"http://www.shop.example/user/msg/remind", "GET", null,
						null);
				JSONObject json = new JSONObject(rspMsg);
				String resMsgCount = json.getJSONObject("data").toString();
				Gson gson = new Gson();
				MessageUnReadNum messageUnReadNum = gson.fromJson(resMsgCount,
						new TypeToken<MessageUnReadNum>() {
						}.getType());
				// MSG_UNREAD_NUM holds the total as a string; onPostExecute later adds the IM
				// unread count to it.
				BaseNetController.MSG_UNREAD_NUM = messageUnReadNum.getTotal();
			} catch (Exception e) {
				LogManager.logI(LoginTask.class, "load message num failed", e);
			}
		}

		try {
			String rspSearch = BaseNetController.request(
					"http://www.shop.example/front/hot_search/app/list", "POST", null,
					null);
			JSONObject jsonSearch = new JSONObject(rspSearch);
			String resSearchCode = jsonSearch.getString("resCode");
			// resCode "2" skips the keyword; otherwise only element 0 becomes the search keyword,
			// and an empty array leaves hotSearchLabel null, which throws and is logged.
			if (!"2".equals(resSearchCode)) {
				JSONArray array = jsonSearch.getJSONArray("data");
				HotSearchLabel hotSearchLabel = null;
				for (int i = 0; i < array.length(); i++) {
					if (i == 0) {
						Gson gson = new Gson();
						hotSearchLabel = gson.fromJson(array.getString(i),
								new TypeToken<HotSearchLabel>() {
								}.getType());
						break;
					}
				}
				BaseNetController.SEARCH_KEYWORD = hotSearchLabel.getName();
			}
		} catch (Exception e) {
			LogManager.logI(LoginTask.class, "load search keyword failed", e);
		}

		try {
			String rspMainMenu = BaseNetController.request(
					"http://www.shop.example/app/index/navInfo/v5", "POST", null, null);
			JSONObject jsonMenu = new JSONObject(rspMainMenu);
			// A missing resCode defaults to -1, so only a positive code replaces MAIN_MENU_LIST.
			int resCode = jsonMenu.optInt("resCode", -1);
			if (resCode > 0) {
				String resMenu = jsonMenu.getJSONArray("data").toString();
				Gson gson = new Gson();
				Type typeMainMenu = new TypeToken<ArrayList<MainMenu>>() {
				}.getType();
				BaseNetController.MAIN_MENU_LIST = gson.fromJson(resMenu,
						typeMainMenu);
			}
		} catch (Exception e) {
			LogManager.logI(LoginTask.class, "load main menu failed", e);
		}

		return rsp;
	}

	@Override
	protected void onPostExecute(Object[] objs, Object result) {
		super.onPostExecute(objs, result);
		

		// A fragment of another BaseFragment type makes this cast throw ClassCastException.
		WelcomeFragment fragment = (WelcomeFragment) mFragment;
		// A null activity means the fragment is detached, so nothing is parsed, started or
		// finished.
		if (fragment.getActivity() != null) {
			UserLoginBean loginBean;
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(String.valueOf(result));
					String loginJson = jsonObject.getJSONObject("data").toString();
					Gson gson = new Gson();
					loginBean = gson.fromJson(loginJson, UserLoginBean.class);
					if (loginBean != null) {
						// USER_LOGIN is set only when the data object parses to a non-null bean;
						// its id and IM password then feed the IM kit.
						BaseNetController.USER_LOGIN = gson.fromJson(loginJson,
								UserLoginBean.class);
						LoginSampleHelper.getInstance().initIMKit(BaseNetController.USER_LOGIN.getId(), "YOUR_IM_APP_KEY");
						LoginSampleHelper.getInstance().login_Sample(BaseNetController.USER_LOGIN.getId(),BaseNetController.USER_LOGIN.getImAccountPwd(),"YOUR_IM_APP_KEY", new IWxCallback() {
							@Override
							public void onSuccess(Object... arg0) {

							}

							@Override
							public void onProgress(int arg0) {

							}

							@Override
							public void onError(int arg0, String arg1) {

							}
						});
						Handler handler = new Handler();
						// Posted to the handler, so the IM unread count is read on a later pass of
						// the looper; it is added only when positive and when MSG_UNREAD_NUM is
						// non-empty, e.g. "3" plus 2 gives "5".
						handler.post(new Runnable() {

							@Override
							public void run() {
								if (LoginSampleHelper.getInstance().getIMKit() != null){
									int unReadNum = LoginSampleHelper
											.getInstance().getIMKit().getConversationService().getAllUnreadCount();
									if(unReadNum > 0) {
										if(!TextUtils.isEmpty(BaseNetController.MSG_UNREAD_NUM)){
											BaseNetController.MSG_UNREAD_NUM = Integer.parseInt(BaseNetController.MSG_UNREAD_NUM) + unReadNum + "";
										}
									}
								}
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// 设置推送别名
			if (BaseNetController.USER_LOGIN != null) {
				JPushInterface.setAlias(fragment.getActivity(),
						BaseNetController.USER_LOGIN.getAlias(),
						new TagAliasCallback() {

							@Override
							public void gotResult(int arg0, String arg1,
									Set<String> arg2) {
							}
						});
			}

			//启动开启图标service
			if(BaseNetController.MAIN_CATEGORY_NEW!=null&& !TextUtils.isEmpty(BaseNetController.MAIN_CATEGORY_NEW.getIconSwitch())){
				Intent intentService = new Intent(mFragment.getActivity(),UpdateIconService.class);
				// The icon switch string must be an integer, e.g. "1" becomes executeCode 1; a
				// non-numeric value throws here.
				intentService.putExtra("executeCode",Integer.parseInt(BaseNetController.MAIN_CATEGORY_NEW.getIconSwitch()));
				mFragment.getActivity().startService(intentService);
			}

			// Set whether or not the login succeeded.
			BaseNetController.LOGIN_FLAT = true;
			Intent intent = new Intent();
			// The URI and extras the welcome screen was opened with are copied onto the next
			// screen's intent.
			if (fragment.getActivity().getIntent().getData() != null) {
				intent.setData(fragment.getActivity().getIntent().getData());
			}

			// A stored launch advert routes through AdvertisingActivity; otherwise the app goes
			// straight to MainActivity.
			if (BaseNetController.START_ADV == null) {
				intent.setClass(fragment.getActivity(), MainActivity.class);
			} else {
				intent.setClass(fragment.getActivity(),
						AdvertisingActivity.class);
			}
			Bundle extras = fragment.getActivity().getIntent()
					.getExtras();
			if (extras != null) {
				intent.putExtras(extras);
			}
			fragment.getActivity().startActivity(intent);
			fragment.getActivity().finish();
		}
	}

	@Override
	protected void onCancelled(Object[] objs) {
		super.onCancelled(objs);
	}

	@Override
	protected void onException(Object[] objs, Exception e) {
		super.onException(objs, e);
		// Any exception reaching this hook shows the login-failed string and closes the welcome
		// activity.
		LogManager.logE(LoginTask.class, "login failed", e);
		ToastManager.showLong(mFragment.getActivity(), R.string.login_failed);
		mFragment.getActivity().finish();
	}
}
