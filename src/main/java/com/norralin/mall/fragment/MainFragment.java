/*
 * Builds the app's main screen: a bar of five tabs that drives a pager of five child fragments,
 * with labels, icons, colours and background taken from BaseNetController.MAIN_MENU_LIST when it
 * has at least five entries and from bundled resources otherwise. The cart tab, at index 3, shows
 * a count badge. That badge is refreshed by a receiver registered both locally and with the host
 * activity, and by a background task started in onCreate. For a logged-in user the task syncs push
 * registration and fetches the cart count; it then fetches the floating picture, the newest app
 * version and a find-friends switch, publishing each result so that onProgressUpdate can pick the
 * UI action by the result's type. A newer version opens a dialog that downloads an APK, checks its
 * package name and signatures against the installed app and hands it to the installer, with the
 * shared isCancelled flag letting a dismissed dialog stop the download.
 */
package com.norralin.mall.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.FloatPic;
import com.norralin.mall.model.MessageUnReadNum;
import com.norralin.mall.model.SPManager;
import com.norralin.mall.model.VersionUpdate;
import com.norralin.mall.util.DialogUtils;
import com.norralin.mall.view.activity.BaseActivity;
import com.norralin.mall.view.activity.main.FindFriendsSwitchActivity;
import com.norralin.mall.view.activity.personal.LoginActivity;
import com.norralin.mall.view.activity.shopping.ShoppingFragment;
import com.norralin.mall.yunwang.LoginSampleHelper;
import com.wowpower.tools.httphelper.HttpResponseResultStream;
import com.wowpower.tools.util.AsyncWeakTask;
import com.wowpower.tools.util.LogManager;
import com.wowpower.tools.util.OptionalExecutorTask;
import com.wowpower.tools.util.TelephonyMgr;
import com.wowpower.tools.view.customview.TabPager;
import com.norralin.mall.view.customview.TextProgress;
import com.wowpower.tools.view.customview.ToastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * mLlBelowTotal and the static TabPager only exist after onCreateView, while the receiver and the
 * background task are created in onCreate, so the receiver's badge paths check mLlBelowTotal for
 * null first. TabPager is static, so it refers to the pager of the most recently created view.
 * isCancelled is only ever set to true, by the update dialog's close icon and its dismiss
 * listener.
 */
public class MainFragment extends BaseFragment {

    /**
     * 底部选择器，用来控制主页面的滑动
     */
    public static TabPager TabPager = null;

    /**
     * 底部为5个tab，用来控制图标和样式
     */
    private LinearLayout mLlBelowTotal = null;

    /**
     * 动态注册的广播
     */
    private BroadcastReceiver mBroadcastReceiver = null;

    /**
     * Kept so onDestroy can unregister the receiver from the same LocalBroadcastManager it was
     * registered with; the null check there also guards the activity-level unregister.
     */
    private LocalBroadcastManager mLocalBroadcastManager;

    /**
     * 后台进行主程序业务逻辑的执行
     */
    private BackgroundThread mBackground = null;

    /**
     * 后台取消后台线程
     */
    private boolean isCancelled = false;

    /**
     * 获取消息未读数的后台执行类
     */
    private AsyncWeakTask<Object, Integer, Object> mMessageNumLatestTask = null;

    /**
     * 获取购物车数量的后台执行类
     */
    private AsyncWeakTask<Object, Integer, Object> mShoppingNumLatestTask = null;

    /**
     * Starts the background task and registers the receiver, both before onCreateView has built
     * the tab bar.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化跳转页面后台线程
        mBackground = new BackgroundThread(getActivity());
        // The argument is not read by doInBackground. The reference is kept so onDestroy can
        // cancel the task.
        mBackground.execute("");

        // 自定义的本地广播接收器
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());

        // One filter carries all three actions and is reused for both the local and the activity
        // registration below, so any of these actions reaches onReceive through either channel.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.MESSAGE_STATE_NUM_MAIN");
        intentFilter.addAction("MyShoppingCartFragment");
        intentFilter.addAction("MainShoppingNum");
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unread-message refresh. It runs only while a user is logged in; without a login
                // the broadcast is ignored and MSG_UNREAD_NUM keeps its value.
                if ("android.intent.action.MESSAGE_STATE_NUM_MAIN".equals(intent.getAction())) {
                    // request data from remote
                    if (BaseNetController.USER_LOGIN != null) {
                        // Each broadcast replaces mMessageNumLatestTask with a new task, so
                        // onDestroy can cancel only the latest one.
                        mMessageNumLatestTask = new AsyncWeakTask<Object, Integer, Object>() {

                            @Override
                            protected Object doInBackgroundImpl(Object... arg0) throws Exception {
                                return BaseNetController.request("http://www.store.example/user/msg/remind", "GET", null, null);
                            }

                            @Override
                            protected void onPostExecute(Object[] objs, Object result) {
                                // A null result skips parsing and the follow-up broadcast.
                                if (result != null) {
                                    String rsp = String.valueOf(result);
                                    try {
                                        JSONObject json = new JSONObject(rsp);
                                        // The response must hold a "data" object. It is
                                        // re-serialised and mapped by Gson onto MessageUnReadNum,
                                        // whose total becomes the shared unread count string.
                                        String resMsgCount = json.getJSONObject("data").toString();
                                        Gson gson = new Gson();
                                        MessageUnReadNum num = gson.fromJson(resMsgCount, new TypeToken<MessageUnReadNum>() {
                                        }.getType());
                                        BaseNetController.MSG_UNREAD_NUM = num.getTotal();
                                        // 获取未读消息条数
                                        Handler handler = new Handler();
                                        // Posting through a Handler created on the current thread
                                        // runs the IM addition as a later message instead of
                                        // inline, and therefore outside the surrounding try block.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The IM count is added only when the IM kit exists,
                                                // its unread count is positive and the server total
                                                // is non-empty; for example, a server total of "3"
                                                // plus 2 unread IM messages gives "5".
                                                if (LoginSampleHelper.getInstance().getIMKit() != null) {
                                                    int unReadNum = LoginSampleHelper.getInstance().getIMKit()
                                                            .getConversationService().getAllUnreadCount();
                                                    if (unReadNum > 0 && !TextUtils.isEmpty(BaseNetController.MSG_UNREAD_NUM)) {
                                                        BaseNetController.MSG_UNREAD_NUM = String
                                                                .valueOf(Integer.parseInt(BaseNetController.MSG_UNREAD_NUM) + unReadNum);
                                                    }
                                                }
                                            }
                                        });
                                        // Tells other listeners that MSG_UNREAD_NUM changed. This
                                        // action differs from the MESSAGE_STATE_NUM_MAIN action in
                                        // the filter, so it does not come back to this receiver.
                                        Intent intentMsg = new Intent("android.intent.action.MESSAGE_STATE_NUM");
                                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intentMsg);
                                    } catch (Exception e) {
                                        // A non-JSON body or a missing "data" object ends here.
                                        // The failure is only logged, and the shared count keeps
                                        // its old value.
                                        LogManager.logI(MainFragment.class, "load message num failed", e);
                                    }
                                }
                            }
                        };
                        mMessageNumLatestTask.execute("");
                    }
                } else if ("MyShoppingCartFragment".equals(intent.getAction())) {
                    // For this action the cart count is requested without checking the login
                    // state, unlike the MainShoppingNum branch below.
                    mShoppingNumLatestTask = new AsyncWeakTask<Object, Integer, Object>() {

                        @Override
                        protected Object doInBackgroundImpl(Object... arg0) throws Exception {
                            return BaseNetController.request("http://www.store.example/user/cart/quantity", "POST", null, null);
                        }

                        @Override
                        protected void onPostExecute(Object[] objs, Object result) {
                            if (result != null) {
                                String rspShopNum = String.valueOf(result);
                                try {
                                    JSONObject jsonShopNum = new JSONObject(rspShopNum);
                                    // A missing or non-numeric "data" field yields 0, which hides
                                    // the badge.
                                    int shopNum = jsonShopNum.optInt("data", 0);

                                    if (mLlBelowTotal != null) {
                                        // Child 3 is the cart tab, matching the ShoppingFragment
                                        // at pager position 3. Reordering the tabs would put the
                                        // badge on another tab.
                                        View view = mLlBelowTotal.getChildAt(3);
                                        TextView tvNum = (TextView) view.findViewById(R.id.tvMainTabIndexShopNum);
                                        // Badge rule: 0 or less hides it, 1 to 99 shows the
                                        // number, and more than 99 shows "99+". For example, 42
                                        // shows "42" and 150 shows "99+".
                                        if (shopNum > 0) {
                                            if (shopNum > 99) {
                                                tvNum.setText("99+");
                                            } else {
                                                tvNum.setText("" + shopNum);
                                            }
                                            tvNum.setVisibility(View.VISIBLE);
                                        } else {
                                            tvNum.setVisibility(View.GONE);
                                        }
                                    }
                                } catch (Exception e) {
                                    LogManager.logE(MainFragment.class, "get shopping num failed", e);
                                }
                            }
                        }
                    };
                    mShoppingNumLatestTask.execute("");
                } else if ("MainShoppingNum".equals(intent.getAction())) {
                    // When logged in, this sends the same cart request and applies the same badge
                    // rule as the branch above. When logged out, the badge is hidden without any
                    // request.
                    if (BaseNetController.USER_LOGIN != null) {
                        // 请求数据
                        mShoppingNumLatestTask = new AsyncWeakTask<Object, Integer, Object>() {

                            @Override
                            protected Object doInBackgroundImpl(Object... arg0) throws Exception {
                                return BaseNetController.request("http://www.store.example/user/cart/quantity", "POST", null, null);
                            }

                            @Override
                            protected void onPostExecute(Object[] objs, Object result) {
                                if (result != null) {
                                    String rspShopNum = String.valueOf(result);
                                    try {
                                        JSONObject jsonShopNum = new JSONObject(rspShopNum);
                                        int shopNum = jsonShopNum.optInt("data", 0);

                                        if (mLlBelowTotal != null) {
                                            View view = mLlBelowTotal.getChildAt(3);
                                            TextView tvNum = (TextView) view.findViewById(R.id.tvMainTabIndexShopNum);
                                            if (shopNum > 0) {
                                                if (shopNum > 99) {
                                                    tvNum.setText("99+");
                                                } else {
                                                    tvNum.setText("" + shopNum);
                                                }
                                                tvNum.setVisibility(View.VISIBLE);
                                            } else {
                                                tvNum.setVisibility(View.GONE);
                                            }
                                        }
                                    } catch (Exception e) {
                                        LogManager.logE(MainFragment.class, "get shopping num failed", e);
                                    }
                                }
                            }
                        };
                        mShoppingNumLatestTask.execute("");
                    } else {
                        // Logged out: hides any count still shown on the cart tab.
                        if (mLlBelowTotal != null) {
                            View view = mLlBelowTotal.getChildAt(3);
                            TextView tvNum = (TextView) view.findViewById(R.id.tvMainTabIndexShopNum);
                            tvNum.setVisibility(View.GONE);
                        }
                    }
                }
            }
        };
        // The receiver is registered twice, once with LocalBroadcastManager and once with the
        // activity for system-wide broadcasts. onDestroy removes both registrations.
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
        // 全局广播的注册
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    protected String getRefreshType() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_index, null);
        mLlBelowTotal = (LinearLayout) view.findViewById(R.id.llMainTab);
        // Overwrites the static pager reference with this view's pager. Tab clicks, the cart login
        // check and onSaveInstanceState all go through it.
        TabPager = (TabPager) view.findViewById(R.id.tpMain);

        // 底部背景图片
        final ImageView ivBelowBg = (ImageView) view.findViewById(R.id.ivMainTabBg);

        // 主界面所有的五个Tab页
        final List<Fragment> frags = new ArrayList<Fragment>();

        // These keep the first non-empty background URL and colour found across the five menu
        // entries. For example, if entry 0 has no URL and entry 1 has one, entry 1's URL is used.
        String mainBgUrl = null;
        String mainBg = null;
        // 所有的字体颜色的设置
        final ColorStateList colorState = inflater.getContext().getResources().getColorStateList(R.color.main_tab_text_color);
        final ColorStateList colorStateFocus = inflater.getContext().getResources()
                .getColorStateList(R.color.main_tab_text_select_color);
        // Index i ties together the tab view, the menu entry and the child fragment, so all three
        // must stay in the same order.
        for (int i = 0; i < 5; i++) {
            // 主界面底部单个View的总体布局
            LinearLayout llMainTabBelow = (LinearLayout) inflater.inflate(R.layout.main_tab_index, null);
            // Every tab gets the same weight, so the five tabs share the bar equally.
            LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tvParam.weight = 1;
            TextView tv = (TextView) (llMainTabBelow.findViewById(R.id.tvMainTabIndex));
            RelativeLayout rl = (RelativeLayout) (llMainTabBelow.findViewById(R.id.rlMainTabIndex));

            // The server menu is used only with more than 4 entries, which keeps get(i) for i from
            // 0 to 4 in range. With fewer entries, every tab falls back to built-in strings and
            // drawables. The tab change listener applies the same check.
            if (BaseNetController.MAIN_MENU_LIST != null && BaseNetController.MAIN_MENU_LIST.size() > 4) {
                tv.setText(BaseNetController.MAIN_MENU_LIST.get(i).getTitle());
                // An isBigIcon of "1" widens the icon area; both sizes share the small height.
                if ("1".equals(BaseNetController.MAIN_MENU_LIST.get(i).getIsBigIcon())) {
                    rl.setLayoutParams(new LinearLayout.LayoutParams(getActivity().getResources().getDimensionPixelOffset(
                            R.dimen.main_index_bottom_menu_big_width), getActivity().getResources().getDimensionPixelOffset(
                            R.dimen.main_index_bottom_menu_small_height)));
                } else {
                    rl.setLayoutParams(new LinearLayout.LayoutParams(getActivity().getResources().getDimensionPixelOffset(
                            R.dimen.main_index_bottom_menu_small_width), getActivity().getResources().getDimensionPixelOffset(
                            R.dimen.main_index_bottom_menu_small_height)));
                }

                if (TextUtils.isEmpty(mainBgUrl)) {
                    mainBgUrl = BaseNetController.MAIN_MENU_LIST.get(i).getBackgroundPicUrl();
                }
                if (TextUtils.isEmpty(mainBg)) {
                    mainBg = BaseNetController.MAIN_MENU_LIST.get(i).getBackgroundColor();
                }
            } else {
                // Built-in labels. The string resource numbers don't follow the positions, because
                // position 2 is the community tab (main_tab5) and the cart and personal tabs come
                // after it.
                if (i == 0) {
                    tv.setText(R.string.main_tab1);
                } else if (i == 1) {
                    tv.setText(R.string.main_tab2);
                } else if (i == 2) {
                    tv.setText(R.string.main_tab5);
                } else if (i == 3) {
                    tv.setText(R.string.main_tab3);
                } else if (i == 4) {
                    tv.setText(R.string.main_tab4);
                }
            }
            // Copy of i captured by the click listener, so each tab opens its own page.
            final int screen = i;

            llMainTabBelow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only switches the page; icon and colour changes come from the tab change
                    // listener set below.
                    TabPager.setCurrentItem(screen);
                }
            });

            mLlBelowTotal.addView(llMainTabBelow, tvParam);

            /** 以下是主界面tab下面的主子叶页面的显示 */
            if (i == 0) {
                // Page order is index, category, community, shopping and personal, matching the
                // labels. Position 3 must stay the shopping page for the badge and the login
                // check.
                IndexNewFragment test1 = new IndexNewFragment();
                frags.add(test1);
            } else if (i == 1) {
                CategoryFragmentNew test2 = new CategoryFragmentNew();
                frags.add(test2);
            } else if (i == 2) {
                CommunityIndexFragment test5 = new CommunityIndexFragment();
                frags.add(test5);
            } else if (i == 3) {
                ShoppingFragment test3 = new ShoppingFragment();
                frags.add(test3);
            } else if (i == 4) {
                PersonalFragment test4 = new PersonalFragment();
                frags.add(test4);
            }
        }

        // A background image URL takes precedence; the colour is applied only when no entry gives
        // a URL. Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        if (!TextUtils.isEmpty(mainBgUrl)) {
            ImageLoader.getInstance().displayImage(mainBgUrl, ivBelowBg);
        } else {
            if (!TextUtils.isEmpty(mainBg)) {
                mLlBelowTotal.setBackgroundColor(Color.parseColor(mainBg));
            }
        }
        // 请重绘背景图片
        mLlBelowTotal.post(new Runnable() {
            // View.post defers this until the bar is attached, by which point it normally has a
            // measured height; read earlier, getHeight() would return 0. The image then spans the
            // full width and exactly the bar's height.
            @Override
            public void run() {
                ivBelowBg.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLlBelowTotal.getHeight()));
            }
        });

        /** 底端tab页切换实现 */
        TabPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            // The adapter uses the child fragment manager, so the five pages are owned by this
            // fragment. getItem returns the instances built above rather than new ones.
            @Override
            public Fragment getItem(int i) {
                return frags.get(i);
            }

            @Override
            public int getCount() {
                return frags.size();
            }
        });

        // Restyles every tab on each selection, not only the old and new ones, so each tab's look
        // always follows whether it is the selected page.
        TabPager.OnTabChangeListener listener = new TabPager.OnTabChangeListener() {
            @Override
            public void onTabSelected(int position) {
                // tab个数
                int size = mLlBelowTotal.getChildCount();
                // The child count is five after the loop in onCreateView.
                for (int j = 0; j < size; j++) {
                    // LinearLayout中的View
                    View viewTem = mLlBelowTotal.getChildAt(j);
                    // ImageLoader的图标控制
                    ImageView iv = (ImageView) viewTem.findViewById(R.id.ivMainTabIndex);
                    TextView tv = (TextView) viewTem.findViewById(R.id.tvMainTabIndex);
                    if (j == position) {
                        // 选中的图标样式
                        if (BaseNetController.MAIN_MENU_LIST != null && BaseNetController.MAIN_MENU_LIST.size() > 4) {
                            ImageLoader.getInstance().displayImage(BaseNetController.MAIN_MENU_LIST.get(j).getCheckedIconUrl(), iv);
                            // Selecting the cart tab while logged out opens LoginActivity and
                            // sends the pager back to page 0; the built-in branch below does the
                            // same.
                            if (j == 3 && BaseNetController.USER_LOGIN == null) {// 若购物车页面选中了，则直接进入登录界面
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                                TabPager.setCurrentItem(0);
                            }
                            tv.setTextColor(Color.parseColor(BaseNetController.MAIN_MENU_LIST.get(j).getCheckedFont()));
                        } else {
                            // Built-in icons are set as view backgrounds, while server icons are
                            // loaded into the image itself by ImageLoader.
                            if (j == 0) {
                                iv.setBackgroundResource(R.drawable.main_tab_main_selected);
                            } else if (j == 1) {
                                iv.setBackgroundResource(R.drawable.main_tab_category_selected);
                            } else if (j == 2) {
                                iv.setBackgroundResource(R.drawable.main_tab_talk_selected);
                            } else if (j == 3) {
                                iv.setBackgroundResource(R.drawable.main_tab_buy_selected);
                                if (BaseNetController.USER_LOGIN == null) {// 若购物车页面选中了，则直接进入登录界面
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    startActivity(intent);
                                    TabPager.setCurrentItem(0);
                                }
                            } else if (j == 4) {
                                iv.setBackgroundResource(R.drawable.main_tab_personal_selected);
                            }
                            tv.setTextColor(colorStateFocus);
                        }
                    } else {
                        // 没有选中的图标样式
                        if (BaseNetController.MAIN_MENU_LIST != null && BaseNetController.MAIN_MENU_LIST.size() > 4) {
                            // Unselected tabs get the plain icon URL and font colour of their menu
                            // entry.
                            ImageLoader.getInstance().displayImage(BaseNetController.MAIN_MENU_LIST.get(j).getIconUrl(), iv);
                            tv.setTextColor(Color.parseColor(BaseNetController.MAIN_MENU_LIST.get(j).getFont()));
                        } else {
                            if (j == 0) {
                                iv.setBackgroundResource(R.drawable.main_tab_main);
                            } else if (j == 1) {
                                iv.setBackgroundResource(R.drawable.main_tab_category);
                            } else if (j == 2) {
                                iv.setBackgroundResource(R.drawable.main_tab_talk);
                            } else if (j == 3) {
                                iv.setBackgroundResource(R.drawable.main_tab_buy);
                            } else if (j == 4) {
                                iv.setBackgroundResource(R.drawable.main_tab_personal);
                            }
                            tv.setTextColor(colorState);
                        }
                    }
                }
            }
        };
        TabPager.setOnTabChangeListener(listener);

        // "Flip" is the key written in onSaveInstanceState; with no saved state, the first page is
        // shown.
        int page = 0;
        if (savedInstanceState != null)
            page = savedInstanceState.getInt("Flip", 0);

        // For page 0, the listener is called directly so the initial styling is applied. A
        // restored page other than 0 is selected through setCurrentItem.
        if (page == 0) {
            if (frags.size() > 0) {
                listener.onTabSelected(0);
            }
        } else {
            TabPager.setCurrentItem(page);
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current page so onCreateView can restore it under the same "Flip" key.
        int screenIndex = TabPager.getCurrentItem();
        outState.putInt("Flip", screenIndex);
    }

    @Override
    public void onDestroy() {
        // Cancels the background task, both count tasks and the two receiver registrations. Each
        // reference is cleared afterwards, so its guard skips it on a repeated call.
        super.onDestroy();
        if (mBackground != null) {
            mBackground.cancel(true);
            mBackground = null;
        }

        if (mLocalBroadcastManager != null && mBroadcastReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
            getActivity().unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }

        if (mMessageNumLatestTask != null) {
            mMessageNumLatestTask.cancel(true);
            mMessageNumLatestTask = null;
        }

        if (mShoppingNumLatestTask != null) {
            mShoppingNumLatestTask.cancel(true);
            mShoppingNumLatestTask = null;
        }
    }

    /**
     * 校验下载的安装包与当前应用的包名及签名是否一致
     */
    private static boolean isSignedLikeInstalledApp(Context context, File apk) {
        // Signature check for a downloaded APK. It returns false when the archive can't be parsed,
        // has no signatures or declares another package name, or when the installed app has no
        // signatures or can't be found. Otherwise it returns true only if both signature sets are
        // equal.
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // The package name is compared first, so an APK for another app is refused before the
        // installed package's signatures are read.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Sets ignore order and duplicates, so the APK must carry exactly the installed app's
            // distinct signatures. For example, installed {A} against archive {A, B} gives false.
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 后台进行各种初始化操作
     */
    private class BackgroundThread extends OptionalExecutorTask<Object, Object, Object> {

        /**
         * Activity used for the package manager lookup of the installed version code in
         * onProgressUpdate.
         */
        private Activity mBackContext = null;

        public BackgroundThread(Activity context) {
            mBackContext = context;
        }

        /**
         * Steps run in a fixed order, each in its own try block, so a failed request is logged and
         * the later steps still run. Results go out through publishProgress one value at a time,
         * and onProgressUpdate tells them apart by type. The method itself returns null.
         */
        @Override
        protected Object doInBackground(Object... params) {
            String rspFloat;
            // Steps for a logged-in user only: the unread-message broadcast, push registration
            // sync and the cart count.
            if (BaseNetController.USER_LOGIN != null) {
                // 请求数据
                Intent intentMsg = new Intent("android.intent.action.MESSAGE_STATE_NUM");
                // LocalBroadcastManager delivers this on the main thread to receivers of
                // "MESSAGE_STATE_NUM"; the receiver registered in onCreate does not listen for
                // that action.
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intentMsg);
                try {
                    // Push sync parameters: the user id as alias, both configured tags joined by a
                    // comma, the registration id only when the push SDK reports a non-empty one,
                    // plus the OS type and device id.
                    HashMap<String, String> requestParamsJPUSH = new HashMap<String, String>();
                    requestParamsJPUSH.put("alias", BaseNetController.USER_LOGIN.getId());
                    requestParamsJPUSH.put("tag", BaseNetController.JPUSH_TAG1 + "," + BaseNetController.JPUSH_TAG2);
                    if (!TextUtils.isEmpty(JPushInterface.getRegistrationID(getActivity()))) {
                        requestParamsJPUSH.put("registrationId", JPushInterface.getRegistrationID(getActivity()));
                    }
                    requestParamsJPUSH.put("osType", "android");
                    requestParamsJPUSH.put("deviceId", BaseNetController.CheckDeviceId());
                    // The response body is not read; only a thrown failure is logged.
                    BaseNetController.request("http://www.store.example/user/msg/push/sync", "POST", null, requestParamsJPUSH);
                } catch (Exception e) {
                    LogManager.logE(MainFragment.class, "sync jpush failed", e);
                }

                // 请求数据
                try {
                    // The cart count is published as an Integer, which onProgressUpdate routes to
                    // the badge update.
                    String rspShopNum = BaseNetController.request("http://www.store.example/user/cart/quantity", "POST", null, null);
                    JSONObject jsonShopNum = new JSONObject(rspShopNum);
                    int shopNum = jsonShopNum.optInt("data", 0);
                    publishProgress(shopNum);
                } catch (Exception e) {
                    LogManager.logE(MainFragment.class, "get shopping num failed", e);
                }
            }

            // 请求获取浮层数据
            String versionRsp;
            JSONObject jsonFloat;
            try {
                // The float picture list is published as a Gson-built ArrayList, which
                // onProgressUpdate routes to the float picture branch.
                rspFloat = BaseNetController.request("http://www.store.example/app/index/floatPic/listData", "POST", null, null);
                jsonFloat = new JSONObject(rspFloat);
                Gson gsonFloat = new Gson();
                // The (Object) cast makes the list a single varargs element. Without it,
                // fromJson's generic return would be inferred as the Object[] array type itself.
                publishProgress((Object) gsonFloat.fromJson(jsonFloat.getJSONArray("data").toString(), new TypeToken<ArrayList<FloatPic>>() {
                }.getType()));
            } catch (Exception e) {
                LogManager.logE(MainFragment.class, "get float pic failed", e);
            }

            try {
                Map<String, String> requestParams = new HashMap<String, String>();
                // The version lookup sends OS type ANDROID and app type BUYER; the returned "data"
                // object becomes a VersionUpdate.
                requestParams.put("osType", "ANDROID");
                requestParams.put("appType", "BUYER");
                versionRsp = BaseNetController.request("http://www.store.example/app/newest_version", "GET", null, requestParams);
                JSONObject json = new JSONObject(versionRsp);
                Gson gson = new Gson();
                publishProgress((Object) gson.fromJson(json.getJSONObject("data").toString(), new TypeToken<VersionUpdate>() {
                }.getType()));
            } catch (Exception e) {
                LogManager.logE(MainFragment.class, "check version failed", e);
            }

            JSONObject jsonFindFriendsSwitch;
            try {
                if (BaseNetController.USER_LOGIN != null) {
                    // Requested only for a logged-in user. The switch value is published as a
                    // String, and only when resCode parses to a number greater than 0.
                    String rspFindFriendsSwitch = BaseNetController.request("http://www.store.example/user/find/friend/switch", "POST", null, null);
                    jsonFindFriendsSwitch = new JSONObject(rspFindFriendsSwitch);
                    // A missing resCode defaults to -1 and publishes nothing. A non-numeric
                    // resCode throws NumberFormatException, which is caught below.
                    int resCode = Integer.parseInt(jsonFindFriendsSwitch.optString("resCode", "-1"));
                    if (resCode > 0) {
                        // A missing "data" field becomes "0", which onProgressUpdate treats as
                        // off.
                        String fSwitch = jsonFindFriendsSwitch.optString("data", "0");
                        publishProgress(fSwitch);
                    }
                }
            } catch (Exception e) {
                LogManager.logE(MainFragment.class, "find friends switch failed", e);
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            if (values[0] != null && values[0] instanceof VersionUpdate) {
                // 获取结果
                final VersionUpdate versionUpdate = (VersionUpdate) values[0];
                PackageInfo info;
                // Stays 0 if the installed package can't be looked up, so any positive server
                // version code then counts as newer.
                int currentVersionCode = 0;
                try {
                    info = mBackContext.getPackageManager().getPackageInfo(mBackContext.getPackageName(), 0);
                    currentVersionCode = info.versionCode;
                } catch (PackageManager.NameNotFoundException e1) {
                    e1.printStackTrace();
                }
                // The server sends the version code as a string. For example, installed 12 against
                // "13" opens the dialog, while "12" or lower shows nothing.
                int lastestVersionCode = Integer.parseInt(versionUpdate.getVersionCode());
                if (currentVersionCode < lastestVersionCode) {

                    // Touches outside don't close the dialog, but every other dismissal still
                    // reaches the OnDismissListener set below. The window is sized and given its
                    // content after show().
                    final Dialog dialog = new Dialog(getActivity(), R.style.Transparent);
                    // 点击其他位置不消失
                    dialog.setCanceledOnTouchOutside(false);

                    dialog.show();

                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    DisplayMetrics metric = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
                    // The dialog takes 80% of the screen width and 55% of its height; on a 1080 by
                    // 1920 screen that is 864 by 1056 pixels.
                    lp.width = (int) (metric.widthPixels * 0.8);
                    lp.height = (int) (metric.heightPixels * 0.55);
                    window.setAttributes(lp);
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.version_update, null);
                    window.setContentView(view);

                    // The dialog starts in prompt state: description text and upgrade button
                    // visible, progress view hidden until a download begins.
                    final TextView tvClient = (TextView) view.findViewById(R.id.tvClientInfo);
                    tvClient.setVisibility(View.VISIBLE);
                    tvClient.setText(versionUpdate.getDescription());
                    final TextProgress tpClient = (TextProgress) view.findViewById(R.id.tpClientInfo);
                    tpClient.setVisibility(View.GONE);
                    final Button btn = (Button) view.findViewById(R.id.btnClientInfo);
                    ImageView ivClose = (ImageView) view.findViewById(R.id.ivClientInfoClose);
                    // 升级
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Without usable external storage, nothing is downloaded. dismiss()
                            // also runs the OnDismissListener, which sets isCancelled.
                            if (!TelephonyMgr.isExternalStorageValid()) {
                                ToastManager.showShort(getActivity(), R.string.personal_setting_version_no_sdcard);
                                // 关闭弹窗
                                dialog.dismiss();
                                // 即使无法更新，仍然可以继续使用
                                if ("1".equals(versionUpdate.getIsForceUpdate())) {
                                    getActivity().finish();
                                }
                            } else {
                                // 设置为下载状态
                                btn.setVisibility(View.GONE);
                                // Swaps the button for the progress view, so the download can't be
                                // started a second time from this dialog.
                                tpClient.setVisibility(View.VISIBLE);
                                tpClient.setTextSize(16);

                                // 构造后台执行类
                                new AsyncWeakTask<Object, Integer, Object>(getActivity()) {

                                    @Override
                                    protected void onPreExecute(Object[] objs) {
                                        super.onPreExecute(objs);
                                    }

                                    @Override
                                    protected Object doInBackgroundImpl(Object... params) throws Exception {
                                        // Running total of bytes written, used for the percentage
                                        // and for spotting a truncated stream.
                                        long curAllSize = 0;

                                        // 确定文件目录
                                        File parent = new File(Environment.getExternalStorageDirectory(), "StoreApp/VersionUpdate");
                                        if (!parent.exists()) {
                                            parent.mkdirs();
                                        }
                                        // The APK always goes to the same path,
                                        // StoreApp/VersionUpdate under external storage, named
                                        // after the app_name string, so each download overwrites
                                        // the previous file.
                                        File file = new File(parent, getString(R.string.app_name) + ".apk");

                                        // 构造输入流和输出流
                                        HttpResponseResultStream inputResult = null;
                                        InputStream input = null;
                                        OutputStream output = null;

                                        // requestUpdate supplies both the body stream and the
                                        // response headers that hold the file size.
                                        try {
                                            // 读取下载的流
                                            inputResult = BaseNetController.requestUpdate(versionUpdate.getDownloadPath(), true);
                                            input = inputResult.getResultStream();

                                            // 写文件流
                                            output = new FileOutputStream(file);
                                            byte[] cache = new byte[2048];
                                            // The size is the first "content-length" header value;
                                            // a missing header or a non-numeric value throws out
                                            // of doInBackgroundImpl before anything is written.
                                            int cacheIndex, stepSize;

                                            // 步进百分比提示
                                            int percent;

                                            // 获得文件的总大小
                                            long mAllSize = Long.parseLong((String) ((List) inputResult.getResponseHeaders()
                                                    .get("content-length")).get(0));

                                            // 开始向进度条赋值了
                                            publishProgress(0);

                                            // 根据读取的流来下载包
                                            while (!isCancelled) {
                                                // Each pass of the outer loop fills the 2048-byte
                                                // buffer unless the stream ends. isCancelled is
                                                // checked only between passes, so closing the dialog
                                                // stops the download within one buffer and returns
                                                // the partly written file.
                                                cacheIndex = 0;
                                                // read may return fewer bytes than asked, so reading
                                                // repeats until the buffer is full or -1 marks the
                                                // end of the stream.
                                                do {
                                                    stepSize = input.read(cache, cacheIndex, cache.length - cacheIndex);
                                                    if (stepSize == -1)
                                                        break;
                                                    cacheIndex += stepSize;
                                                } while (cacheIndex != cache.length);
                                                // Percentage of the content length written so far;
                                                // for example, 4096 of 10000 bytes gives 40.
                                                if (cacheIndex > 0) {
                                                    output.write(cache, 0, cacheIndex);
                                                    curAllSize = curAllSize + cacheIndex;
                                                    percent = (int) (curAllSize * 100 / mAllSize);
                                                    publishProgress(percent);
                                                }
                                                // A short buffer means the stream ended. If fewer
                                                // bytes than the content length arrived, the
                                                // IOException reports a broken download; otherwise
                                                // the file is flushed and 100% is published. For a
                                                // 5000-byte file, the passes write 2048, 2048 and
                                                // 904 bytes, reaching 5000 on the last.
                                                if (cacheIndex < cache.length) {
                                                    if (curAllSize < mAllSize) {
                                                        throw new IOException("the input read stream has been interrupted");
                                                    } else {
                                                        output.flush();
                                                        publishProgress(100);
                                                        break;
                                                    }
                                                }
                                            }
                                            // Reached after a complete download or after a cancel;
                                            // onPostExecute ignores the file in the cancelled
                                            // case.
                                            return file;
                                        } finally {
                                            // Closes the response first. If that throws, the file
                                            // stream is closed before rethrowing; otherwise it is
                                            // closed afterwards, so the output file is closed on
                                            // both paths.
                                            if (inputResult != null) {
                                                try {
                                                    inputResult.close();
                                                } catch (Throwable e) {
                                                    if (output != null) {
                                                        output.close();
                                                    }
                                                    throw e;
                                                }
                                            }
                                            if (output != null) {
                                                output.close();
                                            }
                                        }

                                    }

                                    @Override
                                    protected void onProgressUpdate(Object[] objs, Integer... values) {
                                        super.onProgressUpdate(objs, values);
                                        // Values are whole percentages from 0 to 100, shown on the
                                        // bar and as text such as "40%".
                                        tpClient.setProgress(values[0]);
                                        tpClient.setText(values[0] + "%");
                                    }

                                    @Override
                                    protected void onPostExecute(Object[] objs, Object result) {
                                        super.onPostExecute(objs, result);
                                        BaseActivity activity = (BaseActivity) objs[0];

                                        // Skipped when the dialog was closed during the download.
                                        // dismiss() below runs the OnDismissListener, which sets
                                        // isCancelled and finishes the activity for a forced
                                        // update; the steps after it do not re-read the flag.
                                        if (!isCancelled) {
                                            dialog.dismiss();

                                            // 获取当前已经下载的文件
                                            File file = (File) result;

                                            // Installs only a regular file whose package name and
                                            // signature set match the installed app. Otherwise a
                                            // toast reports the error, and a forced update
                                            // finishes the activity.
                                            if (!file.isFile() || !isSignedLikeInstalledApp(getActivity(), file)) {
                                                ToastManager.showLong(getActivity(), R.string.personal_setting_version_install_error);

                                                if ("1".equals(versionUpdate.getIsForceUpdate())) {
                                                    getActivity().finish();
                                                }
                                            } else {
                                                // A file Uri with the APK MIME type lets ACTION_VIEW
                                                // open the system package installer; the activity
                                                // finishes once it has been handed over.
                                                Uri uri = Uri.fromFile(file);
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                                                getActivity().startActivity(intent);
                                                getActivity().finish();
                                            }
                                        }
                                    }

                                    @Override
                                    protected void onException(Object[] objs, Exception e) {
                                        BaseActivity activity = (BaseActivity) objs[0];

                                        // A failed download is reported only if the dialog is
                                        // still open. The exception is logged, and a forced update
                                        // also finishes the activity.
                                        if (!isCancelled) {
                                            dialog.dismiss();
                                            LogManager.logE(MainFragment.class, e.getMessage(), e);
                                            ToastManager.showLong(getActivity(), R.string.personal_setting_version_download_failed);
                                            // 即使无法更新，仍然可以继续使用
                                            if ("1".equals(versionUpdate.getIsForceUpdate())) {
                                                getActivity().finish();
                                            }
                                        }
                                    }

                                }.execute("");
                            }
                        }
                    });

                    // 关闭
                    ivClose.setOnClickListener(new View.OnClickListener() {

                        // Closing marks any running download as cancelled and, for a forced update
                        // ("1"), finishes the host activity.
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            isCancelled = true;
                            // 即使无法更新，仍然可以继续使用
                            if ("1".equals(versionUpdate.getIsForceUpdate())) {
                                getActivity().finish();
                            }
                        }
                    });

                    // 弹窗关闭
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        // Runs on every dismissal, including the back key and the dismiss() calls
                        // above, so isCancelled is set and a forced update finishes the activity
                        // however the dialog closes.
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            isCancelled = true;
                            // 即使无法更新，仍然可以继续使用
                            if ("1".equals(versionUpdate.getIsForceUpdate())) {
                                getActivity().finish();
                            }
                        }
                    });
                }
            } else if (values[0] != null && values[0] instanceof ArrayList) {
                ArrayList<FloatPic> floatPicList = (ArrayList<FloatPic>) values[0];
                // Only the first float picture is used; an empty list does nothing.
                if (floatPicList != null && floatPicList.size() > 0) {
                    FloatPic floatPic = floatPicList.get(0);
                    // COVER shows the picture at once as a dialog over this fragment. LAND stores
                    // it in the shared MAIN_FLOAT_PIC field instead of showing it. Any other style
                    // is ignored.
                    if ("COVER".equals(floatPic.getFloatStyle())) {
                        // 浮层悬浮
                        DialogUtils.getInstance(getActivity()).showMainSuspensionDialog(MainFragment.this, floatPic);
                    } else if ("LAND".equals(floatPic.getFloatStyle())) {
                        // 着陆页实现
                        BaseNetController.MAIN_FLOAT_PIC = floatPic;
                    }
                }
            } else if (values[0] != null && values[0] instanceof String) {
                String fSwitch = String.valueOf(values[0]);
                // The switch screen opens only when the server sends "1" and the locally saved
                // switch is not already set.
                if ("1".equals(fSwitch) && !SPManager.getFindFriendsSwitch(getActivity())) {
                    Intent intent = new Intent(getActivity(), FindFriendsSwitchActivity.class);
                    startActivity(intent);
                }
            } else if (values[0] != null && values[0] instanceof Integer) {
                // Same badge rule as the receiver: hidden at 0 or less, exact count up to 99,
                // "99+" above.
                int shopNum = Integer.parseInt(String.valueOf(values[0]));
                View view = mLlBelowTotal.getChildAt(3);
                TextView tvNum = (TextView) view.findViewById(R.id.tvMainTabIndexShopNum);
                if (shopNum > 0) {
                    if (shopNum > 99) {
                        tvNum.setText("99+");
                    } else {
                        tvNum.setText("" + shopNum);
                    }
                    tvNum.setVisibility(View.VISIBLE);
                } else {
                    tvNum.setVisibility(View.GONE);
                }
            }
        }
    }
}
