/*
 * Builds the personal settings screen: each row of the inflated layout gets a click handler that
 * opens the help page, starts a version check, opens the complaint screen, clears cached data or
 * pushes the about fragment. The version label and cache-size label are filled once when the view
 * is created. The logout button is shown only when the serialized Action handed to the fragment
 * reports a logged-in user. The update-check task is kept in a field so onDestroyView can cancel
 * it.
 */
package com.norralin.mall.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.norralin.mall.R;
import com.norralin.mall.model.Action;
import com.norralin.mall.task.VersionUpdateTask;
import com.norralin.mall.util.DataCleanManager;
import com.norralin.mall.util.DialogUtils;
import com.norralin.mall.view.activity.personal.ComplaintActivity;
import com.wowpower.tools.util.AsyncWeakTask;

public class PersonalSettingFragment extends BaseFragment {

    /**
     * Holds the most recently started update-check task; each tap on the update row replaces it,
     * and onDestroyView cancels and clears it.
     */
    private AsyncWeakTask<Object, Integer, Object> mVersionUpdateTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only the login flag of this Action is read here, to decide whether the logout button is
        // visible.
        Action action = (Action) getSerializable();

        final View view = inflater.inflate(R.layout.personal_setting, null);

        RelativeLayout rlProblem = (RelativeLayout) view.findViewById(R.id.rlPersonalSettingProblem);
        rlProblem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the help content through IndexFragment's page jump with the "ACTIVE_HTML5"
                // type, using the row's label string as the page title.
                IndexFragment.jumpPage(getActivity(), "ACTIVE_HTML5", "http://www.shop.example/front/m/help1", getString(R.string.personal_setting_problem));
            }

        });

        RelativeLayout rlUpdate = (RelativeLayout) view.findViewById(R.id.rlPersonalSettingUpdate);
        rlUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 检测版本更新
                mVersionUpdateTask = new VersionUpdateTask("1",
                        PersonalSettingFragment.this);
                // A new task is built on every tap and overwrites the field, so only the latest
                // one is reachable for cancelling.
                mVersionUpdateTask.execute();
            }

        });
        TextView tvVersion = (TextView) view.findViewById(R.id.tvPersonalSettingVersion);
        try {
            // Reads versionName from this app's own PackageInfo; on NameNotFoundException the
            // error is only logged and the label keeps its layout text.
            String versionName = getActivity().getPackageManager().getPackageInfo(
                    getActivity().getPackageName(), 0).versionName;
            tvVersion.setText(getString(R.string.personal_setting_version_name) + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        RelativeLayout rlComplaint = (RelativeLayout) view
                .findViewById(R.id.rlPersonalSettingComplaint);
        // The complaint row is made visible in code whatever the layout's default visibility is.
        rlComplaint.setVisibility(View.VISIBLE);

        rlComplaint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ComplaintActivity.class);
                startActivity(intent);
            }

        });

        RelativeLayout rlCache = (RelativeLayout) view.findViewById(R.id.rlPersonalSettingCache);
        final TextView tvCache = (TextView) view.findViewById(R.id.tvPersonalSettingCache);
        try {
            // The cache size is computed synchronously while the view is built; any exception is
            // logged and the label keeps its layout text.
            tvCache.setText(DataCleanManager.getTotalCacheSize(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        rlCache.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DataCleanManager.clearAllCache(getActivity());
                // After clearing, the label is set to the fixed zero string instead of measuring
                // the cache again.
                tvCache.setText(R.string.personal_setting_clear_cache_zero);
            }

        });

        RelativeLayout rlAbout = (RelativeLayout) view.findViewById(R.id.rlPersonalSettingAbout);
        rlAbout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A fresh Action whose type string names the about fragment; startFragment
                // receives it together with the title resource.
                Action action = new Action();
                action.setType("PersonalSettingAboutFragment");
                startFragment(action, R.string.personal_setting_about);
            }

        });

        final Button btnLogout = (Button) view.findViewById(R.id.btnPersonalSettingLogout);
        if (action.isLogin()) {
            btnLogout.setVisibility(View.VISIBLE);
        } else {
            btnLogout.setVisibility(View.GONE);
        }
        btnLogout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //友盟统计用户登出代码
                MobclickAgent.onProfileSignOff();
                // The analytics sign-off above is recorded as soon as the button is tapped, before
                // the dialog opens; the dialog helper gets this fragment and the button so it can
                // work with both.
                DialogUtils.getInstance(getContext()).quickLoginDialog(getActivity(), PersonalSettingFragment.this, btnLogout);
            }

        });

        // Inflating with a null parent drops the root's XML layout params, so match-parent params
        // are set explicitly here.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    protected String getRefreshType() {
        // Returns this fragment's name as its refresh type key.
        return "PersonalSettingFragment";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels an update check that may still be running and drops the reference so the task is
        // not held after the view is gone.
        if (mVersionUpdateTask != null) {
            mVersionUpdateTask.cancel(true);
            mVersionUpdateTask = null;
        }
    }

}
