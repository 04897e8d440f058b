/*
 * Stores the signed-in account, password, third-party login data and a set of guide and refresh
 * flags in one SharedPreferences file named by SP_NAME. Every accessor goes through
 * getSharedPreferences, which works out the open mode once and then reopens the same file on each
 * call. Writes use commit(), so each put or remove is written synchronously before the method
 * returns. Reads return null for strings and false for flags when a key was never written.
 */
package com.norralin.mall.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.wowpower.tools.util.LogManager;

import java.lang.reflect.Field;

public class SPManager {
    /**
     * Public so other code can open the same file; every key below lives in this one file.
     */
    public static final String SP_NAME = "SPManager";

    private static final String SP_KEY_USER_MOBILENUMBER = "USER_MOBILENUMBER";
    private static final String SP_KEY_USER_PWD = "USER_PWD";// 登录密码
    private static final String SP_KEY_USER_LOGIN_DATA = "USER_LOGIN_DATA";// 保存第三方登录获取的信息
    private static final String SP_KEY_USER_LOGIN_TYPE = "USER_LOGIN_TYPE";// 保存第三方登录方式

    private static final String SP_KEY_MAIN_INDEX_GUIDE = "MAIN_INDEX_GUIDE";// 引导页
    private static final String SP_KEY_MAIN_PERSONAL_GUIDE = "MAIN_PERSONAL_GUIDE";// 个人中心引导页
    private static final String SP_KEY_MAIN_LOGIN_GUIDE = "MAIN_LOGIN_GUIDE";// 登录引导页
    private static final String SP_KEY_MAIN_GOOD_DETAIL_GUIDE = "MAIN_GOOD_DETAIL_GUIDE";// 商品详情引导页
    private static final String SP_KEY_MAIN_ORGER_CONFIRM_GUIDE = "MAIN_ORDER_CONFIRM_GUIDE";// 提交订单引导页
    private static final String SP_KEY_MSG_GUIDE = "MSG_GUIDE";// 发送消息常用语引导页
    private static final String SP_KEY_FIND_FRIENDS_SWITCH = "FIND_FRIENDS_SWITCH";// 查找好友变化开关
    private static final String SP_KEY_PIC_EDIT = "PIC_EDIT";// 编辑个人中心头像变化开关

    /**
     * Zero means the mode is not yet resolved, and zero is also Context.MODE_PRIVATE. Below API
     * 11, or when the reflection fails, the file therefore opens in private mode. Because the test
     * is SP_MODE == 0, a failed lookup is tried again on every call.
     */
    private static int SP_MODE = 0;

    /**
     * get shared preference
     *
     * @param context
     * @param spName
     * @return the sp instance.
     */
    private static SharedPreferences getSharedPreferences(Context context, String spName) {
        // Read MODE_MULTI_PROCESS by reflection once, on API 11 and above.
        if (SP_MODE == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Field filed;
            try {
                // The field is looked up by name, and because it is static, getInt(null) reads it
                // without an instance.
                filed = Context.class.getDeclaredField("MODE_MULTI_PROCESS");
                filed.setAccessible(true);
                SP_MODE = filed.getInt(null);
            } catch (NoSuchFieldException e) {
                LogManager.logE(SPManager.class, "reflect MODE_MULTI_PROCESS failed.", e);
            } catch (IllegalAccessException e) {
                LogManager.logE(SPManager.class, "reflect MODE_MULTI_PROCESS failed.", e);
            }
        }

        // Opens the file with the mode resolved above, which stays cached in the static field for
        // the life of the process.
        return context.getSharedPreferences(spName, SP_MODE);
    }

    private SPManager() {
    }

    /**
     * 缓存到输入的帐号密码
     *
     * @param mContext
     * @param account  帐号
     * @param pwd      密码
     */
    public static void savePwdAndAccount(Context mContext, String pwd, String account, String type) {
        // Each value gets its own edit and commit, so the password is written before the account.
        getSharedPreferences(mContext, SP_NAME).edit().putString(SP_KEY_USER_PWD, pwd).commit();
        getSharedPreferences(mContext, SP_NAME).edit().putString(SP_KEY_USER_MOBILENUMBER, account).commit();
    }

    public static String getAccount(Context mContext) {
        return getSharedPreferences(mContext, SP_NAME).getString(SP_KEY_USER_MOBILENUMBER, null);
    }

    public static String getPwd(Context mContext) {
        return getSharedPreferences(mContext, SP_NAME).getString(SP_KEY_USER_PWD, null);
    }

    /**
     * Remove the saved password, account and third-party login info.
     *
     * @param mContext
     */
    public static void removePwdAndAccount(Context mContext) {
        // Clears the four login keys one commit at a time; the guide and switch flags keep their
        // values through this call.
        getSharedPreferences(mContext, SP_NAME).edit().remove(SP_KEY_USER_PWD).commit();
        getSharedPreferences(mContext, SP_NAME).edit().remove(SP_KEY_USER_MOBILENUMBER).commit();
        getSharedPreferences(mContext, SP_NAME).edit().remove(SP_KEY_USER_LOGIN_DATA).commit();
        getSharedPreferences(mContext, SP_NAME).edit().remove(SP_KEY_USER_LOGIN_TYPE).commit();
    }

    /**
     * 保存第三方登录获取的信息
     *
     * @param mContext
     * @param data
     * @param type
     */
    public static void saveThirdLogin(Context mContext, String data, String type) {
        // Data and type are committed separately, and getThirdLoginData and getThirdLoginType
        // return null for either one that is absent.
        getSharedPreferences(mContext, SP_NAME).edit().putString(SP_KEY_USER_LOGIN_DATA, data).commit();
        getSharedPreferences(mContext, SP_NAME).edit().putString(SP_KEY_USER_LOGIN_TYPE, type).commit();
    }

    public static String getThirdLoginData(Context mContext) {
        return getSharedPreferences(mContext, SP_NAME).getString(SP_KEY_USER_LOGIN_DATA, null);
    }

    public static String getThirdLoginType(Context mContext) {
        return getSharedPreferences(mContext, SP_NAME).getString(SP_KEY_USER_LOGIN_TYPE, null);
    }

    /**
     * Each guide flag reads false until its save method stores true.
     */
    public static boolean getMainIndexGuide(Context mContext) {
        return getSharedPreferences(mContext, SP_NAME).getBoolean(SP_KEY_MAIN_INDEX_GUIDE, false);
    }

    public static void saveMainIndexGuide(Context mContext, boolean flat) {
        getSharedPreferences(mContext, SP_NAME).edit().putBoolean(SP_KEY_MAIN_INDEX_GUIDE, flat).commit();
    }

    public static boolean getMainPersonalGuide(Context mContext) {
        return getSharedPreferences(mContext, SP_NAME).getBoolean(SP_KEY_MAIN_PERSONAL_GUIDE, false);
    }

    public static void saveMainPersonalGuide(Context mContext, boolean flat) {
        getSharedPreferences(mContext, SP_NAME).edit().putBoolean(SP_KEY_MAIN_PERSONAL_GUIDE, flat).commit();
    }

    public static boolean getMainLoginGuide(Context mContext) {
        return getSharedPreferences(mContext, SP_NAME).getBoolean(SP_KEY_MAIN_LOGIN_GUIDE, false);
    }

    /**
     * Writes the same key that getMainLoginGuide reads, even though the method name is shorter.
     */
    public static void saveLoginGuide(Context mContext, boolean flat) {
        getSharedPreferences(mContext, SP_NAME).edit().putBoolean(SP_KEY_MAIN_LOGIN_GUIDE, flat).commit();
    }

    public static boolean getMainGoodDetailGuide(Context mContext) {
        return getSharedPreferences(mContext, SP_NAME).getBoolean(SP_KEY_MAIN_GOOD_DETAIL_GUIDE, false);
    }

    /**
     * Writes the key that getMainGoodDetailGuide reads.
     */
    public static void saveGoodDetailGuide(Context mContext, boolean flat) {
        getSharedPreferences(mContext, SP_NAME).edit().putBoolean(SP_KEY_MAIN_GOOD_DETAIL_GUIDE, flat).commit();
    }

    public static boolean getMainOrderConfirmGuide(Context mContext) {
        return getSharedPreferences(mContext, SP_NAME).getBoolean(SP_KEY_MAIN_ORGER_CONFIRM_GUIDE, false);
    }

    /**
     * 保存提交订单引导页标记
     *
     * @param mContext
     * @param flat
     */
    public static void saveOrderConfirmGuide(Context mContext, boolean flat) {
        getSharedPreferences(mContext, SP_NAME).edit().putBoolean(SP_KEY_MAIN_ORGER_CONFIRM_GUIDE, flat).commit();
    }

    public static boolean getMsgGuide(Context mContext) {
        return getSharedPreferences(mContext, SP_NAME).getBoolean(SP_KEY_MSG_GUIDE, false);
    }

    /**
     * 保存发送消息常用语引导页标记
     *
     * @param mContext
     * @param flat
     */
    public static void saveMsgGuide(Context mContext, boolean flat) {
        getSharedPreferences(mContext, SP_NAME).edit().putBoolean(SP_KEY_MSG_GUIDE, flat).commit();
    }

    /**
     * 获取是否变化开关
     *
     * @return true 为需要刷新状态；false 为不用刷新状态
     */
    public static boolean getFindFriendsSwitch(Context mContext) {
        // The null test calls getSharedPreferences a second time before the read; an absent key
        // yields false.
        return getSharedPreferences(mContext, SP_NAME) != null ? getSharedPreferences(mContext, SP_NAME).getBoolean(SP_KEY_FIND_FRIENDS_SWITCH, false) : false;
    }

    /**
     * 获取编辑个人中心头像变化开关
     *
     * @return true 为需要刷新状态；false 为不用刷新状态
     */
    public static boolean getPicEdit(Context mContext) {
        return getSharedPreferences(mContext, SP_NAME) != null ? getSharedPreferences(mContext, SP_NAME).getBoolean(SP_KEY_PIC_EDIT, false) : false;
    }


    /**
     * Pairs with getPicEdit; no method here removes this key, so the stored value stays until it
     * is overwritten.
     */
    public static void savePicEdit(Context mContext, boolean flat) {
        getSharedPreferences(mContext, SP_NAME).edit().putBoolean(SP_KEY_PIC_EDIT, flat).commit();
    }

    public static void saveFindFriendsSwitch(Context mContext, boolean flat) {
        // Pairs with getFindFriendsSwitch; removePwdAndAccount leaves this key in place.
        getSharedPreferences(mContext, SP_NAME).edit().putBoolean(SP_KEY_FIND_FRIENDS_SWITCH, flat).commit();
    }
}
