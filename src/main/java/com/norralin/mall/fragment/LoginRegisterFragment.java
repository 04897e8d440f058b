/*
 * Hosts the login and register pages in a ViewPager under a two-tab header. setView loads an
 * optional background image from the first ad of BaseNetController.MAIN_CATEGORY_NEW, builds one
 * tab per title, and gives the pager an adapter over a list holding a LoginFragment and a
 * RegisterFragment. The page listener restyles the tabs, switches the default background when no
 * ad image exists, and asks the register page to load its graph code each time it is selected. The
 * static loginRegisterFragment field exposes the live instance through getFragment and is cleared
 * in onDestroy only if it still points to this instance.
 */
package com.norralin.mall.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.CategoryNew;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginRegisterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in setView and cleared in onDestroy; read through getFragment.
     */
    public static LoginRegisterFragment loginRegisterFragment = null;
    private EditText accountEditText;
    private EditText passwordEditText;
    private LinearLayout linearLayout;
    private View view;
    private ViewPager contentViewPager;

    /**
     * Built once in the constructor from R.drawable.login_background and two true flags, and used
     * for the ad background image.
     */
    private DisplayImageOptions mDefalutNoRoundAdvImageOptions;

    /**
     * Tab titles by index; index i must match page i in fragmentList, with 0 as login and 1 as
     * register.
     */
    private static final String[] GAME_INTRO_TITLES = {"登录", "注册"};

    private ImageView backImageView;

    @Override
    protected String getRefreshType() {
        return "LoginRegisterFragment";
    }
    public LoginRegisterFragment() {
        mDefalutNoRoundAdvImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.login_background,true, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity())
              .inflate(R.layout.login_register_fragment, null);
        setView(view);
        return view;
    }

    private void setView(final View view) {
        linearLayout = (LinearLayout) view.findViewById(R.id.ll_login_register);
        // The default background is always set here; an ad image, if present, goes into the
        // separate iv_background view.
        view.findViewById(R.id.ll_login_register).setBackgroundResource(
              R.drawable.login_background);
        ImageView image = (ImageView) view.findViewById(R.id.iv_background);
        // Requires a loaded model, a non-empty ad list and a non-empty image on the first ad;
        // otherwise only the default background shows.
        if (BaseNetController.MAIN_CATEGORY_NEW != null && BaseNetController.MAIN_CATEGORY_NEW.getAdList().size() > 0
              && !TextUtils.isEmpty(BaseNetController.MAIN_CATEGORY_NEW.getAdList().get(0).getImage())) {
            ImageLoader.getInstance().displayImage(
                  BaseNetController.MAIN_CATEGORY_NEW.getAdList().get(0).getImage(), image,
                  mDefalutNoRoundAdvImageOptions);
        }

        // Publishes this instance for getFragment.
        loginRegisterFragment = this;
        accountEditText = (EditText) view.findViewById(R.id.et_account);
        passwordEditText = (EditText) view.findViewById(R.id.et_password);
        contentViewPager = (ViewPager) view.findViewById(R.id.vp_content);

        final LinearLayout headLinearLayout = (LinearLayout) view
              .findViewById(R.id.ll_login_register_head);

        getResources().getDimensionPixelSize(R.dimen.login_register_text_size);

        final List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
        final LoginFragment loginFragment = new LoginFragment();
        // The register page receives the root view and the pager.
        final RegisterFragment registerFragment = new RegisterFragment(view, contentViewPager);

        // Builds pages and tabs in the same index order, so tab i switches to page i through
        // screen.
        for (int i = 0; i < 2; i++) {
            if (i == 0) {
                fragmentList.add(loginFragment);
            } else if (i == 1) {
                fragmentList.add(registerFragment);
            }

            RelativeLayout rlTab = (RelativeLayout) LayoutInflater.from(getContext())
                  .inflate(R.layout.login_and_register, null);
            TextView tv = (TextView) rlTab.findViewById(R.id.tvMyOrderTab);
            tv.setText(GAME_INTRO_TITLES[i]);
            // Each tab gets weight 1 so the tabs share the header width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            headLinearLayout.addView(rlTab, params);
            // A final copy of i for the click listener to capture.
            final int screen = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击头标时切换到对应页
                    contentViewPager.getCurrentItem();
                    // Changing the page fires onPageSelected, which restyles the tabs.
                    contentViewPager.setCurrentItem(screen);
                }
            });
        }

        backImageView = (ImageView) view.findViewById(R.id.iv_back_login_register);
        backImageView.setVisibility(View.GONE);
        ImageView closeImageView = (ImageView) view.findViewById(R.id.iv_close_login_register);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // Pages come from fragmentList, so its order and size decide the pager's pages.
        contentViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // FragmentPagerAdapter can return a fragment the FragmentManager already holds,
                // such as one restored after recreation, instead of calling getItem; storing it
                // back keeps fragmentList pointing at the attached instance that onPageSelected
                // uses.
                Object item = super.instantiateItem(container, position);
                fragmentList.set(position, (BaseFragment) item);
                return item;
            }

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }
        });

        ViewPager.OnPageChangeListener onPageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @SuppressLint("NewApi")
            @Override
            public void onPageSelected(int i) {
                // The background is switched only when no ad image exists; with an ad image it is
                // left unchanged.
                if (i == 0) {
                    // 若无自定义背景，则使用默认背景
                    if (BaseNetController.MAIN_CATEGORY_NEW == null || BaseNetController.MAIN_CATEGORY_NEW.getAdList().size() <= 0 ||
                          TextUtils.isEmpty(BaseNetController.MAIN_CATEGORY_NEW.getAdList().get(0).getImage())) {
                        linearLayout.setBackgroundResource(R.drawable.login_background);
                    }
                } else if (i == 1) {
                    if (BaseNetController.MAIN_CATEGORY_NEW == null || BaseNetController.MAIN_CATEGORY_NEW.getAdList().size() <= 0 ||
                          TextUtils.isEmpty(BaseNetController.MAIN_CATEGORY_NEW.getAdList().get(0).getImage())) {
                        linearLayout.setBackgroundResource(R.drawable.login_background_second);
                    }
                    // Index 1 holds the attached RegisterFragment because instantiateItem stores
                    // it back; getLoadingGraph runs on every selection of the register page.
                    RegisterFragment currentRegisterFragment = (RegisterFragment) fragmentList.get(1);
                    ImageView graphCode = (ImageView) currentRegisterFragment.getView().findViewById(R.id.iv_show_graph_code);
                    currentRegisterFragment.getLoadingGraph();

                }

                // The selected tab gets white 18 sp text and a visible indicator; the others get
                // #313131 15 sp text and a hidden indicator. Selecting page 1 in a header of 2
                // styles child 1 as selected and child 0 as unselected.
                int size = headLinearLayout.getChildCount();
                for (int j = 0; j < size; j++) {
                    RelativeLayout rl = (RelativeLayout) headLinearLayout.getChildAt(j);
                    TextView tv = (TextView) rl.findViewById(R.id.tvMyOrderTab);
                    ImageView iv = (ImageView) rl.findViewById(R.id.iv_tvMyOrderTab);
                    if (j == i) {
                        tv.setTextColor(Color.parseColor("#ffffff"));
                        iv.setVisibility(View.VISIBLE);
                        tv.setTextSize(18);
                    } else {
                        tv.setTextColor(Color.parseColor("#313131"));
                        iv.setVisibility(View.GONE);
                        tv.setTextSize(15);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };

        // ViewPager does not report its first page through this listener, so page 0 is styled by
        // hand; the page 0 branch never touches the register fragment's view.
        if (fragmentList.size() > 0) {
            onPageListener.onPageSelected(0);
        }

        contentViewPager.addOnPageChangeListener(onPageListener);

        // Replaces the close listener set above, routing the tap through onClick, which also
        // finishes the activity.
        view.findViewById(R.id.iv_close_login_register).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loginRegisterFragment == this) {
            loginRegisterFragment = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_immediately_login:
                Map<String, String> map = new HashMap<String, String>();
                String account = accountEditText.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    ToastManager.showShort(getActivity(), R.string.personal_info_account_empty);
                } else {
                    String pwd = passwordEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(pwd)) {
                        ToastManager.showShort(getActivity(), R.string.personal_info_pwd_empty);
                    } else {
                        MobclickAgent.onProfileSignIn(account);
                        map.put("username", account);
                        map.put("password", BaseNetController.DesEncryptPwd(pwd));
                    }
                }
                break;
            case R.id.iv_close_login_register:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the live instance, or null before setView has run or after onDestroy cleared it.
     */
    public static LoginRegisterFragment getFragment(){
        return loginRegisterFragment;
    }
}
