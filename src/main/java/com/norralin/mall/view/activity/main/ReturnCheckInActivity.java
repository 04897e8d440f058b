/*
 * Collects a return shipment's courier name, tracking number and an optional note, and submits
 * them as one formatted remark for the order item given by the ORDERID extra. Validation happens
 * on click, and the request itself runs in an AfterMarketTask with the CONFIRM_SEND action.
 */
package com.norralin.mall.view.activity.main;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.norralin.mall.R;
import com.norralin.mall.task.AfterMarketTask;
import com.norralin.mall.view.activity.BaseActivity;
import com.wowpower.tools.view.customview.ToastManager;

public class ReturnCheckInActivity extends BaseActivity {

	private EditText logist_company, logist_num, refund_info;
	private Button confirm_btn;

	private BaseActivity context;

	private String orderItemId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_return_checkin);
		orderItemId = getIntent().getStringExtra("ORDERID");
		context = this;
		initView();
	}

	private void initView() {
		logist_company = (EditText) findViewById(R.id.logist_company_text);
		logist_num = (EditText) findViewById(R.id.logist_num_text);
		refund_info = (EditText) findViewById(R.id.et_refund_instruction_text);
		confirm_btn = (Button) findViewById(R.id.rl_my_order_bottom);
		confirm_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an exactly empty field is rejected, so spaces pass; the company is checked
				// before the number, so at most one toast shows per click.
				if(logist_company.getText().toString().equals("")){
					ToastManager.showShort(context, R.string.please_write_logist_company);
				}else if(logist_num.getText().toString().equals("")) {
					ToastManager.showShort(context, R.string.please_write_logist_num);
				}else {
					// The template's {0}, {1} and {2} take the note, company and number; with
					// company "X" and number "42" those texts replace {1} and {2}, and an empty
					// note replaces {0} with nothing.
					String remarkDefault = getResources().getString(R.string.aftermarket_remark);
					String remark = remarkDefault.replace("{0}", refund_info.getText())
							.replace("{1}", logist_company.getText())
							.replace("{2}", logist_num.getText());
					new AfterMarketTask(context, orderItemId, remark, "CONFIRM_SEND", true).execute();
				}
			}
		});
		findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
