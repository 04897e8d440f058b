/*
 * Every request helper passes its URL through serverUrl, and request and requestIcon pass the
 * reply through checkResCode; HttpConnectionManager does the HTTP work itself. The class also
 * holds app-wide static state shared across screens: the login, startup data, personal-center
 * figures, order extras, search filters and region data. getPersonalDetails is the only method
 * here that writes those public fields from a response.
 */
package com.norralin.mall.loader;

import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.norralin.mall.model.AttributeBean;
import com.norralin.mall.model.CategoryNew;
import com.norralin.mall.model.CouponPersonal;
import com.norralin.mall.model.FloatPic;
import com.norralin.mall.model.MainMenu;
import com.norralin.mall.model.OrderExtraModel;
import com.norralin.mall.model.OrderNum;
import com.norralin.mall.model.ProvinceModel;
import com.norralin.mall.model.StartAdv;
import com.norralin.mall.model.UserLoginBean;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.httphelper.HttpConnectionManager;
import com.wowpower.tools.httphelper.HttpResponseResultStream;
import com.wowpower.tools.util.FileItem;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求入口和全应用共用的状态。服务器返回 {"resCode", "resMsg", "data"}，resCode 不大于 0 为失败，
 * 抛出带 resCode 和 resMsg 的 CodeException。会话以 Cookie 保存在 HttpConnectionManager 中。
 * 设置了系统属性 mall.server（如 http://127.0.0.1:8089）时，请求地址的协议和主机换成它，路径和参数不变。
 */
public class BaseNetController {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	/** 密码等敏感字段的 DES 密钥 */
	private static final String DES_KEY = "NrLnMa11";

	/**
	 * Like every other address, this one goes through serverUrl, so it follows the mall.server
	 * override.
	 */
	private static final String PERSONAL_DETAILS_URL = "http://www.shop.example/user/center/info";

	/** 登录用户，未登录为 null */
	public static UserLoginBean USER_LOGIN;
	/** 启动流程（LoginTask）是否已完成 */
	public static boolean LOGIN_FLAT = false;
	/** 启动广告 */
	public static StartAdv START_ADV;
	public static CategoryNew MAIN_CATEGORY_NEW;
	/** 首页底部菜单 */
	public static List<MainMenu> MAIN_MENU_LIST;
	/** 首页悬浮图 */
	public static FloatPic MAIN_FLOAT_PIC;
	/** 搜索框的默认热词 */
	public static String SEARCH_KEYWORD;
	/** 未读消息数 */
	public static String MSG_UNREAD_NUM;

	/** 个人中心：积分、余额、礼品卡、优惠券、邀请好友文字、各状态订单数 */
	public static String PERSONAL_INTEGRAL;
	public static String PERSONAL_AMOUNT;
	public static String PERSONAL_GIFT;
	public static CouponPersonal PERSONAL_COUPON;
	public static String PERSONAL_INVITE_FRIENDS;
	/**
	 * Filled from data.count by getPersonalDetails.
	 */
	public static OrderNum ORDER_NUM;

	/** 极光推送的标签 */
	public static final String JPUSH_TAG1 = "ANDROID";
	public static final String JPUSH_TAG2 = "BUYER";

	/** 确认订单页的附加选择（地址、优惠券等） */
	public static OrderExtraModel extraModel = new OrderExtraModel();
	public static String addressId;

	/**
	 * Read once, when the class loads, from the system display metrics, in pixels. A later
	 * rotation does not update them.
	 */
	public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
	public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

	/** 搜索筛选的选择 */
	public static Map<String, List<String>> categoryMap = new HashMap<String, List<String>>();
	public static Map<String, String> brandsMap = new HashMap<String, String>();
	public static Map<String, String> thirdAttrMap = new HashMap<String, String>();
	public static Map<String, String> filtrateMap = new HashMap<String, String>();
	public static Map<String, String> serviceMap = new HashMap<String, String>();
	public static List<AttributeBean> attributeBeansList;

	/** 省市区数据 */
	public static List<ProvinceModel> mProvinceDatas;

	private static String sDeviceId;

	/**
	 * 请求接口，返回响应体。resCode 不大于 0 时抛出 CodeException(resCode, resMsg)。
	 */
	public static String request(String url, String method, Map<String, String> headers,
			Map<String, String> params) throws CodeException {
		// The reply is decoded as UTF-8 whatever charset the server declares, and is checked
		// before it is returned.
		String rsp = new String(HttpConnectionManager.requestBytes(serverUrl(url), method, headers, params, null, null), UTF_8);
		// Any resCode of 0 or below throws.
		checkResCode(rsp, false);
		return rsp;
	}

	/**
	 * 上传文件（multipart），文件内容从 input 读出。resCode 不为 1 时抛出 CodeException。
	 */
	public static String requestIcon(String url, Map<String, String> headers, Map<String, String> params,
			Map<String, FileItem> fileParams, InputStream input) throws CodeException {
		String rsp = new String(HttpConnectionManager.requestBytes(serverUrl(url), "POST", headers, params, fileParams, input), UTF_8);
		// Uploads are stricter: only resCode 1 passes. A resCode of 2 throws here but passes in
		// request.
		checkResCode(rsp, true);
		return rsp;
	}

	/**
	 * 取图片（如图形验证码），与会话同一 Cookie
	 */
	public static byte[] requestImage(String url) throws CodeException {
		// Returns the raw bytes without a resCode check, since an image body is not JSON.
		return HttpConnectionManager.requestBytes(serverUrl(url), "GET", null, null, null, null);
	}

	/**
	 * 下载新版本，返回响应流（响应头带 content-length）
	 */
	public static HttpResponseResultStream requestUpdate(String url, boolean isGet) throws CodeException {
		return HttpConnectionManager.request(serverUrl(url), isGet ? "GET" : "POST", null, null, null, null);
	}

	/**
	 * 取个人中心的数据，填入 ORDER_NUM、PERSONAL_* ，返回响应体
	 */
	public static String getPersonalDetails() throws CodeException, JSONException {
		String rsp = request(PERSONAL_DETAILS_URL, "GET", null, null);
		// A missing data or count object throws JSONException to the caller; the other fields are
		// optional.
		JSONObject data = new JSONObject(rsp).getJSONObject("data");
		Gson gson = new Gson();
		ORDER_NUM = gson.fromJson(data.getJSONObject("count").toString(), OrderNum.class);
		// optString gives "" for a missing field, so these four fields are never null after a
		// successful call.
		PERSONAL_AMOUNT = data.optString("purse");
		PERSONAL_INTEGRAL = data.optString("point");
		PERSONAL_GIFT = data.optString("giftCard");
		PERSONAL_INVITE_FRIENDS = data.optString("inviteFriends");
		// A missing coupon sets the field to null, replacing any coupon kept from an earlier call.
		PERSONAL_COUPON = data.has("coupon") ? gson.fromJson(data.getJSONObject("coupon").toString(), CouponPersonal.class) : null;
		return rsp;
	}

	/**
	 * 设备标识，由设备的 Build 信息算出
	 */
	public static String CheckDeviceId() {
		// Computed once and cached for the life of the process.
		if (sDeviceId == null) {
			// The high half comes from the hash of the joined board, brand, device, manufacturer,
			// model and product; the low half comes from the fingerprint hash. Each int hash is
			// sign-extended to a long, so the same Build values always give the same id.
			sDeviceId = new UUID((Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL
					+ Build.PRODUCT).hashCode(), String.valueOf(Build.FINGERPRINT).hashCode()).toString();
		}
		return sDeviceId;
	}

	/**
	 * DES 加密（密码等），结果为 Base64
	 */
	public static String DesEncryptPwd(String pwd) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE,
					SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(DES_KEY.getBytes(UTF_8))));
			// NO_WRAP keeps the Base64 output on one line with no line breaks.
			return Base64.encodeToString(cipher.doFinal(pwd.getBytes(UTF_8)), Base64.NO_WRAP);
		} catch (Exception e) {
			// Any failure is rethrown unchecked as IllegalStateException, including a null pwd,
			// whose NullPointerException is caught above.
			throw new IllegalStateException(e);
		}
	}

	private static String serverUrl(String url) {
		// When mall.server is unset or empty, the URL passes through unchanged.
		String server = System.getProperty("mall.server");
		if (TextUtils.isEmpty(server)) {
			return url;
		}
		// path is the first slash after the scheme. A URL whose host is followed by
		// /user/center/info becomes the mall.server value followed by /user/center/info.
		int path = url.indexOf('/', url.indexOf("://") + 3);
		// A URL with no path after the host becomes just the server value.
		return server + (path < 0 ? "" : url.substring(path));
	}

	private static void checkResCode(String rsp, boolean isUpload) throws CodeException {
		JSONObject json;
		try {
			json = new JSONObject(rsp);
		} catch (JSONException e) {
			// A reply that is not JSON is returned as it is, with no error.
			return;
		}
		// A missing resCode counts as 1, which passes in both modes.
		int resCode = json.optInt("resCode", 1);
		if (isUpload ? resCode != 1 : resCode <= 0) {
			// The exception carries resCode as the text received and resMsg, or "" when either is
			// absent.
			throw new CodeException(json.optString("resCode"), json.optString("resMsg"));
		}
	}
}
