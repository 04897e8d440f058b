/*
 * Bottom-anchored dialog, as wide as the display, for choosing a share target, shown with a window
 * animation style. Each of the five share views and the cancel button report to one
 * caller-supplied listener, which must dispatch on view id.
 */
package com.norralin.mall.view.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.norralin.mall.R;

/**
 * 选择分享方式 dialog
 */

public class ShareMethodSelectDialog  extends Dialog{

    private View.OnClickListener listener;
    private Context context;
    private int width;

    public ShareMethodSelectDialog(Context context, View.OnClickListener listener){
        super(context, R.style.select_dialog);
        this.listener = listener;
        this.context = context;
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width is taken from the display in the constructor and used as the content width in
        // onCreate.
        width = dm.widthPixels;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate( R.layout.popwindow_select_share_method, null);
        setContentView( view, new ViewGroup.LayoutParams( width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // init must follow setContentView, since findViewById looks up views in the content just
        // set; called earlier it would find nothing.
        init();

        Window window = getWindow();
        // Gravity and animation are applied to the window once the content is in place.
        window.setGravity( Gravity.BOTTOM);
        window.setWindowAnimations(R.style.pop_float_win_anim_style);// 添加动画
    }

    private void init() {
        findViewById(R.id.ll_share_weixin).setOnClickListener( listener);
        findViewById(R.id.ll_share_weixin_circle).setOnClickListener( listener);
        findViewById(R.id.ll_share_xinlang).setOnClickListener( listener);
        findViewById(R.id.ll_share_qq).setOnClickListener( listener);
        findViewById(R.id.ll_share_qq_space).setOnClickListener( listener);
        findViewById(R.id.btn_cancel).setOnClickListener( listener);

    }

}
