/*
 * Variant of ThirdLoginTask that builds its own request. It packs openid, type, version, nickname
 * and avatar into a JSON object, encrypts its text with BaseNetController.DesEncryptPwd, and
 * passes it as the data entry to the inherited login. The parent's result handling, credential
 * saving and screen closing then apply unchanged.
 */
package com.norralin.mall.task;

import android.content.Context;

import com.norralin.mall.fragment.BaseFragment;
import com.norralin.mall.loader.BaseNetController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * openid校验通过后(账号未绑定)的第三方登录，带上第三方昵称和头像
 */
public class ThirdLoginTaskTwo extends ThirdLoginTask {

	private String openid;
	private String type;
	private String version;
	private String screenname;
	private String iconurl;

	public ThirdLoginTaskTwo(Context context, BaseFragment loginFragment, String openid, String type, String version,
			String screenname, String iconurl) {
		// The parent checks this activity for null before finishing it.
		super(context, loginFragment.getActivity());
		this.openid = openid;
		this.type = type;
		this.version = version;
		this.screenname = screenname;
		this.iconurl = iconurl;
	}

	@Override
	protected Object doInBackgroundImpl(Object... params) throws Exception {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("openid", openid);
		jsonObject.put("type", type);
		jsonObject.put("version", version);
		jsonObject.put("nickName", screenname);
		jsonObject.put("avatar", iconurl);
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", BaseNetController.DesEncryptPwd(jsonObject.toString()));
		return login(map);
	}
}
