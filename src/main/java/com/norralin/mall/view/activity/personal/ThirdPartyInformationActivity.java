/*
 * Hosts the third-party account fragment and binds a social login to the current user. bindThird
 * starts UMShareAPI authorization for weibo, qq or wechat. The outcome returns through
 * onActivityResult, which forwards it to the SDK, and then reaches umAuthListenerBind. That
 * listener sends the platform id, DES-encrypted, to UnbindTask in BIND mode. A static reference to
 * the live instance lets other code reach it through getActivity.
 */
package com.norralin.mall.view.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.norralin.mall.R;
import com.norralin.mall.fragment.FragmentFactory;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.Action;
import com.norralin.mall.task.UnbindTask;
import com.norralin.mall.view.activity.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyInformationActivity extends BaseActivity {
	private UMShareAPI mShareAPI = null;
	private Context mContext;
	/**
	 * Set in onCreate; onDestroy clears it only if it still refers to this instance, so an older
	 * instance closing does not wipe a newer one. getActivity returns null once it is cleared.
	 */
	private static  ThirdPartyInformationActivity thirdPartyInformationActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thirdparty_information);
		this.mContext = this;
		thirdPartyInformationActivity = this;
		// Added only on first creation; after recreation the fragment manager restores the
		// existing fragment, so adding again would stack a second copy.
		if (savedInstanceState == null){
			Action action = new Action();
			action.setType("ThirdPartyInformationFragment");
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction().add(R.id.thirdpartyfragment, FragmentFactory.createFragment(action)).commit();
		}
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		mShareAPI = UMShareAPI.get(this);
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding lets the SDK deliver the authorization outcome to umAuthListenerBind.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (thirdPartyInformationActivity == this) {
			thirdPartyInformationActivity = null;
		}
	}
	
	private UMAuthListener umAuthListenerBind = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA media, int action,
				Map<String, String> map) {
			// Each platform's id is stored under "openid" with its type: Sina's "uid" as weibo,
			// QQ's "openid" as qq, WeChat's "unionid" as wechat. A missing or empty id leaves json
			// without "openid", which triggers the failure toast below.
			JSONObject json = new JSONObject();
			if (media.equals(SHARE_MEDIA.SINA)) {
				if (map != null && map.containsKey("uid") && map.get("uid").length() > 0) {
					try {
						json.put("openid", map.get("uid"));
						json.put("type", "weibo");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}else if (media.equals(SHARE_MEDIA.QQ)){
				if (map != null && map.containsKey("openid") && map.get("openid").length() > 0) {
					try {
						json.put("openid", map.get("openid"));
						json.put("type", "qq");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}else if (media.equals(SHARE_MEDIA.WEIXIN)){
				if (map != null && map.containsKey("unionid") && map.get("unionid").length() > 0) {
					try {
						json.put("openid", map.get("unionid"));
						json.put("type", "wechat");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			if (!json.has("openid")) {
				Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT).show();
				return;
			}
			UnbindTask bindTask = new UnbindTask(mContext,ThirdPartyInformationActivity.this, null, "BIND");
			Map<String,String> params = new HashMap<String, String>();
			// The whole JSON is DES-encrypted and sent as the single "data" parameter.
			params.put("data",BaseNetController.DesEncryptPwd(json.toString()));
			bindTask.execute(params);
			
		}

		@Override
		public void onError(SHARE_MEDIA media, int action, Throwable t) {
			Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA media, int action) {
			Toast.makeText(mContext, "取消授权", Toast.LENGTH_SHORT).show();
		}
	};

	public void bindThird(String type) {
		SHARE_MEDIA media = null;
		// Any other type string leaves media null when it is passed to doOauthVerify.
		if (type.equals("weibo")) {
			media = SHARE_MEDIA.SINA;
		}else if (type.equals("qq")) {
			media = SHARE_MEDIA.QQ;
		}else if (type.equals("wechat")) {
			media = SHARE_MEDIA.WEIXIN;
		}
		mShareAPI.doOauthVerify(this, media, umAuthListenerBind);
	}
	
	public static ThirdPartyInformationActivity getActivity(){
		return thirdPartyInformationActivity;
	}
}
