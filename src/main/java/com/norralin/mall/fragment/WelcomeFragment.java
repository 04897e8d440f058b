/*
 * Shows the launcher icon centred on white and starts LoginTask in the same call, so the task runs
 * while the image is on screen.
 */
package com.norralin.mall.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norralin.mall.R;
import com.norralin.mall.task.LoginTask;

/**
 * 欢迎页：显示启动图，同时执行LoginTask加载启动数据并自动登录，完成后由LoginTask跳转
 */
public class WelcomeFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView view = new ImageView(getActivity());
        view.setBackgroundColor(Color.WHITE);
        view.setScaleType(ImageView.ScaleType.CENTER);
        view.setImageResource(R.drawable.ic_launcher);
        // A new LoginTask starts every time this view is created, including when the fragment's
        // view is rebuilt.
        new LoginTask(this).execute();
        return view;
    }

    @Override
    protected String getRefreshType() {
        return null;
    }
}
