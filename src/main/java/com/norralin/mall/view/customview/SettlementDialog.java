/*
 * Centered settlement dialog whose two buttons report to one caller-supplied click listener and
 * whose radio button is read back through isBonded. The constructor records the display width, and
 * onCreate sizes the content to that width less 60 dp.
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
import android.widget.RadioButton;

import com.norralin.mall.R;
import com.norralin.mall.util.DensityUtil;

public class SettlementDialog extends Dialog {

    private Context context;
    /**
     * Shared by the back and go-to-settlement views, so it must tell them apart by view id.
     */
    private View.OnClickListener listener;

    private RadioButton bondedRadio;
    private int width;

    public SettlementDialog( Context context, View.OnClickListener listener) {
        super(context, R.style.select_dialog);
        this.context = context;
        this.listener = listener;
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity( Gravity.CENTER);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate( R.layout.settlement_dialog_layout, null);
        setContentView( view, new ViewGroup.LayoutParams( width - DensityUtil.dip2px( context, 60), ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = getWindow();
        window.findViewById( R.id.tv_back).setOnClickListener( listener);
        window.findViewById( R.id.tv_go_settlement).setOnClickListener( listener);
        // bondedRadio is set only here, so isBonded works only after the dialog has been created,
        // for example by show().
        bondedRadio = (RadioButton) window.findViewById( R.id.radio_bonded);
    }

    public boolean isBonded() {
        return bondedRadio.isChecked();
    }

}
